// Stand-in: the host's internal types.
package com.ur.swing;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays out components in rows: component adds to the current row, end closes it, getRow hands it out
 * and getPanel hands out the closed rows one under another.
 */
public class SwingFormBuilder implements FormBuilder {
  private JPanel panel = newPanel();
  private JPanel row = new JPanel();

  public SwingFormBuilder(WidgetFactory widgetFactory) {
  }

  public SwingFormBuilder component(JComponent component) {
    row.add(component);
    return this;
  }

  public SwingFormBuilder component(JComponent component, PanelConstraints constraints) {
    return component(component);
  }

  public SwingFormBuilder end() {
    panel.add(getRow());
    return this;
  }

  public JPanel getRow() {
    JPanel result = row;
    row = new JPanel();
    return result;
  }

  public JPanel getPanel() {
    JPanel result = panel;
    panel = newPanel();
    return result;
  }

  private static JPanel newPanel() {
    JPanel result = new JPanel();
    result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
    return result;
  }
}
