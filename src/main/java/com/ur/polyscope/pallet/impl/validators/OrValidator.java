package com.ur.polyscope.pallet.impl.validators;

import com.ur.swing.validation.ValidationStrategy;

import java.util.Arrays;

/**
 * Valid when any of its validators is; its message is the first that they give.
 */
public class OrValidator implements ValidationStrategy {

  private final ValidationStrategy[] validators;

  public OrValidator(ValidationStrategy... validators) {
    this.validators = validators;
  }

  public boolean isValid(String uncheckedString) {
    return Arrays.stream(validators).anyMatch(validator -> validator.isValid(uncheckedString));
  }

  public String getErrorMessage(String uncheckedString) {
    return Arrays.stream(validators).map(validator -> validator.getErrorMessage(uncheckedString))
        .filter(message -> !message.isEmpty()).findFirst().orElse("");
  }
}
