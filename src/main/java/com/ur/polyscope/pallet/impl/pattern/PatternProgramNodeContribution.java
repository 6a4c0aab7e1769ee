/*
 * Backs a pattern node. Its data model keeps a UUID string made at first creation, and the node
 * reaches its Patterns node through the parent contribution. Positions are read from the program
 * tree, and removed from it, on each call instead of being cached.
 */
package com.ur.polyscope.pallet.impl.pattern;

import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.util.logging.Log;

import java.util.List;
import java.util.UUID;

/**
 * A pattern node; its positions are its children.
 */
public class PatternProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Pattern {

  private static final String KEY_UUID = "UUID";

  private final ProgramAPI programAPI;

  private final DataModel model;

  private final TextResource textResource;

  PatternProgramNodeContribution(ProgramAPI programAPI, DataModel model, TextResource textResource) {
    this.programAPI = programAPI;
    this.model = model;
    this.textResource = textResource;
    // Only a missing or empty UUID is replaced, so a loaded pattern keeps the identity that the
    // pallet's patternChanged compares.
    if (model.get(KEY_UUID, "").isEmpty()) {
      model.set(KEY_UUID, UUID.randomUUID().toString());
    }
  }

  public String getTitle() {
    return textResource.pattern();
  }

  @Override
  public Patterns getPatterns() {
    // The cast throws ClassCastException if the parent contribution is not a Patterns.
    return (Patterns) getParentContribution();
  }

  @Override
  public UUID getUUID() {
    // UUID.fromString throws IllegalArgumentException if the stored string is not a valid UUID.
    return UUID.fromString(model.get(KEY_UUID, ""));
  }

  @Override
  public List<Position> getPositions() {
    return getChildren(programAPI.getProgramModel().getRootTreeNode(this), Position.class);
  }

  @Override
  public void deletePosition(Position position) {
    try {
      programAPI.getProgramModel().getRootTreeNode(this)
          .removeChild(programAPI.getProgramModel().getRootTreeNode((ProgramNodeContribution) position));
    } catch (TreeStructureException e) {
      Log.error("Unable to delete position", e);
    }
  }
}
