/*
 * Tests the position nodes under a pallet through the host fixture: naming after pattern type and
 * index, teaching and the reference point, renaming by the keyboard dialog, deleting, moving, the
 * screen's cards, the script and copies. Helpers find components of an opened screen by their
 * Swing name.
 */
package com.ur.polyscope.pallet.impl.position;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.impl.pallet.PalletNewVersionToggle;
import com.ur.polyscope.pallet.impl.pallet.PalletProgramNodeContribution;
import com.ur.polyscope.pallet.impl.pattern.PatternProgramNodeService;
import com.ur.swing.text.TextFieldUtils;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.java.balloontip.BalloonTip;

import org.junit.After;
import org.junit.Test;

import standin.HostFixture;

public class PositionNodeTest extends HostFixture {
  private static final double[] CORNER = {0.4, -0.2, 0.1, 0, 3.14, 0};

  private final TextResource textResource = new TextResource();

  @After
  public void switchNewVersionOn() {
    // Clearing the toggle after each test keeps the false setting made in the card test from
    // reaching later tests.
    System.clearProperty(PalletNewVersionToggle.PROPERTY);
  }

  private Position position(String name) {
    return contribution(node(name), Position.class);
  }

  private static JLabel canvas(JPanel screen) {
    return components(screen, JLabel.class).stream().filter(label -> "Pallet Position Node 3D Canvas".equals(label.getName())).findFirst().get();
  }

  private static JButton renameButton(JPanel screen) {
    return components(screen, JButton.class).stream().filter(button -> "rename.PositionProgramNodeView".equals(button.getName())).findFirst().get();
  }

  @Test
  public void positionsAreNamedAfterTheirPatternTypeAndIndex() throws Exception {
    // The pallet's grid corners are CornerItem_1 to CornerItem_4 and its irregular positions
    // Item_1 and Item_2.
    assertEquals(List.of("Pattern", "CornerItem_1", "CornerItem_2", "CornerItem_3", "CornerItem_4", "Pattern", "Item_1", "Item_2", "Separator"),
        titles(nodes(node("Patterns"))));
    assertEquals("Item_2", position("Item_2").getVariable().getDisplayName());
    TreeNode line = host.insert(node("Patterns"), PatternProgramNodeService.class, new DataModel());
    // Indexes 0 and 1 on a LINE pattern give StartItem_1 and EndItem_1, so on a line the index
    // picks the end.
    for (int index = 0; index < 2; index++) {
      contribution(host.insert(line, PositionProgramNodeService.class, new DataModel()), Position.class).initialize(PatternType.LINE, index);
    }
    assertEquals(List.of("StartItem_1", "EndItem_1"), titles(line.getChildren()));
  }

  @Test
  public void settingAPositionStoresItShowsItAndMovesTheReferencePointForTheFirstOnly() {
    PositionProgramNodeContribution corner = contribution(node("CornerItem_1"), PositionProgramNodeContribution.class);
    Icon undefinedIcon = corner.getIcon(!corner.isDefined());
    teach("CornerItem_1", CORNER);
    assertNotSame(undefinedIcon, corner.getIcon(!corner.isDefined()));
    assertArrayEquals(CORNER, corner.getPose().values(), 1e-12);
    JLabel canvas = canvas(host.open(node("CornerItem_1")));
    // The canvas text lists the taught joints, starting with 0.4.
    assertTrue(canvas.isVisible() && canvas.getText().contains("Joints [0.4"));
    // Read once and checked again after a second corner is taught, so only the first corner sets
    // the reference point.
    Object referencePoint = model(pallet).get(PalletProgramNodeContribution.KEY_REFERENCE_POINT_FEATURE, null);
    assertPose(CORNER, referencePoint);
    teach("CornerItem_2", 0.5, -0.2, 0.1, 0, 3.14, 0);
    assertPose(CORNER, referencePoint);
  }

  @Test
  public void renameTakesAFreeValidNameOrTheCurrentOneAndElseShowsWhy() {
    JPanel screen = host.open(node("CornerItem_1"));
    List<String> messages = new ArrayList<>();
    Iterator<String> answers = List.of("Corner_A", "1x", "Item_1", "Corner_A").iterator();
    // Records each prompt and answers in turn: Corner_A succeeds, 1x is an invalid name, Item_1 is
    // already in use, and Corner_A is then the node's own name.
    TextFieldUtils.keyboard = (text, message) -> {
      messages.add(message);
      return answers.next();
    };
    renameButton(screen).doClick();
    assertEquals("Corner_A", position("Corner_A").getName());
    renameButton(screen).doClick();
    // Each click opens with an empty message; in the second, 1x brings the invalid-name text and
    // Item_1 the in-use text, and Corner_A is accepted since it is the current name.
    assertEquals(List.of("", "", textResource.invalidVariableName("1x"), textResource.variableNameInUse("Item_1")), messages);
    assertTrue(labelTexts(screen).contains("Corner_A"));
  }

