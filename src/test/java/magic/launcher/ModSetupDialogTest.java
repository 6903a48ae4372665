/*
 * Tests the mod setup dialog by building a game folder under a temporary home directory and
 * opening the dialog on the event thread with two profiles. Each test then presses the dialog's
 * controls through invokeAndWait, so every assertion reads settled state. A click that opens a
 * modal chooser or message box does not return until that box closes, so the test first starts a
 * daemon thread that polls the open windows and answers the matching one. A class-wide watcher
 * disposes and records any error dialog, and the teardown fails the test if one was recorded.
 */
package magic.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import magic.launcher.library.LauncherSettings;
import magic.launcher.library.Mod;
import magic.launcher.library.Profile;
import magic.launcher.table.ModTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The Setup dialog driven through its own buttons, combos and tables, with modal choosers and
 * message boxes answered from a second thread.
 */
public class ModSetupDialogTest {

    /**
     * Temporary directory installed as user.home; the tests expect the dialog to scan the
     * .minecraft folder built inside it by default.
     */
    private static File home;
    private static File game;
    /**
     * Guarded by synchronizing on itself, because the watcher thread adds to it while the teardown
     * reads and clears it.
     */
    private static final List<String> errors = new ArrayList<String>();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Caps each test at 60 seconds, so a modal box that no answer thread closes fails the test
     * instead of hanging the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private ModSetupDialog dialog;
    private LauncherSettings settings;
    /**
     * Gathers each value passed to the close listener, in order; OK reports true and Cancel or
     * Close report false.
     */
    private final List<Boolean> closed = new ArrayList<Boolean>();

