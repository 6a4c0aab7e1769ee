// Stand-in: the host's plug-in API.
package com.ur.urcap.api.contribution.program;

import com.ur.urcap.api.domain.ProgramAPI;

public interface ProgramAPIProvider {
  ProgramAPI getProgramAPI();
}
