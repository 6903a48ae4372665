/*
 * Prints like any PrintStream. Each line given to println(String) is also passed to every
 * registered ModLoaderHook, in the order they were added.
 */
package magic.launcher;

import java.io.OutputStream;
import java.io.PrintStream;

public final class LoggingPrintStream extends PrintStream {
    private ModLoaderHook[] listeners = new ModLoaderHook[0];

    public LoggingPrintStream(OutputStream out) {
        super(out);
    }

    /**
     * The line is printed before the listeners run, so it shows even if a listener throws.
     */
    public final void println(String line) {
        super.println(line);
        for (int i = 0; i < listeners.length; i++) {
            ModLoaderHook listener = listeners[i];
            listener.onLogMessage(line);
        }
    }

    public final void addListener(ModLoaderHook listener) {
        this.listeners = ((ModLoaderHook[]) LauncherUtils.appendElement(this.listeners, listener));
    }
}
