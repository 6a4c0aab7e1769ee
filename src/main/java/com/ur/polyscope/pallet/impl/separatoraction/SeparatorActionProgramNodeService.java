/*
 * Creates each separator action node's view and contribution from services given once at
 * construction and shared by all nodes. The view gets the user interface API, the TextResource and
 * the UI service. The contribution gets the same TextResource, the ProgramAPI, its view and data
 * model, and the motion and feature services.
 */
package com.ur.polyscope.pallet.impl.separatoraction;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * What the host calls to make separator action nodes, with its services.
 */
public class SeparatorActionProgramNodeService
        implements SwingProgramNodeService<SeparatorActionProgramNodeContribution, SeparatorActionProgramNodeView> {

    /**
     * Shared by the views and contributions alike; it keeps no state.
     */
    private final TextResource textResource = new TextResource();

    private final PalletMotionService palletMotionService;

    private final PalletFeatureService palletFeatureService;

    private final InternalPalletUIService palletUIService;

    public SeparatorActionProgramNodeService(PalletMotionService palletMotionService, PalletFeatureService palletFeatureService,
            InternalPalletUIService palletUIService) {
        this.palletMotionService = palletMotionService;
        this.palletFeatureService = palletFeatureService;
        this.palletUIService = palletUIService;
    }

    public SeparatorActionProgramNodeView createView(UserInterfaceAPI userInterfaceAPI) {
        return new SeparatorActionProgramNodeView(userInterfaceAPI, textResource, palletUIService);
    }

    public SeparatorActionProgramNodeContribution createNode(ProgramAPIProvider programAPIProvider, SeparatorActionProgramNodeView view,
            DataModel model) {
        // The contribution gets the ProgramAPI taken from the provider, not the provider itself.
        return new SeparatorActionProgramNodeContribution(textResource, programAPIProvider.getProgramAPI(), view, model, palletMotionService,
                palletFeatureService);
    }
}
