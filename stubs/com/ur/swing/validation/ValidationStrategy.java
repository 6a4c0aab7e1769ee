// Stand-in: the host's internal types.
package com.ur.swing.validation;

public interface ValidationStrategy {
  boolean isValid(String uncheckedString);

  String getErrorMessage(String uncheckedString);
}
