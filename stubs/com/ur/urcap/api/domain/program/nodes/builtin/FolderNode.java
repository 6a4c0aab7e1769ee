// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.nodes.builtin;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class FolderNode extends ProgramNode {
  private String name = "Folder";

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void writeScript(ScriptWriter writer) {
    writer.writeChildren();
  }

  public ProgramNode copy() {
    FolderNode copy = new FolderNode();
    copy.setName(name);
    return copy;
  }
}
