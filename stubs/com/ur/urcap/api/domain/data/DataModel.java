// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The values of one program node that a saved program keeps.
 */
public class DataModel {
  private final Map<String, Object> values;

  public DataModel() {
    this(new HashMap<>());
  }

  private DataModel(Map<String, Object> values) {
    this.values = values;
  }

  public void set(String key, Object value) {
    values.put(key, value);
  }

  @SuppressWarnings("unchecked")
  public <T> T get(String key, T defaultValue) {
    return (T) values.getOrDefault(key, defaultValue);
  }

  public void remove(String key) {
    values.remove(key);
  }

  /** The values, for the host to find the variables in use. */
  public Collection<Object> values() {
    return values.values();
  }

  /** The data model that a pasted copy of the node gets. */
  public DataModel copy() {
    return new DataModel(new HashMap<>(values));
  }
}
