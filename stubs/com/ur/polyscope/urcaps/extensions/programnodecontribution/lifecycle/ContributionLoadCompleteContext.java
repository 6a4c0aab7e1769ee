// Stand-in: the host's internal types.
package com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle;

import com.ur.urcap.api.contribution.ProgramNodeContribution;

public class ContributionLoadCompleteContext {
  private final ProgramNodeContribution parentContribution;

  public ContributionLoadCompleteContext(ProgramNodeContribution parentContribution) {
    this.parentContribution = parentContribution;
  }

  /** The contribution of the node above, or null under a built-in node. */
  public ProgramNodeContribution getParentContribution() {
    return parentContribution;
  }
}
