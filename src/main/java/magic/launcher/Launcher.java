package magic.launcher;

import java.io.File;

/**
 * Main class of the game process. Its body is written by the game-start issue.
 */
public final class Launcher {

    public static void startModLoader(ClassLoader loader, File[] files) {
    }

    public static void finishLoading() {
    }
}
