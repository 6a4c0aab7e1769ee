package com.ur.polyscope.pallet;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;

import java.util.Collection;

/**
 * The features that the host offers a pallet, and the program features that a pallet defines.
 */
public interface PalletFeatureService {

  Collection<Feature> getApplicablePalletFeatures();

  SpatialFeature unwrapFeature(Feature feature);

  Feature wrapFeature(PalletProgramFeature feature);

  String getFeatureScriptPose(String featureName);

  void setFeatureOnMoveJHack(Feature feature, MoveNode moveJNode);

  /**
   * A visitor that puts the move nodes it visits on the feature, each as an undo step; with includeMoveJ
   * false, MoveJ nodes keep theirs. The strategy says what happens to the plug-in nodes it visits, which
   * keep their feature under featureKey in their data models.
   */
  ProgramNodeVisitor createFeatureUpdateVisitor(UpdateChildrenStrategy strategy, Feature feature, boolean includeMoveJ, String featureKey,
      UndoRedoManager undoRedoManager);

  PalletProgramFeature createProgramFeature(String name);
}
