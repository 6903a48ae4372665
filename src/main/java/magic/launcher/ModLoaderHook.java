/*
 * Reads console lines passed on by LoggingPrintStream to spot two points in game start-up. The
 * first ModLoader initializing line calls Launcher.startModLoader with the stored loader and
 * files. The first line matching any finish marker calls Launcher.finishLoading.
 */
package magic.launcher;

import java.io.File;

public class ModLoaderHook {
    boolean modLoaderInitialized;
    boolean finished;
    final ClassLoader loader;
    final File[] files;

    public void onLogMessage(String message) {
        if (this.finished) {
            return;
        }

        if (message == null) {
            return;
        }

        // The flag limits this to one start: a second "ModLoader X Initializing..." line finds it
        // set and is ignored.
        boolean modLoaderInit = (!this.modLoaderInitialized) &&
                (message.startsWith("ModLoader ")) &&
                (message.endsWith(" Initializing..."));
        if (modLoaderInit) {
            this.modLoaderInitialized = true;
            Launcher.startModLoader(this.loader, this.files);
        }

        // Any of these console lines means the game has finished starting.
        boolean done = (message.equals("Done."))
                || (message.startsWith("Starting up SoundSystem"))
                || (message.startsWith("Loading: net.java.games.input."))
                || (message.startsWith("Found animation info for:"));
        // Once finished is set, every later line returns at the top, so finishLoading runs once
        // per hook.
        if (done) {
            this.finished = true;
            Launcher.finishLoading();
        }
    }

    ModLoaderHook(ClassLoader loader, File[] files) {
        this.loader = loader;
        this.files = files;
        this.modLoaderInitialized = false;
        this.finished = false;
    }
}
