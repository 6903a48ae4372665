package magic.launcher;

/**
 * Brings the settings edited in the Setup dialog back to the main window when OK is pressed;
 * cancel or close leaves them unchanged.
 */
final class ProfileSelectListener implements StateListener
{
    private MagicLauncher owner;
    private ModSetupDialog dialog;

    ProfileSelectListener(MagicLauncher owner, ModSetupDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onStateChanged(boolean state)
    {
        if (!state)
        {
            return;
        }
        owner.config = dialog.getSettings();
        owner.saveConfiguration(owner.config);
        owner.refreshProfiles();
    }
}
