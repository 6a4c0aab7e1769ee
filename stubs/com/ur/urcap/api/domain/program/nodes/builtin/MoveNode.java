// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.nodes.builtin;

import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;

/**
 * A MoveJ or MoveL to each of its waypoints; a waypoint with no position is not written.
 */
public class MoveNode extends ProgramNode {
  private final boolean linear;
  private Feature feature;

  public MoveNode(boolean linear) {
    this.linear = linear;
  }

  public boolean isLinear() {
    return linear;
  }

  public Feature getFeature() {
    return feature;
  }

  public void setFeature(Feature feature) {
    this.feature = feature;
  }

  public void writeScript(ScriptWriter writer) {
    for (TreeNode child : getTreeNode().getChildren()) {
      Pose pose = ((WaypointNode) child.getProgramNode()).getPose();
      if (pose != null) {
        // Writes only the bare pose and does not apply the move's feature. The host's own Move
        // also writes speed and acceleration.
        writer.appendLine((linear ? "movel(" : "movej(") + pose + ")");
      }
    }
  }

  public ProgramNode copy() {
    MoveNode copy = new MoveNode(linear);
    copy.setFeature(feature);
    return copy;
  }
}
