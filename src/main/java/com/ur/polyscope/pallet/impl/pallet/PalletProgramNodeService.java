/*
 * Creates a PalletProgramNodeContribution for each pallet node the host makes. Each node gets the
 * ProgramAPI, its own data model, the feature service given at construction and a TextResource
 * that this service shares among all its nodes.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * What the host calls to make pallet nodes, which have no screen.
 */
public class PalletProgramNodeService
    implements SwingProgramNodeService<PalletProgramNodeContribution, SwingProgramNodeView<PalletProgramNodeContribution>> {

  /**
   * One instance serves every node this service creates; it keeps no state.
   */
  private final TextResource textResource = new TextResource();

  private final PalletFeatureService palletFeatureService;

  public PalletProgramNodeService(PalletFeatureService palletFeatureService) {
    this.palletFeatureService = palletFeatureService;
  }

  public PalletProgramNodeContribution createNode(ProgramAPIProvider programAPIProvider,
      SwingProgramNodeView<PalletProgramNodeContribution> view, DataModel model) {
    return new PalletProgramNodeContribution(programAPIProvider.getProgramAPI(), model, textResource, palletFeatureService);
  }
}
