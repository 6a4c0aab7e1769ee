// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.variable;

public interface VariableFactory {
  /** Throws when the name is not a valid variable name. */
  GlobalVariable createGlobalVariable(String name) throws VariableException;
}
