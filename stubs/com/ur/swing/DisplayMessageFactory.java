// Stand-in: the host's internal types.
package com.ur.swing;

import com.ur.util.swing.HTML;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.EdgedBalloonStyle;

public final class DisplayMessageFactory {
  private DisplayMessageFactory() {
  }

  /**
   * Shows the message in a balloon on the component until the next click anywhere, then runs onClose
   * when given. The component keeps the balloon as its client property BalloonTip.class.
   */
  public static BalloonTip informCloseAnyClick(JComponent component, String message, BalloonTip.AttachLocation attachLocation,
      Dimension size, Runnable onClose) {
    JLabel contents = new JLabel(HTML.html(message));
    contents.setPreferredSize(size);
    BalloonTip balloonTip = new BalloonTip(component, contents, new EdgedBalloonStyle(Color.WHITE, Color.GRAY),
        BalloonTip.Orientation.LEFT_ABOVE, attachLocation, 10, 10, false);
    component.putClientProperty(BalloonTip.class, balloonTip);
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
      public void eventDispatched(AWTEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
          Toolkit.getDefaultToolkit().removeAWTEventListener(this);
          balloonTip.closeBalloon();
          component.putClientProperty(BalloonTip.class, null);
          if (onClose != null) {
            onClose.run();
          }
        }
      }
    }, AWTEvent.MOUSE_EVENT_MASK);
    return balloonTip;
  }
}
