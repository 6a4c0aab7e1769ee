// Stand-in: the host's internal types.
package com.ur.swing.g5;

import java.awt.Color;

public final class G5LookAndFeel {
  public static final Color UNDEFINED_WARNING_COLOR = new Color(255, 204, 102);

  private G5LookAndFeel() {
  }
}
