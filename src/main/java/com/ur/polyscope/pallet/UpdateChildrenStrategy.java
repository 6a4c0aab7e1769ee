package com.ur.polyscope.pallet;

/**
 * What a feature update does to the plug-in nodes that it visits.
 */
public enum UpdateChildrenStrategy {
  /** Leaves them as they are. */
  NONE
}
