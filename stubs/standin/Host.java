// Stand-in for the host program that loads the plug-in; not the real host.
package standin;

import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.pallet.PalletProgramNodeContribution;
import com.ur.polyscope.pallet.impl.pallet.PalletProgramNodeService;
import com.ur.polyscope.pallet.impl.pattern.PatternProgramNodeService;
import com.ur.polyscope.pallet.impl.patterns.PatternsProgramNodeService;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.position.PositionProgramNodeService;
import com.ur.polyscope.pallet.impl.separatoraction.SeparatorActionProgramNodeService;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.ExtendedContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.urcap.api.domain.variable.VariableFactory;
import com.ur.urcap.api.domain.variable.VariableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * The stand-in host's program: a tree of nodes under a root folder, the plug-in's node services, which
 * it starts with its own services, and what the host does with nodes: insert one, paste a copy, reopen the
 * program, open a node's screen and write the program's script. Undo steps are only run.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Host implements ProgramAPIProvider, ProgramAPI, ProgramModel, ProgramNodeFactory, VariableModel, VariableFactory,
    UndoRedoManager, PalletNamingService {
  private final Robot robot = new Robot();
  private final TreeNode root = new FolderNode().getTreeNode();
  private final Map<Class<?>, SwingProgramNodeService> services = new HashMap<>();
  private final Map<Class<?>, SwingProgramNodeView> views = new HashMap<>();
  private final Map<Class<?>, JPanel> screens = new HashMap<>();
  private final Map<ProgramNodeContribution, TreeNode> treeNodes = new IdentityHashMap<>();
  private TreeNode creating;
  private ProgramNodeContribution shown;

  public Host() {
    register(new PalletProgramNodeService(robot));
    register(new PatternsProgramNodeService());
    register(new PatternProgramNodeService());
    register(new PositionProgramNodeService(robot, robot, this, robot));
    register(new SeparatorActionProgramNodeService(robot, robot, robot));
  }

  private void register(SwingProgramNodeService service) {
    services.put(service.getClass(), service);
    views.put(service.getClass(), service.createView(robot));
  }

  public Robot getRobot() {
    return robot;
  }

  public TreeNode getRoot() {
    return root;
  }

  /**
   * Pallet on the movable pallet feature > Patterns > (a GRID pattern with four positions, an IRREGULAR
   * one with two, the separator position), and Pallet > Separator action. Gives the pallet.
   */
  public TreeNode buildSampleProgram() throws TreeStructureException {
    DataModel saved = new DataModel();
    saved.set(PalletProgramNodeContribution.KEY_PALLET_FEATURE, Robot.PALLET_FEATURE);
    TreeNode pallet = insert(root, PalletProgramNodeService.class, saved);
    TreeNode patterns = insert(pallet, PatternsProgramNodeService.class, new DataModel());
    addPositions(insert(patterns, PatternProgramNodeService.class, new DataModel()), PatternType.GRID, 4);
    addPositions(insert(patterns, PatternProgramNodeService.class, new DataModel()), PatternType.IRREGULAR, 2);
    addPositions(patterns, PatternType.SEPARATOR, 1);
    insert(pallet, SeparatorActionProgramNodeService.class, new DataModel());
    return pallet;
  }

  private void addPositions(TreeNode parent, PatternType patternType, int count) throws TreeStructureException {
    for (int i = 0; i < count; i++) {
      TreeNode position = insert(parent, PositionProgramNodeService.class, new DataModel());
      ((URCapProgramNode) position.getProgramNode()).getAs(Position.class).initialize(patternType, i);
    }
  }

  /** Inserts a new node of the service, on the data model, as the parent's last child. */
  public TreeNode insert(TreeNode parent, Class<?> service, DataModel model) throws TreeStructureException {
    URCapProgramNode node = new URCapProgramNode(service, model);
    construct(node);
    parent.addChild(node);
    inserted(node.getTreeNode(), false);
    return node.getTreeNode();
  }

  /** Pastes a copy of the node and its subtree after it, each plug-in node on a copy of its data model. */
  public TreeNode paste(TreeNode node) throws TreeStructureException {
    TreeNode parent = node.getParent();
    TreeNode copy = copy(node);
    parent.insertChild(parent.getChildren().indexOf(node) + 1, copy.getProgramNode());
    inserted(copy, true);
    return copy;
  }

  private TreeNode copy(TreeNode node) throws TreeStructureException {
    ProgramNode copy = node.getProgramNode().copy();
    if (copy instanceof URCapProgramNode) {
      construct((URCapProgramNode) copy);
    }
    for (TreeNode child : node.getChildren()) {
      copy.getTreeNode().addChild(copy(child).getProgramNode());
    }
    copy.getTreeNode().setChildSequenceLocked(node.isChildSequenceLocked());
    return copy.getTreeNode();
  }

  /** Makes every plug-in node anew on its data model, as loading the saved program does. */
  public void reopen() {
    List<URCapProgramNode> nodes = getURCapNodes(root);
    nodes.forEach(this::construct);
    for (URCapProgramNode node : nodes) {
      if (node.getContribution() instanceof ExtendedContribution) {
        ((ExtendedContribution) node.getContribution()).loadComplete(new ContributionLoadCompleteContext(getParentContribution(node)));
      }
    }
  }

  /** Opens the node's screen, built once a service, and gives it; null for a node without one. */
  public JPanel open(TreeNode node) {
    if (shown != null) {
      shown.closeView();
    }
    shown = null;
    Object service = node.getProgramNode() instanceof URCapProgramNode ? ((URCapProgramNode) node.getProgramNode()).getService() : null;
    SwingProgramNodeView view = views.get(service);
    if (view == null) {
      return null;
    }
    shown = ((URCapProgramNode) node.getProgramNode()).getContribution();
    JPanel screen = screens.computeIfAbsent((Class<?>) service, key -> {
      JPanel panel = new JPanel();
      view.buildUI(panel, () -> shown);
      return panel;
    });
    shown.openView();
    return screen;
  }

  /** The node's title in the program tree. */
  public static String title(TreeNode node) {
    ProgramNode programNode = node.getProgramNode();
    if (programNode instanceof URCapProgramNode) {
      return ((URCapProgramNode) programNode).getContribution().getTitle();
    } else if (programNode instanceof MoveNode) {
      return ((MoveNode) programNode).isLinear() ? "MoveL" : "MoveJ";
    }
    return programNode instanceof WaypointNode ? ((WaypointNode) programNode).getName() : ((FolderNode) programNode).getName();
  }

  public String script() {
    ScriptWriter writer = new ScriptWriter();
    writer.write(root);
    return writer.toString();
  }

  private void construct(URCapProgramNode node) {
    creating = node.getTreeNode();
    ProgramNodeContribution contribution = services.get(node.getService()).createNode(this, views.get(node.getService()), node.getDataModel());
    creating = null;
    treeNodes.put(contribution, node.getTreeNode());
    node.setContribution(contribution);
  }

  private void inserted(TreeNode top, boolean cloning) {
    for (URCapProgramNode node : getURCapNodes(top)) {
      if (node.getContribution() instanceof ExtendedContribution) {
        ((ExtendedContribution) node.getContribution()).onInserted(new ContributionInsertedContext(cloning, getParentContribution(node)));
      }
    }
  }

  private static ProgramNodeContribution getParentContribution(URCapProgramNode node) {
    ProgramNode parent = node.getTreeNode().getParent().getProgramNode();
    return parent instanceof URCapProgramNode ? ((URCapProgramNode) parent).getContribution() : null;
  }

  private static List<URCapProgramNode> getURCapNodes(TreeNode top) {
    List<URCapProgramNode> result = new ArrayList<>();
    if (top.getProgramNode() instanceof URCapProgramNode) {
      result.add((URCapProgramNode) top.getProgramNode());
    }
    top.getChildren().forEach(child -> result.addAll(getURCapNodes(child)));
    return result;
  }

  public ProgramAPI getProgramAPI() {
    return this;
  }

  public UndoRedoManager getUndoRedoManager() {
    return this;
  }

  public VariableModel getVariableModel() {
    return this;
  }

  public ProgramModel getProgramModel() {
    return this;
  }

  public TreeNode getRootTreeNode(ProgramNodeContribution contribution) {
    return treeNodes.getOrDefault(contribution, creating);
  }

  public ProgramNodeFactory getProgramNodeFactory() {
    return this;
  }

  public FolderNode createFolderNode() {
    return new FolderNode();
  }

  public MoveNode createMoveNode(boolean linear) {
    return new MoveNode(linear);
  }

  public WaypointNode createWaypointNode(String name) {
    return new WaypointNode(name);
  }

  public VariableFactory getVariableFactory() {
    return this;
  }

  public GlobalVariable createGlobalVariable(String name) throws VariableException {
    if (!isValidVariableName(name)) {
      throw new VariableException("Not a valid variable name: " + name);
    }
    return new GlobalVariable(name);
  }

  public void recordChanges(Runnable changes) {
    // Runs the changes at once and keeps nothing to undo. The API's manager records them as a
    // single undo step.
    changes.run();
  }

  public boolean isValidVariableName(String name) {
    return name.matches("[A-Za-z][A-Za-z0-9_]*");
  }

  public boolean isVariableNameInUse(String name) {
    return getURCapNodes(root).stream().flatMap(node -> node.getDataModel().values().stream())
        .anyMatch(value -> value instanceof Variable && ((Variable) value).getDisplayName().equals(name));
  }
}
