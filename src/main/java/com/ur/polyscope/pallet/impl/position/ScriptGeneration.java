package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.pallet.PalletMotionService;

import java.util.Locale;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * The script of a pallet position.
 */
final class ScriptGeneration {

  private ScriptGeneration() {
  }

  /**
   * pose_trans(featureScriptPose, p[...]): the pose re-expressed in the feature frame stored when it was
   * taught, so that it follows the feature when the program runs.
   */
  static String generatePositionProgramNodeScript(String featureScriptPose, Transform3D baseToFeature, Pose6d pose,
      PalletMotionService palletMotionService) {
    Transform3D featureToPose = new Transform3D();
    featureToPose.invert(baseToFeature);
    featureToPose.mul(Pose6dTransformUtils.getTransform3D(pose));
    Pose6d poseInFeature = Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(featureToPose);
    Vector3d position = poseInFeature.getPos();
    Vector3d rotation = poseInFeature.getRot();
    return String.format(Locale.ROOT, "pose_trans(%s, p[%.6f, %.6f, %.6f, %.6f, %.6f, %.6f])", featureScriptPose,
        position.x, position.y, position.z, rotation.x, rotation.y, rotation.z);
  }
}
