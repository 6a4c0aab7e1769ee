/*
 * Loads the pallet's icons by name from PNG files under /images on the classpath; each accessor
 * builds a new ImageIcon on every call, and the package-private load is also what the pattern
 * illustrations use.
 */
package com.ur.polyscope.pallet.impl.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The pallet's icons, from the images folder of the resources.
 */
public final class PalletImageResource {

  private PalletImageResource() {
  }

  public static Icon cornerUndefined() {
    return load("corner_undefined");
  }

  public static Icon cornerDefined() {
    return load("corner_defined");
  }

  public static Icon rename() {
    return load("rename");
  }

  public static Icon delete() {
    return load("delete");
  }

  public static Icon questionMark() {
    return load("question_mark");
  }

  static ImageIcon load(String name) {
    return new ImageIcon(PalletImageResource.class.getResource("/images/" + name + ".png"));
  }
}
