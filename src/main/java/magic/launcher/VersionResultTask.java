/*
 * Event-thread task that hands one version string and link to the checker's callback through
 * onMessage.
 */
package magic.launcher;

final class VersionResultTask implements Runnable {

    private VersionChecker owner;

    private final String version;
    private final String url;

    VersionResultTask(VersionChecker owner, String version, String url) {
        this.owner = owner;
        this.version = version;
        this.url = url;
    }

    @Override
    public final void run() {
        // The callback is read from the owner when the task runs, not when it is created.
        owner.callback.onMessage(this.version, this.url);
    }
}
