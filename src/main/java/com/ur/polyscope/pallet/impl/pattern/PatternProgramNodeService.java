/*
 * Creates a PatternProgramNodeContribution for each pattern node the host makes. Each node gets
 * the ProgramAPI, its own data model and a TextResource shared by all nodes of this service.
 */
package com.ur.polyscope.pallet.impl.pattern;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * What the host calls to make pattern nodes, which have no screen.
 */
public class PatternProgramNodeService
    implements SwingProgramNodeService<PatternProgramNodeContribution, SwingProgramNodeView<PatternProgramNodeContribution>> {

  private final TextResource textResource = new TextResource();

  public PatternProgramNodeContribution createNode(ProgramAPIProvider programAPIProvider,
      SwingProgramNodeView<PatternProgramNodeContribution> view, DataModel model) {
    return new PatternProgramNodeContribution(programAPIProvider.getProgramAPI(), model, textResource);
  }
}
