// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.userinteraction.robot.movement;

import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface RobotMovement {
  void requestUserToMoveRobot(JointPositions jointPositions, RobotMovementCallback callback);
}
