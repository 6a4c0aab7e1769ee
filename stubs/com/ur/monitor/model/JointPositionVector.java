// Stand-in: the host's internal types.
package com.ur.monitor.model;

import java.util.Arrays;

public class JointPositionVector {
  private final double[] values;

  /** An undefined vector. */
  public JointPositionVector() {
    this.values = null;
  }

  /** Joint angles in radians. */
  public JointPositionVector(double... values) {
    this.values = values.clone();
  }

  public boolean isUndefined() {
    return values == null;
  }

  public double[] values() {
    return values.clone();
  }

  @Override
  public String toString() {
    return Arrays.toString(values);
  }
}
