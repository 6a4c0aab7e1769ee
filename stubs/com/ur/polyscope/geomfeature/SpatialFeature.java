// Stand-in: the host's internal types.
package com.ur.polyscope.geomfeature;

/**
 * A feature placed in space.
 */
public interface SpatialFeature {
}
