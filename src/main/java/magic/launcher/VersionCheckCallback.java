package magic.launcher;

/**
 * Reports the result of the version check on the launcher window's version label.
 */
final class VersionCheckCallback implements LauncherCallback
{
    private LauncherWindow owner;

    VersionCheckCallback(LauncherWindow obj)
    {
        owner = obj;
    }

    @Override
    public final void onMessage(String s, String s1)
    {
        owner.getVersionLabel().setText(s);
        owner.versionData = s1;
    }

    @Override
    public final void onError(Throwable throwable)
    {
        throwable.printStackTrace();
        owner.getVersionLabel().setText("Error");
    }

    /**
     * The header is logged first, then each received line in order.
     */
    @Override
    public final void onLines(String as[])
    {
        owner.getVersionLabel().setText("Invalid");
        LauncherUtils.log("Invalid version file:");
        for(int i = 0; i < as.length; i++)
        {
            String s = as[i];
            LauncherUtils.log(s);
        }

    }
}
