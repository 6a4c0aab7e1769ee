package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.UUID;

import javax.vecmath.Point3d;

/**
 * A taught position of a pallet's pattern, or its separator. The actual values place the taught pose where
 * the pallet feature is now.
 */
public interface Position {

  Pattern getPattern();

  void duplicate(Position duplicate);

  void initialize(PatternType patternType, int index);

  boolean isDefined();

  UUID getUUID();

  String createPositionPoseForScript();

  Pose6d getBaseToFeature();

  String getName();

  double[] getTCPOffset();

  Pose getPose();

  Point3d getToolPosition();

  Point3d getActualToolPosition();

  Point3d getActualToolAxisAngle();

  Point3d getToolAxisAngle();

  Variable getVariable();

  JointPositions getJointPositions();

  JointPositionVector getActualJointPositions();

  PatternType getPatternType();

  int getIndex();
}
