package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

/**
 * A position as PalletMotionService.setPositionInDataModel keeps it in a data model: each value under the
 * key prefix followed by its name here.
 */
public final class DataModelPosition {

  /** The tool pose, a Pose6d. */
  public static final String POSE = "Pose";

  /** The joints, JointPositions. */
  public static final String JOINT_POSITIONS = "JointPositions";

  /** The TCP offset, six doubles. */
  public static final String TCP_OFFSET = "TCPOffset";

  /** The frame of the feature taught in, a Pose6d. */
  public static final String BASE_TO_FEATURE = "BaseToFeature";

  private DataModelPosition() {
  }

  /**
   * Empty joint positions when none are stored.
   */
  public static JointPositions getJointPositions(DataModel model, String keyPrefix) {
    return model.get(keyPrefix + JOINT_POSITIONS, JointPositionUtil.EMPTY_JOINT_POSITIONS);
  }

  public static double[] getTCPOffset(DataModel model, String keyPrefix) {
    return model.get(keyPrefix + TCP_OFFSET, (double[]) null);
  }

  public static Pose6d getBaseToFeature(DataModel model, String keyPrefix) {
    return model.get(keyPrefix + BASE_TO_FEATURE, (Pose6d) null);
  }

  public static void removePosition(DataModel model, String keyPrefix) {
    for (String key : new String[] {POSE, JOINT_POSITIONS, TCP_OFFSET, BASE_TO_FEATURE}) {
      model.remove(keyPrefix + key);
    }
  }
}
