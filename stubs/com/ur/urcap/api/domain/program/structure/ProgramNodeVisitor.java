// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

public interface ProgramNodeVisitor {
  void visit(ProgramNode programNode);
}
