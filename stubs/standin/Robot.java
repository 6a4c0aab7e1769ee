// Stand-in for the host's robot, features, user interactions and 3D view; not the real host.
package standin;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.UpdateChildrenStrategy;
import com.ur.polyscope.pallet.impl.position.DataModelPosition;
import com.ur.polyscope.pallet.impl.position.Pose6dTransformUtils;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.WidgetFactory;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import java.util.Collection;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The stand-in robot: its joints are its tool pose (x, y, z, rx, ry, rz), it reaches 1.3 m from its base
 * and its TCP offset is zero. Its features are Base and a pallet feature that the person can move. A teach
 * gives the robot's pose and joints; a move sets them, then completes.
 */
public class Robot implements UserInterfaceAPI, UserInteraction, RobotMovement, PalletMotionService, PalletFeatureService,
    InternalPalletUIService {
  public static final String PALLET_FEATURE = "Pallet";
  private static final double REACH = 1.3;
  private final GeomFeature base = new GeomFeature("Base");
  private final GeomFeature pallet = new GeomFeature(PALLET_FEATURE);
  private double[] pose = {0.3, 0, 0.3, 0, Math.PI, 0};
  /** Runs after each move, for a window that shows the robot. */
  public Runnable onMoved = () -> { };

  public double[] getPose() {
    return pose.clone();
  }

  public void setPose(double... pose) {
    this.pose = pose.clone();
  }

  public double[] getPalletFeaturePose() {
    return values(getFeaturePose(PALLET_FEATURE));
  }

  public void setPalletFeaturePose(double... pose) {
    pallet.setTransform(Pose6dTransformUtils.getTransform3D(pose6d(pose)));
  }

  public UserInteraction getUserInteraction() {
    return this;
  }

  public RobotMovement getRobotMovement() {
    return this;
  }

  /**
   * This calls onOk at once, with the current pose as both the pose and the joints. In the URCap
   * API the person sets the position on a screen first, and the call may end in onCancel instead.
   */
  public void getUserDefinedRobotPosition(RobotPositionCallback callback) {
    callback.onOk(new Pose(pose), new JointPositions(pose));
  }

  /**
   * This sets the pose to the given joints at once and completes. In the URCap API the person
   * moves the robot there on a move screen before the completion comes.
   */
  public void requestUserToMoveRobot(JointPositions jointPositions, RobotMovementCallback callback) {
    pose = jointPositions.values();
    onMoved.run();
    callback.onComplete(new MovementCompleteEvent());
  }

  public void setPositionInDataModel(Pose pose, JointPositions jointPositions, DataModel model, String featureName, String keyPrefix) {
    model.set(keyPrefix + DataModelPosition.POSE, pose6d(pose.values()));
    model.set(keyPrefix + DataModelPosition.JOINT_POSITIONS, jointPositions);
    model.set(keyPrefix + DataModelPosition.TCP_OFFSET, new double[6]);
    model.set(keyPrefix + DataModelPosition.BASE_TO_FEATURE, getFeaturePose(featureName));
  }

  public Pose6d getInternalPoseFromDataModel(DataModel model, String keyPrefix) {
    return model.get(keyPrefix + DataModelPosition.POSE, (Pose6d) null);
  }

  public JointPositionVector getJointPositionVectorFromDataModel(DataModel model, String keyPrefix) {
    JointPositions jointPositions = model.get(keyPrefix + DataModelPosition.JOINT_POSITIONS, (JointPositions) null);
    return jointPositions == null ? null : new JointPositionVector(jointPositions.values());
  }

  public JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector nearJointPositions) {
    return pose.getPos().length() > REACH ? null : new JointPositionVector(values(pose));
  }

  public JointPositionVector getActualJointPositions() {
    return new JointPositionVector(pose);
  }

  public Collection<Feature> getApplicablePalletFeatures() {
    return List.of(base, pallet);
  }

  public SpatialFeature unwrapFeature(Feature feature) {
    return (SpatialFeature) feature;
  }

  /** A program feature here is a feature itself. */
  public Feature wrapFeature(PalletProgramFeature feature) {
    return (Feature) feature;
  }

  public String getFeatureScriptPose(String featureName) {
    return new Pose(values(getFeaturePose(featureName))).toString();
  }

  public void setFeatureOnMoveJHack(Feature feature, MoveNode moveJNode) {
    moveJNode.setFeature(feature);
  }

  /** Plug-in nodes are left alone: NONE is the only strategy. */
  public ProgramNodeVisitor createFeatureUpdateVisitor(UpdateChildrenStrategy strategy, Feature feature, boolean includeMoveJ, String featureKey,
      UndoRedoManager undoRedoManager) {
    return programNode -> {
      if (programNode instanceof MoveNode && (includeMoveJ || ((MoveNode) programNode).isLinear())) {
        undoRedoManager.recordChanges(() -> ((MoveNode) programNode).setFeature(feature));
      }
    };
  }

  public PalletProgramFeature createProgramFeature(String name) {
    return new ProgramFeature(name);
  }

  public WidgetFactory getWidgetFactory() {
    return new WidgetFactory();
  }

  public RobotCanvas3D createRobotCanvas3d() {
    return new RobotCanvas3D();
  }

  public ProgramVisualization createProgramVisualization(RobotCanvas3D robotCanvas3D) {
    return new ProgramVisualization();
  }

  private GeomFeature getFeature(String name) {
    return name.equals(PALLET_FEATURE) ? pallet : base;
  }

  private Pose6d getFeaturePose(String name) {
    return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(getFeature(name).getTransform());
  }

  private static Pose6d pose6d(double[] values) {
    return new Pose6d(new Vector3d(values[0], values[1], values[2]), new Vector3d(values[3], values[4], values[5]));
  }

  static double[] values(Pose6d pose) {
    Vector3d position = pose.getPos();
    Vector3d rotation = pose.getRot();
    return new double[] {position.x, position.y, position.z, rotation.x, rotation.y, rotation.z};
  }

  /** A feature that the program defines, placed from a pose taught in one of the robot's features. */
  private class ProgramFeature extends GeomFeature implements PalletProgramFeature {
    private boolean defined;

    ProgramFeature(String name) {
      super(name);
    }

    public boolean isDefined() {
      return defined;
    }

    public void setPosition(String featureName, Point3d position, Point3d axisAngle, Pose6d baseToFeature) {
      Transform3D featureToBaseThen = Pose6dTransformUtils.getTransform3D(baseToFeature);
      featureToBaseThen.invert();
      Transform3D transform = getFeature(featureName).getTransform();
      transform.mul(featureToBaseThen);
      transform.mul(Pose6dTransformUtils.getTransform3D(new Pose6d(position, axisAngle)));
      setTransform(transform);
      defined = true;
    }
  }
}
