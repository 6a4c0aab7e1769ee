/*
 * Runs the separator step of a pallet program as a wizard-driven program node, gated at runtime by
 * the pallet's handle-separator variable. The wizard state is stored in the data model under
 * "currentWizardState", and each state change also locks or unlocks the node's subtree. updateView
 * renders the current step and checks whether forward navigation is allowed. When the wizard is on
 * LANDING, a defined separator exists and the node has no children yet, updateView builds the
 * default move, waypoint and folder subtree. Taught approach and exit poses go through positionSet
 * into the data model, and reaching SHOW_DONE finalizes the subtree from the pallet's separator
 * position.
 */
package com.ur.polyscope.pallet.impl.separatoraction;

import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.UpdateChildrenStrategy;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.position.DataModelPosition;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.wizard.AbstractPalletWizardContribution;
import com.ur.polyscope.pallet.impl.wizard.MoveDefinition;
import com.ur.polyscope.pallet.impl.wizard.WizardAction;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.util.logging.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Acts as a child of a Pallet contribution; getPallet casts the parent, so every pallet-derived
 * value here depends on that parent being present.
 */
public class SeparatorActionProgramNodeContribution extends AbstractPalletWizardContribution implements SeparatorAction {
    /**
     * Waypoint names for the subtree built by initializeChildren; createChildren uses "Approach",
     * "ToolActionPoint" and "Exit" instead.
     */
    private static final String SEPARATOR_APPROACH_NAME = "Sep_Approach";
    private static final String SEPARATOR_ACTION_WAYPOINT_NAME = "Sep_Action";
    private static final String SEPARATOR_EXIT_NAME = "Sep_Exit";

    private final SeparatorActionProgramNodeView view;
    /** A state to identify if any of the node(s) in the program tree this node lives in, currently is in moving state. */
    private boolean movingNodeInProgramTree = false;
    /** Keeps track of whether or not the view is opened from the manual mode */
    private boolean inManualMode = false;

    /**
     * The wizard selection seen at the last check, so the tree lock is only toggled when the selection changes.
     */
    private boolean wasWizardSelectedLastTime = true;

    /**
     * The child sequence is locked from construction, so children cannot be reordered until
     * initializeChildren or toggleTreeLock unlocks it.
     */
    SeparatorActionProgramNodeContribution(TextResource textResource, ProgramAPI programAPI, SeparatorActionProgramNodeView view, DataModel model,
            PalletMotionService palletMotionService, PalletFeatureService palletFeatureService) {
        super(programAPI, programAPI.getUndoRedoManager(), model, textResource, palletMotionService, palletFeatureService);
        this.view = view;

        TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
        rootTreeNode.setChildSequenceLocked(true);
    }

    /**
     * Opening from manual mode passes false, so a stored MANUAL state is shown as is rather than
     * replaced by LANDING; the flag is then cleared so later openings allow the override.
     */
    public void openView() {
        updateView(!inManualMode);
        setInManualMode(false);
    }

    public void closeView() {
        // nothing to do
    }

    public String getTitle() {
        return textResource.separatorAction();
    }

    /**
     * Always reports the node as defined, and uses the call to resync the tree lock when the
     * wizard selection differs from the last check; with the initial true, the first call with the
     * wizard unselected unlocks the tree.
     */
    public boolean isDefined() {

        if (wasWizardSelectedLastTime != isWizardSelected()) {
            TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
            toggleTreeLock(root, isWizardSelected());
            wasWizardSelectedLastTime = isWizardSelected();
        }
        return true;
    }

    /**
     * Emits "if <resolved variable> == True:", then the children's script, then end, so the whole
     * separator sequence runs only when the pallet's handle-separator variable is true at runtime.
     */
    public void generateScript(ScriptWriter writer) {

        String handleSeparatorVariableScriptName = writer.getResolvedVariableName(getPallet().getHandleSeparatorVariable());
        writer.ifCondition(handleSeparatorVariableScriptName + " == True");

        writer.writeChildren();

        writer.end();

    }

