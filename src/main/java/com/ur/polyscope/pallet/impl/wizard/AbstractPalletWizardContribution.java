/*
 * Subclasses build the feature, the waypoint subtree and the view and store the wizard state,
 * while this class reads that state from the data model, compares the robot's joints with a
 * target, makes move and waypoint nodes through the program's node factory and rebuilds the
 * subtree when teaching ends. finalizeSubTree needs Approach and Exit already stored in the model
 * under those names, and createChildren must return its waypoints keyed Approach, ToolActionPoint
 * and Exit.
 */
package com.ur.polyscope.pallet.impl.wizard;

import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.impl.pallet.PalletAction;
import com.ur.polyscope.pallet.impl.position.DataModelPosition;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.util.logging.Log;

import java.util.Map;

/**
 * Base of a pallet action that a wizard teaches: the wizard's state in the data model, where the robot is,
 * and the moves of the subtree that the wizard builds around the action point.
 */
public abstract class AbstractPalletWizardContribution extends AbstractCustomProgramNodeContribution implements PalletAction {

  /** How far, in radians, each joint may be from a position with the robot still at it. */
  private static final double JOINT_TOLERANCE = 1e-4;

  protected final ProgramAPI programAPI;

  protected final UndoRedoManager undoRedoManager;

  /**
   * The node's own data model; it holds the wizard state and the taught Approach and Exit
   * positions that finalizeSubTree reads back.
   */
  protected final DataModel model;

  protected final TextResource textResource;

  protected final PalletMotionService palletMotionService;

  protected final PalletFeatureService palletFeatureService;

  protected AbstractPalletWizardContribution(ProgramAPI programAPI, UndoRedoManager undoRedoManager, DataModel model, TextResource textResource,
      PalletMotionService palletMotionService, PalletFeatureService palletFeatureService) {
    this.programAPI = programAPI;
    this.undoRedoManager = undoRedoManager;
    this.model = model;
    this.textResource = textResource;
    this.palletMotionService = palletMotionService;
    this.palletFeatureService = palletFeatureService;
  }

  /**
   * Called by finalizeSubTree each time it rebuilds the subtree, and its result is handed straight
   * to createChildren.
   */
  protected abstract Feature createFeature();

  /**
   * Builds the subtree and gives its waypoints by the names Approach, ToolActionPoint and Exit.
   */
  protected abstract Map<String, WaypointNode> createChildren(Feature feature);

  protected abstract void updateView(boolean allowWizardOverride);

  protected abstract void resetNode();

  /**
   * Stores the state under currentWizardState and gives it back.
   */
  protected abstract WizardAction setWizardState(WizardAction newState, boolean undoable);

  protected WizardAction getWizardState() {
    // A missing key gives SHOW_INFO, so a new node starts inside the wizard; a stored name that is
    // not a constant makes valueOf throw IllegalArgumentException.
    return WizardAction.valueOf(model.get("currentWizardState", WizardAction.SHOW_INFO.name()));
  }

  protected boolean isWizardSelected() {
    WizardAction wizardState = getWizardState();
    // True for SHOW_INFO through TEACH_EXIT, the steps still in progress; LANDING, MANUAL and the
    // finished SHOW_DONE give false.
    return wizardState != WizardAction.LANDING && wizardState != WizardAction.MANUAL && wizardState != WizardAction.SHOW_DONE;
  }

  protected boolean isAtlocation(Position position) {
    return isAtlocation(position.getActualJointPositions());
  }

  protected boolean isAtlocation(JointPositionVector jointPositionVector) {
    double[] actual = palletMotionService.getActualJointPositions().values();
    double[] target = jointPositionVector.values();
    // Walks the target's length, each joint within 1e-4 rad: actual 1.00005 against target 1.0
    // passes, 1.0002 fails, and a target with no values gives true.
    for (int i = 0; i < target.length; i++) {
      if (Math.abs(actual[i] - target[i]) > JOINT_TOLERANCE) {
        return false;
      }
    }
    return true;
  }

  protected MoveNode createMoveJNode() {
    return getProgramNodeFactory().createMoveNode(false);
  }

  protected MoveNode createMoveLNode(Feature feature) {
    MoveNode moveNode = getProgramNodeFactory().createMoveNode(true);
    moveNode.setFeature(feature);
    return moveNode;
  }

  protected WaypointNode createFixedWaypoint(String name) {
    return getProgramNodeFactory().createWaypointNode(name);
  }

  protected void initializeActionPoint(WaypointNode waypoint, Position position) {
    // Both the pose and the joint positions are copied, so the waypoint matches the given position
    // in both forms.
    waypoint.setPosition(position.getPose(), position.getJointPositions());
  }

  /**
   * Replaces the children with a new subtree whose Approach and Exit are the taught ones and whose
   * ToolActionPoint is the action position.
   */
  protected void finalizeSubTree(Position actionPosition) {
    // Clears the existing children first; a child the tree refuses to remove is logged and left,
    // and the new subtree is still added after it.
    TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
    for (TreeNode child : root.getChildren()) {
      try {
        root.removeChild(child);
      } catch (TreeStructureException treeStructureException) {
        Log.error("Unable to remove child", treeStructureException);
      }
    }
    // A missing Approach, Exit or ToolActionPoint key in the returned map makes the lookups below
    // throw NullPointerException.
    Map<String, WaypointNode> waypoints = createChildren(createFeature());
    for (String waypointName : new String[] {"Approach", "Exit"}) {
      // Approach and Exit each take pose and joints from the data model under their own name; a
      // null pose from the service converts to null.
      waypoints.get(waypointName).setPosition(
          TypeConversion.getFromPolyScopePose(palletMotionService.getInternalPoseFromDataModel(model, waypointName), programAPI),
          DataModelPosition.getJointPositions(model, waypointName));
    }
    // Only the action point takes the caller's position rather than a stored one.
    initializeActionPoint(waypoints.get("ToolActionPoint"), actionPosition);
  }

  private ProgramNodeFactory getProgramNodeFactory() {
    return programAPI.getProgramModel().getProgramNodeFactory();
  }
}
