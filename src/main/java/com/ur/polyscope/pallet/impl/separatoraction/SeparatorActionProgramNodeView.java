/*
 * Builds the separator action screen once in buildUI, then reshapes it on each navigate call. The
 * screen has a step text, a 3D robot canvas, one row of six buttons and a message line, and their
 * visibility follows the current WizardAction. navigate stores the state, the position callback
 * and the move definition, which the Move here and Set buttons read when pressed, so navigate must
 * run before either button is used. Back, Next, Cancel and Edit manually act through the
 * contribution. The contribution in turn drives the canvas through updateGraphics and the Next
 * button through the forward navigation methods.
 */
package com.ur.polyscope.pallet.impl.separatoraction;

import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.wizard.MoveDefinition;
import com.ur.polyscope.pallet.impl.wizard.PositionSetCallback;
import com.ur.polyscope.pallet.impl.wizard.WizardAction;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.util.swing.HTML;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The separator action's screen: the wizard's steps with Back, Next and Cancel, the landing, which offers
 * the wizard and manual editing, and the manual screen, which offers the wizard again.
 */
public class SeparatorActionProgramNodeView implements SwingProgramNodeView<SeparatorActionProgramNodeContribution> {

    private static final Dimension ROBOT_3D_IMAGE_SIZE = new Dimension(200, 180);

    private final UserInterfaceAPI userInterfaceAPI;
    private final TextResource textResource;
    private final InternalPalletUIService palletUIService;
    /**
     * These three components exist from construction; buildUI places them on the panel.
     */
    private final JLabel stepText = new JLabel();
    private final JLabel navigationMessage = new JLabel();
    private final JPanel buttons = new JPanel();
    /**
     * Set by buildUI. navigate, updateGraphics and the other methods dereference these fields, so
     * they must not run before buildUI.
     */
    private RobotCanvas3D robotCanvas3D;
    private JButton moveHereButton;
    private JButton setButton;
    private JButton manualButton;
    private JButton backButton;
    private JButton cancelButton;
    private JButton nextButton;
    /**
     * These three fields are set by navigate and read by the button listeners when a button is
     * pressed, not when the listeners are made.
     */
    private WizardAction wizardState;
    private PositionSetCallback positionSetCallback;
    private MoveDefinition moveDefinition;

    SeparatorActionProgramNodeView(UserInterfaceAPI userInterfaceAPI, TextResource textResource, InternalPalletUIService palletUIService) {
        this.userInterfaceAPI = userInterfaceAPI;
        this.textResource = textResource;
        this.palletUIService = palletUIService;
    }

    public void buildUI(JPanel panel, ContributionProvider<SeparatorActionProgramNodeContribution> contributionProvider) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel title = new JLabel(textResource.separatorAction());
        title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
        panel.add(title);
        panel.add(stepText);

        // The canvas comes from the UI service and is made anew on each buildUI call.
        robotCanvas3D = palletUIService.createRobotCanvas3d();
        robotCanvas3D.setDebugName("Separator Action 3D Canvas");
        robotCanvas3D.getComponent().setPreferredSize(ROBOT_3D_IMAGE_SIZE);
        panel.add(robotCanvas3D.getComponent());

