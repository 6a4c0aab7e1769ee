// Stand-in: the host's internal types.
package com.ur.monitor.model;

import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * A position and a rotation vector.
 */
public class Pose6d {
  private final Vector3d pos;
  private final Vector3d rot;

  public Pose6d(Tuple3d pos, Tuple3d rot) {
    this.pos = new Vector3d(pos);
    this.rot = new Vector3d(rot);
  }

  public Vector3d getPos() {
    return new Vector3d(pos);
  }

  public Vector3d getRot() {
    return new Vector3d(rot);
  }
}
