// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.value.jointposition;

import java.util.Arrays;

/**
 * The URCap API's JointPositions is an interface made by a factory; this stub is a class built
 * straight from an array of angles.
 */
public final class JointPositions {
  private final double[] values;

  /** Joint angles in radians. */
  public JointPositions(double... values) {
    this.values = values.clone();
  }

  public double[] values() {
    return values.clone();
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof JointPositions && Arrays.equals(values, ((JointPositions) other).values);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(values);
  }
}
