// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.variable;

public class VariableException extends Exception {
  public VariableException(String message) {
    super(message);
  }
}
