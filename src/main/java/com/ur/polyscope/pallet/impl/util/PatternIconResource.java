package com.ur.polyscope.pallet.impl.util;

import com.ur.pallet.common.model.PatternType;

import javax.swing.ImageIcon;

/**
 * Illustrations of the patterns: one for each corner of a grid and each end of a line, one for the other
 * pattern types.
 */
public final class PatternIconResource {

  private PatternIconResource() {
  }

  public static ImageIcon getPatternImageIcon(PatternType type, int index) {
    String name = type == PatternType.GRID || type == PatternType.LINE ? type + "_" + index : type.name();
    return PalletImageResource.load("pattern_" + name.toLowerCase());
  }
}
