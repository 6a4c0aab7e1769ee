// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A program node's place in the program tree. A locked child sequence is one that the person can't edit.
 */
public class TreeNode {
  private final ProgramNode programNode;
  private final List<TreeNode> children = new ArrayList<>();
  private TreeNode parent;
  private boolean childSequenceLocked;

  public TreeNode(ProgramNode programNode) {
    this.programNode = programNode;
  }

  public TreeNode addChild(ProgramNode child) throws TreeStructureException {
    return insertChild(children.size(), child);
  }

  public TreeNode insertChild(int index, ProgramNode child) throws TreeStructureException {
    TreeNode node = child.getTreeNode();
    if (node.parent != null) {
      throw new TreeStructureException("The node is already in the tree");
    }
    node.parent = this;
    children.add(index, node);
    return node;
  }

  public void removeChild(TreeNode child) throws TreeStructureException {
    if (!children.remove(child)) {
      throw new TreeStructureException("Not a child of this node");
    }
    child.parent = null;
  }

  public List<TreeNode> getChildren() {
    return new ArrayList<>(children);
  }

  public TreeNode getParent() {
    return parent;
  }

  public ProgramNode getProgramNode() {
    return programNode;
  }

  public void setChildSequenceLocked(boolean locked) {
    childSequenceLocked = locked;
  }

  public boolean isChildSequenceLocked() {
    return childSequenceLocked;
  }

  /** Visits every node below this one, parents before children. */
  public void traverse(ProgramNodeVisitor visitor) {
    for (TreeNode child : children) {
      visitor.visit(child.programNode);
      child.traverse(visitor);
    }
  }
}
