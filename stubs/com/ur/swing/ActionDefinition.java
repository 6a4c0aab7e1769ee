// Stand-in: the host's internal types.
package com.ur.swing;

import javax.swing.Action;

public interface ActionDefinition extends Action {
  enum Function {
    PRIMARY
  }
}
