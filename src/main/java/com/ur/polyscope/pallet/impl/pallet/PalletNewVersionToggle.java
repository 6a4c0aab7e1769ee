package com.ur.polyscope.pallet.impl.pallet;

/**
 * The setting that turns on the new version of the pallet's positions: on unless the system property
 * pallet.newVersion is false.
 */
public final class PalletNewVersionToggle {

  public static final String PROPERTY = "pallet.newVersion";

  private PalletNewVersionToggle() {
  }

  public static boolean isActive() {
    return !"false".equals(System.getProperty(PROPERTY));
  }
}
