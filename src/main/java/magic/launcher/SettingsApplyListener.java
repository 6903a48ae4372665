package magic.launcher;

/**
 * Stores the two options of the Options dialog in the launcher's settings and saves them when OK is
 * pressed.
 */
final class SettingsApplyListener implements StateListener
{
    private MagicLauncher owner;
    private OptionsDialog options;

    SettingsApplyListener(MagicLauncher owner, OptionsDialog options)
    {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public final void onStateChanged(boolean state)
    {
        if (!state)
        {
            return;
        }
        owner.config.setLoadNews(options.isLoadNews());
        owner.config.setCloseAfterLogin(options.isCloseAfterLogin());
        owner.saveConfiguration(owner.config);
    }
}
