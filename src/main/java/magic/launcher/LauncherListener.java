/*
 * One instance serves as both the ActionListener and the MouseListener of the main window's
 * components. Each action event is checked against every component getter in turn with no else, so
 * each match calls that component's MagicLauncher action. The only mouse event handled is a click
 * on the account label.
 */
package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Routes the main window's buttons, fields and combos to the matching MagicLauncher actions, and a
 * click on the account label to the register page.
 */
final class LauncherListener implements ActionListener, MouseListener
{
    private MagicLauncher owner;

    LauncherListener(MagicLauncher launcher)
    {
        owner = launcher;
    }

    /**
     * Sources are compared by reference; the getters return the cached components the listener was
     * added to.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The action event of the username field, usually Enter, leads to fillPasswordAction, and
        // the password field's action event logs in.
        if (e.getSource() == owner.getFieldUsername())
            owner.fillPasswordAction();
        if (e.getSource() == owner.getFieldPassword())
            owner.loginAction();
        if (e.getSource() == owner.getButtonLogin())
            owner.retryLoginAction();
        if (e.getSource() == owner.getButtonTryAgain())
            owner.showUsernamePanelAction();
        if (e.getSource() == owner.getButtonPlayOffline())
            owner.loginAsGuestAction();
        if (e.getSource() == owner.getButtonDetails())
            owner.showDetailsAction();
        if (e.getSource() == owner.getButtonOptions())
            owner.showOptionsAction();
        if (e.getSource() == owner.getButtonSetup())
            owner.showProfileDialogAction();
        // The combo box fires an action event when its selection changes, which calls
        // onProfileChangedAction.
        if (e.getSource() == owner.getComboBoxConfiguration())
            owner.onProfileChangedAction();
        if (e.getSource() == owner.getCheckBoxRememberPassword())
            owner.onSaveCheckChangedAction();
        if (e.getSource() == owner.getButtonMinimize())
            owner.minimizeAction();
        if (e.getSource() == owner.getButtonClose())
            owner.exitAction();
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        // A click counts only when it lands on the account label.
        if (e.getSource() == owner.getLabelAccount())
            owner.openRegisterPageChecked();
    }

    /**
     * The press, release, enter and exit events are left empty, since only clicks are used.
     */
    @Override
    public final void mousePressed(MouseEvent e)
    {
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
    }
}
