// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.structure;

public class TreeStructureException extends Exception {
  public TreeStructureException(String message) {
    super(message);
  }
}
