/*
 * Creates each pallet position node's view and contribution. The view gets the user interface API,
 * a TextResource shared by this service's views, the UI service and the naming service. The
 * contribution gets the ProgramAPI provider, its view and data model, and the motion and feature
 * services. All four services are given once at construction and shared by every node this service
 * makes.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * What the host calls to make pallet position nodes, with its services.
 */
public class PositionProgramNodeService implements SwingProgramNodeService<PositionProgramNodeContribution, PositionProgramNodeView> {

  private final TextResource textResource = new TextResource();

  private final PalletMotionService palletMotionService;

  private final PalletFeatureService palletFeatureService;

  private final PalletNamingService palletNamingService;

  private final InternalPalletUIService palletUIService;

  public PositionProgramNodeService(PalletMotionService palletMotionService, PalletFeatureService palletFeatureService,
      PalletNamingService palletNamingService, InternalPalletUIService palletUIService) {
    this.palletMotionService = palletMotionService;
    this.palletFeatureService = palletFeatureService;
    this.palletNamingService = palletNamingService;
    this.palletUIService = palletUIService;
  }

  public PositionProgramNodeView createView(UserInterfaceAPI userInterfaceAPI) {
    return new PositionProgramNodeView(userInterfaceAPI, textResource, palletUIService, palletNamingService);
  }

  public PositionProgramNodeContribution createNode(ProgramAPIProvider programAPIProvider, PositionProgramNodeView view, DataModel model) {
    // The provider itself is passed here, not the ProgramAPI taken from it as the other pallet
    // node services do.
    return new PositionProgramNodeContribution(programAPIProvider, view, model, palletMotionService, palletFeatureService);
  }
}
