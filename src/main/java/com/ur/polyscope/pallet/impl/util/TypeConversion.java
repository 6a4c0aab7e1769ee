/*
 * Turns the host's internal poses and joint vectors into the plug-in API's value types and back,
 * through static methods that keep no state.
 */
package com.ur.polyscope.pallet.impl.util;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * Converts between the host's internal pose and joint types and those of its plug-in API.
 */
public final class TypeConversion {

  private TypeConversion() {
  }

  /**
   * A null pose gives null; otherwise the six numbers are copied in order, position x, y, z then
   * rotation x, y, z, with no change of units.
   */
  public static Pose getFromPolyScopePose(Pose6d pose, ProgramAPI programAPI) {
    if (pose == null) {
      return null;
    }
    Vector3d position = pose.getPos();
    Vector3d rotation = pose.getRot();
    return new Pose(position.x, position.y, position.z, rotation.x, rotation.y, rotation.z);
  }

  public static Point3d point3dFromTuple(Tuple3d tuple) {
    return new Point3d(tuple);
  }

  public static JointPositionVector getPolyScopeJPV(JointPositions jointPositions) {
    // The API's empty joint positions become an internal vector built with no values, not one
    // holding the empty positions' values.
    if (jointPositions.equals(JointPositionUtil.EMPTY_JOINT_POSITIONS)) {
      return new JointPositionVector();
    }
    return new JointPositionVector(jointPositions.values());
  }

  public static JointPositions getURCapJPV(JointPositionVector jointPositionVector) {
    return new JointPositions(jointPositionVector.values());
  }
}
