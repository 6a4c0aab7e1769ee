/*
 * Converts between a Pose6d and a Java 3D Transform3D. The Pose6d's rotation vector has the axis
 * as its direction and the angle in radians as its length. ScriptGeneration uses both directions
 * to re-express a pose in a feature frame.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Converts between a pose with a rotation vector and its transform.
 */
public final class Pose6dTransformUtils {

  private Pose6dTransformUtils() {
  }

  public static Transform3D getTransform3D(Pose6d pose) {
    Vector3d rotation = pose.getRot();
    double angle = rotation.length();
    Transform3D transform = new Transform3D();
    // A zero vector would mean dividing by zero, and a new Transform3D already has no rotation, so
    // that case is skipped.
    if (angle > 0) {
      transform.set(new AxisAngle4d(rotation.x / angle, rotation.y / angle, rotation.z / angle, angle));
    }
    transform.setTranslation(pose.getPos());
    return transform;
  }

  public static Pose6d getPose6dEquivalentOfTransform3D(Transform3D transform) {
    Matrix3d m = new Matrix3d();
    transform.get(m);
    Vector3d rotation = new Vector3d(m.m21 - m.m12, m.m02 - m.m20, m.m10 - m.m01);
    // Takes atan2 of the sine and the cosine, found from the skew part and the trace, giving 0 to
    // π. For example, a 90° turn about z has m10 − m01 = 2 and trace 1, so the angle is atan2(1,
    // 0) = π/2.
    double angle = Math.atan2(rotation.length() / 2, (m.m00 + m.m11 + m.m22 - 1) / 2);
    // Requiring angle > 1 excludes no rotation at all, where the skew part is also zero but the
    // angle is 0.
    if (rotation.length() < 1e-9 && angle > 1) {
      // A half turn: the axis comes from the diagonal.
      rotation.set(Math.sqrt(Math.abs(m.m00 + 1) / 2), Math.copySign(Math.sqrt(Math.abs(m.m11 + 1) / 2), m.m01),
          Math.copySign(Math.sqrt(Math.abs(m.m22 + 1) / 2), m.m02));
    }
    if (rotation.length() > 0) {
      // Scales the axis so that its length equals the angle; a zero vector stays zero.
      rotation.scale(angle / rotation.length());
    }
    Vector3d position = new Vector3d();
    transform.get(position);
    return new Pose6d(position, rotation);
  }
}
