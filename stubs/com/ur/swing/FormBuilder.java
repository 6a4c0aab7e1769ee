// Stand-in: the host's internal types.
package com.ur.swing;

public interface FormBuilder {
  enum PanelConstraints {
    SPAN_3_COLUMNS, BUTTON_ROW
  }
}
