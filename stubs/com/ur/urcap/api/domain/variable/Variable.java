// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.variable;

/**
 * This stub keeps only a display name, while the URCap API's Variable also gives its type.
 */
public class Variable {
  private final String displayName;

  protected Variable(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }
}
