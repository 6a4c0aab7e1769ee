// Stand-in: the host's internal types.
package com.ur.swing;

import javax.swing.JButton;

public class WidgetFactory {
  public JButton createButton(ActionDefinition action) {
    return new JButton(action);
  }
}
