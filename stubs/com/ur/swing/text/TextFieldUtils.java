// Stand-in: the host's internal types.
package com.ur.swing.text;

import com.ur.swing.validation.ValidationStrategy;

import java.util.function.BinaryOperator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public final class TextFieldUtils {
  /**
   * The text keyboard: given the text and the last error message, it gives the person's text, or null
   * when they cancel. A dialog asks the person; a test may answer instead.
   */
  public static BinaryOperator<String> keyboard = (text, error) -> JOptionPane.showInputDialog(error, text);

  private TextFieldUtils() {
  }

  /**
   * Pressing the button opens the keyboard on the holder's text; a valid text is handed to the holder,
   * an invalid one opens the keyboard again with the validator's message.
   */
  public static void bindTextPicker(JComponent component, TextHolder textHolder, ValidationStrategy validator) {
    ((AbstractButton) component).addActionListener(event -> {
      String error = "";
      String text = textHolder.getText();
      while ((text = keyboard.apply(text, error)) != null) {
        if (validator.isValid(text)) {
          textHolder.setText(text);
          return;
        }
        error = validator.getErrorMessage(text);
      }
    });
  }
}
