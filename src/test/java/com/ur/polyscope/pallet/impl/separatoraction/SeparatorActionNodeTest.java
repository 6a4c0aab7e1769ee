/*
 * Tests the separator action node, whose wizard teaches Approach and Exit around the taught
 * separator, through the host fixture's screens, robot and script. runWizard drives one full pass
 * from SHOW_INFO to SHOW_DONE and is shared by several tests; others cover the landing and manual
 * screens, cancelling, pasting, reopening and placing the separator feature. The wizard state is
 * read from the node's data model under currentWizardState.
 */
package com.ur.polyscope.pallet.impl.separatoraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pallet.PalletProgramNodeContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.util.List;
import java.util.stream.Stream;

import javax.swing.JPanel;

import org.junit.Test;

import standin.HostFixture;

public class SeparatorActionNodeTest extends HostFixture {
  private static final double[] SEPARATOR = {0.3, 0.3, 0.2, 0, 3.14, 0};
  private static final double[] APPROACH = {0.3, 0.3, 0.4, 0, 3.14, 0};
  private static final double[] EXIT = {0.3, 0.2, 0.4, 0, 3.14, 0};
  /**
   * The subtree built before the wizard finishes, with Sep_ waypoints; a finished wizard replaces
   * them with Approach, ToolActionPoint and Exit.
   */
  private static final List<String> DEFAULT_SUBTREE =
      List.of("Before action", "MoveJ", "Sep_Approach", "MoveL", "Sep_Action", "Tool action", "MoveL", "Sep_Exit");

  private TreeNode action() {
    return node("Separator action");
  }

  private String state() {
    return model(action()).get("currentWizardState", "");
  }

  /** True when every move below the node is on the pallet's separator feature. */
  private boolean movesOnSeparatorFeature(TreeNode top) {
    // Compares by identity with the pallet's separator feature; a node with no moves gives true.
    return moves(top).allMatch(move -> move.getFeature() == contribution(pallet, Pallet.class).getSeparatorFeature());
  }

  private static Stream<MoveNode> moves(TreeNode top) {
    return nodes(top).stream().map(TreeNode::getProgramNode).filter(MoveNode.class::isInstance).map(MoveNode.class::cast);
  }

  private double[] pose(String waypoint) {
    return ((WaypointNode) node(waypoint).getProgramNode()).getPose().values();
  }

  /** Teaches the separator, then runs the wizard from SHOW_INFO to SHOW_DONE as a person does. */
  private JPanel runWizard() {
    JPanel screen = host.open(action());
    assertEquals("SHOW_INFO", state());
    // Next stays disabled, with a warning, until the separator is taught; reopening after teaching
    // refreshes the screen.
    assertFalse(button(screen, "Next").isEnabled());
    assertTrue(labelTexts(screen).contains(new TextResource().warningDefineSeparator()));
    teach("Separator", SEPARATOR);
    robot.setPose(0, 0, 0.5, 0, 0, 0);
    host.open(action());
    button(screen, "Next").doClick();
    assertTrue(action().isChildSequenceLocked());
    assertTrue(labelTexts(screen).stream().anyMatch(text -> text.contains("Joints [0.3, 0.3, 0.2")));
    // Each pass runs a MOVE step, where Next waits for Move here to bring the robot to the
    // separator, then a TEACH step, where Next waits for Set with the robot at the taught pose.
    for (double[] taught : new double[][] {APPROACH, EXIT}) {
      assertFalse(button(screen, "Next").isEnabled());
      button(screen, "Move here").doClick();
      assertArrayEquals(SEPARATOR, robot.getPose(), 1e-9);
      button(screen, "Next").doClick();
      assertFalse(button(screen, "Next").isEnabled());
      robot.setPose(taught);
      button(screen, "Set").doClick();
      button(screen, "Next").doClick();
    }
    assertEquals("SHOW_DONE", state());
    return screen;
  }

  @Test
  public void wizardTeachesApproachAndExitAndTheScriptRunsThemWhenTheVariableIsTrue() {
    JPanel screen = runWizard();
    assertEquals(List.of("Before action", "MoveJ", "Approach", "MoveL", "ToolActionPoint", "Tool action", "MoveL", "Exit"), titles(nodes(action())));
    assertArrayEquals(APPROACH, pose("Approach"), 1e-12);
    assertArrayEquals(SEPARATOR, pose("ToolActionPoint"), 1e-12);
    assertArrayEquals(EXIT, pose("Exit"), 1e-12);
    // Reaching SHOW_DONE unlocks the children.
    assertFalse(action().isChildSequenceLocked());
    assertTrue(movesOnSeparatorFeature(action()));
    String script = host.script();
    // The script sets handle_separator to True first and runs the three moves only inside the if
    // on it, in the order Approach, action point, Exit.
    assertTrue(script, script.startsWith("handle_separator = True\n") && script.endsWith("if handle_separator == True:\n"
        + "  movej(p[0.3, 0.3, 0.4, 0.0, 3.14, 0.0])\n  movel(p[0.3, 0.3, 0.2, 0.0, 3.14, 0.0])\n  movel(p[0.3, 0.2, 0.4, 0.0, 3.14, 0.0])\nend\n"));

    // Back from SHOW_DONE goes to TEACH_EXIT, which locks the MoveJ's children but not the Before
    // action folder's.
    button(screen, "Back").doClick();
    assertTrue(node("MoveJ").isChildSequenceLocked());
    assertFalse(node("Before action").isChildSequenceLocked());
  }

