/*
 * Creates a PatternsProgramNodeContribution for each Patterns node the host makes. The node needs
 * only the shared TextResource, so the ProgramAPI provider, the view and the data model are not
 * passed on.
 */
package com.ur.polyscope.pallet.impl.patterns;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * What the host calls to make Patterns nodes, which have no screen.
 */
public class PatternsProgramNodeService
    implements SwingProgramNodeService<PatternsProgramNodeContribution, SwingProgramNodeView<PatternsProgramNodeContribution>> {

  private final TextResource textResource = new TextResource();

  public PatternsProgramNodeContribution createNode(ProgramAPIProvider programAPIProvider,
      SwingProgramNodeView<PatternsProgramNodeContribution> view, DataModel model) {
    return new PatternsProgramNodeContribution(textResource);
  }
}
