// Stand-in: the host's plug-in API.
package com.ur.urcap.api.domain.script;

import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes a program's script, indenting the lines inside if blocks.
 */
public class ScriptWriter {
  private final StringBuilder script = new StringBuilder();
  private final Deque<TreeNode> nodes = new ArrayDeque<>();
  private int indent;

  public void appendLine(String line) {
    script.append("  ".repeat(indent)).append(line).append('\n');
  }

  public void assign(Variable variable, String expression) {
    appendLine(getResolvedVariableName(variable) + " = " + expression);
  }

  public String getResolvedVariableName(Variable variable) {
    // Gives the display name unchanged. The API's writer gives the name as it is used in the
    // script, which can differ from the display name.
    return variable.getDisplayName();
  }

  public void ifCondition(String condition) {
    appendLine("if " + condition + ":");
    indent++;
  }

  public void end() {
    indent--;
    appendLine("end");
  }

  /** Writes the children of the node being written. */
  public void writeChildren() {
    nodes.peek().getChildren().forEach(this::write);
  }

  public void write(TreeNode node) {
    nodes.push(node);
    node.getProgramNode().writeScript(this);
    nodes.pop();
  }

  @Override
  public String toString() {
    return script.toString();
  }
}