    /** A zip archive holding the given entries, each with its own name as content. */
    private static File zip(File file, String... entries) throws IOException {
        // Creates missing parents so nested paths such as mods/extA.jar can be written into a
        // fresh folder.
        file.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            // Writing the entry's own name keeps every entry non-empty.
            out.write(entry.getBytes("UTF-8"));
        }
        // Closing writes the archive's central directory; without it the file would not open as a
        // zip.
        out.close();
        return file;
    }

    @BeforeClass
    public static void writeGameFolder() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        // Set before any dialog exists, so every lookup the dialog makes under the home directory
        // lands in this fixture.
        System.setProperty("user.home", home.getPath());
        game = new File(home, ".minecraft");
        zip(new File(game, "bin/minecraft.jar"), "readme.txt");
        File v1 = new File(game, "versions/v1");
        v1.mkdirs();
        // Minimal version descriptor for "v1"; the environment test selects it and expects v1.jar
        // beside it to be shown.
        Files.write(new File(v1, "v1.json").toPath(),
                "{\"id\":\"v1\",\"mainClass\":\"game.Main\",\"releaseTime\":\"2013-04-18T15:00:00+00:00\"}".getBytes("ASCII"));
        zip(new File(v1, "v1.jar"), "readme.txt");
        zip(new File(game, "mods/extA.jar"), "a.txt");
        zip(new File(game, "mods/extB.zip"), "b.txt");
        // A directory named like a jar and a plain text file; the tab test expects the mods list
        // to show only extA.jar and extB.zip, so neither of these appears.
        new File(game, "mods/folder.jar").mkdirs();
        Files.write(new File(game, "mods/notes.txt").toPath(), new byte[1]);
        zip(new File(game, "coremods/core.jar"), "c.txt");
        // Any error shown by the dialog is recorded and closed, so no test hangs on it.
        Thread watcher = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof ErrorDialog && w.isShowing()) {
                        synchronized (errors) {
                            errors.add(w.toString());
                        }
                        // Disposal is posted to the event thread, where Swing components must be
                        // changed; the watcher keeps polling for the rest of the run.
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                pause(100);
            }
        });
        // The loop never ends, so the thread is a daemon and cannot keep the JVM alive after the
        // tests finish.
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Wraps the interrupt in an unchecked exception so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static void edt(Runnable r) throws Exception {
        // Blocks until the runnable has run, so the next assertion sees its effects; a modal
        // opened inside it blocks this call until the modal closes.
        SwingUtilities.invokeAndWait(r);
    }

    private static void click(AbstractButton b) throws Exception {
        // doClick runs the listeners synchronously on the event thread, so any chooser or message
        // box the button opens must already have an answer thread waiting.
        edt(b::doClick);
    }

    /**
     * Depth-first search that returns the first match in component order, checking c itself first;
     * returns null when nothing matches.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action on the event thread once a window of the type holding a part of the class shows. */
    private static <T> void answer(Class<?> windowType, Class<T> part, Consumer<T> action) {
        // Polls up to 200 times at 50 ms, about ten seconds; if no matching window shows, the
        // thread ends silently and the modal is left to the test timeout.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    // The window type is checked before searching, so a part of the right class
                    // inside some other window is not acted on.
                    T found = windowType.isInstance(w) && w.isShowing() ? find(w, part) : null;
                    if (found != null) {
                        // Posted with invokeLater because the event thread is running the modal's
                        // own loop, which still dispatches events; invokeAndWait would not help
                        // here.
                        SwingUtilities.invokeLater(() -> action.accept(found));
                        // Only the first match is answered, so a test that expects two boxes in a
                        // row must arm the second answer from inside the first.
                        return;
                    }
                }
                pause(50);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static void choose(File... files) {
        answer(Window.class, JFileChooser.class, fc -> {
            // A multi-selection chooser gets every file, any other only the first; files must hold
            // at least one element.
            if (fc.isMultiSelectionEnabled()) {
                fc.setSelectedFiles(files);
            } else {
                fc.setSelectedFile(files[0]);
            }
            // Closes the chooser as approved, so the dialog acts on the selection.
            fc.approveSelection();
        });
    }

    /** Answers the next message box with the button, keeping its text. */
    private static void confirm(List<String> text, Consumer<ConfirmDialog> press) {
        answer(ConfirmDialog.class, ConfirmDialog.class, d -> {
            // The text is read before the press, since pressing closes the box.
            text.add(find(d, JTextArea.class).getText());
            press.accept(d);
        });
    }

    private File modFile(String name, String... entries) throws IOException {
        // A mod with no requested entries still gets x.txt, so the archive is never empty.
        return zip(new File(temp.getRoot(), name), entries.length == 0 ? new String[]{"x.txt"} : entries);
    }

    private static String[] names(ModTable table) {
        // The cast relies on getRows returning an array whose runtime type is Mod[].
        Mod[] mods = (Mod[]) table.getRows(Mod.class);
        String[] names = new String[mods.length];
        for (int i = 0; i < mods.length; i++) {
            names[i] = mods[i].getName();
        }
        return names;
    }

    private static String list(ModTable table) {
        // An empty table gives the empty string, which the core-mod assertion uses.
        return String.join(",", names(table));
    }

    @Before
    public void openDialog() throws Exception {
        // Default holds two active mods and 1024 memory, Second holds none and differs in memory,
        // Java parameters and the log flag, so switching profiles changes every checked field.
        Profile def = new Profile("Default", new File(game, "bin/minecraft.jar"),
                new Mod[]{new Mod(modFile("one.jar"), true), new Mod(modFile("two.jar"), true)}, false);
        def.setMaxMemory(1024);
        Profile second = new Profile("Second", new File(game, "bin/minecraft.jar"), new Mod[0], true);
        second.setMaxMemory(256);
        second.setJavaParameters("-Dx=1");
        settings = new LauncherSettings(new Profile[]{def, second}, 0);
        // The dialog is built and wired on the event thread like every other Swing change in these
        // tests.
        edt(() -> {
            dialog = new ModSetupDialog();
            dialog.setSettings(settings);
            dialog.bindCloseListener(closed::add);
        });
    }

    @After
    public void closeDialog() throws Exception {
        edt(() -> dialog.dispose());
        String shown;
        synchronized (errors) {
            shown = errors.toString();
            errors.clear();
        }
        // Comparing string forms makes a failure message list the error dialogs that were
        // recorded.
        assertEquals("error dialogs", "[]", shown);
    }

    private void select(String profile) throws Exception {
        edt(() -> dialog.getConfigurationCombo().setSelectedItem(profile));
    }

    @Test
    public void choosingAProfileShowsItsFieldsAndKeepsTheEditsOfTheOther() throws Exception {
        assertEquals("1024", dialog.getMemoryField().getText());
        assertEquals("one.jar,two.jar", list(dialog.getModTable()));
        assertEquals("minecraft.jar", dialog.getMinecraftJarField().getText());
        // This edit is made only in the field; the later switch back to Default shows it kept.
        edt(() -> dialog.getMemoryField().setText("2048"));
        select("Second");
        assertEquals("256", dialog.getMemoryField().getText());
        assertEquals("-Dx=1", dialog.getJavaParametersField().getText());
        assertTrue(dialog.getShowLogCheckBox().isSelected());
        assertEquals(0, dialog.getModTable().getRowCount());
        select("Default");
        assertEquals("2048", dialog.getMemoryField().getText());
    }

    @Test
    public void addPutsTheChosenFilesAfterTheLastRowWithAStatus() throws Exception {
        File a = modFile("addA.jar");
        File b = modFile("addB.zip");
        // The answer is armed before the click, since the click blocks until the chooser closes.
        choose(a, b);
        click(dialog.getAddButton());
        assertEquals("one.jar,two.jar,addA.jar,addB.zip", list(dialog.getModTable()));
        // Column 3 holds the status; the added row 3 (addB.zip) shows "???".
        assertEquals("???", dialog.getModTable().getValueAt(3, 3));
        assertEquals(temp.getRoot().getAbsolutePath(), dialog.getSettings().getLastModDir());
    }

    @Test
    public void replaceTakesThePlaceOfTheSelectedRowOrAppends() throws Exception {
        edt(() -> dialog.getModTable().setSelectedRow(0));
        choose(modFile("new.jar"));
        click(dialog.getReplaceButton());
        assertEquals("new.jar,two.jar", list(dialog.getModTable()));
        // With no row selected, Replace appends instead of replacing.
        edt(() -> dialog.getModTable().getTable().clearSelection());
        choose(modFile("last.jar"));
        click(dialog.getReplaceButton());
        assertEquals("new.jar,two.jar,last.jar", list(dialog.getModTable()));
    }

    @Test
    public void removeAndMoveActOnTheSelectedRows() throws Exception {
        edt(() -> dialog.getModTable().setSelectedRow(1));
        // The selection follows the moved row to index 0; Move Down then moves it back to index 1,
        // and Remove deletes that selected row, two.jar.
        click(dialog.getMoveUpButton());
        assertEquals("two.jar,one.jar", list(dialog.getModTable()));
        assertEquals(0, dialog.getModTable().getSelectedRow());
        click(dialog.getMoveDownButton());
        assertEquals("one.jar,two.jar", list(dialog.getModTable()));
        click(dialog.getRemoveButton());
        assertEquals("one.jar", list(dialog.getModTable()));
    }

    @Test
    public void untickingActiveMakesTheModInactiveInTheProfile() throws Exception {
        // Column 0 is the active flag; setting it through the JTable follows the same path as
        // ticking the box.
        edt(() -> dialog.getModTable().getTable().setValueAt(Boolean.FALSE, 0, 0));
        assertFalse(((Mod) dialog.getModTable().getRowItem(0)).isActive());
        // Row 1 of the external table is extB.zip, which the saved profile then lists as its only
        // inactive external mod.
        edt(() -> dialog.getExternalModsTable().getTable().setValueAt(Boolean.FALSE, 1, 0));
        Profile saved = dialog.getSettings().getProfiles()[0];
        assertEquals(1, saved.getActiveMods().length);
        assertEquals("[extB.zip]", java.util.Arrays.toString(saved.getInactiveExternalMods()));
    }

    /** Types the name in the next New dialog and presses OK (or Enter when copyIndex is 0). */
    private static void newDialog(String name, int copyIndex, Consumer<NewConfigDialog> after) {
        answer(NewConfigDialog.class, NewConfigDialog.class, d -> {
            d.getNameField().setText(name);
            if (copyIndex == 0) {
                // Index 0 is the no-copy choice, and postActionEvent triggers the name field's
                // action the way Enter does.
                find(d, KeyedComboBox.class).setSelectedIndex(0); // " - ": no copy
                d.getNameField().postActionEvent();
            } else {
                // copyIndex is not used as an index: any non-zero value presses OK and leaves the
                // copy combo as the dialog set it, which the Copy case shows copies Default.
                d.getOkButton().doClick();
            }
            after.accept(d);
        });
    }

    @Test
    public void newProfileIsEmptyOrACopyAndBadNamesAreRefused() throws Exception {
        List<String> text = new ArrayList<String>();
        // The second answer is armed only after the first box is pressed, so it waits for the next
        // box instead of catching the one still showing.
        confirm(text, m -> {
            m.getOkButton().doClick();
            confirm(text, m2 -> m2.getOkButton().doClick());
        });
        // A blank name is refused first, then the existing name "Second", and Cancel finally
        // closes the New dialog, so no profile is added.
        newDialog(" ", 1, d -> {
            d.getNameField().setText("Second");
            d.getOkButton().doClick();
            d.getCancelButton().doClick();
        });
        click(dialog.getNewButton());
        assertEquals("[Please enter a valid name, Configuration already exists]", text.toString());
        assertEquals(2, dialog.getConfigurationCombo().getItemCount());

        newDialog("Copy", 1, d -> { });
        click(dialog.getNewButton());
        assertEquals("Copy", dialog.getConfigurationCombo().getSelectedItem());
        assertEquals("one.jar,two.jar", list(dialog.getModTable()));
        assertEquals("1024", dialog.getMemoryField().getText());

        newDialog("Empty", 0, d -> { });
        click(dialog.getNewButton());
        assertEquals("Empty", dialog.getConfigurationCombo().getSelectedItem());
        assertEquals(0, dialog.getModTable().getRowCount());
        // A profile made without a copy starts with no mods and shows 512 as its memory.
        assertEquals("512", dialog.getMemoryField().getText());
    }

    @Test
    public void deleteAsksAndRefusesDefault() throws Exception {
        List<String> text = new ArrayList<String>();
        select("Second");
        // No keeps Second, Yes deletes it and falls back to Default, and a delete on Default only
        // shows a message answered with OK.
        confirm(text, d -> d.getNoButton().doClick());
        click(dialog.getDeleteButton());
        assertEquals(2, dialog.getConfigurationCombo().getItemCount());
        confirm(text, d -> d.getYesButton().doClick());
        click(dialog.getDeleteButton());
        assertEquals(1, dialog.getConfigurationCombo().getItemCount());
        assertEquals("Default", dialog.getConfigurationCombo().getSelectedItem());
        confirm(text, d -> d.getOkButton().doClick());
        click(dialog.getDeleteButton());
        assertEquals(1, dialog.getConfigurationCombo().getItemCount());
        assertEquals("[Delete configuration \"Second\"?, Delete configuration \"Second\"?, "
                + "Default configuration can not be deleted.]", text.toString());
    }

    @Test
    public void choosingAnEnvironmentShowsItsJarAndVersion() throws Exception {
        edt(() -> dialog.getEnvironmentCombo().setSelectedItem("v1"));
        assertEquals("v1.jar", dialog.getMinecraftJarField().getText());
        // v1.jar holds only readme.txt, and the version field reads "invalid" for it.
        assertEquals("invalid", dialog.getMinecraftJarVersionField().getText());
        choose(new File(game, "bin/minecraft.jar"));
        click(dialog.getSelectButton());
        assertEquals("minecraft.jar", dialog.getMinecraftJarField().getText());
        // Picking another jar with Select changes the jar field but leaves the profile's
        // environment at v1.
        assertEquals("v1", dialog.getSettings().getProfiles()[0].getEnvironment().getId());
    }

    @Test
    public void javaCustomEnablesSelectWhichSetsThePath() throws Exception {
        assertFalse(dialog.getSelectJavaButton().isEnabled());
        click(dialog.getCustomJavaCheckBox());
        assertTrue(dialog.getSelectJavaButton().isEnabled());
        File java = modFile("java");
        choose(java);
        click(dialog.getSelectJavaButton());
        assertEquals(java.getAbsolutePath(), dialog.getFieldJava().getText());
        assertEquals(java.getAbsolutePath(), dialog.getSettings().getProfiles()[0].getJavaPath());
        click(dialog.getCustomJavaCheckBox());
        // Unticking custom Java restores the LauncherUtils default path in the field and clears
        // the profile's own path to null.
        assertEquals(LauncherUtils.getJavaPath(), dialog.getFieldJava().getText());
        assertNull(dialog.getSettings().getProfiles()[0].getJavaPath());
    }

    @Test
    public void baseFolderSelectNeedsTheGameFolderNameAndRescansItsMods() throws Exception {
        click(dialog.getCustomDirCheckBox());
        List<String> text = new ArrayList<String>();
        // Both answers poll at once; the chooser shows first, and the message box only appears
        // after a folder not named .minecraft is approved.
        confirm(text, d -> d.getOkButton().doClick());
        choose(temp.newFolder("other"));
        click(dialog.getSelectMinecraftDirButton());
        assertEquals("[Last folder name has to be \".minecraft\"]", text.toString());
        // newFolder with two names creates x/.minecraft, which meets the name rule.
        File other = temp.newFolder("x", ".minecraft");
        zip(new File(other, "mods/only.jar"), "o.txt");
        choose(other);
        click(dialog.getSelectMinecraftDirButton());
        assertEquals(other.getAbsolutePath(), dialog.getMinecraftDirField().getText());
        assertEquals("only.jar", list(dialog.getExternalModsTable()));
        // The new base folder has no coremods folder, so the core table is empty.
        assertEquals("", list(dialog.getCoreModTable()));
    }

    @Test
    public void tabsListTheModFoldersAndSelectAllTogglesTheVisibleOne() throws Exception {
        assertEquals("extA.jar,extB.zip", list(dialog.getExternalModsTable()));
        assertEquals("core.jar", list(dialog.getCoreModTable()));
        click(dialog.getDeselectAllButton());
        // Deselect All acts only on the visible tab, so with tab 0 showing the core mod stays
        // ticked.
        assertEquals(0, Mod.getActiveMods((Mod[]) dialog.getExternalModsTable().getRows(Mod.class)).length);
        assertEquals(Boolean.TRUE, dialog.getCoreModTable().getValueAt(0, 0));
        edt(() -> dialog.getModsTabs().setSelectedIndex(1));
        click(dialog.getDeselectAllButton());
        assertEquals(Boolean.FALSE, dialog.getCoreModTable().getValueAt(0, 0));
        click(dialog.getSelectAllButton());
        assertEquals(Boolean.TRUE, dialog.getCoreModTable().getValueAt(0, 0));
        assertEquals(Boolean.FALSE, dialog.getExternalModsTable().getValueAt(0, 0));
    }

    @Test
    public void manageCreatesTheFolderOfTheVisibleTab() throws Exception {
        // The folder does not exist yet; Manage creates mods for tab 0 and coremods for tab 1.
        File base = new File(temp.getRoot(), "base/.minecraft");
        edt(() -> {
            dialog.getCustomDirCheckBox().setSelected(true);
            dialog.getMinecraftDirField().setText(base.getPath());
        });
        click(dialog.getManageButton());
        assertTrue(new File(base, "mods").isDirectory());
        edt(() -> dialog.getModsTabs().setSelectedIndex(1));
        click(dialog.getManageButton());
        assertTrue(new File(base, "coremods").isDirectory());
    }

    @Test
    public void refreshRescansTheModFolders() throws Exception {
        File base = temp.newFolder(".minecraft");
        edt(() -> {
            dialog.getCustomDirCheckBox().setSelected(true);
            dialog.getMinecraftDirField().setText(base.getPath());
        });
        zip(new File(base, "mods/late.jar"), "l.txt");
        // After Refresh the table lists this file as off.jar, without the trailing X.
        zip(new File(base, "mods/off.jarX"), "o.txt");
        click(dialog.getRefreshButton());
        assertEquals("late.jar,off.jar", list(dialog.getExternalModsTable()));
    }

    @Test
    public void checkCompatibleMarksTheMods() throws Exception {
        // forge.jar holds mcmod.info while plain.jar holds only x.txt; they land at rows 2 and 3
        // after the two profile mods.
        choose(modFile("forge.jar", "mcmod.info"), modFile("plain.jar"));
        click(dialog.getAddButton());
        // One click leaves the box unticked, so it starts ticked; while unticked, every status
        // reads "???".
        click(dialog.getCompatibilityCheckBox());
        assertFalse(dialog.getCompatibilityCheckBox().isSelected());
        assertEquals("???", dialog.getModTable().getValueAt(2, 3));
        assertEquals("???", dialog.getExternalModsTable().getValueAt(0, 3));
        click(dialog.getCompatibilityCheckBox());
        // Ticked again, forge.jar reads "no Forge", plain.jar stays "???", and extA.jar reads "no
        // mods found".
        assertEquals("no Forge", dialog.getModTable().getValueAt(2, 3));
        assertEquals("???", dialog.getModTable().getValueAt(3, 3));
        assertEquals("no mods found", dialog.getExternalModsTable().getValueAt(0, 3));
    }

    @Test
    public void viewLogShowsTheConsole() throws Exception {
        click(dialog.getViewLogButton());
        assertTrue(LauncherUtils.getConsole().isShowing());
        // The console is hidden again so it does not stay open for later tests.
        edt(() -> LauncherUtils.getConsole().setVisible(false));
    }

    @Test
    public void testStartsTheGameWithTheUnsavedFields() throws Exception {
        // A stand-in for java that writes its arguments and stays up past the launch check.
        File args = new File(temp.getRoot(), "args.txt");
        File java = new File(temp.getRoot(), "fakejava");
        // A /bin/sh script that writes its arguments to args.txt and then sleeps three seconds, so
        // this test needs a POSIX shell.
        Files.write(java.toPath(), ("#!/bin/sh\necho \"$@\" > " + args + "\nsleep 3\n").getBytes("UTF-8"));
        java.setExecutable(true);
        edt(() -> {
            dialog.setPlayerName("Steve");
            dialog.getCustomJavaCheckBox().setSelected(true);
            dialog.getFieldJava().setText(java.getPath());
            dialog.getMemoryField().setText("300");
        });
        click(dialog.getTestButton());
        // Waits up to 100 polls of 50 ms, about five seconds, for the script to write the
        // arguments.
        for (int i = 0; i < 100 && args.length() == 0; i++) {
            pause(50);
        }
        String line = new String(Files.readAllBytes(args.toPath()), "UTF-8");
        // The unsaved memory of 300 must reach the command line as -Xmx300m, next to the main
        // class and the player name.
        assertTrue(line, line.contains("-Xmx300m ") && line.contains(" magic.launcher.Launcher ")
                && line.contains(" Steve "));
        // Test uses the field values without saving them, so the stored profile keeps 1024.
        assertEquals(1024, settings.getProfiles()[0].getMaxMemory());
    }

    @Test
    public void modAddDialogOpensWithItsTableAndOkClosesIt() throws Exception {
        // A one-element array lets the lambda hand the dialog back to the test.
        ModAddDialog[] add = new ModAddDialog[1];
        edt(() -> {
            add[0] = new ModAddDialog();
            add[0].setVisible(true);
        });
        // Searched after invokeAndWait has returned, so the table has already been built.
        javax.swing.JTable table = find(add[0], javax.swing.JTable.class);
        assertEquals("Selected,Name,Installed,Available", table.getColumnName(0) + "," + table.getColumnName(1)
                + "," + table.getColumnName(2) + "," + table.getColumnName(3));
        click(add[0].getOkButton());
        assertFalse(add[0].isDisplayable());
    }

    @Test
    public void okHandsTheEditsBackAndCancelOrCloseDiscardThem() throws Exception {
        edt(() -> dialog.getMemoryField().setText("3000"));
        click(dialog.getOkButton());
        // OK reports true once and saves the edited 3000 into the dialog's settings before
        // disposing it.
        assertEquals("[true]", closed.toString());
        assertEquals(3000, dialog.getSettings().getProfiles()[0].getMaxMemory());
        assertFalse(dialog.isDisplayable());

        // Opens a fresh dialog on new settings; the first one was already disposed by OK.
        openDialog();
        closed.clear();
        edt(() -> dialog.getMemoryField().setText("3000"));
        click(dialog.getCancelButton());
        click(dialog.getCloseButton());
        // Cancel and then Close each report false, and the settings given to the dialog keep 1024.
        assertEquals("[false, false]", closed.toString());
        assertEquals(1024, settings.getProfiles()[0].getMaxMemory());
    }
}
