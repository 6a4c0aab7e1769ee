// Stand-in: the host's plug-in API.
package com.ur.urcap.api.contribution.program.swing;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * What the host calls to make a plug-in's program node: one screen, then one contribution per node.
 */
public interface SwingProgramNodeService<C extends ProgramNodeContribution, V extends SwingProgramNodeView<C>> {
  /** Null for a node without a screen. */
  default V createView(UserInterfaceAPI userInterfaceAPI) {
    return null;
  }

  C createNode(ProgramAPIProvider programAPIProvider, V view, DataModel model);
}
