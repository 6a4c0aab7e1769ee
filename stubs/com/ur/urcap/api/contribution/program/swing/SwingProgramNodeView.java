// Stand-in: the host's plug-in API.
package com.ur.urcap.api.contribution.program.swing;

import com.ur.urcap.api.contribution.ContributionProvider;

import javax.swing.JPanel;

public interface SwingProgramNodeView<C> {
  /** Called once; the same screen then serves every node of the service. */
  void buildUI(JPanel panel, ContributionProvider<C> contributionProvider);
}
