// Stand-in: the host's window.
package standin;

import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The stand-in host's window: the program tree with the nodes' titles and icons, the selected node's
 * screen, the robot's and the pallet feature's six values (edit, then Enter), and buttons that print the
 * script, paste a copy of the selected node after it and reopen the program.
 */
public class HostWindow {
  private final Host host;
  private final JTree tree = new JTree(new DefaultTreeModel(null));
  private final JPanel screen = new JPanel(new BorderLayout());
  private List<TreeNode> shownNodes = Collections.emptyList();
  private TreeNode selected;
  private boolean rebuilding;

  public static void main(String[] args) throws TreeStructureException {
    Host host = new Host();
    host.buildSampleProgram();
    SwingUtilities.invokeLater(() -> new HostWindow(host));
  }

  private HostWindow(Host host) {
    this.host = host;
    Robot robot = host.getRobot();
    JPanel south = new JPanel(new GridLayout(0, 7));
    south.add(new JLabel("Robot"));
    JTextField[] robotFields = addValueFields(south, robot.getPose(), robot::setPose);
    robot.onMoved = () -> showValues(robotFields, robot.getPose());
    south.add(new JLabel("Pallet feature"));
    addValueFields(south, robot.getPalletFeaturePose(), robot::setPalletFeaturePose);
    addButton(south, "Print script", () -> System.out.println(host.script()));
    addButton(south, "Paste copy", () -> {
      try {
        if (selected != null && selected.getParent() != null && !selected.getParent().isChildSequenceLocked()) {
          host.paste(selected);
        }
      } catch (TreeStructureException e) {
        System.err.println(e.getMessage());
      }
    });
    addButton(south, "Reopen program", () -> {
      host.reopen();
      openSelected();
    });

    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
          boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        TreeNode node = (TreeNode) ((DefaultMutableTreeNode) value).getUserObject();
        setText(Host.title(node));
        if (node.getProgramNode() instanceof URCapProgramNode) {
          ProgramNodeContribution contribution = ((URCapProgramNode) node.getProgramNode()).getContribution();
          boolean defined = contribution.isDefined();
          if (contribution instanceof IconContribution) {
            setIcon(((IconContribution) contribution).getIcon(!defined));
          }
        }
        return this;
      }
    });
    tree.addTreeSelectionListener(event -> {
      if (!rebuilding) {
        TreePath path = tree.getSelectionPath();
        selected = path == null ? null : (TreeNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        openSelected();
      }
    });

    JFrame frame = new JFrame("Pallet program");
    frame.add(new JScrollPane(tree), BorderLayout.WEST);
    frame.add(screen);
    frame.add(south, BorderLayout.SOUTH);
    refreshTree();
    new Timer(500, event -> refreshTree()).start();
    frame.setSize(1200, 800);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }

  private void openSelected() {
    screen.removeAll();
    JPanel nodeScreen = selected == null ? null : host.open(selected);
    if (nodeScreen != null) {
      screen.add(nodeScreen);
    }
    screen.revalidate();
    screen.repaint();
  }

  /** Rebuilds the tree when its nodes changed, keeping the selection; repaints it for the icons. */
  private void refreshTree() {
    List<TreeNode> nodes = new ArrayList<>();
    DefaultMutableTreeNode top = build(host.getRoot(), nodes);
    if (!nodes.equals(shownNodes)) {
      shownNodes = nodes;
      rebuilding = true;
      ((DefaultTreeModel) tree.getModel()).setRoot(top);
      for (int row = 0; row < tree.getRowCount(); row++) {
        tree.expandRow(row);
      }
      Collections.list(top.preorderEnumeration()).stream().map(DefaultMutableTreeNode.class::cast)
          .filter(node -> node.getUserObject() == selected).findFirst().ifPresent(node -> tree.setSelectionPath(new TreePath(node.getPath())));
      rebuilding = false;
    }
    tree.repaint();
  }

  private static DefaultMutableTreeNode build(TreeNode node, List<TreeNode> nodes) {
    nodes.add(node);
    DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
    node.getChildren().forEach(child -> result.add(build(child, nodes)));
    return result;
  }

  private static JTextField[] addValueFields(JPanel panel, double[] values, Consumer<double[]> onEnter) {
    JTextField[] fields = new JTextField[6];
    for (int i = 0; i < fields.length; i++) {
      fields[i] = new JTextField();
      fields[i].addActionListener(event -> onEnter.accept(Arrays.stream(fields).mapToDouble(field -> Double.parseDouble(field.getText())).toArray()));
      panel.add(fields[i]);
    }
    showValues(fields, values);
    return fields;
  }

  private static void showValues(JTextField[] fields, double[] values) {
    for (int i = 0; i < fields.length; i++) {
      fields[i].setText(String.valueOf(values[i]));
    }
  }

  private static void addButton(JPanel panel, String text, Runnable action) {
    JButton button = new JButton(text);
    button.addActionListener(event -> action.run());
    panel.add(button);
  }
}
