/*
 * Runnable that calls Launcher.finishLoading, for places that take a task object.
 */
package magic.launcher;

final class ShutdownTask implements Runnable {
    public final void run() {
        Launcher.finishLoading();
    }
}
