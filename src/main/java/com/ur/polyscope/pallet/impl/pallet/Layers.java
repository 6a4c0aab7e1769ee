package com.ur.polyscope.pallet.impl.pallet;

import com.ur.polyscope.pallet.impl.pattern.Pattern;

/**
 * The layers of a pallet, one pattern each, in tree order.
 */
public interface Layers {

  /**
   * The first layer's pattern, or null when there is none.
   */
  Pattern getFirstLayerPattern();
}
