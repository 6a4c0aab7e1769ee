// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;

public interface UserInteraction {
  /** Lets the person teach a position; the callback gets it. */
  void getUserDefinedRobotPosition(RobotPositionCallback callback);

  RobotMovement getRobotMovement();
}
