// Stand-in: the host's internal types.
package com.ur.polyscope.urcaps.extensions.programnodecontribution;

import javax.swing.Icon;

/**
 * A contribution that gives the program tree its node's icon.
 */
public interface IconContribution {
  Icon getIcon(boolean isUndefined);
}
