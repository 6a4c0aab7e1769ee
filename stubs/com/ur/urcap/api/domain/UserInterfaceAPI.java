// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.userinteraction.UserInteraction;

public interface UserInterfaceAPI {
  UserInteraction getUserInteraction();
}
