// Stand-in: the host's internal types.
package com.ur.polyscope.urcaps.extensions.programnodecontribution;

import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * A contribution that the host tells of its insertion and of a finished program load, and whose script
 * the host asks through doGenerateScript instead of generateScript.
 */
public interface ExtendedContribution {
  void onInserted(ContributionInsertedContext contributionInsertedContext);

  void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext);

  void doGenerateScript(ScriptWriter scriptWriter);
}
