// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface RobotPositionCallback {
  void onOk(Pose baseTTool, JointPositions jointPositions);
}
