// Stand-in: the host's plug-in API.
package com.ur.urcap.api.contribution;

public interface ContributionProvider<T> {
  /** The contribution whose screen is open. */
  T get();
}
