/*
 * Backs the Patterns node, which keeps no data of its own. It supplies the title and reaches its
 * pallet by casting the parent contribution, which throws ClassCastException when the parent is
 * not a Pallet.
 */
package com.ur.polyscope.pallet.impl.patterns;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;

/**
 * The Patterns node, under the pallet.
 */
public class PatternsProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Patterns {

  private final TextResource textResource;

  PatternsProgramNodeContribution(TextResource textResource) {
    this.textResource = textResource;
  }

  public String getTitle() {
    return textResource.patterns();
  }

  @Override
  public Pallet getPallet() {
    return (Pallet) getParentContribution();
  }
}
