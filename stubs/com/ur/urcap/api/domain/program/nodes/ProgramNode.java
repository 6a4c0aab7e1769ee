// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.nodes;

import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

public abstract class ProgramNode {
  private final TreeNode treeNode = new TreeNode(this);

  public TreeNode getTreeNode() {
    return treeNode;
  }

  public abstract void writeScript(ScriptWriter writer);

  /** A copy without children, for pasting. */
  public abstract ProgramNode copy();
}
