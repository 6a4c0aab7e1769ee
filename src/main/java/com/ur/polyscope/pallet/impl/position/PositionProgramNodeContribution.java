/*
 * Backs one pallet position node in the program tree. The node's data model stores a UUID, a
 * pattern type, an index, a global variable and the taught pose with its joint positions. The
 * pallet is reached through the parent node, which is a Pattern, or the Patterns collection for a
 * separator. The pallet supplies the feature name and is told when a position changes. Stored
 * poses are read through the motion service and, for the view and for script, re-expressed against
 * the pallet feature's current frame by applyRelativeFeatureTransformToToolPose. initialize or
 * duplicate stores the pattern type and index, which getPallet and the naming code read
 * afterwards.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pallet.PalletNewVersionToggle;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.util.logging.Log;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import javax.media.j3d.Transform3D;
import javax.swing.Icon;
import javax.vecmath.Point3d;

public class PositionProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Position, IconContribution {
  /**
   * Data model keys under which this node's state persists with the program.
   */
  private static final String KEY_VARIABLE = "variable";

  private static final String KEY_UUID = "UUID";

  private static final String KEY_PATTERN_TYPE = "patternType";

  private static final String KEY_INDEX = "index";
  
  /**
   * Stems for the global variable names built by createInitialName, which appends a one-based
   * suffix where the pattern type needs one.
   */
  private static final String ITEM_NAME = "Item";
  
  private static final String CORNER_ITEM_NAME = "CornerItem";

  private static final String START_ITEM_NAME = "StartItem";

  private static final String END_ITEM_NAME = "EndItem";
  
  private static final String SEPARATOR_NAME = "Separator";

  private static final String MODEL_KEY_PREFIX = "";

  private final DataModel model;

  private final UndoRedoManager undoRedoManager;

  private final ProgramAPI programAPI;
  
  private final PalletMotionService palletMotionService;
  
  private final PalletFeatureService palletFeatureService;

  private final PositionProgramNodeView view;
  
  /**
   * Both icons are loaded once here, and getIcon picks between them.
   */
  private final Icon cornerUndefined;
  
  private final Icon cornerDefined;
  
  PositionProgramNodeContribution(ProgramAPIProvider programAPIProvider, PositionProgramNodeView view, DataModel dataModel,
      PalletMotionService palletMotionService, PalletFeatureService palletFeatureService) {
    this.programAPI = programAPIProvider.getProgramAPI();
    this.palletMotionService = palletMotionService;
    this.palletFeatureService = palletFeatureService;
    this.undoRedoManager = programAPI.getUndoRedoManager();
    this.view = view;
    this.model = dataModel;
    
    // A UUID is stored only when the model holds none yet, so a node reloaded with its data model
    // keeps the identity that getUUID returns.
    if (dataModel.get(KEY_UUID, "").equals(""))
      createUUID();

    this.cornerUndefined = PalletImageResource.cornerUndefined();
    this.cornerDefined = PalletImageResource.cornerDefined();
  }
  
  private void createUUID() {
    model.set(KEY_UUID, UUID.randomUUID().toString());
  }
  
  @Override
  public Pattern getPattern() {
    return (Pattern)this.getParentContribution();
  }
  
  /**
   * Copies the pattern type, index and pose of another position but creates a new global variable
   * named from that type and index instead of reusing the source's variable. The pose is copied
   * only when the source is defined. These writes are not wrapped in an undo record, unlike those
   * in setPosition.
   */
  @Override
  public void duplicate(Position duplicate){
  PatternType patternType = duplicate.getPatternType(); 
  int index = duplicate.getIndex();
  
  model.set(KEY_PATTERN_TYPE, patternType.name());
  model.set(KEY_INDEX, index);
  
  try {
    GlobalVariable positionVariable = programAPI.getVariableModel().getVariableFactory().createGlobalVariable(createInitialName(patternType, index));
    model.set(KEY_VARIABLE, positionVariable);
  } catch (VariableException e) {
    Log.error("Unable to create variable",e);
  }
  
  if(duplicate.isDefined())
    palletMotionService.setPositionInDataModel(duplicate.getPose(), duplicate.getJointPositions(), model, getPallet().getPalletFeatureName(), MODEL_KEY_PREFIX);
  }
  
  public void openView() {
    updateView();
  }
  
  public void closeView() {
  }
  
  public String getTitle() {
    return getName();
  }
  
  @Override
  public void initialize(PatternType patternType, int index) {

    model.set(KEY_PATTERN_TYPE, patternType.name());
    model.set(KEY_INDEX, index);
    
    setVariableName(createInitialName(patternType, index));
  }
  
  /**
   * A position counts as defined only when a TCP offset is stored and the joint positions differ
   * from the empty joint positions constant.
   */
  @Override
  public boolean isDefined() {
    JointPositions jointPositions = getJointPositions();
    double[] tcp = getTCPOffset();
    return tcp != null && !jointPositions.equals(JointPositionUtil.EMPTY_JOINT_POSITIONS);
  }
  
  public Icon getIcon(boolean isUndefined) {
    return isUndefined ? this.cornerUndefined : this.cornerDefined;
  }

  /**
   * Parses the UUID the constructor ensured is stored; UUID.fromString throws
   * IllegalArgumentException on text that is not a UUID.
   */
  @Override
  public UUID getUUID(){
    return UUID.fromString(model.get(KEY_UUID, ""));
  }
  
  /**
   * Separator positions hang directly under the Patterns node, while other positions hang under a
   * Pattern, so the pallet is reached by a different path for each.
   */
  private Pallet getPallet(){
    if(this.getPatternType() == PatternType.SEPARATOR)
      return ((Patterns)this.getParentContribution()).getPallet();
    else 
        return this.getPattern().getPatterns().getPallet();
  }
  
  public void generateScript(ScriptWriter scriptWriter) {
  }

  /**
   * The variable is assigned only when a pose is stored (the pose string is non-empty), but child
   * nodes are written in every case.
   */
  @Override
  public void doGenerateScript(ScriptWriter scriptWriter) {
    String positionPose = createPositionPoseForScript();
    if (!positionPose.isEmpty()) {
      scriptWriter.assign(model.get(KEY_VARIABLE, (Variable) null), positionPose);
    }
    scriptWriter.writeChildren();
  }
  
  /**
   * Combines the pallet feature's script pose, the base-to-feature transform stored at teach time
   * and the stored pose into a script expression, and returns an empty string when no pose is
   * stored.
   */
  @Override
  public String createPositionPoseForScript() {
    String palletFeatureName = getPallet().getPalletFeatureName();
    String featureScriptPose = palletFeatureService.getFeatureScriptPose(palletFeatureName);
    Pose6d pose6d = getBaseToFeature();
    Pose6d pose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
    if (pose != null) {
      return ScriptGeneration.generatePositionProgramNodeScript(featureScriptPose, 
        Pose6dTransformUtils.getTransform3D(pose6d), pose, palletMotionService);
    }
    return "";
  }
  
  /**
   * Builds the default variable name from type and index. For example, GRID with index 0 gives
   * CornerItem_1, IRREGULAR with index 2 gives Item_3, LINE with index 1 gives EndItem_1, and
   * SEPARATOR always gives Separator.
   */
  private String createInitialName(PatternType layerType, int index) {
    String result = null;
    switch (layerType) {
      case LINE:
        result = onLineSwitch(index, result);
        break;
      case GRID:
        result = CORNER_ITEM_NAME + "_" + (index + 1);
        break;
      case IRREGULAR:
        result = ITEM_NAME + "_" + (index + 1);
        break;
      case SEPARATOR:
        result = SEPARATOR_NAME;
        break;
      default:
        result = "";
    }
    return result;
  }
  
  private String onLineSwitch(int index, String result) {
    switch (index) {
      case 0:
        result = START_ITEM_NAME + "_1";
        break;
      case 1:
        result = END_ITEM_NAME + "_1";
        break;
    }
    return result;
  }
  
  @Override
  public Pose6d getBaseToFeature() {
    return DataModelPosition.getBaseToFeature(model, MODEL_KEY_PREFIX);
  }

  /**
   * Each call creates a new global variable with the given name and stores it as one undoable
   * change. On a VariableException the error is logged and the previous variable stays in the
   * model.
   */
  private void setVariableName(final String name) {
    try {
      GlobalVariable positionVariable = programAPI.getVariableModel().getVariableFactory().createGlobalVariable(name);
      undoRedoManager.recordChanges(() -> model.set(KEY_VARIABLE, positionVariable));
    } catch (VariableException e) {
      Log.error("Unable to create variable",e);
    }
  }
  
  /**
   * The pallet's reference point is refreshed before the view reads the joint positions, so those
   * positions reflect the current reference.
   */
  void updateView() {
    getPallet().updateReferencePoint();
    view.updateUI(getActualJointPositionsUI(), getName(), getPatternType(), getIndex());
  }

  @Override
  public String getName() {
    Variable positionVariable = model.get(KEY_VARIABLE, (Variable) null);
    return positionVariable == null ? "" : positionVariable.getDisplayName();
  }

  public void setName(final String name) {
    setVariableName(name);
    updateView();
  }

  @Override
  public double[] getTCPOffset() {
    return DataModelPosition.getTCPOffset(model, MODEL_KEY_PREFIX);
  }

  /**
   * The data model write, any reference point update and the view refresh form one undo record.
   * The pallet is notified after that record, through setSeparator or patternChanged depending on
   * the type.
   */
  void setPosition(Pose pose, JointPositions jointPositions) {
    undoRedoManager.recordChanges(() -> {
      palletMotionService.setPositionInDataModel(pose, jointPositions, model, getPallet().getPalletFeatureName(), MODEL_KEY_PREFIX);
      Pattern firstLayerPattern = getPallet().getLayers().getFirstLayerPattern();
      
      // The reference point is recomputed only when this position belongs to the pallet's first
      // layer pattern and is that pattern's reference position. For IRREGULAR that is the position
      // whose index matches the first entry in the pattern's list, and for LINE or GRID it is
      // index 0.
      if (getPatternType() != PatternType.SEPARATOR && firstLayerPattern != null && 
          firstLayerPattern.getUUID().equals(getPattern().getUUID())) {
        boolean updateReferencePoint = false;
        if (PatternType.IRREGULAR == getPatternType()) {
          updateReferencePoint = (firstLayerPattern.getPositions().get(0).getIndex() == getIndex());
        } else if (PatternType.LINE == getPatternType() || PatternType.GRID == getPatternType()) {
          updateReferencePoint = (getIndex() == 0);
        } 
        if (updateReferencePoint) {
          getPallet().updateReferencePoint();  
        }        
      }
      updateView();
    });
    if (getPatternType() == PatternType.SEPARATOR) {
      getPallet().setSeparator(this);
    } else {
      getPallet().patternChanged(getPattern());
    }
  }
  
  @Override
  public Pose getPose() {
    Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
    return TypeConversion.getFromPolyScopePose(internalPose, programAPI);
  }
  
  @Override
  public Point3d getToolPosition() {
    Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
    if (internalPose != null) {
      return TypeConversion.point3dFromTuple(internalPose.getPos());
    }
    return null;
  }
  
  /**
   * Position and axis angle are taken from the stored pose and then moved with the pallet feature,
   * so they follow the feature if it has moved since teaching.
   */
  @Override
  public Point3d getActualToolPosition() {
    Pose6d pose6d = applyRelativeFeatureTransformToToolPose(new Pose6d(getToolPosition(), getToolAxisAngle()));
    return new Point3d(pose6d.getPos());
  }
  
  @Override
  public Point3d getActualToolAxisAngle() {
    Pose6d pose6d = applyRelativeFeatureTransformToToolPose(new Pose6d(getToolPosition(), getToolAxisAngle()));
    return new Point3d(pose6d.getRot());
  }
    
  @Override
  public Point3d getToolAxisAngle() {
    Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
    if (internalPose != null) {
      return TypeConversion.point3dFromTuple(internalPose.getRot());
    }
    return null;
  }

  @Override
  public Variable getVariable() {
    return model.get(KEY_VARIABLE, (Variable) null);
  }

  @Override
  public JointPositions getJointPositions() {
    return DataModelPosition.getJointPositions(model, MODEL_KEY_PREFIX);
  }
  
  @Override
  public JointPositionVector getActualJointPositions() {
    Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);

    if (internalPose == null) {
      return null;
    }

    return tryGetTransformedJointPositions(internalPose);
  }
  
  /**
   * With no stored pose the view gets an empty joint vector. When PalletNewVersionToggle is
   * active, the inverse kinematics result is passed on without the fallback to taught values.
   */
  private JointPositionVector getActualJointPositionsUI() {
    Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
    if (internalPose == null) {
      return new JointPositionVector();
    }
    if (PalletNewVersionToggle.isActive()) {
      return getTransformedJointPositions(internalPose);
    }
    return tryGetTransformedJointPositions(internalPose);
  }
  
  private JointPositionVector getTransformedJointPositions(Pose6d internalPose) {
    JointPositionVector jointPositions = TypeConversion.getPolyScopeJPV(getJointPositions());
    Pose6d transformedPose = applyRelativeFeatureTransformToToolPose(internalPose);
    return palletMotionService.getInverseKinematics(transformedPose, jointPositions);
  }
  
  /**
   * Seeds the inverse kinematics with the taught joint positions. If no solution is returned, the
   * error is logged and the taught joints are used unchanged.
   */
  private JointPositionVector tryGetTransformedJointPositions(Pose6d internalPose) {
    JointPositionVector jointPositions = TypeConversion.getPolyScopeJPV(getJointPositions());
    Pose6d transformedPose = applyRelativeFeatureTransformToToolPose(internalPose);
    JointPositionVector inverseKinematics = palletMotionService.getInverseKinematics(transformedPose, jointPositions);
    if (inverseKinematics == null) {
      Log.error("Failed to get joint positions relative to pallet feature, falling back to taught values");
      return jointPositions;
    }
    return inverseKinematics;
  }

  /**
   * Re-expresses a tool pose taught against the stored feature frame in the feature's current
   * frame: tool_new = T_base_currentFeature * inverse(T_base_storedFeature) * T_base_tool. With
   * translations only, a stored feature at x=0.1, a current feature at x=0.3 and a tool at x=0.5
   * give a tool at 0.4 in the feature and 0.7 in base. The pose is returned unchanged when no
   * geometric feature is found.
   */
  private Pose6d applyRelativeFeatureTransformToToolPose(Pose6d baseToTool) {
    GeomFeature geomFeature;
    if (PalletNewVersionToggle.isActive()) {
      geomFeature = getPalletGeomFeature5_23();
    } else {
      geomFeature = getPalletGeomFeature();
    }
    
    if (geomFeature == null) {
      return baseToTool;
    }
    
    Transform3D tBaseNewFeature = geomFeature.getTransform();

    // transform desired tool pose in the default feature frame
    Transform3D tFeatureTool = getWaypointInFeatureCoordinates(baseToTool);

    //apply the relative feature transformation to the internal tool pose
    Transform3D tFeatureTransformedBaseToTool = new Transform3D();
    tFeatureTransformedBaseToTool.mul(tBaseNewFeature, tFeatureTool);
    
    return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(tFeatureTransformedBaseToTool);
  }
  
  private GeomFeature getPalletGeomFeature() {
    Collection<Feature> features = palletFeatureService.getApplicablePalletFeatures();
    String palletFeatureName = getPallet().getPalletFeatureName();
    Optional<Feature> feature = features.stream().filter(f -> f.getName().equals(palletFeatureName)).findFirst();

    // When the feature is named base (in any letter case), no feature is returned, so the tool
    // pose is left untransformed.
    if (feature.isPresent() && !palletFeatureName.equalsIgnoreCase("base")) {
      SpatialFeature unwrappedFeature = palletFeatureService.unwrapFeature(feature.get());
      return unwrappedFeature instanceof GeomFeature ? (GeomFeature) unwrappedFeature : null;
    } else {
      return null;
    }
  }
  
  /**
   * Same lookup as getPalletGeomFeature but without the base name exception, so a base feature is
   * transformed like any other when it unwraps to a GeomFeature.
   */
  private GeomFeature getPalletGeomFeature5_23() {
    Collection<Feature> features = palletFeatureService.getApplicablePalletFeatures();
    String palletFeatureName = getPallet().getPalletFeatureName();
    Optional<Feature> feature = features.stream().filter(f -> f.getName().equals(palletFeatureName)).findFirst();

    if(feature.isPresent())
    {
      SpatialFeature unwrappedFeature = palletFeatureService.unwrapFeature(feature.get());
      return unwrappedFeature instanceof GeomFeature ? (GeomFeature) unwrappedFeature : null;
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Yields T_feature_tool by left-multiplying the base-frame tool transform with the inverse of
   * the base-to-feature transform stored in the data model.
   */
  private Transform3D getWaypointInFeatureCoordinates(Pose6d poseInBase) {
    Transform3D tBaseTool = Pose6dTransformUtils.getTransform3D(poseInBase);
    
    // transformation from base frame to defined feature frame
    Pose6d baseToFeatureTransform = getBaseToFeature();

    Transform3D tFeatureTool = new Transform3D();
    Transform3D tFeatureBase = new Transform3D();

    // invert baseToFeatureTransform to get featureToBase transform
    tFeatureBase.invert(Pose6dTransformUtils.getTransform3D(baseToFeatureTransform));
    tFeatureTool.mul(tFeatureBase, tBaseTool);

    return tFeatureTool;
  }
  
  /**
   * The position is removed from its pattern first, so the pallet's patternChanged sees the
   * pattern without it.
   */
  void deletePosition() {
    getPattern().deletePosition(this);
    getPallet().patternChanged(getPattern());
  }
  
  /**
   * Returns null when no pattern type has been stored yet; PatternType.valueOf throws for a stored
   * name with no matching constant.
   */
  @Override
  public PatternType getPatternType(){
    String pattern = model.get(KEY_PATTERN_TYPE, "");
    if(!pattern.isEmpty())
      return PatternType.valueOf(pattern);
   else
      return null;
  }
  
  @Override
  public int getIndex(){
    // Returns -1 when no index has been stored yet.
    return model.get(KEY_INDEX, -1);
  }

  /**
   * A cloned node creates its own global variable, using the name read from the Position that the
   * program model reports as this contribution's root tree node.
   */
  @Override
  public void onInserted(ContributionInsertedContext contributionInsertedContext) {
    super.onInserted(contributionInsertedContext);
    if (contributionInsertedContext.isCloning()) {
      String name = ((URCapProgramNode)programAPI.getProgramModel().getRootTreeNode(this).getProgramNode()).getAs(Position.class).getName();
      setVariableName(name);
    }
  }
}
