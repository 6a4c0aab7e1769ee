// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.variable;

public interface VariableModel {
  VariableFactory getVariableFactory();
}
