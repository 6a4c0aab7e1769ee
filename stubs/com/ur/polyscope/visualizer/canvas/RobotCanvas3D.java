// Stand-in: the host's internal types.
package com.ur.polyscope.visualizer.canvas;

import com.ur.monitor.model.JointPositionVector;
import com.ur.util.swing.HTML;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stands in for the 3D renderer: a plain label showing the joint values of the robot it would draw.
 */
public class RobotCanvas3D {
  private final JLabel component = new JLabel("", SwingConstants.CENTER);
  private boolean robotAttached;

  public void setDebugName(String name) {
    component.setName(name);
  }

  public void setVisible(boolean visible) {
    component.setVisible(visible);
  }

  public JComponent getComponent() {
    return component;
  }

  public void addQueue(Runnable task) {
    task.run();
  }

  public void setRobotAttached(boolean robotAttached) {
    this.robotAttached = robotAttached;
  }

  public void setJointAngleVector(JointPositionVector jointPositionVector) {
    component.setText(robotAttached ? HTML.html("Joints " + jointPositionVector) : "");
  }
}
