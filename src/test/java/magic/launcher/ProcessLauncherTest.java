/*
 * Launches the game laid out by stubs/game/setup.sh in a temporary home folder through
 * ProcessLauncher.launchGame and checks the lines that game prints about its arguments, JVM
 * options, working folder, class origins, mod folders and window. layOutGame runs once: it runs
 * setup.sh, points user.home at the new home, adds a version entry with an unreachable library,
 * builds two one-class mod zips and tees System.out into output. Each launch notes output's size
 * first and returns launchGame's result followed by everything printed since, closing any dialogs
 * meanwhile and keeping their texts. classicOutput caches one Classic launch that several tests
 * only read.
 */
package magic.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.text.JTextComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import magic.launcher.library.ClassicVersion;
import magic.launcher.library.Mod;
import magic.launcher.library.Profile;
import magic.launcher.library.VersionRepository;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the stand-in game of stubs/game (laid out by its setup.sh in a temp home folder) through
 * ProcessLauncher.launchGame and reads what it prints.
 */
public class ProcessLauncherTest {
    /**
     * Everything written to System.out after layOutGame, shared by all tests; launch slices off
     * only what came after the size it noted.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static File game;
    private static File activeMod;
    private static File inactiveMod;
    /**
     * Text of the one Classic launch, null until classicOutput first runs.
     */
    private static String classicOutput;

