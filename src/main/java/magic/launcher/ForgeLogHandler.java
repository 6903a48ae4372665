/*
 * Watches java.util.logging records for Forge's message that all mods have loaded. It then calls
 * Launcher.finishLoading once, and after that ignores every record.
 */
package magic.launcher;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

final class ForgeLogHandler extends Handler {
    private boolean ready;

    private boolean loaded = false;

    public final void publish(LogRecord record) {
        if (this.loaded) {
            return;
        }

        String msg = record.getMessage();
        if (msg == null) {
            return;
        }

        // Records below INFO, such as FINE, are skipped before their text is checked.
        if (record.getLevel().intValue() < Level.INFO.intValue()) {
            return;
        }

        if (msg.startsWith("Forge Mod Loader has successfully loaded")
            && msg.endsWith("mods")) {
            this.loaded = true;
        }

        if (this.loaded) {
            Launcher.finishLoading();
        }
    }

    public final void flush() {
    }

    public final void close() {
    }
}
