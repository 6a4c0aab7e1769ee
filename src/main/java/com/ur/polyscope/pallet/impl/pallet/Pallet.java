package com.ur.polyscope.pallet.impl.pallet;

import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.urcap.api.domain.variable.Variable;

/**
 * A pallet: its patterns, its separator and the features that its positions are taught in.
 */
public interface Pallet {

  /**
   * The variable that the pallet's script sets to True when a separator is to be handled.
   */
  Variable getHandleSeparatorVariable();

  boolean isPalletizing();

  PalletProgramFeature getSeparatorFeature();

  String getPalletFeatureName();

  /** The separator position, or null. */
  Position getSeparator();

  void setSeparator(Position separator);

  /**
   * Copies the first defined position of the first layer's pattern into the reference point feature.
   */
  void updateReferencePoint();

  Layers getLayers();

  void patternChanged(Pattern pattern);
}
