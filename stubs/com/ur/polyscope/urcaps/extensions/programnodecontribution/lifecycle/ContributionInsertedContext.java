// Stand-in: the host's internal types.
package com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle;

import com.ur.urcap.api.contribution.ProgramNodeContribution;

public class ContributionInsertedContext extends ContributionLoadCompleteContext {
  private final boolean cloning;

  public ContributionInsertedContext(boolean cloning, ProgramNodeContribution parentContribution) {
    super(parentContribution);
    this.cloning = cloning;
  }

  /** True for a pasted copy. */
  public boolean isCloning() {
    return cloning;
  }
}
