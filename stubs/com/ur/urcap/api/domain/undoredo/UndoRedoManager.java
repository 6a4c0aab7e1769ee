// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.undoredo;

public interface UndoRedoManager {
  /** Runs the changes as one undo step. */
  void recordChanges(Runnable changes);
}