        // The move completes before the screen is refreshed, so the screen sees the robot's new place.
        moveHereButton = addButton(textResource.moveHere(), event -> userInterfaceAPI.getUserInteraction().getRobotMovement()
                .requestUserToMoveRobot(TypeConversion.getURCapJPV(moveDefinition.getJointPositionVector(null)),
                        movementCompleteEvent -> contributionProvider.get().openView()));
        // Passes the taught pose and joints to the stored callback. The callback is labelled
        // "Approach" in TEACH_APPROACH and "Exit" in any other state.
        setButton = addButton(textResource.set(), event -> userInterfaceAPI.getUserInteraction().getUserDefinedRobotPosition(
                (pose, jointPositions) -> positionSetCallback.positionSet(wizardState == WizardAction.TEACH_APPROACH ? "Approach" : "Exit",
                        pose, jointPositions)));
        // Stores the MANUAL state and turns on manual mode before reopening the view, so the view
        // shows the new state.
        manualButton = addButton(textResource.editManually(), event -> {
            SeparatorActionProgramNodeContribution contribution = contributionProvider.get();
            contribution.setWizardState(WizardAction.MANUAL, true);
            contribution.setInManualMode(true);
            contribution.openView();
        });
        // Back, Cancel and Next are added last, so they end the button row in that order.
        backButton = addButton(textResource.back(), event -> contributionProvider.get().previous());
        cancelButton = addButton(textResource.cancel(), event -> contributionProvider.get().cancel());
        nextButton = addButton(textResource.next(), event -> contributionProvider.get().next());
        // The panel stacks vertically, so the message line and then the button row sit below the
        // canvas.
        panel.add(navigationMessage);
        panel.add(buttons);
    }

    /**
     * Every button goes into the one shared row, in the order of the calls.
     */
    private JButton addButton(String text, ActionListener actionListener) {
        JButton button = new JButton(text);
        button.addActionListener(actionListener);
        buttons.add(button);
        return button;
    }

    /**
     * Enables "Move here" on the landing.
     */
    void updateReferencePointSelection(boolean enableMoveHere) {
        // navigate sets the enabled state only on move steps, so on the landing this method alone
        // controls it.
        moveHereButton.setEnabled(enableMoveHere);
    }

    /**
     * Shows the screen of the state; a move step enables "Move here" while the robot is not at the
     * action point.
     */
    void navigate(WizardAction wizardState, PositionSetCallback positionSetCallback, MoveDefinition moveDefinition, boolean palletizing) {
        this.wizardState = wizardState;
        this.positionSetCallback = positionSetCallback;
        this.moveDefinition = moveDefinition;
        // LANDING and MANUAL are the only states outside the wizard; every other state shows Back
        // and Cancel.
        boolean inWizard = wizardState != WizardAction.LANDING && wizardState != WizardAction.MANUAL;
        boolean moveStep = wizardState == WizardAction.MOVE_APPROACH || wizardState == WizardAction.MOVE_EXIT;
        // separatorStep matches on the enum's name, so a WizardAction value that separatorStep
        // does not list gets the final step's text.
        stepText.setText(HTML.html(textResource.separatorStep(wizardState.name(), palletizing)));
        robotCanvas3D.setVisible(wizardState.hasGraphics());
        moveHereButton.setVisible(moveStep || wizardState == WizardAction.LANDING);
        // On other states the enabled flag is left as it was; on the landing,
        // updateReferencePointSelection sets it.
        if (moveStep) {
            moveHereButton.setEnabled(!moveDefinition.isAtPosition(null));
        }
        // Set shows only on the two teach steps, which is also when the Set listener's callback is
        // meant to be called.
        setButton.setVisible(wizardState == WizardAction.TEACH_APPROACH || wizardState == WizardAction.TEACH_EXIT);
        manualButton.setVisible(wizardState == WizardAction.LANDING);
        backButton.setVisible(inWizard);
        cancelButton.setVisible(inWizard);
        // Next is hidden only at SHOW_DONE, so the landing and manual screens show it too, as
        // their step texts invite.
        nextButton.setVisible(wizardState != WizardAction.SHOW_DONE);
    }

    /**
     * Shows the robot at the joints; null or undefined joints show none.
     */
    void updateGraphics(JointPositionVector jointPositionVector) {
        // The change is queued on the canvas instead of being applied directly on the calling
        // thread.
        robotCanvas3D.addQueue(() -> {
            // The robot is detached for null or undefined joints; the vector is still handed to
            // the canvas.
            robotCanvas3D.setRobotAttached(jointPositionVector != null && !jointPositionVector.isUndefined());
            robotCanvas3D.setJointAngleVector(jointPositionVector);
        });
    }

    void disableForwardNavigation(String message) {
        // Only Next is disabled. Back and Cancel stay usable, and the message gives the reason.
        nextButton.setEnabled(false);
        navigationMessage.setText(message);
    }

    void enableForwardNavigation() {
        nextButton.setEnabled(true);
        // Clears any message left by disableForwardNavigation.
        navigationMessage.setText("");
    }
}
