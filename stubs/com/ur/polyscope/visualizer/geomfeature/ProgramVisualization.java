// Stand-in: the host's internal types.
package com.ur.polyscope.visualizer.geomfeature;

/**
 * The program's path drawn on a 3D canvas; the plain canvas that stands in for the renderer draws none,
 * so there is nothing to clear.
 */
public class ProgramVisualization {
  public void clearVisualization() {
  }
}
