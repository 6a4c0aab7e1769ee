package com.ur.polyscope.pallet.impl.util;

import com.ur.polyscope.urcaps.extensions.programnodecontribution.ExtendedContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Base of the pallet's program nodes: keeps the contribution of the node above, which the host gives on
 * insertion and after loading. A node with no screen is always defined and writes its children's script.
 */
public abstract class AbstractCustomProgramNodeContribution implements ProgramNodeContribution, ExtendedContribution {

  private ProgramNodeContribution parentContribution;

  protected ProgramNodeContribution getParentContribution() {
    return parentContribution;
  }

  public void onInserted(ContributionInsertedContext contributionInsertedContext) {
    parentContribution = contributionInsertedContext.getParentContribution();
  }

  public void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext) {
    parentContribution = contributionLoadCompleteContext.getParentContribution();
  }

  public void doGenerateScript(ScriptWriter scriptWriter) {
    generateScript(scriptWriter);
  }

  public void generateScript(ScriptWriter scriptWriter) {
    scriptWriter.writeChildren();
  }

  public void openView() {
  }

  public void closeView() {
  }

  public boolean isDefined() {
    return true;
  }

  /**
   * The contributions of that type among the node's children, in tree order.
   */
  protected static <T> List<T> getChildren(TreeNode treeNode, Class<T> type) {
    return treeNode.getChildren().stream().map(TreeNode::getProgramNode).filter(URCapProgramNode.class::isInstance)
        .map(programNode -> ((URCapProgramNode) programNode).getAs(type)).filter(Objects::nonNull).collect(Collectors.toList());
  }
}
