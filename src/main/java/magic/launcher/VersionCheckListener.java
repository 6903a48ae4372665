package magic.launcher;

import java.awt.Component;

/**
 * Receives the result of the version check. onMessage runs on the event thread and offers the
 * download link of a newer version; onError and onLines run on the checker's thread and only log.
 */
final class VersionCheckListener implements LauncherCallback
{
    private Component parent;

    VersionCheckListener(MagicLauncher owner, Component parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onMessage(String version, String url)
    {
        LauncherUtils.log("Latest version: " + version);
        if (LauncherUtils.compareVersions(version, LauncherUtils.getVersion()) <= 0)
        {
            return;
        }
        int answer = ConfirmDialog.show(parent, "Version " + version + " is available.\n"
                + "Open the download page?\n" + url, "New version", ConfirmDialog.YES | ConfirmDialog.NO);
        if (answer == ConfirmDialog.YES)
        {
            LauncherUtils.openUrl(url);
        }
    }

    @Override
    public final void onError(Throwable throwable)
    {
        LauncherUtils.log("Version check failed: " + throwable);
    }

    /**
     * The header is logged first, then each received line in order.
     */
    @Override
    public final void onLines(String lines[])
    {
        LauncherUtils.log("Invalid version file:");
        for (int i = 0; i < lines.length; i++)
        {
            LauncherUtils.log(lines[i]);
        }
    }
}
