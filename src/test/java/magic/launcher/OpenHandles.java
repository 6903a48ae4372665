package magic.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The files this process holds open, as /proc lists them. */
public final class OpenHandles {
    private OpenHandles() {
    }

    /** One path a line. */
    public static String list() {
        String open = "";
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()) + "\n";
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return open;
    }
}
