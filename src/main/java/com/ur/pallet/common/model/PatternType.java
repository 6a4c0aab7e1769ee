package com.ur.pallet.common.model;

/**
 * How the positions of a pattern are laid out; a separator is a position of its own.
 */
public enum PatternType {
  LINE, GRID, IRREGULAR, SEPARATOR
}
