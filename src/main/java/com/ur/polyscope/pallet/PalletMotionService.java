package com.ur.polyscope.pallet;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

/**
 * The robot's motion as the host gives it to the pallet's nodes. Positions are kept in a node's data model
 * under a key prefix, so that one node can keep several.
 */
public interface PalletMotionService {

  /** Stores a taught pose and its joints with the TCP offset and the frame of the named feature. */
  void setPositionInDataModel(Pose pose, JointPositions jointPositions, DataModel model, String featureName, String keyPrefix);

  /** The stored tool pose in the base frame, or null. */
  Pose6d getInternalPoseFromDataModel(DataModel model, String keyPrefix);

  JointPositionVector getJointPositionVectorFromDataModel(DataModel model, String keyPrefix);

  /** The joints that reach the pose, near the given ones, or null when the robot can't reach it. */
  JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector nearJointPositions);

  JointPositionVector getActualJointPositions();
}
