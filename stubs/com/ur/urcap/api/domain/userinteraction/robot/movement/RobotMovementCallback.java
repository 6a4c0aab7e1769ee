// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.userinteraction.robot.movement;

public interface RobotMovementCallback {
  void onComplete(MovementCompleteEvent movementCompleteEvent);
}
