// Stand-in: the host's internal types.
package com.ur.util.swing;

public final class HTML {
  private HTML() {
  }

  /** The text as a label's HTML, so that it wraps. */
  public static String html(String text) {
    return "<html>" + text + "</html>";
  }
}
