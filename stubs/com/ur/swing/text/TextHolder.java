// Stand-in: the host's internal types.
package com.ur.swing.text;

public interface TextHolder {
  String getText();

  void setText(String text);
}
