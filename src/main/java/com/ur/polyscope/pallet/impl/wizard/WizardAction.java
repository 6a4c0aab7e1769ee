package com.ur.polyscope.pallet.impl.wizard;

/**
 * The screens of a node that a wizard teaches. The wizard runs from SHOW_INFO to SHOW_DONE; LANDING and
 * MANUAL are the screens outside it.
 */
public enum WizardAction {
  LANDING, MANUAL, SHOW_INFO, MOVE_APPROACH, TEACH_APPROACH, MOVE_EXIT, TEACH_EXIT, SHOW_DONE;

  /**
   * The wizard's next step; LANDING and MANUAL start it, SHOW_DONE has none.
   */
  public WizardAction nextState() {
    switch (this) {
      case LANDING:
      case MANUAL:
        return SHOW_INFO;
      case SHOW_DONE:
        return null;
      default:
        return values()[ordinal() + 1];
    }
  }

  /**
   * The wizard's step before; back from SHOW_INFO, and from outside the wizard, is LANDING.
   */
  public WizardAction previousState() {
    return ordinal() > SHOW_INFO.ordinal() ? values()[ordinal() - 1] : LANDING;
  }

  /**
   * True for the steps that show the robot.
   */
  public boolean hasGraphics() {
    return ordinal() >= MOVE_APPROACH.ordinal() && ordinal() <= TEACH_EXIT.ordinal();
  }
}
