/*
 * Stand-in for the game (not the game), built by stubs/game/setup.sh into both game jars. It
 * prints what it was started with (arguments, JVM options, working folder, natives folder), the
 * mods/ and coremods/ folders it finds while loading, and for every class on its class path the
 * file it is loaded from (so a mod's class shadowing a game class shows). Then it shows a game
 * window for a few seconds, prints the window's size, "Done." and exits by itself.
 */
package net.minecraft.client;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StandInGame {
    public static void run(String title, String[] args) throws Exception {
        System.out.println("Stand-in game: " + title);
        for (String arg : args) {
            System.out.println("Argument: " + arg);
        }
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            System.out.println("JVM argument: " + arg);
        }
        System.out.println("Working directory: " + System.getProperty("user.dir"));
        System.out.println("user.home: " + System.getProperty("user.home"));
        String libraryPath = System.getProperty("java.library.path");
        System.out.println("java.library.path: " + libraryPath);
        System.out.println("Natives: " + listFolder(new File(libraryPath)));
        System.out.println("Folder mods: " + listFolder(new File("mods")));
        System.out.println("Folder coremods: " + listFolder(new File("coremods")));

        ClassLoader loader = StandInGame.class.getClassLoader();
        for (File entry : classPath(loader)) {
            for (String name : classNames(entry)) {
                System.out.println("Class " + name + " in " + entry.getName() + ": loaded from "
                    + source(name, loader));
            }
        }

        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("No display: no window");
        } else {
            showWindow(title);
        }
        System.out.println("Done.");
        System.exit(0);
    }

    /** The window of the real game is a frame whose canvas holds the focus. */
    private static void showWindow(String title) throws Exception {
        Frame frame = new Frame(title);
        Canvas canvas = new Canvas();
        canvas.setBackground(Color.DARK_GRAY);
        frame.add(canvas);
        frame.setSize(854, 480);
        frame.setVisible(true);
        canvas.requestFocus();
        Thread.sleep(3000);
        System.out.println("Window: " + frame.getTitle() + " " + frame.getWidth() + "x"
            + frame.getHeight() + " maximized=" + (frame.getExtendedState() == Frame.MAXIMIZED_BOTH)
            + " focused=" + frame.isFocused());
        for (Window window : Window.getWindows()) {
            if (window != frame && window.isVisible()) {
                String name = window instanceof Frame ? ((Frame) window).getTitle() : window.getName();
                System.out.println("Other window: " + name);
            }
        }
        frame.dispose();
    }

    private static String listFolder(File folder) {
        String[] names = folder.list();
        if (names == null) {
            return "(no folder)";
        }
        Arrays.sort(names);
        return String.join(", ", names);
    }

    private static List<File> classPath(ClassLoader loader) throws Exception {
        List<File> files = new ArrayList<File>();
        if (loader instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) loader).getURLs()) {
                files.add(new File(url.toURI()));
            }
        } else {
            for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
                files.add(new File(path));
            }
        }
        return files;
    }

    private static List<String> classNames(File entry) throws Exception {
        List<String> names = new ArrayList<String>();
        if (entry.isDirectory()) {
            try (Stream<Path> paths = Files.walk(entry.toPath())) {
                paths.forEach(p -> names.add(entry.toPath().relativize(p).toString()));
            }
        } else if (entry.isFile()) {
            try (ZipFile zip = new ZipFile(entry)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    names.add(e.nextElement().getName());
                }
            }
        }
        List<String> classes = new ArrayList<String>();
        for (String name : names) {
            name = name.replace(File.separatorChar, '/');
            if (name.endsWith(".class") && !name.startsWith("META-INF/") && !name.contains("-")) {
                classes.add(name.substring(0, name.length() - 6).replace('/', '.'));
            }
        }
        classes.sort(null);
        return classes;
    }

    private static String source(String name, ClassLoader loader) {
        try {
            CodeSource code = Class.forName(name, false, loader).getProtectionDomain().getCodeSource();
            return code == null ? "(system)" : new File(code.getLocation().toURI()).getPath();
        } catch (Throwable t) {
            return "(not loadable: " + t + ")";
        }
    }
}
