/*
 * Supplies the fixed English texts that the pallet nodes show as titles, button labels, hints and
 * warnings. A few methods splice a given name into the text, and separatorStep chooses a wizard
 * step's text from that step's name. The methods keep no state, so a single instance can serve any
 * number of nodes.
 */
package com.ur.pallet.common.i18n;

/**
 * Every text that the pallet's program nodes show.
 */
public class TextResource {

  public String pallet() {
    return "Pallet";
  }

  public String patterns() {
    return "Patterns";
  }

  public String pattern() {
    return "Pattern";
  }

  public String positionTeachHelp() {
    return "Teach the position with the tool at the item.";
  }

  public String cornerPositionNote() {
    return "The first position of the first layer's pattern is the pallet's reference point.";
  }

  public String moveHere() {
    return "Move here";
  }

  public String setItem(String name) {
    // The name goes in as given; for example, "pallet_1" gives "Set pallet_1".
    return "Set " + name;
  }

  public String unreachableCornerReset() {
    return "The robot can't reach this position where the pallet is now. Set it again.";
  }

  public String invalidVariableName(String name) {
    // The name is quoted as given, with no trimming; for example, "2x" gives the text starting
    // "\"2x\" is not a valid name".
    return "\"" + name + "\" is not a valid name: start with a letter, then letters, digits or _.";
  }

  public String variableNameInUse(String name) {
    return "The name \"" + name + "\" is already in use.";
  }

  public String separatorAction() {
    return "Separator action";
  }

  public String beforeAction() {
    return "Before action";
  }

  public String afterAction() {
    return "After action";
  }

  public String warningDefineSeparator() {
    return "Set the separator position under Patterns first.";
  }

  public String next() {
    return "Next";
  }

  public String back() {
    return "Back";
  }

  public String cancel() {
    return "Cancel";
  }

  public String set() {
    return "Set";
  }

  public String editManually() {
    return "Edit manually";
  }

  /**
   * The text of a step of the separator wizard, named as in WizardAction; where the tool's work differs,
   * the text says to place the separator when palletizing and to pick it when not.
   */
  public String separatorStep(String step, boolean palletizing) {
    // Only the SHOW_INFO text and the default text use this word. For example, palletizing true
    // gives "...leaves the separator to place it."
    String work = palletizing ? "place" : "pick";
    switch (step) {
      case "LANDING":
        return "Teach the separator moves with the wizard (Next), or edit them by hand.";
      case "MANUAL":
        return "Edit the moves in the program tree, or start the wizard (Next).";
      case "SHOW_INFO":
        return "Teach where the tool approaches and leaves the separator to " + work + " it.";
      // The two move steps fall through to one shared text.
      case "MOVE_APPROACH":
      case "MOVE_EXIT":
        return "Move the robot to the separator position.";
      case "TEACH_APPROACH":
        return "Jog the robot to the approach position and press Set.";
      case "TEACH_EXIT":
        return "Jog the robot to the exit position and press Set.";
      // Any name not matched above lands here, SHOW_DONE among them. An unknown step name
      // therefore reads as the final step instead of failing. A null step throws
      // NullPointerException from the switch.
      default:
        return "Done. Add the tool's " + work + " to the Tool action folder.";
    }
  }
}
