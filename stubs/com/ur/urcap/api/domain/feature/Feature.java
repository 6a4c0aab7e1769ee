// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.feature;

public interface Feature {
  String getName();
}
