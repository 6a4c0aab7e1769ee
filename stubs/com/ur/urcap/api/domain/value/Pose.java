// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.value;

import java.util.Arrays;

public final class Pose {
  private final double[] values;

  /** x, y, z in metres, then the rotation vector in radians. */
  public Pose(double... values) {
    this.values = values.clone();
  }

  public double[] values() {
    return values.clone();
  }

  /** The pose as the robot's script writes it. */
  @Override
  public String toString() {
    return "p" + Arrays.toString(values);
  }
}
