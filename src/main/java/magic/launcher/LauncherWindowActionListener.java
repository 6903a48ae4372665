package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes clicks on LauncherWindow buttons to the matching LauncherWindow access methods.
 */
final class LauncherWindowActionListener implements ActionListener
{

    private LauncherWindow owner;

    LauncherWindowActionListener(LauncherWindow obj)
    {
        owner = obj;
    }

    /**
     * Sources are compared by reference, so each getter must return the same button instance this
     * listener was added to. A source that matches no button is ignored.
     */
    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getSource() == owner.getLoginButton())
            LauncherWindow.access$100(owner, actionevent);
        if(actionevent.getSource() == owner.getSettingsButton())
            LauncherWindow.access$300(owner, actionevent);
        if(actionevent.getSource() == owner.getCloseButton())
            LauncherWindow.access$500(owner, actionevent);
        if(actionevent.getSource() == owner.getMinimizeButton())
            LauncherWindow.access$700(owner, actionevent);
        if(actionevent.getSource() == owner.getModsButton())
            LauncherWindow.access$900(owner, actionevent);
        if(actionevent.getSource() == owner.getUpdateButton())
            LauncherWindow.access$1100(owner, actionevent);
        if(actionevent.getSource() == owner.getOfflineButton())
            LauncherWindow.access$1300(owner, actionevent);
        if(actionevent.getSource() == owner.getRegisterButton())
            LauncherWindow.access$1500(owner, actionevent);
        if(actionevent.getSource() == owner.getHelpButton())
            LauncherWindow.access$1700(owner, actionevent);
    }
}
