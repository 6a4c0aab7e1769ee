package com.ur.polyscope.pallet;

/**
 * The host's rules for the names of variables.
 */
public interface PalletNamingService {

  boolean isValidVariableName(String name);

  /**
   * True when a variable of the program already has the name.
   */
  boolean isVariableNameInUse(String name);
}
