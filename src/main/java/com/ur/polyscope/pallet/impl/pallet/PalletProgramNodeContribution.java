/*
 * Backs the pallet program node. Its data model holds the palletizing flag, the pallet feature
 * name, the handle-separator variable and two program features made at first creation. Patterns
 * and the separator position are not cached: each call walks the tree from the pallet's Patterns
 * children to their children of the wanted type. When the first layer's pattern changes, the
 * reference point feature is refreshed from that pattern's first defined position. Setting a
 * separator asks each SeparatorAction under this node to refresh its separator point feature.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.separatoraction.SeparatorAction;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The pallet node. Its children are the Patterns node, with the layers' patterns and the separator
 * position, and the separator actions. Its script sets the handle-separator variable, then writes its
 * children.
 */
public class PalletProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Pallet {

  /** The name of the feature that the positions are taught in; Base when none is stored. */
  public static final String KEY_PALLET_FEATURE = "palletFeature";

  /** True when the pallet is loaded, false when it is unloaded; true when none is stored. */
  public static final String KEY_PALLETIZING = "palletizing";

  /**
   * Holds the global variable that the constructor makes. If its creation failed,
   * getHandleSeparatorVariable returns null.
   */
  private static final String KEY_HANDLE_SEPARATOR = "handleSeparator";

  /**
   * Also marks first creation: while this key is absent, the constructor makes the variable and
   * both program features.
   */
  private static final String KEY_SEPARATOR_FEATURE = "separatorFeature";

  public static final String KEY_REFERENCE_POINT_FEATURE = "referencePointFeature";

  private final ProgramAPI programAPI;

  private final DataModel model;

  private final TextResource textResource;

  PalletProgramNodeContribution(ProgramAPI programAPI, DataModel model, TextResource textResource, PalletFeatureService palletFeatureService) {
    this.programAPI = programAPI;
    this.model = model;
    this.textResource = textResource;
    // Made once; a loaded or pasted pallet keeps what its data model holds.
    if (model.get(KEY_SEPARATOR_FEATURE, (PalletProgramFeature) null) == null) {
      // A failed creation is only logged. The key then stays unset, but both features below are
      // still made.
      try {
        model.set(KEY_HANDLE_SEPARATOR, programAPI.getVariableModel().getVariableFactory().createGlobalVariable("handle_separator"));
      } catch (VariableException e) {
        Log.error("Unable to create variable", e);
      }
      model.set(KEY_SEPARATOR_FEATURE, palletFeatureService.createProgramFeature("separatorPoint"));
      model.set(KEY_REFERENCE_POINT_FEATURE, palletFeatureService.createProgramFeature("referencePoint"));
    }
  }

  public String getTitle() {
    return textResource.pallet();
  }

  public void generateScript(ScriptWriter writer) {
    Position separator = getSeparator();
    // Writes True only when a SEPARATOR position exists under Patterns and is defined. With no
    // Patterns node, no separator or an untaught one, it writes False. The assignment is written
    // before the children, so their script runs after the variable is set.
    writer.assign(getHandleSeparatorVariable(), separator != null && separator.isDefined() ? "True" : "False");
    writer.writeChildren();
  }

  @Override
  public Variable getHandleSeparatorVariable() {
    return model.get(KEY_HANDLE_SEPARATOR, (Variable) null);
  }

  @Override
  public boolean isPalletizing() {
    return model.get(KEY_PALLETIZING, true);
  }

  @Override
  public PalletProgramFeature getSeparatorFeature() {
    return model.get(KEY_SEPARATOR_FEATURE, (PalletProgramFeature) null);
  }

  @Override
  public String getPalletFeatureName() {
    return model.get(KEY_PALLET_FEATURE, "Base");
  }

  @Override
  public Position getSeparator() {
    // Scans every position under every Patterns child in tree order and takes the first of type
    // SEPARATOR; any later one is ignored.
    return getPatternsChildren(Position.class).stream().filter(position -> position.getPatternType() == PatternType.SEPARATOR)
        .findFirst().orElse(null);
  }

  @Override
  public void setSeparator(Position separator) {
    // Each SeparatorAction that getChildren finds under this node refreshes its separator point
    // feature from the pallet's current state.
    getChildren(programAPI.getProgramModel().getRootTreeNode(this), SeparatorAction.class)
        .forEach(SeparatorAction::updateSeparatorPointFeature);
  }

  @Override
  public void updateReferencePoint() {
    Pattern firstLayerPattern = getLayers().getFirstLayerPattern();
    // With no pattern under Patterns, the reference point keeps its last position.
    if (firstLayerPattern == null) {
      return;
    }
    PalletProgramFeature referencePoint = model.get(KEY_REFERENCE_POINT_FEATURE, (PalletProgramFeature) null);
    // Untaught positions are skipped, and if none is defined the reference point is left
    // unchanged. For example, with positions [untaught, A, B], the point is set from A's tool
    // position, axis-angle and base-to-feature frame, named by the pallet feature.
    firstLayerPattern.getPositions().stream().filter(Position::isDefined).findFirst().ifPresent(position -> referencePoint
        .setPosition(getPalletFeatureName(), position.getToolPosition(), position.getToolAxisAngle(), position.getBaseToFeature()));
  }

  /**
   * The layers are the patterns in tree order.
   */
  @Override
  public Layers getLayers() {
    // Layers has one method, so a lambda serves. It re-reads the tree on each call, so the first
    // layer is whichever Pattern comes first under the Patterns nodes at that moment.
    return () -> getPatternsChildren(Pattern.class).stream().findFirst().orElse(null);
  }

  @Override
  public void patternChanged(Pattern pattern) {
    Pattern firstLayerPattern = getLayers().getFirstLayerPattern();
    // Compared by UUID, not identity. Changes to any other pattern leave the reference point
    // alone.
    if (firstLayerPattern != null && firstLayerPattern.getUUID().equals(pattern.getUUID())) {
      updateReferencePoint();
    }
  }

  private <T> List<T> getPatternsChildren(Class<T> type) {
    List<T> result = new ArrayList<>();
    // Results keep the order of the Patterns children and then of their children; the list is
    // empty when there is no Patterns node.
    for (Patterns patterns : getChildren(programAPI.getProgramModel().getRootTreeNode(this), Patterns.class)) {
      // The Patterns child is cast back to its contribution to look up its own tree node.
      result.addAll(getChildren(programAPI.getProgramModel().getRootTreeNode((ProgramNodeContribution) patterns), type));
    }
    return result;
  }
}
