package com.ur.polyscope.pallet.impl.wizard;

import com.ur.monitor.model.JointPositionVector;

/**
 * Where a wizard's move step takes the robot: a waypoint by its name, or the node's action point for null.
 */
public interface MoveDefinition {

  /**
   * The joints to move to, or null when they are not known.
   */
  JointPositionVector getJointPositionVector(String waypointName);

  boolean isAtPosition(String waypointName);
}
