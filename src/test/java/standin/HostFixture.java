package standin;

import static org.junit.Assert.assertArrayEquals;

import com.ur.polyscope.pallet.impl.position.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Before;

/**
 * The stand-in host with its sample program, and the ways a person reaches its nodes and screens.
 */
public abstract class HostFixture {
  /**
   * JUnit 4 makes a new instance for each test method, so each test gets its own host.
   */
  protected final Host host = new Host();
  protected final Robot robot = host.getRobot();
  protected TreeNode pallet;

  @Before
  public void buildSampleProgram() throws Exception {
    pallet = host.buildSampleProgram();
  }

  /** The first node in tree order with the title. */
  protected TreeNode node(String title) {
    // Throws NoSuchElementException when no node has the title; the root is never matched because
    // nodes lists only descendants.
    return nodes(host.getRoot()).stream().filter(node -> Host.title(node).equals(title)).findFirst().get();
  }

  /**
   * Pre-order with the top left out: a root with children A (holding A1) and B gives A, A1, B.
   */
  protected static List<TreeNode> nodes(TreeNode top) {
    List<TreeNode> result = new ArrayList<>();
    for (TreeNode child : top.getChildren()) {
      result.add(child);
      result.addAll(nodes(child));
    }
    return result;
  }

  protected static List<String> titles(List<TreeNode> nodes) {
    return nodes.stream().map(Host::title).collect(Collectors.toList());
  }

  protected static <T> T contribution(TreeNode node, Class<T> type) {
    // Throws ClassCastException for a built-in node, and gives null when the contribution is not
    // of the type.
    return ((URCapProgramNode) node.getProgramNode()).getAs(type);
  }

  protected static DataModel model(TreeNode node) {
    return ((URCapProgramNode) node.getProgramNode()).getDataModel();
  }

  /** Opens the position's screen and presses its Set button with the robot at the pose. */
  protected void teach(String name, double... pose) {
    robot.setPose(pose);
    // The button's text must be exactly "Set " followed by the same name that titles the node.
    button(host.open(node(name)), "Set " + name).doClick();
  }

  protected static <T extends Component> List<T> components(Container container, Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        result.add(type.cast(component));
      }
      // A Swing component is itself a Container, so a match is also searched below, depth first.
      if (component instanceof Container) {
        result.addAll(components((Container) component, type));
      }
    }
    return result;
  }

  protected static JButton button(JPanel screen, String text) {
    return components(screen, JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().get();
  }

  protected static List<String> labelTexts(JPanel screen) {
    // isVisible checks only the label's own flag, so a label inside a hidden panel still counts.
    return components(screen, JLabel.class).stream().filter(Component::isVisible).map(JLabel::getText).collect(Collectors.toList());
  }

  protected static void assertPose(double[] expected, Object feature) {
    // Turns the feature's transform into a pose and compares each value within 1e-9.
    assertArrayEquals(expected, Robot.values(Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(((GeomFeature) feature).getTransform())), 1e-9);
  }
}
