// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.variable;

public class GlobalVariable extends Variable {
  public GlobalVariable(String displayName) {
    super(displayName);
  }
}