    @BeforeClass
    public static void layOutGame() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // setup.sh gets the home path and must exit 0; its output is dropped and its errors go to
        // the test's stderr.
        Process setup = new ProcessBuilder("bash", "stubs/game/setup.sh", home.getPath())
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        assertEquals(0, setup.waitFor());
        game = new File(home, ".minecraft").getCanonicalFile();
        // Set after setup so code that reads user.home sees the temporary home.
        System.setProperty("user.home", home.getPath());
        // An entry whose one added library cannot be had (the download goes to a closed port).
        File missing = new File(game, "versions/standin-missing");
        missing.mkdirs();
        // inheritsFrom points at the version setup.sh lays out, so this entry adds only a library
        // whose URL is port 1 on localhost.
        Files.write(new File(missing, "standin-missing.json").toPath(), ("{\"id\": \"standin-missing\","
            + " \"inheritsFrom\": \"1.6.4-standin\", \"libraries\": [{\"name\": \"org.example:absent:1.0\","
            + " \"url\": \"http://localhost:1/\"}]}").getBytes("ASCII"));
        // A mod holding the game's main class, and an inactive one holding its other class.
        File jar = new File(game, "bin/minecraft.jar");
        activeMod = copyEntry(jar, "net/minecraft/client/Minecraft.class", new File(home, "active.zip"));
        inactiveMod = copyEntry(jar, "net/minecraft/client/StandInGame.class", new File(home, "inactive.zip"));
        // Loading LauncherUtils redirects System.out; what reaches it from here on is kept.
        LauncherUtils.getConsole();
        // The tee keeps printing to the console while output collects a copy; autoflush makes each
        // println reach output at once.
        System.setOut(new PrintStream(new TeeOutputStream(System.out, output), true));
    }

    /**
     * Writes a zip holding only the named entry copied from the jar; both zip streams close before
     * the file is returned, and an absent entry throws.
     */
    private static File copyEntry(File jar, String name, File mod) throws Exception {
        try (ZipFile zip = new ZipFile(jar); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mod))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(LauncherUtils.readAllBytes(zip.getInputStream(zip.getEntry(name))));
        }
        return mod;
    }

    /**
     * Named Test with no mods; a null environment means Classic, otherwise the id is looked up in
     * VersionRepository.
     */
    private static Profile profile(String environment, File jar) {
        Profile profile = new Profile();
        profile.setName("Test");
        profile.setEnvironment(environment == null ? new ClassicVersion() : VersionRepository.findVersion(environment));
        profile.setMinecraftJar(jar);
        profile.setMods(new Mod[0]);
        return profile;
    }

    /** Launches, waits for the game process to end and returns what was printed meanwhile. */
    private static String launch(Profile profile, String user, String session, List<String> dialogs)
        throws Exception {
        // Where this launch's text starts in the shared output.
        int start = output.size();
        boolean[] launched = new boolean[1];
        CountDownLatch done = new CountDownLatch(1);
        // On the event thread, as the buttons that start the game call it.
        SwingUtilities.invokeLater(() -> {
            try {
                launched[0] = ProcessLauncher.launchGame(profile, user, session);
            } finally {
                done.countDown();
            }
        });
        // Polls every 100 ms for up to 60 s, closing dialogs in between, so a launchGame that
        // shows a modal dialog can return.
        long end = System.currentTimeMillis() + 60000;
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            closeDialogs(dialogs);
            assertTrue("launchGame does not return", System.currentTimeMillis() < end);
        }
        // Then waits up to 60 s for each child process of this JVM to exit; get throws on timeout.
        for (ProcessHandle child : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
            child.onExit().get(60, TimeUnit.SECONDS);
        }
        // A pause and a last sweep catch output and dialogs that come after the process ends.
        Thread.sleep(500);
        closeDialogs(dialogs);
        String text = new String(output.toByteArray(), "UTF-8").substring(start);
        // The first line is launchGame's result, so tests check for a leading "true\n" or
        // "false\n".
        return launched[0] + "\n" + text;
    }

    /**
     * Closes the open dialogs on the event thread, as a click would, keeping their texts. A modal
     * dialog hidden from another thread while the event thread shows it stays open.
     */
    private static void closeDialogs(List<String> texts) {
        // The text is taken now but the window hides later on the event thread, so the same dialog
        // can be recorded again on the next poll.
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isVisible()) {
                texts.add(text(window));
                SwingUtilities.invokeLater(() -> window.setVisible(false));
            }
        }
    }

    /**
     * Gathers label and text-component texts depth-first, one per line, in component order.
     */
    private static String text(Component component) {
        String text = "";
        if (component instanceof JLabel) {
            text = ((JLabel) component).getText() + "\n";
        } else if (component instanceof JTextComponent) {
            text = ((JTextComponent) component).getText() + "\n";
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                text += text(child);
            }
        }
        return text;
    }

    /** The Classic environment with two mods, inactive mods, memory, Java parameters, log and size. */
    private static synchronized String classicOutput() throws Exception {
        // synchronized with the null check so the tests reading it share one game run.
        if (classicOutput == null) {
            Profile profile = profile(null, new File(game, "bin/minecraft.jar"));
            // active.zip holds the game's Minecraft class, inactive.zip its StandInGame class.
            profile.setMods(new Mod[] { new Mod(activeMod, true), new Mod(inactiveMod, false) });
            profile.setMaxMemory(200);
            profile.setJavaParameters("-Dstandin.parameter=set");
            profile.setBaseDir(game.getPath());
            profile.setShowLog(true);
            profile.setWindowSize(new Dimension(640, 400));
            // These names exist in mods and coremods; the game sees them with an X appended, and
            // they are back under their own names afterwards.
            profile.setInactiveExternalMods(new String[] { "standin-mod.zip" });
            profile.setInactiveCoreMods(new String[] { "standin-coremod.zip" });
            classicOutput = launch(profile, "Tester", "-1234", new ArrayList<String>());
        }
        return classicOutput;
    }

    @Test
    public void gameStartsWithTheProfilesMemoryJavaParametersAndBaseFolder() throws Exception {
        String out = classicOutput();
        assertTrue(out, out.startsWith("true\n"));
        // setMaxMemory(200) becomes -Xmx200m.
        assertTrue(out, out.contains("JVM argument: -Xmx200m\n"));
        assertTrue(out, out.contains("JVM argument: -Dstandin.parameter=set\n"));
        assertTrue(out, out.contains("Working directory: " + game.getPath() + "\n"));
        assertTrue(out, out.contains("Done.\n"));
    }

    @Test
    public void classicArgumentsAreThePlayerAndTheSession() throws Exception {
        String out = classicOutput();
        // Classic passes the user then the session, right before the JVM arguments are listed.
        assertTrue(out, out.contains("Argument: Tester\nArgument: -1234\nJVM argument"));
    }

    @Test
    public void activeModShadowsTheGameClassAndInactiveModIsLeftOut() throws Exception {
        String out = classicOutput();
        // The active mod's class wins over the jar's, the class only in the inactive mod still
        // comes from minecraft.jar, and the inactive zip's name never appears.
        assertTrue(out, out.contains("Class net.minecraft.client.Minecraft in minecraft.jar: loaded from "
            + activeMod.getPath() + "\n"));
        assertTrue(out, out.contains("Class net.minecraft.client.StandInGame in minecraft.jar: loaded from "
            + new File(game, "bin/minecraft.jar").getPath() + "\n"));
        assertFalse(out, out.contains(inactiveMod.getName()));
    }

    @Test
    public void inactiveModsAreHiddenWhileLoadingAndBackAfterwards() throws Exception {
        String out = classicOutput();
        // While the game runs each inactive file shows with a trailing X; afterwards each folder
        // lists only its original name.
        assertTrue(out, out.contains("Folder mods: standin-mod.zipX\n"));
        assertTrue(out, out.contains("Folder coremods: standin-coremod.zipX\n"));
        assertEquals(Arrays.asList("standin-mod.zip"), Arrays.asList(new File(game, "mods").list()));
        assertEquals(Arrays.asList("standin-coremod.zip"), Arrays.asList(new File(game, "coremods").list()));
    }

    @Test
    public void showLogShowsTheConsoleInTheGameProcess() throws Exception {
        String out = classicOutput();
        assertTrue(out, out.contains("Other window: Console\n"));
    }

    @Test
    public void windowSizeIsApplied() throws Exception {
        String out = classicOutput();
        assertTrue(out, out.contains("Window: Minecraft 640x400 "));
        // Fullscreen: the screen's size, whatever the window size.
        Profile profile = profile(null, new File(game, "bin/minecraft.jar"));
        profile.setWindowSize(new Dimension(1024, 700));
        profile.setWindowFullscreen(true);
        // Fullscreen replaces the 1024x700 window size with the screen's size.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        out = launch(profile, "Tester", "1", new ArrayList<String>());
        assertTrue(out, out.contains("Window: Minecraft " + screen.width + "x" + screen.height + " "));
    }

    @Test
    public void versionEntryGetsItsTemplateArgumentsLibrariesAndNatives() throws Exception {
        String jar = new File(game, "versions/1.6.4-standin/1.6.4-standin.jar").getPath();
        // With a version entry the arguments follow its template: --username, --session, --version
        // and --gameDir with user, session, version id and game folder.
        String out = launch(profile("1.6.4-standin", new File(jar)), "Tester", "token:id", new ArrayList<String>());
        assertTrue(out, out.startsWith("true\n"));
        assertTrue(out, out.contains("Argument: --username\nArgument: Tester\nArgument: --session\n"
            + "Argument: token:id\nArgument: --version\nArgument: 1.6.4-standin\nArgument: --gameDir\n"
            + "Argument: " + game.getPath() + "\n"));
        assertTrue(out, out.contains("Working directory: " + game.getPath() + "\n"));
        assertTrue(out, out.contains("Class org.example.standin.Library in standin-library-1.0.jar: loaded from "));
        assertTrue(out, out.contains("Natives: libstandin.so\n"));
        assertTrue(out, out.contains("Class net.minecraft.client.main.Main in 1.6.4-standin.jar: loaded from " + jar));
        // The natives jar is closed once extracted.
        VersionRepository.findVersion("1.6.4-standin").extractNatives(Files.createTempDirectory("natives").toFile());
        // Reads /proc/self/fd, so this check needs a system with /proc.
        String open = OpenHandles.list();
        assertFalse(open, open.contains("standin-natives"));
    }

    @Test
    public void missingLibraryIsReported() throws Exception {
        List<String> dialogs = new ArrayList<String>();
        String jar = new File(game, "versions/1.6.4-standin/1.6.4-standin.jar").getPath();
        // The download from port 1 fails, and the message reaches both the console and a dialog,
        // where the path is on its own line.
        String out = launch(profile("standin-missing", new File(jar)), "Tester", "1", dialogs);
        assertTrue(out, out.contains("Library not found: libraries/org/example/absent/1.0/absent-1.0.jar\n"));
        assertTrue(dialogs.toString(), dialogs.toString().contains("Library not found:\nlibraries/org/example/absent/1.0/absent-1.0.jar"));
        assertTrue(out, out.contains("Done.\n"));
    }

    @Test
    public void gameThatEndsAtOnceShowsTheLaunchError() throws Exception {
        List<String> dialogs = new ArrayList<String>();
        Profile profile = profile(null, new File(game, "bin/minecraft.jar"));
        // The JVM refuses an unknown -XX option, so the game ends at once and launchGame returns
        // false after showing the early-end dialog.
        profile.setJavaParameters("-XX:+NoSuchStandInOption");
        String out = launch(profile, "Tester", "1", dialogs);
        assertTrue(out, out.startsWith("false\n"));
        assertTrue(dialogs.toString(), dialogs.toString().contains("The game ended right after it was started."));
    }

    @Test
    public void closingTheConsoleOfAFailedStartEndsTheGameProcess() throws Exception {
        // A game whose main fails; two seconds later its visible console gets the close button's event.
        File dir = Files.createTempDirectory("failing").toFile();
        File source = new File(dir, "net/minecraft/client/Minecraft.java");
        source.getParentFile().mkdirs();
        // Compiled at run time: main throws at once, while a thread posts WINDOW_CLOSING to every
        // visible frame two seconds later; with showLog on, that frame is the console.
        Files.write(source.toPath(), ("package net.minecraft.client; public class Minecraft { public static void"
            + " main(String[] args) { new Thread(() -> { try { Thread.sleep(2000); } catch (InterruptedException e) {}"
            + " for (java.awt.Frame f : java.awt.Frame.getFrames()) { if (f.isVisible()) {"
            + " java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new java.awt.event.WindowEvent(f,"
            + " java.awt.event.WindowEvent.WINDOW_CLOSING)); } } }).start();"
            + " throw new IllegalStateException(\"stand-in failure\"); } }").getBytes("ASCII"));
        // run returns 0 on success and, given no -d option, writes the class file next to the
        // source.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        File jar = new File(dir, "failing.jar");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("net/minecraft/client/Minecraft.class"));
            out.write(Files.readAllBytes(new File(dir, "net/minecraft/client/Minecraft.class").toPath()));
        }
        Profile profile = profile(null, jar);
        profile.setShowLog(true);
        // launch waits for the game process to end.
        String out = launch(profile, "Tester", "1", new ArrayList<String>());
        // launchGame still reports true; the exception reaches output, and launch only returns
        // because closing the console ended the process.
        assertTrue(out, out.startsWith("true\n"));
        assertTrue(out, out.contains("IllegalStateException: stand-in failure"));
    }

    @Test
    public void startModLoaderHandsTheOtherFilesToTheGamesModLoader() throws Exception {
        File dir = Files.createTempDirectory("modloader").toFile();
        File source = new File(dir, "ModLoader.java");
        // A default-package ModLoader whose private static readFromClassPath records each File it
        // is given.
        Files.write(source.toPath(), ("public class ModLoader { public static java.util.List<java.io.File> read ="
            + " new java.util.ArrayList<>(); private static void readFromClassPath(java.io.File f) { read.add(f); } }")
            .getBytes("ASCII"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        File[] files = { new File("a.zip"), dir, new File("b.zip") };
        // Parent null so ModLoader comes only from dir.
        ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, null);
        // Given a.zip, the folder and b.zip, only the two zips reach readFromClassPath; dir is
        // left out.
        Launcher.startModLoader(loader, files);
        assertEquals(Arrays.asList(files[0], files[2]), loader.loadClass("ModLoader").getField("read").get(null));
        // A game without ModLoader: nothing happens.
        Launcher.startModLoader(new URLClassLoader(new URL[0], null), files);
    }
}