    /**
     * Builds, in order: an optional before-action folder when palletizing, a MoveJ to
     * Sep_Approach, a MoveL to Sep_Action placed at the separator, a "Tool action" folder, a MoveL
     * to Sep_Exit, and an optional after-action folder when not palletizing. If any insertion
     * throws, the error is logged and the remaining steps, including the final unlock, are
     * skipped.
     */
    private void initializeChildren(Position separatorPosition) {
        TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);

        boolean isPalletizing = getPallet().isPalletizing();

        // One wrapped separator feature is shared by both MoveL nodes and, through
        // setFeatureOnMoveJHack, by the MoveJ.
        Feature f = createFeature();

        MoveNode approachMoveNode = createMoveJNode();
        WaypointNode approach = createFixedWaypoint(SEPARATOR_APPROACH_NAME);

        MoveNode actionMoveNode = createMoveLNode(f);
        WaypointNode actionWaypoint = createFixedWaypoint(SEPARATOR_ACTION_WAYPOINT_NAME);

        MoveNode exitMoveNode = createMoveLNode(f);
        WaypointNode exit = createFixedWaypoint(SEPARATOR_EXIT_NAME);
        try {
            if (isPalletizing) {
                addFolder(root, textResource.beforeAction());
            }

            TreeNode approachTreeNode = root.addChild(approachMoveNode);
            approachTreeNode.addChild(approach);

            // The feature is applied only after the MoveJ node has been added to the tree.
            palletFeatureService.setFeatureOnMoveJHack(f, approachMoveNode);

            TreeNode actionTreeNode = root.addChild(actionMoveNode);
            actionTreeNode.addChild(actionWaypoint);
            initializeActionPoint(actionWaypoint, separatorPosition);

            addFolder(root, "Tool action");

            TreeNode exitTreeNode = root.addChild(exitMoveNode);
            exitTreeNode.addChild(exit);

            if (!isPalletizing) {
                addFolder(root, textResource.afterAction());
            }

            // The sequence stays locked from construction until the default children exist, and is
            // released here.
            root.setChildSequenceLocked(false);
        } catch (TreeStructureException treeStructureException) {
            Log.error("Failed to initialize children", treeStructureException);
        }

    }

    private void addFolder(TreeNode root, String name) throws TreeStructureException {
        FolderNode folder = programAPI.getProgramModel().getProgramNodeFactory().createFolderNode();
        folder.setName(name);
        root.addChild(folder);
    }

    @Override
    protected Feature createFeature() {
        // Wraps the pallet's separator feature; the wrapped feature is what the move nodes built
        // here reference.
        PalletProgramFeature referencePointFeature = getPallet().getSeparatorFeature();
        return palletFeatureService.wrapFeature(referencePointFeature);

    }

    @Override
    public Pallet getPallet() {
        // Throws ClassCastException if the parent contribution is not a Pallet.
        return (Pallet) getParentContribution();
    }

    @Override
    public void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext) {
        // After loading, the lock is reapplied from the wizard selection and the move nodes are
        // rebound to the current separator feature.
        super.loadComplete(contributionLoadCompleteContext);
        toggleTreeLock(programAPI.getProgramModel().getRootTreeNode(this), isWizardSelected());
        updateFeatureOnMoveNodes();
    }

    @Override
    public void setMovingNodeInProgramTree(boolean isMoving) {
        movingNodeInProgramTree = isMoving;
    }

    @Override
    public void onInserted(ContributionInsertedContext contributionInsertedContext) {
        // While a node is being moved in the tree, insertion is ignored entirely, including the
        // super call, so a move does not reset wizard state or features.
        if (movingNodeInProgramTree) {
            return;
        }
        super.onInserted(contributionInsertedContext);
        toggleTreeLock(programAPI.getProgramModel().getRootTreeNode(this), isWizardSelected());

        // A clone keeps its copied wizard state and only rebinds features; a fresh insert with no
        // stored state starts at SHOW_INFO, recorded without undo.
        if (contributionInsertedContext.isCloning()) {
            updateFeatureOnMoveNodes();
        } else {
            String wizardState = model.get("currentWizardState", "");
            if (wizardState.isEmpty()) {
                setWizardState(WizardAction.SHOW_INFO, false);
            }
        }
    }

    /**
     * Does nothing when the separator feature is missing or undefined; otherwise a feature-update
     * visitor traverses the whole subtree with the "separatorPoint" key.
     */
    private void updateFeatureOnMoveNodes() {
        PalletProgramFeature separatorFeature = getPallet().getSeparatorFeature();

        if (separatorFeature != null && separatorFeature.isDefined()) {
            Feature feature = palletFeatureService.wrapFeature(separatorFeature);
            TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);

            root.traverse(palletFeatureService.createFeatureUpdateVisitor(UpdateChildrenStrategy.NONE, feature, true, "separatorPoint", undoRedoManager));
        }
    }

    /**
     * When allowWizardOverride is true, a stored MANUAL state is displayed as LANDING, but only
     * this local copy changes; the data model keeps MANUAL.
     */
    @Override
    protected void updateView(boolean allowWizardOverride) {

        WizardAction wizard = getWizardState();

        if (wizard == WizardAction.MANUAL && allowWizardOverride) {
            wizard = WizardAction.LANDING;
        }

        Optional<Position> separator = getSeparatorPosition();
        // "Move here" is enabled only when a separator is defined and the robot is not already at
        // it; with no separator it stays disabled.
        boolean enableMoveHere = false;
        if (separator.isPresent()) {
            enableMoveHere = !isAtlocation(separator.get());
        }

        // update the landingView in separator with available data.
        view.updateReferencePointSelection(enableMoveHere);
        view.navigate(wizard, this::positionSet, getMoveDefinition(), getPallet().isPalletizing());

        if (wizard.hasGraphics()) {
            JointPositionVector jpv = null;

            // Teach steps show the joint positions taught for "Approach" or "Exit" from the data
            // model, while other graphic steps show the separator's actual joint positions, or
            // null when none is defined.
            if (wizard == WizardAction.TEACH_APPROACH || wizard == WizardAction.TEACH_EXIT) {
                String waypointName = wizard == WizardAction.TEACH_APPROACH ? "Approach" : "Exit";
                jpv = TypeConversion.getPolyScopeJPV(DataModelPosition.getJointPositions(model, waypointName));
            } else {
                if (separator.isPresent()) {
                    Position position = separator.get();
                    jpv = position.getActualJointPositions();
                }
            }

            view.updateGraphics(jpv);
        }

        // SHOW_DONE is the last step, so forward navigation is left as is there.
        if (wizard != WizardAction.SHOW_DONE) {
            boolean navigationAllowed = allowNavigation(wizard.nextState());
            if (!navigationAllowed) {
                view.disableForwardNavigation(getDisallowedNavigationMessage(wizard.nextState()));
            } else {
                view.enableForwardNavigation();
            }
        }

        // Builds the default subtree lazily, and only once, because later calls see existing
        // children; without a defined separator nothing is built.
        if (wizard == WizardAction.LANDING && !hasChildren()) {
            separator.ifPresent(this::initializeChildren);
        }
    }

    private boolean hasChildren() {
        return !programAPI.getProgramModel().getRootTreeNode(this).getChildren().isEmpty();
    }

    /**
     * Callback handed to the view: stores the taught pose under waypointName relative to the
     * pallet feature and refreshes the view, both in one undo step.
     */
    private void positionSet(String waypointName, Pose pose, JointPositions jointPositions) {
        undoRedoManager.recordChanges(() -> {
            palletMotionService.setPositionInDataModel(pose, jointPositions, model, getPallet().getPalletFeatureName(), waypointName);
            updateView(false);
        });
    }

    /**
     * Returns true for any step not listed and for null. For example, moving to TEACH_APPROACH
     * needs a defined separator and the robot at it, while SHOW_DONE needs an "Exit" pose in the
     * data model.
     */
    private boolean allowNavigation(WizardAction nextState) {
        boolean result = true;

        Optional<Position> separatorPosition = getSeparatorPosition();
        boolean separatorDefined = separatorPosition.isPresent();
        if (nextState != null) {
            switch (nextState) {
                case MOVE_APPROACH:
                    result = separatorDefined;
                    break;
                case TEACH_EXIT:
                case TEACH_APPROACH:
                    result = separatorDefined && isAtlocation(separatorPosition.get());
                    break;
                case MOVE_EXIT:
                    result = palletMotionService.getInternalPoseFromDataModel(model, "Approach") != null;
                    break;
                case SHOW_DONE:
                    result = palletMotionService.getInternalPoseFromDataModel(model, "Exit") != null;
                    break;
            }
        }

        return result;
    }

    /**
     * Only MOVE_APPROACH has a warning text; any other blocked step gets an empty message.
     */
    private String getDisallowedNavigationMessage(WizardAction nextState) {
        return nextState == WizardAction.MOVE_APPROACH ? textResource.warningDefineSeparator() : "";
    }

    /**
     * A null waypoint name refers to the separator position itself; other names are looked up as
     * joint positions in the data model.
     */
    private MoveDefinition getMoveDefinition() {
        return new MoveDefinition() {
            @Override
            public JointPositionVector getJointPositionVector(String waypointName) {
                JointPositionVector result = null;
                if (waypointName != null) {
                    result = palletMotionService.getJointPositionVectorFromDataModel(model, waypointName);
                } else {
                    Optional<Position> separator = getSeparatorPosition();
                    if (separator.isPresent()) {
                        result = separator.get().getActualJointPositions();
                    }
                }
                return result;
            }

            @Override
            public boolean isAtPosition(String waypointName) {
                JointPositionVector result = null;
                if (waypointName != null) {
                    result = palletMotionService.getJointPositionVectorFromDataModel(model, waypointName);
                } else {
                    Optional<Position> separator = getSeparatorPosition();
                    if (separator.isPresent()) {
                        result = separator.get().getActualJointPositions();
                    }
                }
                // False when the position cannot be resolved, for example an untaught waypoint or
                // an undefined separator.
                return result != null && isAtlocation(result);
            }

        };
    }

    /**
     * Same layout as initializeChildren, but with waypoint names matching the data model keys, no
     * action-point initialization and no unlock. The map is filled before any tree insertion, so
     * it holds all three waypoints even when insertion fails and is logged.
     */
    @Override
    protected Map<String, WaypointNode> createChildren(Feature feature) {
        Map<String, WaypointNode> waypointMap = new HashMap<>();

        TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);

        MoveNode approachMoveNode = createMoveJNode();
        WaypointNode approachFixedWaypoint = createFixedWaypoint("Approach");
        waypointMap.put("Approach", approachFixedWaypoint);

        MoveNode actionPointMoveNode = createMoveLNode(feature);
        WaypointNode actionPointFixedWaypoint = createFixedWaypoint("ToolActionPoint");
        waypointMap.put("ToolActionPoint", actionPointFixedWaypoint);

        FolderNode gripperActionNode = programAPI.getProgramModel().getProgramNodeFactory().createFolderNode();
        gripperActionNode.setName("Tool action");

        MoveNode exitMoveNode = createMoveLNode(feature);
        WaypointNode exitFixedWaypoint = createFixedWaypoint("Exit");
        waypointMap.put("Exit", exitFixedWaypoint);

        boolean isPalletizing = getPallet().isPalletizing();

        try {
            if (isPalletizing) {
                addFolder(rootTreeNode, textResource.beforeAction());
            }
            TreeNode approachTreeNode = rootTreeNode.addChild(approachMoveNode);
            approachTreeNode.addChild(approachFixedWaypoint);

            palletFeatureService.setFeatureOnMoveJHack(feature, approachMoveNode);

            TreeNode actionPointTreeNode = rootTreeNode.addChild(actionPointMoveNode);
            actionPointTreeNode.addChild(actionPointFixedWaypoint);
            rootTreeNode.addChild(gripperActionNode);

            TreeNode exitTreeNode = rootTreeNode.addChild(exitMoveNode);
            exitTreeNode.addChild(exitFixedWaypoint);

            if (!isPalletizing) {
                addFolder(rootTreeNode, textResource.afterAction());
            }

        } catch (TreeStructureException treeStructureException) {
            Log.error("Unable to create child nodes", treeStructureException);
        }

        return waypointMap;
    }

    /**
     * Advances one step as a single undo record; on reaching SHOW_DONE the subtree is finalized
     * from the separator position, and skipped if none is defined.
     */
    void next() {
        undoRedoManager.recordChanges(() -> {
            WizardAction wizard = getWizardState();
            wizard = setWizardState(wizard.nextState(), false);

            if (wizard == WizardAction.SHOW_DONE) {
                // set the fixed poses on the dom
                getSeparatorPosition().ifPresent(this::finalizeSubTree);
            }
            updateView(false);
        });
    }

    /**
     * Empty when the pallet has no separator or it is not yet defined, so callers can treat both
     * cases alike.
     */
    Optional<Position> getSeparatorPosition() {
        Position separator = getPallet().getSeparator();
        if (separator != null && separator.isDefined()) {
            return Optional.of(separator);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Steps back without touching children or taught positions; the tree lock follows the new
     * state.
     */
    void previous() {
        undoRedoManager.recordChanges(() -> {
            setWizardState(getWizardState().previousState(), false);
            updateView(false);
        });
    }

    /**
     * Cancelling from SHOW_INFO goes to MANUAL, and from any other step to LANDING. Taught
     * positions and all children are then removed, and the default subtree is rebuilt only when a
     * separator is defined.
     */
    void cancel() {
        undoRedoManager.recordChanges(() -> {
            WizardAction wizard = getWizardState();

            if (wizard == WizardAction.SHOW_INFO) {
                setWizardState(WizardAction.MANUAL, false);
            } else {
                setWizardState(WizardAction.LANDING, false);
            }
            resetNode();
            getSeparatorPosition().ifPresent(this::initializeChildren);
            updateView(false);
        });
    }

    void setInManualMode(boolean inManualMode) {
        this.inManualMode = inManualMode;
    }

    /**
     * Stores the state name and locks the subtree for every step except LANDING, MANUAL and
     * SHOW_DONE; for example TEACH_APPROACH locks it and LANDING unlocks it.
     */
    @Override
    protected WizardAction setWizardState(WizardAction newState, boolean undoable) {
        if (undoable) {
            undoRedoManager.recordChanges(() -> model.set("currentWizardState", newState.name()));
        } else {
            model.set("currentWizardState", newState.name());
        }
        TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
        toggleTreeLock(root,
                newState == WizardAction.LANDING || newState == WizardAction.MANUAL || newState == WizardAction.SHOW_DONE ? false : true);
        return newState;

    }

    /**
     * Clears the taught "Approach" and "Exit" positions and every direct child of the root; a
     * child that cannot be removed is logged and the loop continues.
     */
    @Override
    protected void resetNode() {
        DataModelPosition.removePosition(model, "Approach");
        DataModelPosition.removePosition(model, "Exit");

        // clear all children out of the tree
        TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
        root.getChildren().forEach(child -> {
            try {
                root.removeChild(child);
            } catch (TreeStructureException treeStructureException) {
                Log.error("Unable to remove child", treeStructureException);
            }
        });
    }

    /**
     * Applies the lock recursively to the root and every non-folder descendant; folder nodes and
     * their contents are skipped, so they keep their current lock state.
     */
    private void toggleTreeLock(TreeNode root, boolean lock) {
        root.setChildSequenceLocked(lock);

        for (TreeNode child : root.getChildren()) {
            if (!(child.getProgramNode() instanceof FolderNode)) {
                child.setChildSequenceLocked(lock);
                toggleTreeLock(child, lock);
            }
        }

    }

    /**
     * Copies the separator's tool position, tool axis angle and base-to-feature transform into the
     * separator feature under the pallet feature name; if the separator is missing or undefined,
     * or the feature is absent, nothing is written.
     */
    @Override
    public void updateSeparatorPointFeature() {
        PalletProgramFeature separatorFeature = getPallet().getSeparatorFeature();
        Position separatorPosition = getPallet().getSeparator();
        if (separatorPosition != null && separatorPosition.isDefined() && separatorFeature != null) {
            separatorFeature.setPosition(getPallet().getPalletFeatureName(), separatorPosition.getToolPosition(), separatorPosition.getToolAxisAngle(),
                    separatorPosition.getBaseToFeature());
        }
    }
}
