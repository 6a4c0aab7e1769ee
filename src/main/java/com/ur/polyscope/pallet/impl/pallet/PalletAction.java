package com.ur.polyscope.pallet.impl.pallet;

/**
 * A node that acts for the pallet above it.
 */
public interface PalletAction {

  Pallet getPallet();
}
