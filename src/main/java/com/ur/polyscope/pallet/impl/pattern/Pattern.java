package com.ur.polyscope.pallet.impl.pattern;

import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;

import java.util.List;
import java.util.UUID;

/**
 * A pattern of positions on one layer of a pallet.
 */
public interface Pattern {

  Patterns getPatterns();

  UUID getUUID();

  /**
   * The positions in tree order.
   */
  List<Position> getPositions();

  void deletePosition(Position position);
}
