package com.ur.polyscope.pallet.impl.patterns;

import com.ur.polyscope.pallet.impl.pallet.Pallet;

/**
 * The node that holds a pallet's patterns and its separator position.
 */
public interface Patterns {

  Pallet getPallet();
}
