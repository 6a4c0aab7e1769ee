// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.program.structure.TreeNode;

public interface ProgramModel {
  /** The tree node of a contribution, from its constructor on. */
  TreeNode getRootTreeNode(ProgramNodeContribution contribution);

  ProgramNodeFactory getProgramNodeFactory();
}
