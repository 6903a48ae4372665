/*
 * Background thread that fetches a version document over HTTP and reports through a
 * LauncherCallback. The body is read as ASCII and split into lines. A valid reply passes its first
 * line as the version and its second as the link to onMessage, on the event thread via
 * VersionResultTask. Any other reply goes to onLines, and any exception goes to onError, both
 * called directly from this thread.
 */
package magic.launcher;

import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

public final class VersionChecker extends Thread {

    LauncherCallback callback = null;

    public VersionChecker(LauncherCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Without a callback there is nothing to report to, so no request is made.
        if (this.callback == null) {
            return;
        }

        try {
            URL url = new URL("http://updates.example/version.php");
            InputStream stream = url.openStream();
            byte[] bytes = LauncherUtils.readAllBytes(stream);
            String response = new String(bytes, "ASCII");
            String[] lines = LauncherUtils.split(response, "\n\r");

            if (!isValidResponse(lines)) {
                this.callback.onLines(lines);
                return;
            }

            String version = lines[0];
            String link = lines[1];

            this.notifyVersion(version, link);

        } catch (Exception e) {
            this.callback.onError(e);
        }
    }

    private void notifyVersion(String version, String link) {
        VersionResultTask task = new VersionResultTask(this, version, link);
        SwingUtilities.invokeLater(task);
    }

    private static boolean isValidResponse(String[] lines) {
        if (lines == null) {
            return false;
        }

        if (lines.length < 2) {
            return false;
        }

        if (!lines[1].startsWith("http://")) {
            return false;
        }

        return true;
    }

}
