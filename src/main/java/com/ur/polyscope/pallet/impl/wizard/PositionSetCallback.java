package com.ur.polyscope.pallet.impl.wizard;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

/**
 * Takes a position that a wizard's teach step set for a waypoint.
 */
public interface PositionSetCallback {

  void positionSet(String waypointName, Pose pose, JointPositions jointPositions);
}
