/*
 * Background thread that probes one server URL once and reports online or offline on a label.
 * Every outcome, including exceptions, ends in updateStatus. That hands a ServerStatusUpdater to
 * invokeLater, so the label is changed only on the Swing event thread.
 */
package magic.launcher;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class ServerStatusChecker extends Thread {

    /**
     * Package-private so ServerStatusUpdater can read the name and label.
     */
    String serverName = null;
    private String serverUrl = null;
    JLabel statusLabel = null;

    public ServerStatusChecker(String name, String url, JLabel label) {
        this.serverName = name;
        this.serverUrl = url;
        this.statusLabel = label;
    }

    @Override
    public final void run() {
        int code;
        HttpURLConnection connection;
        try {
            // connect to the resource
            URL url = new URL(this.serverUrl);
            connection = (HttpURLConnection) url.openConnection();

            // check the response code
            code = connection.getResponseCode();
            // Groups the status by hundreds. 204 gives 2 and 302 gives 3, both online. 401 also
            // counts as online, since the server answered. 404 or 500 mean offline.
            int family = code / 100;

            boolean ok = (family == 2 || family == 3 || code == HttpURLConnection.HTTP_UNAUTHORIZED);

            this.updateStatus(ok);

        } catch (Exception e) {
            this.updateStatus(false);
            // A failure both marks the server offline and logs the URL with the exception class
            // and message.
            LauncherUtils.log("Server check failed for " + this.serverUrl + ", " + e.getClass().getName() + ": " + e.getMessage());
        }
    }

    private void updateStatus(boolean online) {
        SwingUtilities.invokeLater(new ServerStatusUpdater(this, online));
    }
}
