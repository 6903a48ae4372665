/*
 * Callback for a message with details, an error, or a batch of lines.
 */
package magic.launcher;

public abstract interface LauncherCallback
{
    public abstract void onMessage(String message, String details);

    public abstract void onError(Throwable error);

    public abstract void onLines(String[] lines);
}
