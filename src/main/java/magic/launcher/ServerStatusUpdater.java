/*
 * Runs on the event thread to show a checker's result on its label. Online leaves the label
 * transparent with a lit icon and an "online" tooltip. Offline paints an opaque red background
 * with an unlit icon and an "OFFLINE" tooltip.
 */
package magic.launcher;

import java.awt.Color;

import javax.swing.ImageIcon;

final class ServerStatusUpdater implements Runnable {

    private ServerStatusChecker checker;
    private final boolean online;

    ServerStatusUpdater(ServerStatusChecker checker, boolean online) {
        this.checker = checker;
        this.online = online;
    }

    @Override
    public final void run() {
        if (online) {
            // With opacity off, the black background is not painted and only the icon shows.
            checker.statusLabel.setOpaque(false);
            checker.statusLabel.setBackground(Color.BLACK);
            checker.statusLabel.setIcon(new ImageIcon(getClass().getResource("/image/light_on.png")));
            checker.statusLabel.setToolTipText(this.checker.serverName + " server is online");
        }
        else {
            // Turning opacity on is what makes the red background visible.
            checker.statusLabel.setOpaque(true);
            checker.statusLabel.setBackground(new Color(255, 64, 64));
            checker.statusLabel.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
            checker.statusLabel.setToolTipText(this.checker.serverName + " server is OFFLINE");
        }
    }
}
