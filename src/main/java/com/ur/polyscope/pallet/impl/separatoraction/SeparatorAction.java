package com.ur.polyscope.pallet.impl.separatoraction;

import com.ur.polyscope.pallet.impl.pallet.PalletAction;

/**
 * Pallet action for the separator; lets the pallet skip re-initialization while tree nodes move
 * and copy its separator position into the separator feature.
 */
public interface SeparatorAction extends PalletAction {

    /**
     * Marks whether a node in the program tree is currently being moved.
     * 
     * <p>
     * While this is set, inserting the contribution does not re-initialize it.
     * </p>
     * 
     * @param isMoving
     *            true while a node is being moved in the program tree.
     */
    void setMovingNodeInProgramTree(boolean isMoving);

    /**
     * Updates the separator feature from the pallet's separator position.
     * 
     * <p>
     * Nothing is changed when the separator position is not defined or the separator feature is missing.
     * </p>
     */
    void updateSeparatorPointFeature();
}
