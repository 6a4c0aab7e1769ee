// Stand-in: the host's internal types.
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.urcap.api.domain.feature.Feature;

import javax.media.j3d.Transform3D;

/**
 * A feature's frame in the robot's base frame.
 */
public class GeomFeature implements SpatialFeature, Feature {
  private final String name;
  private final Transform3D transform = new Transform3D();

  public GeomFeature(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Transform3D getTransform() {
    return new Transform3D(transform);
  }

  public void setTransform(Transform3D transform) {
    this.transform.set(transform);
  }
}
