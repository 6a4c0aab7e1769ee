/*
 * Checks a proposed variable name in two steps through the naming service, first its syntax and
 * then whether the program already uses it, and gives the translated message of the first step
 * that fails.
 */
package com.ur.polyscope.pallet.impl.validators;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.swing.validation.ValidationStrategy;

/**
 * Valid for a valid variable name that no variable of the program has.
 */
public class VariableNameCompositeValidator implements ValidationStrategy {

  private final TextResource textResource;

  private final PalletNamingService palletNamingService;

  public VariableNameCompositeValidator(TextResource textResource, PalletNamingService palletNamingService) {
    this.textResource = textResource;
    this.palletNamingService = palletNamingService;
  }

  public boolean isValid(String uncheckedString) {
    // Valid exactly when no message results, so both methods rest on the same checks and can't
    // disagree.
    return getErrorMessage(uncheckedString).isEmpty();
  }

  public String getErrorMessage(String uncheckedString) {
    if (!palletNamingService.isValidVariableName(uncheckedString)) {
      return textResource.invalidVariableName(uncheckedString);
    }
    // Reached only for a name of valid syntax, so a name that is both invalid and taken reports
    // only that it is invalid.
    if (palletNamingService.isVariableNameInUse(uncheckedString)) {
      return textResource.variableNameInUse(uncheckedString);
    }
    return "";
  }
}
