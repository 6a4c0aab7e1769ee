package com.ur.polyscope.pallet;

import com.ur.monitor.model.Pose6d;

import javax.vecmath.Point3d;

/**
 * A feature that the program defines, such as a pallet's separator point.
 */
public interface PalletProgramFeature {

  boolean isDefined();

  /**
   * Places the feature at a tool pose taught in the named feature, whose frame in the base was then
   * baseToFeature; the feature follows where the named feature is now.
   */
  void setPosition(String featureName, Point3d position, Point3d axisAngle, Pose6d baseToFeature);
}
