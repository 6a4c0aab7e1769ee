// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program;

import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;

public interface ProgramNodeFactory {
  FolderNode createFolderNode();

  MoveNode createMoveNode(boolean linear);

  WaypointNode createWaypointNode(String name);
}
