/*
 * Receives a task's outcome; FileDownloader passes null on success.
 */
package magic.launcher;

public abstract interface ErrorCallback
{
    public abstract void onError(Throwable error);
}