  @Test
  public void depalletizingPutsTheAfterActionFolderLast() {
    // Depalletizing drops Before action and puts After action last.
    model(pallet).set(PalletProgramNodeContribution.KEY_PALLETIZING, false);
    runWizard();
    assertEquals(List.of("MoveJ", "Approach", "MoveL", "ToolActionPoint", "Tool action", "MoveL", "Exit", "After action"), titles(nodes(action())));
  }

  @Test
  public void landingBuildsTheDefaultSubtreeAndOffersMoveHereAndManualEditing() {
    teach("Separator", SEPARATOR);
    JPanel screen = host.open(action());
    // Back from SHOW_INFO goes to LANDING, which builds the default subtree with Sep_Action at the
    // taught separator.
    button(screen, "Back").doClick();
    assertEquals("LANDING", state());
    assertEquals(DEFAULT_SUBTREE, titles(nodes(action())));
    assertArrayEquals(SEPARATOR, pose("Sep_Action"), 1e-12);
    // Move here is off right after teaching and on once the robot is elsewhere and the screen
    // reopened.
    assertFalse(button(screen, "Move here").isEnabled());
    robot.setPose(0, 0, 0.5, 0, 0, 0);
    host.open(action());
    assertTrue(button(screen, "Move here").isEnabled());
    button(screen, "Edit manually").doClick();
    assertEquals("MANUAL", state());
    assertTrue(labelTexts(screen).contains("<html>" + new TextResource().separatorStep("MANUAL", true) + "</html>"));
    host.open(action());
    assertTrue(labelTexts(screen).contains("<html>" + new TextResource().separatorStep("LANDING", true) + "</html>"));
  }

  @Test
  public void cancelGoesToManualFromInfoAndElseResetsToTheLanding() {
    teach("Separator", SEPARATOR);
    JPanel screen = host.open(action());
    // Cancel on SHOW_INFO goes to MANUAL and still builds the default subtree.
    button(screen, "Cancel").doClick();
    assertEquals("MANUAL", state());
    assertEquals(DEFAULT_SUBTREE, titles(nodes(action())));
    // From MANUAL three Next presses reach TEACH_APPROACH by nextState, and Set stores an approach
    // that Cancel then discards.
    for (String press : new String[] {"Next", "Next", "Next", "Set"}) {
      button(screen, press).doClick();
    }
    assertEquals("TEACH_APPROACH", state());
    button(screen, "Cancel").doClick();
    assertEquals("LANDING", state());
    assertNull(model(action()).get("ApproachPose", null));
    assertEquals(DEFAULT_SUBTREE, titles(nodes(action())));
  }

  @Test
  public void aPasteRebindsItsMovesToTheSeparatorFeatureAndAMoveChangesNothing() throws Exception {
    runWizard();
    // Moving every move onto another feature shows that a paste puts the copy's moves back on the
    // separator feature.
    moves(action()).forEach(move -> move.setFeature(() -> "Other"));
    assertTrue(movesOnSeparatorFeature(host.paste(action())));

    SeparatorActionProgramNodeContribution contribution = contribution(action(), SeparatorActionProgramNodeContribution.class);
    action().setChildSequenceLocked(true);
    // An insertion while the node is moved in the tree keeps the lock and the pallet.
    contribution.setMovingNodeInProgramTree(true);
    contribution.onInserted(new ContributionInsertedContext(false, null));
    assertTrue(action().isChildSequenceLocked());
    assertTrue(contribution.getPallet() != null);
  }

  @Test
  public void teachingTheSeparatorPlacesTheSeparatorFeature() {
    robot.setPalletFeaturePose(0.1, 0, 0, 0, 0, 0);
    teach("Separator", SEPARATOR);
    // The feature's pose equals the taught SEPARATOR even with the pallet feature at x 0.1.
    assertPose(SEPARATOR, contribution(pallet, Pallet.class).getSeparatorFeature());
  }

  @Test
  public void reopeningOrAStateChangeSeenByIsDefinedRelocks() {
    runWizard();
    moves(action()).forEach(move -> move.setFeature(() -> "Other"));
    action().setChildSequenceLocked(true);
    // Reopening the program at SHOW_DONE unlocks the children and rebinds the moves.
    host.reopen();
    assertFalse(action().isChildSequenceLocked());
    assertTrue(movesOnSeparatorFeature(action()));
    SeparatorActionProgramNodeContribution contribution = contribution(action(), SeparatorActionProgramNodeContribution.class);
    contribution.isDefined();
    // Once the stored state is MOVE_EXIT, the next isDefined call locks the children again.
    model(action()).set("currentWizardState", "MOVE_EXIT");
    contribution.isDefined();
    assertTrue(action().isChildSequenceLocked());
  }
}
