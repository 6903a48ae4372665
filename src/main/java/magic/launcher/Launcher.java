package magic.launcher;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Main class of the game process that ProcessLauncher starts. It puts the mods, libraries and the
 * game jar of the -lcp argument on a class loader, sets up the log hooks and the window watcher,
 * hides the inactive mods while the game loads, and then calls the game's main class with the
 * arguments that follow -mainClass=.
 */
public final class Launcher {
    /** Hidden mod files ("...X") and the names they are given back by finishLoading. */
    private static final List<File[]> hiddenMods = new ArrayList<File[]>();
    private static boolean finished = false;
    /** Held here, as the logging system keeps its loggers only weakly. */
    private static Logger modLoaderLogger = null;

    public static void main(String[] args) throws Exception {
        // Loading LauncherUtils replaces System.out and System.err with the console streams.
        LauncherUtils.getConsole();

        String[] classPath = new String[0];
        boolean showLog = false;
        Dimension windowSize = null;
        boolean windowMaximized = false;
        String[] inactiveExtMods = new String[0];
        String[] inactiveCoreMods = new String[0];
        String mcVersion = null;
        String mainClass = null;
        int i = 0;
        // Every argument after -mainClass= belongs to the game, even one starting with '-'.
        while (i < args.length && mainClass == null) {
            String arg = args[i++];
            if (arg.startsWith("-lcp=")) {
                // The list may start with an empty entry when there are no mods; split drops it.
                classPath = LauncherUtils.split(arg.substring(5), ";");
            } else if (arg.equals("-showLog")) {
                showLog = true;
            } else if (arg.startsWith("-windowSize=")) {
                windowSize = LauncherUtils.parseDimension(arg.substring(12));
            } else if (arg.equals("-windowMaximized")) {
                windowMaximized = true;
            } else if (arg.equals("-windowFullscreen")) {
                // Comes after -windowSize=: the fullscreen window takes the whole screen's size.
                windowSize = Toolkit.getDefaultToolkit().getScreenSize();
            } else if (arg.startsWith("-inactiveExtMods=")) {
                inactiveExtMods = LauncherUtils.split(arg.substring(17), ";");
            } else if (arg.startsWith("-inactiveCoreMods=")) {
                inactiveCoreMods = LauncherUtils.split(arg.substring(18), ";");
            } else if (arg.startsWith("-mcVersion=")) {
                mcVersion = arg.substring(11);
            } else if (arg.startsWith("-mainClass=")) {
                mainClass = arg.substring(11);
            }
        }
        String[] gameArgs = Arrays.copyOfRange(args, i, args.length);

        if (showLog) {
            LauncherUtils.showConsole(null);
        }

        // Mods first, libraries next, the game jar last: an earlier entry shadows a later class
        // of the same name. Relative entries are taken from the working directory.
        File[] files = new File[classPath.length];
        URL[] urls = new URL[classPath.length];
        for (int j = 0; j < classPath.length; j++) {
            files[j] = new File(classPath[j]);
            urls[j] = files[j].toURI().toURL();
        }
        ClassLoader loader = new URLClassLoader(urls, Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);

        ((LoggingPrintStream) System.out).addListener(new ModLoaderHook(loader, files));
        modLoaderLogger = Logger.getLogger("ForgeModLoader");
        modLoaderLogger.addHandler(new ForgeLogHandler());
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownTask()));

        hideMods("mods", inactiveExtMods);
        hideMods("coremods", inactiveCoreMods);

        WindowWatcher watcher = new WindowWatcher();
        // A daemon, so it does not keep a game that has ended alive.
        watcher.setDaemon(true);
        watcher.setSize(windowSize);
        watcher.setMaximize(windowMaximized);
        watcher.start();

        LauncherUtils.log("Starting " + mainClass + " (Minecraft " + mcVersion + ")");
        Class<?> gameClass = Class.forName(mainClass, true, loader);
        Method gameMain = gameClass.getMethod("main", String[].class);
        gameMain.invoke(null, (Object) gameArgs);
    }

    /**
     * Renames each named mod in the folder to its "...X" name, which the game does not load, and
     * remembers it for finishLoading.
     */
    private static void hideMods(String folder, String[] names) {
        for (int i = 0; i < names.length; i++) {
            File mod = new File(folder, names[i]);
            File hidden = new File(folder, names[i] + "X");
            if (mod.exists() && !hidden.exists() && mod.renameTo(hidden)) {
                synchronized (hiddenMods) {
                    hiddenMods.add(new File[] { hidden, mod });
                }
            } else {
                LauncherUtils.log("Inactive mod not hidden: " + mod.getPath());
            }
        }
    }

    /**
     * Called once the game prints "ModLoader <v> Initializing...". The game's ModLoader reads the
     * mod_ classes only from its own file and the mods folder; the mods on this class path are
     * handed to its readFromClassPath(File) as well. Nothing happens when the game has no
     * ModLoader.
     */
    static void startModLoader(ClassLoader loader, File[] files) {
        Class<?> modLoader = findClass(loader, "ModLoader");
        if (modLoader == null) {
            modLoader = findClass(loader, "net.minecraft.src.ModLoader");
        }
        if (modLoader == null) {
            return;
        }
        try {
            Method readFromClassPath = modLoader.getDeclaredMethod("readFromClassPath", File.class);
            readFromClassPath.setAccessible(true);
            // ModLoader reads its own file itself.
            File own = new File(modLoader.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < files.length; i++) {
                if (files[i].getAbsoluteFile().equals(own.getAbsoluteFile())) {
                    continue;
                }
                try {
                    readFromClassPath.invoke(null, files[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Class<?> findClass(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Called when the game has loaded (and on exit): gives the hidden mods back their names. Only
     * the first call does anything.
     */
    static void finishLoading() {
        synchronized (hiddenMods) {
            if (finished) {
                return;
            }
            finished = true;
            for (int i = 0; i < hiddenMods.size(); i++) {
                File[] mod = hiddenMods.get(i);
                if (!mod[0].renameTo(mod[1])) {
                    LauncherUtils.log("Could not restore mod: " + mod[1].getPath());
                }
            }
            hiddenMods.clear();
        }
    }
}
