// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.variable.VariableModel;

public interface ProgramAPI {
  UndoRedoManager getUndoRedoManager();

  VariableModel getVariableModel();

  ProgramModel getProgramModel();
}
