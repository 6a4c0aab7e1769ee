// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.nodes.builtin;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

/**
 * A fixed waypoint; its move writes it.
 */
public class WaypointNode extends ProgramNode {
  private final String name;
  private Pose pose;
  private JointPositions jointPositions;

  public WaypointNode(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Pose getPose() {
    return pose;
  }

  public JointPositions getJointPositions() {
    return jointPositions;
  }

  public void setPosition(Pose pose, JointPositions jointPositions) {
    this.pose = pose;
    this.jointPositions = jointPositions;
  }

  public void writeScript(ScriptWriter writer) {
  }

  public ProgramNode copy() {
    WaypointNode copy = new WaypointNode(name);
    copy.setPosition(pose, jointPositions);
    return copy;
  }
}
