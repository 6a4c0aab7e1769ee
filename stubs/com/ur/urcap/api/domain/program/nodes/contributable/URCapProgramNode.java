// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.nodes.contributable;

import com.ur.polyscope.urcaps.extensions.programnodecontribution.ExtendedContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * A node of a plug-in: the service that makes it, its data model and the contribution that the host made.
 */
public class URCapProgramNode extends ProgramNode {
  private final Class<?> service;
  private final DataModel model;
  private ProgramNodeContribution contribution;

  public URCapProgramNode(Class<?> service, DataModel model) {
    this.service = service;
    this.model = model;
  }

  /** The contribution, or null when it is not of that type. */
  public <T> T getAs(Class<T> type) {
    return type.isInstance(contribution) ? type.cast(contribution) : null;
  }

  public Class<?> getService() {
    return service;
  }

  public DataModel getDataModel() {
    return model;
  }

  public ProgramNodeContribution getContribution() {
    return contribution;
  }

  public void setContribution(ProgramNodeContribution contribution) {
    this.contribution = contribution;
  }

  public void writeScript(ScriptWriter writer) {
    if (contribution instanceof ExtendedContribution) {
      ((ExtendedContribution) contribution).doGenerateScript(writer);
    } else {
      contribution.generateScript(writer);
    }
  }

  public ProgramNode copy() {
    return new URCapProgramNode(service, model.copy());
  }
}
