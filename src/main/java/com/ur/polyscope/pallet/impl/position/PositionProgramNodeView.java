/*
 * Builds and refreshes the Swing screen for one pallet position node. It shows a name row with
 * rename and delete buttons, a button for teaching a robot position, a 3D robot preview with
 * placeholder cards, a move-here button and a pattern illustration. buildUI creates every widget
 * once and keeps the changing ones in fields. updateUI dereferences those fields, so it can run
 * only after buildUI; it fills in the name, picks the preview card and queues joint angles for the
 * canvas. The nested actions fetch the contribution from the provider each time they run, so they
 * act on whichever contribution is current.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.pallet.PalletNewVersionToggle;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.PatternIconResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.validators.OrValidator;
import com.ur.polyscope.pallet.impl.validators.VariableNameCompositeValidator;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.FormBuilder;
import com.ur.swing.SwingFormBuilder;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.util.swing.HTML;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.java.balloontip.BalloonTip;

public class PositionProgramNodeView implements SwingProgramNodeView<PositionProgramNodeContribution> {

    /**
     * Shared size for the 3D canvas and both placeholder cards; its width also sets the move
     * button width and, with the helper icon, the right column width.
     */
    private static final Dimension ROBOT_3D_IMAGE_SIZE = new Dimension(200, 180);
    /**
     * Light grey used for the preview border and for the divider line under the middle row.
     */
    private final static Color BETWEEN_CARD_COLOR = new Color(230, 230, 230);

    private final UserInterfaceAPI userInterfaceAPI;

    private final WidgetFactory widgetFactory;
    private final TextResource textResource;
    private InternalPalletUIService palletUIService;
    private final PalletNamingService palletNamingService;
    /**
     * Together with the widget fields below, this is assigned only in buildUI and stays null until
     * then.
     */
    private RobotCanvas3D robotCanvas3D;
    private ProgramVisualization programVisualizer;
    private ImagePlaceHolder undefinedGraphics;
    private ImagePlaceHolder unreachableGraphics;
    private JLabel positionNameLabel;
    private JButton deletePositionButton;

    private JLabel illustration;
    private JButton moveRobotHereButton;
    private JButton setPositionButton;
    private JLabel unreachableWaypointHelper;

    /**
     * Only stores collaborators; the widget factory is taken from the pallet UI service here, so
     * buildUI and the actions use that same factory.
     */
    PositionProgramNodeView(UserInterfaceAPI userInterfaceAPI, TextResource textResource, InternalPalletUIService palletUIService,
                            PalletNamingService palletNamingService) {
        this.userInterfaceAPI = userInterfaceAPI;
        this.textResource = textResource;
        this.widgetFactory = palletUIService.getWidgetFactory();
        this.palletUIService = palletUIService;
        this.palletNamingService = palletNamingService;
    }

    @Override
    public void buildUI(final JPanel panel, final ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
        // The help strip stacks above the content grid.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        SwingFormBuilder formBuilder = new SwingFormBuilder(widgetFactory);

        JPanel helpPanel = new JPanel();
        // The fixed 680x60 box keeps the help text from stretching or collapsing with the host
        // panel.
        Dimension helpPanelSize = new Dimension(680, 60);
        helpPanel.setMaximumSize(helpPanelSize);
        helpPanel.setMinimumSize(helpPanelSize);
        helpPanel.setPreferredSize(helpPanelSize);
        helpPanel.add(new JLabel(textResource.positionTeachHelp()));
        panel.add(helpPanel);

        // Two rows of equal height: the teach and preview row, then the illustration row.
        // GridLayout ignores the children's own size hints.
        JPanel contentPanel = new JPanel(new GridLayout(2, 1)); //rows, cols

        RenamePositionAction renamePositionAction = new RenamePositionAction(contributionProvider);
        JButton renamePositionButton = widgetFactory.createButton(renamePositionAction);
        renamePositionButton.setIcon(PalletImageResource.rename());
        renamePositionButton.setName("rename.PositionProgramNodeView");
        // Renaming works through the text picker attached by bind, because
        // RenamePositionAction.actionPerformed does nothing.
        renamePositionAction.bind(renamePositionButton);
        positionNameLabel = new JLabel();
        // The delete button is shown or hidden later by updateUI, which shows it only for
        // irregular patterns.
        deletePositionButton = widgetFactory.createButton(new DeletePositionAction(contributionProvider));
        deletePositionButton.setIcon(PalletImageResource.delete());

        // Name row: rename button, then the name label spanning three columns, then the delete
        // button.
        JPanel namePanel = formBuilder.component(renamePositionButton)
                .component(positionNameLabel, FormBuilder.PanelConstraints.SPAN_3_COLUMNS)
                .component(deletePositionButton)
                .getRow();


        // The caption is set in updateUI from the position name, so it is blank until the first
        // update.
        setPositionButton = widgetFactory.createButton(new SetPositionAction(contributionProvider));

        JLabel cornerNote = new JLabel(HTML.html(textResource.cornerPositionNote()));
        cornerNote.setFont(new Font("DejaVu", Font.PLAIN, 12));
        Dimension cornerNoteSize = new Dimension(350, 60);
        cornerNote.setMaximumSize(cornerNoteSize);
        cornerNote.setMinimumSize(cornerNoteSize);
        cornerNote.setPreferredSize(cornerNoteSize);

        JPanel leftSide = new JPanel();
        Dimension leftSideSize = new Dimension(350, 250);
        leftSide.setMaximumSize(leftSideSize);
        leftSide.setMinimumSize(leftSideSize);
        leftSide.setPreferredSize(leftSideSize);

        JPanel leftPanel = formBuilder.component(namePanel)
                .end()
                .end()
                .component(setPositionButton, FormBuilder.PanelConstraints.BUTTON_ROW)
                .end()
                .end()
                .component(cornerNote)
                .end()
                .getPanel();

        leftSide.add(leftPanel);

        // With the 200 px image width, the move button is 200x40.
        Dimension moveButtonSize = new Dimension(ROBOT_3D_IMAGE_SIZE.width, 40);

        moveRobotHereButton = new JButton(textResource.moveHere());
        // At click time, reads the contribution's stored joint positions, converts them to the
        // URCap type and asks the user to move the robot there. The completion callback is empty,
        // so nothing runs after the move.
        moveRobotHereButton.addActionListener(actionEvent -> {
            JointPositionVector actualJointPositions = contributionProvider.get().getActualJointPositions();
            userInterfaceAPI.getUserInteraction().getRobotMovement().
                    requestUserToMoveRobot(TypeConversion.getURCapJPV(actualJointPositions),
                            new RobotMovementCallback() {
                                @Override
                                public void onComplete(MovementCompleteEvent movementCompleteEvent) {
                                }
                            });
        });
        moveRobotHereButton.setMaximumSize(moveButtonSize);
        moveRobotHereButton.setMinimumSize(moveButtonSize);
        moveRobotHereButton.setPreferredSize(moveButtonSize);

        Icon unreachableInfoIcon = PalletImageResource.questionMark();
        int spacerWidth = 2;

        // The helper column is the icon width plus a 2 px gap. For example, a 16 px icon gives 18
        // px here and a 218 px right column below.
        int rightSpacerWidth = unreachableInfoIcon.getIconWidth() + spacerWidth;
        // The move row and the right side share this width, so the button lines up under the image
        // and the helper column.
        int moveButtonPanelWidth = ROBOT_3D_IMAGE_SIZE.width + rightSpacerWidth;

        JPanel moveButtonPanel = new JPanel();
        moveButtonPanel.setLayout(new BorderLayout());
        moveButtonPanel.add(moveRobotHereButton, BorderLayout.WEST);
        moveButtonPanel.setMaximumSize(new Dimension(moveButtonPanelWidth, 40));
        moveButtonPanel.setMinimumSize(new Dimension(moveButtonPanelWidth, 40));
        moveButtonPanel.setPreferredSize(new Dimension(moveButtonPanelWidth, 40));
        JPanel moveButtonSpacer = new JPanel();
        moveButtonSpacer.setSize(rightSpacerWidth, 40);
        moveButtonPanel.add(moveButtonSpacer, BorderLayout.EAST);


        // The visualization starts cleared so only the robot is drawn. The canvas stays hidden
        // until updateUI finds a usable joint vector.
        robotCanvas3D = palletUIService.createRobotCanvas3d();
        robotCanvas3D.setDebugName("Pallet Position Node 3D Canvas");
        programVisualizer = palletUIService.createProgramVisualization(robotCanvas3D);
        programVisualizer.clearVisualization();
        robotCanvas3D.setVisible(false);
        robotCanvas3D.getComponent().setPreferredSize(ROBOT_3D_IMAGE_SIZE);
        robotCanvas3D.getComponent().setMaximumSize(ROBOT_3D_IMAGE_SIZE);

        // Three cards in order: the "?" card for an undefined position, the live canvas, and the
        // warning card for an unreachable position. updateUI sets which one is visible.
        JPanel imagePlaceholder = new JPanel(new CardLayout());
        imagePlaceholder.setBorder(BorderFactory.createLineBorder(BETWEEN_CARD_COLOR, 3));
        imagePlaceholder.setPreferredSize(ROBOT_3D_IMAGE_SIZE);
        imagePlaceholder.setMaximumSize(ROBOT_3D_IMAGE_SIZE);
        undefinedGraphics = new ImagePlaceHolder(true, false);
        imagePlaceholder.add(undefinedGraphics);
        imagePlaceholder.add(robotCanvas3D.getComponent());
        unreachableGraphics = new ImagePlaceHolder(false, true);
        imagePlaceholder.add(unreachableGraphics);

        // The helper box is as tall as the icon and as wide as the helper column, including the
        // gap.
        Dimension unreachableWaypointHelperSize = new Dimension(rightSpacerWidth, unreachableInfoIcon.getIconHeight());

        unreachableWaypointHelper = new JLabel();
        unreachableWaypointHelper.setIcon(unreachableInfoIcon);
        unreachableWaypointHelper.setMaximumSize(unreachableWaypointHelperSize);
        unreachableWaypointHelper.setMinimumSize(unreachableWaypointHelperSize);
        unreachableWaypointHelper.setPreferredSize(unreachableWaypointHelperSize);
        // Clicking the question mark shows the unreachable-corner explanation.
        unreachableWaypointHelper.addMouseListener(createMouseListener());

        JPanel unreachablePanel = new JPanel();
        unreachablePanel.setLayout(new BorderLayout());
        // The left inset equals spacerWidth, so the icon sits that gap away from the preview while
        // the panel keeps the helper column width.
        unreachablePanel.setBorder(new EmptyBorder(0, spacerWidth, 0, 0));
        unreachablePanel.setPreferredSize(unreachableWaypointHelperSize);
        unreachablePanel.setMaximumSize(unreachableWaypointHelperSize);
        unreachablePanel.setMinimumSize(unreachableWaypointHelperSize);

        // SOUTH pins the icon to the bottom edge beside the preview.
        unreachablePanel.add(unreachableWaypointHelper, BorderLayout.SOUTH);

        JPanel posePanel = new JPanel();
        posePanel.setLayout(new BorderLayout());
        posePanel.add(imagePlaceholder, BorderLayout.CENTER);
        posePanel.add(unreachablePanel, BorderLayout.EAST);

        JPanel rightSide = new JPanel(new BorderLayout(10, 10));
        rightSide.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        rightSide.setMaximumSize(new Dimension(moveButtonPanelWidth, 250));
        rightSide.setMinimumSize(new Dimension(moveButtonPanelWidth, 250));
        rightSide.setPreferredSize(new Dimension(moveButtonPanelWidth, 250));
        rightSide.add(posePanel, BorderLayout.CENTER);
        rightSide.add(moveButtonPanel, BorderLayout.SOUTH);

        JPanel middle = new JPanel();
        middle.setLayout(new BoxLayout(middle, BoxLayout.X_AXIS));
        // The host panel's size is read at build time. A panel that has not been laid out yet
        // reports 0, which gives 0x0 hints here, and the grid sizes the row anyway.
        middle.setPreferredSize(new Dimension(panel.getWidth(), panel.getHeight() / 2));
        middle.setMaximumSize(new Dimension(panel.getWidth(), panel.getHeight() / 2));
        middle.setMinimumSize(new Dimension(panel.getWidth(), panel.getHeight() / 2));
        // 75 px margins on both outer edges and a 30 px gap separate the left controls from the
        // preview column.
        middle.add(Box.createHorizontalStrut(75));
        middle.add(leftSide);
        middle.add(Box.createHorizontalStrut(30));
        middle.add(rightSide);
        middle.add(Box.createHorizontalStrut(75));
        // One-pixel bottom line divides the teach row from the illustration row.
        middle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, BETWEEN_CARD_COLOR));
        contentPanel.add(middle);

        JPanel bottom = new JPanel();
        bottom.setPreferredSize(new Dimension(panel.getWidth(), panel.getHeight() / 2));
        bottom.setMaximumSize(new Dimension(panel.getWidth(), panel.getHeight() / 2));
        bottom.setMinimumSize(new Dimension(panel.getWidth(), panel.getHeight() / 2));
        illustration = new JLabel();

        // A 15 px top inset keeps the illustration clear of the divider.
        illustration.setBorder(new EmptyBorder(15, 0, 0, 0));
        bottom.add(illustration);
        contentPanel.add(bottom);
        panel.add(contentPanel);
    }

    /**
     * With the new-version toggle active, a null vector means unreachable, and undefined needs a
     * non-null vector that reports undefined. With the toggle off, null or undefined both count as
     * undefined, and unreachable is always false. For example, a null vector shows the warning
     * card and helper icon when the toggle is on, but the "?" card when it is off.
     */
    void updateUI(JointPositionVector jointPositionVector, String name, PatternType type, int index) {
        positionNameLabel.setText(name);
        setPositionButton.setText(textResource.setItem(name));
        // Only irregular patterns allow deleting a position.
        deletePositionButton.setVisible(type == PatternType.IRREGULAR);
        boolean unreachable = PalletNewVersionToggle.isActive() && jointPositionVector == null;
        boolean undefined = PalletNewVersionToggle.isActive()
                ? (jointPositionVector != null && jointPositionVector.isUndefined())
                : (jointPositionVector == null || jointPositionVector.isUndefined());
        undefinedGraphics.setVisible(undefined);
        unreachableGraphics.setVisible(unreachable);
        // The canvas and the move button become usable only when neither flag is set. Otherwise
        // the move button stays disabled, so it is not used for a missing position.
        robotCanvas3D.setVisible(!undefined && !unreachable);
        moveRobotHereButton.setEnabled(!undefined && !unreachable);
        unreachableWaypointHelper.setVisible(unreachable);
        if (!unreachable && !undefined) {
            // Reaching here proves the vector is non-null and defined: with the toggle on, not
            // unreachable means non-null; with it off, not undefined excludes null. The canvas
            // update is queued on the canvas rather than applied directly.
            robotCanvas3D.addQueue(() -> {
                robotCanvas3D.setRobotAttached(true);
                robotCanvas3D.setJointAngleVector(jointPositionVector);
                // Clearing after setting the angles leaves only the posed robot on the canvas.
                programVisualizer.clearVisualization();
            });
        }

        // The illustration depends on both the pattern type and this position's index within it.
        ImageIcon imageIcon = PatternIconResource.getPatternImageIcon(type, index);
        illustration.setIcon(imageIcon);
    }

    /**
     * A label card the same size as the 3D preview that shows either a large "?" or a solid
     * warning-coloured block.
     */
    private static class ImagePlaceHolder extends JLabel {
        final Font placeholderFont = new Font("Verdana", Font.BOLD, 20);

        ImagePlaceHolder(boolean undefinedForeground, boolean unreachableBackground) {
            initComponent(undefinedForeground, unreachableBackground);
        }

        private void initComponent(boolean undefinedForeground, boolean unreachableBackground) {
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.setPreferredSize(ROBOT_3D_IMAGE_SIZE);
            this.setMaximumSize(ROBOT_3D_IMAGE_SIZE);
            this.setAlignmentX(Component.LEFT_ALIGNMENT);
            // The foreground flag is checked first, so if both flags were true only the "?" would
            // appear. The two uses in buildUI pass (true, false) and (false, true).
            if (undefinedForeground) {
                this.setText("?");
                this.setFont(placeholderFont);
            } else if (unreachableBackground) {
                this.setBackground(G5LookAndFeel.UNDEFINED_WARNING_COLOR);
                // A JLabel is non-opaque by default and would not paint its background, so opacity
                // must be turned on for the warning colour to show.
                updateOpacity(true);
            }
        }

        private void updateOpacity(boolean unreachableBackground) {
            this.setOpaque(unreachableBackground);
        }
    }

    /**
     * Accepts only the exact current name. Combined in an OR with the variable-name validator, it
     * lets the rename picker accept an unchanged name even when the other validator rejects it.
     */
    private static class CurrentNameValidator implements ValidationStrategy {


        private final ContributionProvider<PositionProgramNodeContribution> contributionProvider;

        CurrentNameValidator(ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            this.contributionProvider = contributionProvider;
        }

        @Override
        public boolean isValid(String uncheckedString) {
            return uncheckedString.equals(contributionProvider.get().getName());
        }

        @Override
        public String getErrorMessage(String uncheckedString) {
            return "";
        }
    }

    /**
     * Static: it needs only the provider, and it looks up the contribution on each click.
     */
    private static class DeletePositionAction extends AbstractActionDefinition {
        private final transient ContributionProvider<PositionProgramNodeContribution> contributionProvider;

        DeletePositionAction(ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            super();
            this.contributionProvider = contributionProvider;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            contributionProvider.get().deletePosition();
        }
    }

    /**
     * Non-static because it uses the outer view's user interface API to open the position dialog.
     */
    private class SetPositionAction extends AbstractActionDefinition {
        private final transient ContributionProvider<PositionProgramNodeContribution> contributionProvider;

        SetPositionAction(ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            super();
            this.contributionProvider = contributionProvider;
            initAction();
        }

        private void initAction() {
            // Tags the action as the primary function with a fixed internal name.
            putValue("Function", ActionDefinition.Function.PRIMARY);
            putValue("InternalName", "PositionProgramNodeView.setPosition");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens the robot position dialog. Only the OK path is handled: it stores the pose and
            // joint positions, then refreshes the view.
            userInterfaceAPI.getUserInteraction().
                    getUserDefinedRobotPosition(new RobotPositionCallback() {
                        @Override
                        public void onOk(Pose baseTTool, JointPositions jointPositions) {
                            contributionProvider.get().setPosition(baseTTool, jointPositions);
                            // It must run after setPosition so the refresh reads the newly stored
                            // position.
                            contributionProvider.get().updateView();
                        }
                    });
        }
    }

    /**
     * Non-static because its validator needs the outer text resource and naming service.
     */
    private class RenamePositionAction extends AbstractActionDefinition {
        private final transient ContributionProvider<PositionProgramNodeContribution> contributionProvider;

        private final transient ValidationStrategy validator;


        RenamePositionAction(ContributionProvider<PositionProgramNodeContribution> contributionProvider) {
            super();
            this.contributionProvider = contributionProvider;
            // A name passes if it is a valid variable name under the naming rules or if it equals
            // the current name.
            this.validator = new OrValidator(new VariableNameCompositeValidator(textResource, palletNamingService),
                    new CurrentNameValidator(contributionProvider));
        }

        void bind(JComponent component) {
            // Reads and writes go to the contribution on each call, so the picker opens with the
            // current name and commits through setName.
            TextHolder textHolder = new TextHolder() {
                @Override
                public String getText() {
                    return contributionProvider.get().getName();
                }

                @Override
                public void setText(String text) {
                    contributionProvider.get().setName(text);
                }
            };
            // The component opens a text picker validated by the OR validator; an accepted value
            // goes to setText.
            TextFieldUtils.bindTextPicker(component, textHolder, validator);
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
        }
    }

    /**
     * Shows the unreachable-corner text in a 100x100 balloon anchored north-west of the
     * question-mark icon, with null passed as the last argument.
     */
    private MouseAdapter createMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                DisplayMessageFactory.
                        informCloseAnyClick(unreachableWaypointHelper,
                                textResource.unreachableCornerReset(),
                                BalloonTip.AttachLocation.NORTHWEST,
                                new Dimension(100, 100), null);
            }
        };
    }
}
