// Stand-in: the host's internal types.
package com.ur.polyscope.urcaps.jointposition;

import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public final class JointPositionUtil {
  /** The joint positions of a position never taught. */
  public static final JointPositions EMPTY_JOINT_POSITIONS = new JointPositions();

  private JointPositionUtil() {
  }
}