  @Test
  public void onlyAnIrregularPositionCanBeDeleted() {
    // A grid corner hides delete; the irregular Item_2 shows it, and deleting it leaves Item_1
    // alone.
    assertFalse(deleteButton(host.open(node("CornerItem_1"))).isVisible());
    JButton delete = deleteButton(host.open(node("Item_2")));
    assertTrue(delete.isVisible());
    delete.doClick();
    assertEquals(List.of("Item_1"), titles(node("Item_1").getParent().getChildren()));
  }

  private static JButton deleteButton(JPanel screen) {
    Container nameRow = renameButton(screen).getParent();
    return (JButton) nameRow.getComponent(nameRow.getComponentCount() - 1);
  }

  @Test
  public void moveHereAndTheActualPoseFollowThePalletFeature() {
    teach("CornerItem_1", CORNER);
    // With the pallet feature at x 0.1, Move here sends the robot to x 0.4 + 0.1 = 0.5, the rest
    // of CORNER unchanged, and the actual tool position reads 0.5 too.
    robot.setPalletFeaturePose(0.1, 0, 0, 0, 0, 0);
    robot.setPose(0, 0, 0.5, 0, 0, 0);
    button(host.open(node("CornerItem_1")), "Move here").doClick();
    assertArrayEquals(new double[] {0.5, -0.2, 0.1, 0, 3.14, 0}, robot.getPose(), 1e-9);
    assertEquals(0.5, position("CornerItem_1").getActualToolPosition().x, 1e-9);
    assertEquals(3.14, position("CornerItem_1").getActualToolAxisAngle().y, 1e-9);
  }

  @Test
  public void screenShowsTheUndefinedTaughtOrUnreachableCard() {
    JPanel screen = host.open(node("CornerItem_2"));
    assertTrue(labelTexts(screen).contains("?"));
    // x = 2 makes the pose unreachable: the canvas and question mark hide and a help label with a
    // click listener appears, whose balloon explains the reset.
    teach("CornerItem_2", 2, 0, 0.5, 0, 3.14, 0);
    assertFalse(canvas(screen).isVisible() || labelTexts(screen).contains("?"));
    JLabel help = components(screen, JLabel.class).stream().filter(label -> label.getMouseListeners().length > 0).findFirst().get();
    assertTrue(help.isVisible());
    help.getMouseListeners()[0].mouseClicked(null);
    BalloonTip balloon = (BalloonTip) help.getClientProperty(BalloonTip.class);
    assertTrue(((JLabel) balloon.getContents()).getText().contains(textResource.unreachableCornerReset()));

    // With the toggle false, reopening hides the help and shows the canvas with the taught joints.
    System.setProperty(PalletNewVersionToggle.PROPERTY, "false");
    host.open(node("CornerItem_2"));
    assertFalse(help.isVisible());
    assertTrue(canvas(screen).getText().contains("Joints [2.0"));
  }

  @Test
  public void scriptAssignsATaughtPositionInTheFeatureFrameOfTeaching() {
    // Teaching under a feature at x 0.1 stores CORNER relative to it, x 0.4 − 0.1 = 0.3; the
    // script composes that with the feature as it is when written, x 0.2, and an untaught corner
    // assigns nothing.
    robot.setPalletFeaturePose(0.1, 0, 0, 0, 0, 0);
    teach("CornerItem_1", CORNER);
    robot.setPalletFeaturePose(0.2, 0, 0, 0, 0, 0);
    String script = host.script();
    assertTrue(script, script.contains("CornerItem_1 = pose_trans(p[0.2, 0.0, 0.0, 0.0, 0.0, 0.0], p[0.300000, -0.200000, 0.100000, 0.000000, 3.140000, 0.000000])"));
    assertFalse(script.contains("CornerItem_2 ="));
  }

  @Test
  public void aPastedOrDuplicatedPositionGetsANewVariable() throws Exception {
    // A pasted copy keeps the name but gets its own variable.
    Position copy = contribution(host.paste(node("Item_1")), Position.class);
    assertEquals("Item_1", copy.getName());
    assertNotSame(position("Item_1").getVariable(), copy.getVariable());
    teach("CornerItem_1", CORNER);
    Position duplicate = contribution(host.insert(node("Item_1").getParent(), PositionProgramNodeService.class, new DataModel()), Position.class);
    // Duplicating copies pattern type, index, name and pose from the taught corner but still makes
    // a new variable.
    duplicate.duplicate(position("CornerItem_1"));
    assertEquals(List.of(PatternType.GRID, 0, "CornerItem_1"), List.of(duplicate.getPatternType(), duplicate.getIndex(), duplicate.getName()));
    assertNotSame(position("CornerItem_1").getVariable(), duplicate.getVariable());
    assertArrayEquals(CORNER, duplicate.getPose().values(), 1e-12);
  }
}
