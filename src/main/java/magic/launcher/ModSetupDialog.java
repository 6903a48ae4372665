package magic.launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import magic.classfile.ClassFile;
import magic.classfile.ConstantPool;
import magic.classfile.MemberInfo;
import magic.launcher.tasks.ConfigDocument;
import magic.launcher.library.ClassicVersion;
import magic.launcher.library.ConfigParser;
import magic.launcher.library.GameVersion;
import magic.launcher.library.LauncherSettings;
import magic.launcher.library.Mod;
import magic.launcher.library.Profile;
import magic.launcher.library.ProfileSerializer;
import magic.launcher.library.VersionRepository;
import magic.launcher.table.ColumnDefinition;
import magic.launcher.table.ColumnProperties;
import magic.launcher.table.ListColumnDefinition;
import magic.launcher.table.ModTable;

/**
 * Setup dialog.
 */
public final class ModSetupDialog extends JDialog {

    /**
     * The selected minecraft.jar file.
     */
    File selectedFile = null;
    /**
     * The close listener.
     */
    StateListener closeListener = null;
    /**
     * Cleared while the dialog fills its lists; item events are ignored then.
     */
    boolean itemEventsEnabled = true;
    /**
     * Name of player.
     */
    String playerName = null;
    /**
     * The profile store.
     */
    private LauncherSettings profileStore = null;
    /**
     * Last archives browsing directory.
     */
    private String lastBrowseDirectory = null;
    /**
     * Default width.
     */
    private static final int DEFAULT_WIDTH = 854;
    /**
     * Default height.
     */
    private static final int DEFAULT_HEIGHT = 480;
    /**
     * Mod is compatible.
     */
    private static final String STATUS_OK = "OK";
    /**
     * Mod compatibility is unknown.
     */
    private static final String STATUS_UNKNOWN = "???";
    /**
     * Mod contains errors.
     */
    private static final String STATUS_ERRORS = "errors";
    /**
     * Mod is not found.
     */
    private static final String STATUS_NOT_FOUND = "not found";
    /**
     * Referenced file is not a file.
     */
    private static final String STATUS_NOT_A_FILE = "not a file";
    /**
     * Mod is not readable.
     */
    private static final String STATUS_NOT_READABLE = "not readable";
    /**
     * Mod is not compatible.
     */
    private static final String STATUS_NOT_COMPATIBLE = "not compatible";
    /**
     * Invalid zip file.
     */
    private static final String STATUS_INVALID_ZIP = "invalid zip file";
    /**
     * ModLoader is missing.
     */
    private static final String STATUS_NO_MODLOADER = "no ModLoader";
    /**
     * ModLoaderMp is missing.
     */
    private static final String STATUS_NO_MODLOADER_MP = "no ModLoaderMp";
    /**
     * Forge is missing.
     */
    private static final String STATUS_NO_FORGE = "no Forge";
    /**
     * GuiAPI is missing.
     */
    private static final String STATUS_NO_GUIAPI = "no GuiAPI";
    /**
     * No mods found.
     */
    private static final String STATUS_NO_MODS = "no mods found";
    /**
     * Mod is internal.
     */
    private static final String STATUS_INTERNAL_MOD = "internal mod";
    /**
     * IOException is thrown.
     */
    private static final String STATUS_IO_EXCEPTION = "IOException";
    /**
     * Duplicate mod.
     */
    private static final String STATUS_DUPLICATE_MOD = "duplicate mod";

    /**
     * Create empty dialog.
     */
    public ModSetupDialog() {
        super();
        // Field initializers, actionListener among them, run after super() returns and before this
        // call, so registerListeners inside initialize() receives a listener that already exists.
        initialize();
    }

    /**
     * Create new dialog.
     *
     * @param owner The owner.
     */
    public ModSetupDialog(final Frame owner) {
        // The owner frame and the title are passed to JDialog; initialize() sets the same title
        // again, so both constructors end with identical widgets.
        super(owner, "Setup");
        initialize();
    }

    /**
     * Handle an error.
     *
     * @param throwable The error.
     */
    private void handleError(final Throwable throwable) {
        // Every lazy getter and every Safely method sends its caught Throwable here, so failures
        // go to LauncherUtils.handleException together with this dialog instead of escaping from
        // Swing event handlers.
        LauncherUtils.handleException(this, throwable);
    }

    /**
     * The top panel.
     */
    private TiledPanel topPanel = null;

    /**
     * @return topPanel
     */
    private TiledPanel getTopPanel() {
        // Lazy getter pattern used throughout the class: the component is built on the first call
        // and cached in its field. If construction throws, the error is reported and the partly
        // built field is returned; a later call retries only if the field is still null. This
        // panel is created hidden, and no method in this class shows it, yet initialize() still
        // gives it a background image and the window drag listeners.
        if (topPanel == null) {
            try {
                topPanel = new TiledPanel();
                topPanel.setName("PanelTop");
                topPanel.setLayout(new GridBagLayout());
                topPanel.setOpaque(false);
                topPanel.setPreferredSize(new Dimension(720, 27));
                topPanel.setVisible(false);
                // The title keeps its preferred width. The close button gets weightx 1.0, so it
                // absorbs the spare width and, anchored EAST, sits at the right edge.
                topPanel.add(getTitleLabel(), new GridBagConstraints(
                        GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                        1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 0), 0, 0));
                topPanel.add(getCloseButton(), new GridBagConstraints(
                        GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                        1, 1, 1.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return topPanel;
    }
    /**
     * The center panel.
     */
    private JPanel centerPanel = null;

    /**
     * @return centerPanel
     */
    private JPanel getCenterPanel() {
        // Grid coordinates are spaced in steps of ten. GridBagLayout gives empty rows and columns
        // no size, so the gaps only fix the order and leave room to insert components. Row 10
        // holds the profile selector with New and Delete, row 15 the environment, row 20 the game
        // jar and row 30 the settings tabs. Spacer labels at row 0, column 0 and the odd indexes
        // 19, 29, 39 and 49 supply the fixed margins between them.
        if (centerPanel == null) {
            try {
                centerPanel = new JPanel();
                centerPanel.setName("PanelCenter");
                centerPanel.setLayout(new GridBagLayout());
                centerPanel.setOpaque(false);
                centerPanel.add(getConfigurationLabel(), new GridBagConstraints(
                        10, 10, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                // The combo spans columns 20 to 37 and is the only row-10 item with weightx 1.0,
                // so it takes whatever width the fixed-size label and buttons leave.
                centerPanel.add(getConfigurationCombo(), new GridBagConstraints(
                        20, 10, 18, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getNewButton(), new GridBagConstraints(
                        40, 10, 9, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getDeleteButton(), new GridBagConstraints(
                        50, 10, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getMinecraftJarLabel(), new GridBagConstraints(
                        10, 20, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                // Version text and file name share row 20. The file name field has weightx 0.5, so
                // extra width widens only it, while the version field stays at its own size.
                centerPanel.add(getMinecraftJarVersionField(), new GridBagConstraints(
                        20, 20, 5, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getMinecraftJarField(), new GridBagConstraints(
                        30, 20, 19, 1, 0.5, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSelectButton(), new GridBagConstraints(
                        50, 20, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel1(), new GridBagConstraints(
                        0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel2(), new GridBagConstraints(
                        65, 65, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel3(), new GridBagConstraints(
                        19, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel4(), new GridBagConstraints(
                        49, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel6(), new GridBagConstraints(
                        0, 19, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel10(), new GridBagConstraints(
                        39, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel11(), new GridBagConstraints(
                        29, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                // The tabs span 60 columns from x 10 and carry both weights of 1.0, so they
                // receive all the extra height and width when the dialog is enlarged.
                centerPanel.add(getSettingsTabs(), new GridBagConstraints(
                        10, 30, 60, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel5(), new GridBagConstraints(
                        70, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel18(), new GridBagConstraints(
                        0, 29, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getEnvironmentLabel(), new GridBagConstraints(
                        10, 15, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                centerPanel.add(getSpacerLabel19(), new GridBagConstraints(
                        0, 14, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                // Same span and weight as the configuration combo in row 10, so the two selectors
                // line up above each other.
                centerPanel.add(getEnvironmentCombo(), new GridBagConstraints(
                        20, 15, 18, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return centerPanel;
    }
    /**
     * The bottom panel.
     */
    private JPanel bottomPanel = null;

    /**
     * @return bottomPanel
     */
    private JPanel getBottomPanel() {
        // BorderLayout puts the OK, Test, View Log and Cancel panel in the centre region, whose
        // FlowLayout.RIGHT pushes the buttons to the right. The two check boxes sit on the left
        // and a 3-pixel spacer on the right edge.
        if (bottomPanel == null) {
            try {
                bottomPanel = new JPanel();
                bottomPanel.setName("PanelBottom");
                bottomPanel.setLayout(new BorderLayout(2, 0));
                bottomPanel.setOpaque(false);
                bottomPanel.setPreferredSize(new Dimension(850, 43));
                bottomPanel.add(getBottomRightPanel(), BorderLayout.CENTER);
                bottomPanel.add(getBottomLeftPanel(), BorderLayout.WEST);
                bottomPanel.add(getSpacerLabelBtn(), BorderLayout.EAST);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return bottomPanel;
    }
    /**
     * The content panel.
     */
    private TiledPanel contentPanel = null;
    /**
     * The action listener.
     */
    private ModSetupDialogListener actionListener = new ModSetupDialogListener(this);

    /**
     * @return contentPanel
     */
    private TiledPanel getContentPanel() {
        // Builds the whole widget tree. Each region getter creates its children through their own
        // getters, so after this call every component used by initialize() exists, including
        // modTable, which is reached through getSettingsTabs and getModsPanel.
        if (contentPanel == null) {
            try {
                contentPanel = new TiledPanel();
                contentPanel.setName("PanelContentPane");
                contentPanel.setLayout(new BorderLayout(2, 2));
                contentPanel.add(getTopPanel(), BorderLayout.NORTH);
                contentPanel.add(getCenterPanel(), BorderLayout.CENTER);
                contentPanel.add(getBottomPanel(), BorderLayout.SOUTH);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return contentPanel;
    }

    /**
     * @return The top panel.
     */
    private JPanel getTopPanelComponent() {
        return getTopPanel();
    }
    /**
     * The title label.
     */
    private JLabel labelTitle = null;

    /**
     * @return labelTitle
     */
    private JLabel getTitleLabel() {
        if (labelTitle == null) {
            try {
                labelTitle = new JLabel();
                labelTitle.setName("LabelTitle");
                labelTitle.setPreferredSize(new Dimension(211, 23));
                labelTitle.setText("Setup");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelTitle;
    }
    /**
     * The configuration label.
     */
    private JLabel labelConfiguration = null;

    /**
     * @return labelConfiguration
     */
    private JLabel getConfigurationLabel() {
        if (labelConfiguration == null) {
            try {
                labelConfiguration = new JLabel();
                labelConfiguration.setName("LabelConfiguration");
                labelConfiguration.setMinimumSize(new Dimension(125, 31));
                labelConfiguration.setPreferredSize(new Dimension(102, 25));
                labelConfiguration.setText("Configuration:");
                labelConfiguration.setToolTipText("Configuration profile");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelConfiguration;
    }
    /**
     * The configuration combo box.
     */
    private KeyedComboBox configurationCombo = null;

    /**
     * @return configurationCombo
     */
    final KeyedComboBox getConfigurationCombo() {
        // Holds profile names as items, each mapped to its Profile through KeyedComboBox.
        // applyProfile reads a mapping by name, saveConfiguration replaces it, and getSettings
        // collects all mapped values in item order.
        if (configurationCombo == null) {
            try {
                configurationCombo = new KeyedComboBox();
                configurationCombo.setName("ComboBoxConfiguration");
                configurationCombo.setMinimumSize(new Dimension(400, 31));
                configurationCombo.setPreferredSize(new Dimension(400, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return configurationCombo;
    }
    /**
     * The new button.
     */
    private ImageButton buttonNew = null;

    /**
     * @return buttonNew
     */
    final ImageButton getNewButton() {
        // registerListeners attaches actionListener to this button. setFocusable(false), repeated
        // on the other image buttons, keeps keyboard focus off them.
        if (buttonNew == null) {
            try {
                buttonNew = new ImageButton();
                buttonNew.setName("ButtonNew");
                buttonNew.setFocusable(false);
                buttonNew.setMinimumSize(new Dimension(118, 31));
                buttonNew.setPreferredSize(new Dimension(125, 31));
                buttonNew.setText("New");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonNew;
    }
    /**
     * The delete button.
     */
    private ImageButton buttonDelete = null;

    /**
     * @return buttonDelete
     */
    final ImageButton getDeleteButton() {
        if (buttonDelete == null) {
            try {
                buttonDelete = new ImageButton();
                buttonDelete.setName("ButtonDelete");
                buttonDelete.setFocusable(false);
                buttonDelete.setMinimumSize(new Dimension(60, 31));
                buttonDelete.setPreferredSize(new Dimension(125, 31));
                buttonDelete.setText("Delete");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonDelete;
    }
    /**
     * The table mods.
     */
    private ModTable modTable = null;

    /**
     * @return modTable
     */
    final ModTable getModTable() {
        // The profile's ordered mod list. Order matters because refreshModStatus checks each mod
        // against the mods above it; buildModTable adds the columns after construction.
        if (modTable == null) {
            try {
                modTable = new ModTable();
                modTable.setName("TableMods");
                modTable.setPreferredSize(new Dimension(608, 42));
                modTable.setSelectable(false);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return modTable;
    }
    /**
     * The minecraft jar field.
     */
    private JTextField minecraftJarField = null;

    /**
     * @return minecraftJarField
     */
    final JTextField getMinecraftJarField() {
        // Read-only. setMinecraftJarFile writes only the file name of selectedFile here; the full
        // path is kept in selectedFile itself.
        if (minecraftJarField == null) {
            try {
                minecraftJarField = new JTextField();
                minecraftJarField.setName("FieldMinecraftJar");
                minecraftJarField.setEditable(false);
                minecraftJarField.setMinimumSize(new Dimension(200, 31));
                minecraftJarField.setPreferredSize(new Dimension(264, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return minecraftJarField;
    }

    /**
     * Run current configuration.
     */
    private void runConfiguration() {
        // Stops when the user declines to launch with active mods marked not compatible.
        if (!confirmCompatible()) {
            return;
        }
        try {
            // The profile is rebuilt from the current widgets, so unsaved edits are what gets
            // launched.
            Profile profile = buildCurrentProfile();
            Random random = new Random();
            // Without a player name, or with an empty one, the username is User_ followed by a
            // random number from 0 to 9999, e.g. User_427.
            String username = "User_" + random.nextInt(10000);
            if (playerName != null && playerName.length() > 0) {
                username = playerName;
            }
            // The third argument is another random int in decimal text, so it may be negative.
            ProcessLauncher.launchGame(profile, username,
                    Integer.toString(random.nextInt()));
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Get default Minecraft.jar path.
     *
     * @return The path.
     */
    private static String getDefaultMinecraftJar() {
        // A relative path; as a File it resolves against the process working directory.
        return "bin/minecraft.jar";
    }

    /**
     * Run current configuration.
     */
    void runConfigurationSafely() {
        // Same steps as runConfiguration, with any Throwable from the compatibility prompt also
        // shown through handleError.
        try {
            if (!confirmCompatible()) {
                return;
            }
            try {
                Profile profile = buildCurrentProfile();
                Random random = new Random();
                String username = "User_" + random.nextInt(10000);
                if (playerName != null && playerName.length() > 0) {
                    username = playerName;
                }
                ProcessLauncher.launchGame(profile, username,
                        Integer.toString(random.nextInt()));
            } catch (Exception e) {
                handleError(e);
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }
    /**
     * The remove button.
     */
    private ImageButton buttonRemove = null;

    /**
     * @return buttonRemove
     */
    final ImageButton getRemoveButton() {
        if (buttonRemove == null) {
            try {
                buttonRemove = new ImageButton();
                buttonRemove.setName("ButtonRemove");
                buttonRemove.setFocusable(false);
                buttonRemove.setMinimumSize(new Dimension(60, 31));
                buttonRemove.setPreferredSize(new Dimension(125, 31));
                buttonRemove.setText("Remove");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonRemove;
    }

    /**
     * Browse to add selected mods.
     */
    private void browseSelectedMods() {
        openFileChooser(false);
    }

    /**
     * Show file chooser.
     *
     * @param replaceSelected Whether will replace selected mod.
     */
    private void openFileChooser(final boolean replaceSelected) {
        // The selection is read before the chooser opens because it is the insertion point for the
        // new files.
        int selectedRow = getModTable().getSelectedRow();
        JFileChooser fc = new JFileChooser();
        Dimension size = getSize();
        // The chooser is sized 40 by 50 pixels smaller than the dialog, e.g. 820 by 500 for an 860
        // by 550 dialog.
        fc.setPreferredSize(new Dimension(size.width - 40, size.height - 50));
        fc.setMultiSelectionEnabled(true);
        // The chooser starts in the last folder used for mods, or else in the base folder shown on
        // the Advanced tab.
        if (lastBrowseDirectory != null) {
            fc.setCurrentDirectory(new File(lastBrowseDirectory));
        } else {
            fc.setCurrentDirectory(new File(getMinecraftDirField().getText()));
        }
        fc.setFileFilter(new ArchiveFileFilter(this));
        LauncherUtils.centerWindow(fc, this);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return; // cancel
        }
        // Remembered as soon as the chooser is approved, even if no file gets added; getSettings
        // stores it.
        this.lastBrowseDirectory = fc.getCurrentDirectory().getAbsolutePath();
        File[] files = fc.getSelectedFiles();
        if (files.length <= 0) {
            return; // no files selected
        }
        // With no selection the files go after the last row. For 5 rows, selectedRow becomes 4 and
        // the files land at 5, 6 and so on; with 0 rows it becomes -1 and they start at 0.
        if (selectedRow < 0) {
            selectedRow = getModTable().getRowCount() - 1;
        }
        // Replace removes the selected rows without rechecking and moves the insertion point up
        // one. With row 2 selected among 5, row 2 is removed, selectedRow becomes 1 and the new
        // files fill rows 2, 3 and on, so the first file takes the old row's place.
        if (replaceSelected && getModTable().getSelectedRow() >= 0) {
            removeRows(false);
            selectedRow--;
        }
        // Each file becomes an active Mod. The offset i keeps the files in the order the chooser
        // returned them, directly after the insertion point.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            Mod mod = new Mod(file, true);
            getModTable().insertRow(mod, selectedRow + i + 1);
        }
        // Selects the first inserted row and rechecks every mod, since the order and content of
        // the list changed.
        getModTable().setSelectedRow(selectedRow + 1);
        refreshModStatus();
    }

    /**
     * No operation.
     */
    private static void noOp() {
    }

    /**
     * Remove selected mods.
     */
    private void removeSelectedMods() {
        removeRows(true);
    }

    /**
     * Remove selected rows.
     *
     * @param refresh Whether to refresh.
     */
    private void removeRows(final boolean refresh) {
        // Nothing happens when no row is selected.
        int[] selectedRows = getModTable().getSelectedRows();
        if (selectedRows.length <= 0) {
            return; // no files selected
        }
        // Rows are removed from the last selected index back to the first, so the smaller indexes
        // still to be removed stay in place. For selection [1, 3], row 3 goes first, then row 1;
        // going forward would shift old row 3 to index 2.
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            int index = selectedRows[i];
            getModTable().removeRow(index);
        }
        // openFileChooser passes false because it rechecks once, after inserting the replacements.
        if (refresh) {
            refreshModStatus();
        }
    }

    /**
     * Browse to add selected mods safely.
     */
    void browseSelectedModsSafely() {
        // Adds the chosen files after the selection; false means no row is replaced.
        try {
            openFileChooser(false);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Remove selected mods safely.
     */
    void removeSelectedModsSafely() {
        // Removes the selected profile mods and rechecks the rest.
        try {
            removeRows(true);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * @param profileName The profile name.
     */
    private void applyProfile(final String profileName) {
        // Looks up the Profile mapped to the selected name. Every widget is first reset to its
        // default, so any field the profile leaves null does not keep the previous profile's
        // value.
        Profile profile =
                (Profile) getConfigurationCombo().getValue(profileName);
        getMinecraftJarField().setText("");
        getMinecraftJarVersionField().setText("");
        getModTable().clearRows();
        getExternalModsTable().clearRows();
        getCoreModTable().clearRows();
        getShowLogCheckBox().setSelected(false);
        getFieldJava().setText(LauncherUtils.getJavaPath());
        getCustomJavaCheckBox().setSelected(false);
        getSelectJavaButton().setEnabled(false);
        getJavaParametersField().setText("");
        getMemoryField().setText("");
        getMinecraftDirField().setText(
                LauncherUtils.getWorkingDirectory().getAbsolutePath());
        getCustomDirCheckBox().setSelected(false);
        getSelectMinecraftDirButton().setEnabled(false);
        getWindowWidthField().setText(Integer.toString(DEFAULT_WIDTH));
        getWindowHeightField().setText(Integer.toString(DEFAULT_HEIGHT));
        getMaximizedCheckBox().setSelected(false);
        getFullscreenCheckBox().setSelected(false);
        // A profile without an environment is shown with a ClassicVersion, selected by its id.
        GameVersion environment = profile.getEnvironment();
        if (environment == null) {
            environment = new ClassicVersion();
        }
        getEnvironmentCombo().setSelectedItem(environment.getId());
        // Set after the environment is selected, so the profile's own jar is the one left in
        // selectedFile and in the jar fields.
        setMinecraftJarFile(profile.getMinecraftJar());
        getShowLogCheckBox().setSelected(profile.isShowLog());
        // A non-null Java path or base folder means a custom value. The field, its Custom check
        // box and its Select button are switched on together, matching the state that
        // updateJavaButtonState and updateDirButtonState produce.
        if (profile.getJavaPath() != null) {
            getFieldJava().setText(profile.getJavaPath());
            getCustomJavaCheckBox().setSelected(true);
            getSelectJavaButton().setEnabled(true);
        }
        if (profile.getJavaParameters() != null) {
            getJavaParametersField().setText(profile.getJavaParameters());
        }
        // Written even when the stored value is 0, as it is for a profile saved with empty or
        // non-numeric memory text, since buildProfile parses such text as 0.
        getMemoryField().setText(Integer.toString(profile.getMaxMemory()));
        if (profile.getBaseDir() != null) {
            getMinecraftDirField().setText(profile.getBaseDir());
            getCustomDirCheckBox().setSelected(true);
            getSelectMinecraftDirButton().setEnabled(true);
        }
        // A null window size stands for the 854 by 480 default already written into the fields
        // above.
        if (profile.getWindowSize() != null) {
            getWindowWidthField().setText(Integer.toString(
                    profile.getWindowSize().width));
            getWindowHeightField().setText(Integer.toString(
                    profile.getWindowSize().height));
        }
        getMaximizedCheckBox().setSelected(profile.isWindowMaximized());
        getFullscreenCheckBox().setSelected(profile.isWindowFullscreen());
        Mod[] mods = profile.getMods();
        // Statuses are cleared before the rows are shown. refreshModStatus then sets each one to
        // ??? and, with checking on, computes the real status.
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            mod.setStatus(null);
        }
        getModTable().setRows(mods);
        refreshModStatus();
        // Applied after refreshModStatus. That call rebuilds the external and core tables from
        // disk and carries over only the inactive names it found in those tables, which were
        // cleared above, so the profile's own lists have to be applied afterwards.
        applyInactiveExternalMods(profile.getInactiveExternalMods());
        applyInactiveCoreMods(profile.getInactiveCoreMods());
    }

    /**
     * Reset mod status and check the mods again.
     */
    final void refreshModStatusOnly() {
        // Clears every stored status and then runs the full check; chooseMinecraftJar calls this
        // after a new jar is picked.
        Mod[] mods = (Mod[]) getModTable().getRows(Mod.class);
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            mod.setStatus(null);
        }
        refreshModStatus();
    }

    /**
     * Check mods status. Detect plugin conflicts.
     */
    final void refreshModStatus() {
        // The selection is saved here and restored after setRows replaces the rows.
        final int[] selectedRows = getModTable().getSelectedRows();
        Mod[] mods = (Mod[]) getModTable().getRows(Mod.class);
        // Every row starts as ??? and stays so when the compatibility check box is off.
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            mod.setStatus(STATUS_UNKNOWN);
        }
        if (getCompatibilityCheckBox().isSelected()) {
            // The classpath starts with the chosen jar and the environment's libraries.
            // checkModClasses appends each mod it accepts, so every active mod is checked against
            // the jar plus the accepted mods above it. Moving a mod therefore changes what it is
            // compared with, which is why the move actions call this method.
            ClassPath cp = new ClassPath(new ZipArchive(selectedFile));
            GameVersion environment = (GameVersion)
                    getEnvironmentCombo().getSelectedValue();
            if (environment != null) {
                addLibraries(cp, environment);
            }
            try {
                for (int i = 0; i < mods.length; i++) {
                    Mod mod = mods[i];
                    // Inactive mods are neither checked nor added to the classpath, so the mods
                    // below them are checked as if they were absent.
                    if (!mod.isActive()) {
                        mod.setStatus(STATUS_UNKNOWN);
                        continue;
                    }
                    checkModClasses(mod, cp);
                }
            } finally {
                // Closed in finally, so the classpath, including the archives handed to it by
                // checkModClasses, is released even when a check throws.
                cp.close();
            }
        }
        // Writing the Mod objects back makes the new statuses visible; the saved selection is then
        // restored.
        getModTable().setRows(mods);
        getModTable().setSelectedRows(selectedRows);
        // The external and core lists are checked against the profile's active mods, so they are
        // rebuilt after every change to the profile list.
        refreshExternalMods();
        refreshCoreMods();
    }
    /**
     * The mods table.
     */
    private ModTable externalModsTable = null;

    /**
     * @return externalModsTable
     */
    final ModTable getExternalModsTable() {
        // Lists the files found in the base folder's mods directory; getModsTabs shows it as tab
        // 0.
        if (externalModsTable == null) {
            try {
                externalModsTable = new ModTable();
                externalModsTable.setName("TableExternalMods");
                externalModsTable.setPreferredSize(new Dimension(682, 138));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return externalModsTable;
    }

    /**
     * Create Minecraft mods folder if it does not exist.
     */
    private void createModsFolder() {
        // Uses the custom base folder only when its check box is on, as scanModFiles does, so the
        // folder opened is the one the lists are read from.
        File minecraftDir = LauncherUtils.getWorkingDirectory();
        if (getCustomDirCheckBox().isSelected()) {
            minecraftDir = new File(getMinecraftDirField().getText());
        }
        String modFolder = "mods";
        // Tab index 1 is Core Mods in getModsTabs, so the opened folder matches the visible list:
        // coremods there, mods otherwise.
        if (getModsTabs().getSelectedIndex() == 1) {
            modFolder = "coremods";
        }
        File modsDir = new File(minecraftDir, modFolder);
        // The result of mkdirs is not checked; the folder is passed to openFile either way.
        if (!modsDir.exists()) {
            modsDir.mkdirs();
        }
        LauncherUtils.openFile(modsDir);
    }

    /**
     * Create Minecraft mods folder if does not exist.
     */
    void createModsFolderSafely() {
        try {
            // Same steps as createModsFolder, with any Throwable reported through handleError.
            File minecraftDir = LauncherUtils.getWorkingDirectory();
            if (getCustomDirCheckBox().isSelected()) {
                minecraftDir = new File(getMinecraftDirField().getText());
            }
            String modFolder = "mods";
            if (getModsTabs().getSelectedIndex() == 1) {
                modFolder = "coremods";
            }
            File modsDir = new File(minecraftDir, modFolder);
            if (!modsDir.exists()) {
                modsDir.mkdirs();
            }
            LauncherUtils.openFile(modsDir);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Re-check all mods.
     */
    public final void runCheckAll() {
        // Only the external and core lists are rescanned from disk and rechecked; the profile's
        // mod table keeps its current statuses.
        refreshExternalMods();
        refreshCoreMods();
    }

    /**
     * Re-check all mods safely.
     */
    void runCheckAllSafely() {
        // Wraps runCheckAll so a failing scan or check is reported instead of thrown into the
        // event handler.
        try {
            runCheckAll();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Rebuild external mod list.
     */
    final void refreshExternalMods() {
        // The selection and the inactive names are read before clearRows, because the rows are
        // rebuilt from disk with every mod active and only the names carry the inactive state
        // across.
        final int selectedRow = getExternalModsTable().getSelectedRow();
        String[] inactive = getInactiveExternalMods();
        getExternalModsTable().clearRows();
        // Rows are shown before the inactive names are applied, since applyInactiveExternalMods
        // reads the mods back from the table.
        Mod[] mods = listModsFor("mods",
                getMinecraftJarVersionField().getText());
        getExternalModsTable().setRows(mods);
        applyInactiveExternalMods(inactive);
        // Built after the inactive names are applied. The profile's own active mods, not the
        // external list, are what each external mod is checked against.
        Mod[] profileMods = buildCurrentProfile().getActiveMods();
        if (getCompatibilityCheckBox().isSelected()) {
            // check mods status
            Mod[] activeMods = Mod.getActiveMods(mods);
            // Only active external mods are checked; inactive ones keep ???. Each is checked alone
            // against the jar, the libraries and the profile mods, never against the other
            // external mods.
            checkModStatuses(activeMods, profileMods, selectedFile);
        }
        // Shown again so the computed statuses appear, and the earlier selected index is restored.
        getExternalModsTable().setRows(mods);
        getExternalModsTable().setSelectedRow(selectedRow);
        System.gc();
    }

    /**
     * Get all mods.
     *
     * @param folder The folder.
     * @param minecraftJarVersion The Minecraft.jar version.
     * @return The mods.
     */
    private Mod[] listModsFor(final String folder,
            final String minecraftJarVersion) {
        // Returns the folder's mods and then, when the jar's version text starts with a digit, the
        // mods of the subfolder named after that text. For version 1.2.5 and folder mods, a mod
        // named a.zip found in mods/1.2.5 is listed as 1.2.5/a.zip, which keeps it apart from a
        // same-named file in mods. A summary that starts with a parenthesis or a letter adds
        // nothing.
        List result = new ArrayList();
        Mod[] mods = scanModFiles(folder);
        result.addAll(Arrays.asList(mods));
        if (minecraftJarVersion != null && minecraftJarVersion.length() > 0
                && Character.isDigit(minecraftJarVersion.charAt(0))) {
            mods = scanModFiles(folder + "/"
                    + minecraftJarVersion);
            for (int i = 0; i < mods.length; i++) {
                Mod mod = mods[i];
                mod.setName(minecraftJarVersion
                        + "/" + mod.getName());
            }
            result.addAll(Arrays.asList(mods));
        }
        mods = (Mod[]) result.toArray(new Mod[result.size()]);
        return mods;
    }

    /**
     * Scan Minecraft mods folder.
     *
     * @param relativePath The relative path.
     * @return The detected mods.
     */
    private Mod[] scanModFiles(final String relativePath) {
        // Same base-folder rule as createModsFolder: the custom folder only when its check box is
        // on, otherwise the working directory.
        File minecraftDir = LauncherUtils.getWorkingDirectory();
        if (getCustomDirCheckBox().isSelected()) {
            minecraftDir = new File(getMinecraftDirField().getText());
        }
        File[] modJars = new File(minecraftDir, relativePath).listFiles(
                new ModFileFilter(this));
        // listFiles returns null when the folder is missing or cannot be read; that case yields an
        // empty list.
        if (modJars == null) {
            modJars = new File[0];
        }
        // Collapses near-duplicate paths and sorts them, so the table order does not depend on the
        // file system's listing order.
        modJars = uniqueModFiles(modJars);
        Mod[] mods = new Mod[modJars.length];
        for (int i = 0; i < modJars.length; i++) {
            File modFile = modJars[i];
            // Scanned mods start active with status ???. Callers then apply the inactive names and
            // run the checks.
            mods[i] = new Mod(modFile, true);
            mods[i].setStatus(STATUS_UNKNOWN);
        }
        return mods;
    }

    /**
     * Create unique mod file list.
     *
     * @param modFiles The list with duplicates.
     * @return The cleaned list.
     */
    private File[] uniqueModFiles(final File[] modFiles) {
        // A path ending in x or X is stored without that last character, so mod.zipx and mod.zip
        // both become mod.zip and the HashSet keeps one of them.
        Set files = new HashSet();
        for (int i = 0; i < modFiles.length; i++) {
            File file = modFiles[i];
            String name = file.getPath();
            if (name.toLowerCase().endsWith("x")) {
                file = new File(name.substring(0, name.length() - 1));
            }
            files.add(file);
        }
        File[] unique = (File[]) files.toArray(new File[files.size()]);
        // Sorted by File order, which gives a stable row order between scans.
        Arrays.sort(unique);
        return unique;
    }

    /**
     * The add button.
     */
    private ImageButton buttonAdd = null;

    /**
     * @return buttonAdd
     */
    final ImageButton getAddButton() {
        if (buttonAdd == null) {
            try {
                buttonAdd = new ImageButton();
                buttonAdd.setName("ButtonAdd");
                buttonAdd.setFocusable(false);
                buttonAdd.setMinimumSize(new Dimension(60, 31));
                buttonAdd.setPreferredSize(new Dimension(125, 31));
                buttonAdd.setText("Add");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonAdd;
    }

    /**
     * The download button.
     */
    private ImageButton buttonDownload = null;

    /**
     * @return buttonDownload
     */
    final ImageButton getDownloadButton() {
        if (buttonDownload == null) {
            try {
                buttonDownload = new ImageButton();
                buttonDownload.setName("ButtonDownload");
                buttonDownload.setFocusable(false);
                buttonDownload.setMinimumSize(new Dimension(100, 31));
                buttonDownload.setPreferredSize(new Dimension(125, 31));
                buttonDownload.setText("Download");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonDownload;
    }

    /**
     * Rebuild core mod list.
     */
    final void refreshCoreMods() {
        // Mirrors refreshExternalMods for the coremods folder and the core table. Inactive core
        // mod names survive the rebuild, and active ones are checked against the jar, the
        // libraries and the profile's active mods.
        final int selectedRow = getCoreModTable().getSelectedRow();
        String[] inactive = getInactiveCoreMods();
        getCoreModTable().clearRows();
        Mod[] mods = listModsFor("coremods",
                getMinecraftJarVersionField().getText());
        getCoreModTable().setRows(mods);
        applyInactiveCoreMods(inactive);
        Mod[] profileMods = buildCurrentProfile().getActiveMods();
        if (getCompatibilityCheckBox().isSelected()) {
            // check mods status
            Mod[] activeMods = Mod.getActiveMods(mods);
            checkCoreModStatuses(activeMods, profileMods, selectedFile);
        }
        getCoreModTable().setRows(mods);
        getCoreModTable().setSelectedRow(selectedRow);
        System.gc();
    }

    /**
     * @return The text of minecraftJarVersionField.
     */
    private String getMinecraftJarVersion() {
        return getMinecraftJarVersionField().getText();
    }

    /**
     * The manage button.
     */
    private ImageButton buttonManage = null;

    /**
     * @return buttonManage
     */
    final ImageButton getManageButton() {
        if (buttonManage == null) {
            try {
                buttonManage = new ImageButton();
                buttonManage.setName("ButtonManage");
                buttonManage.setFocusable(false);
                buttonManage.setMinimumSize(new Dimension(60, 31));
                buttonManage.setPreferredSize(new Dimension(125, 31));
                buttonManage.setText("Manage");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonManage;
    }

    /**
     * The select button.
     */
    private ImageButton buttonSelect = null;

    /**
     * @return buttonSelect
     */
    final ImageButton getSelectButton() {
        if (buttonSelect == null) {
            try {
                buttonSelect = new ImageButton();
                buttonSelect.setName("ButtonSelect");
                buttonSelect.setFocusable(false);
                buttonSelect.setPreferredSize(new Dimension(125, 31));
                buttonSelect.setText("Select");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonSelect;
    }

    /**
     * Apply inactive mods.
     *
     * @param inactiveExternalMods The names of mods that are not active.
     */
    private void applyInactiveExternalMods(
            final String[] inactiveExternalMods) {
        // null means no inactive mods and changes nothing.
        if (inactiveExternalMods == null) {
            return;
        }
        List inactive = Arrays.asList(inactiveExternalMods);
        Mod[] mods = (Mod[]) getExternalModsTable().getRows(Mod.class);
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            // Matching is by exact mod name, including any version prefix added by listModsFor, so
            // a stored name that no row carries is ignored. Matched rows are only ever set
            // inactive, never back to active.
            if (inactive.contains(mod.getName())) {
                mod.setActive(false);
            }
        }
        // The changed Mod objects are written back so the table shows the cleared Active flags.
        getExternalModsTable().setRows(mods);
    }

    /**
     * Apply inactive core mods.
     *
     * @param inactiveMods The names of mods that are not active.
     */
    private void applyInactiveCoreMods(
            final String[] inactiveMods) {
        // Same rule as applyInactiveExternalMods, applied to the core table.
        if (inactiveMods == null) {
            return;
        }
        List inactive = Arrays.asList(inactiveMods);
        Mod[] mods = (Mod[]) getCoreModTable().getRows(Mod.class);
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            if (inactive.contains(mod.getName())) {
                mod.setActive(false);
            }
        }
        getCoreModTable().setRows(mods);
    }

    /**
     * @param mods The mods.
     * @param profileMods The active mods of the profile.
     * @param file The file.
     */
    private void checkModStatuses(final Mod[] mods, final Mod[] profileMods,
            final File file) {
        // Classpath order: the chosen jar, then the environment's libraries, then each active
        // profile mod's current file. Unlike in refreshModStatus, the checked mods are never
        // added, so each is judged alone against this set.
        ClassPath cp = new ClassPath();
        cp.addArchive(new ZipArchive(file));
        GameVersion environment = (GameVersion)
                getEnvironmentCombo().getSelectedValue();
        if (environment != null) {
            addLibraries(cp, environment);
        }
        // Only the active profile mods passed in join the classpath; inactive profile mods count
        // as absent.
        for (int i = 0; i < profileMods.length; i++) {
            Mod profileMod = profileMods[i];
            cp.addArchive(new ZipArchive(profileMod.getCurrentFile()));
        }
        try {
            for (int i = 0; i < mods.length; i++) {
                Mod mod = mods[i];
                // checkInternal is true here, so an archive with short lower-case root classes is
                // reported as an internal mod before any other test runs.
                mod.setStatus(checkModStatus(mod, cp, true));
            }
        } finally {
            // Closed in finally, so the classpath is released even when a check throws.
            cp.close();
        }
    }

    /**
     * Add the libraries of the environment.
     *
     * @param cp The classpath.
     * @param environment The game environment.
     */
    private static void addLibraries(final ClassPath cp,
            final GameVersion environment) {
        // getLibraryPaths is the only call here that can throw IOException, so a failure adds no
        // library at all. The trace is printed and the checks run without libraries.
        if (environment == null) {
            return;
        }
        try {
            String[] libraryPaths = environment.getLibraryPaths();
            for (int i = 0; i < libraryPaths.length; i++) {
                String libraryPath = libraryPaths[i];
                File file = new File(libraryPath);
                // Paths that do not exist or are not plain files are skipped silently.
                if (file.isFile() && file.exists()) {
                    cp.addArchive(new ZipArchive(file));
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param mods The core mods.
     * @param profileMods The active mods of the profile.
     * @param file The file.
     */
    private void checkCoreModStatuses(final Mod[] mods,
            final Mod[] profileMods, final File file) {
        // Builds the same classpath as checkModStatuses and applies the same status test, with
        // checkInternal set, to the core mods.
        ClassPath cp = new ClassPath();
        cp.addArchive(new ZipArchive(file));
        GameVersion environment = (GameVersion)
                getEnvironmentCombo().getSelectedValue();
        if (environment != null) {
            addLibraries(cp, environment);
        }
        for (int i = 0; i < profileMods.length; i++) {
            Mod profileMod = profileMods[i];
            cp.addArchive(new ZipArchive(profileMod.getCurrentFile()));
        }
        try {
            for (int i = 0; i < mods.length; i++) {
                Mod mod = mods[i];
                mod.setStatus(checkModStatus(mod, cp, true));
            }
        } finally {
            cp.close();
        }
    }

    /**
     * Check mod.
     *
     * @param mod The mod.
     * @param cp The classpath.
     * @param checkInternal Whether to look for top level classes of the base game.
     * @return The status.
     */
    private String checkModStatus(final Mod mod, final ClassPath cp,
            final boolean checkInternal) {
        // Returns the first failing status, in this order: internal mod (checkInternal only), the
        // mcmod.info test, presence of mod_ classes, the ModLoader base class, then per class
        // duplicate, ModLoaderMp, Forge and GuiAPI requirements. The archive is closed in every
        // case.
        ZipArchive zip = new ZipArchive(mod.getCurrentFile());
        try {
            if (checkInternal) {
                Enumeration entries = zip.getEntries();
                // A null enumeration is taken to mean the archive is missing.
                if (entries == null) {
                    return STATUS_NOT_FOUND;
                }
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    String name = entry.getName();
                    // With checkInternal set, a root-level lower-case class whose entry name has at
                    // most 10 characters, e.g. "abc.class" (9), marks the whole archive "internal
                    // mod". Because the test is "<= 0", a name starting with '/' also counts as
                    // root level.
                    if (name.endsWith(".class") && name.indexOf('/') <= 0
                            && name.length() <= 10
                            && name.equals(name.toLowerCase())) {
                        return STATUS_INTERNAL_MOD;
                    }
                }
            }
            // An archive with mcmod.info is judged only on whether fmlversion.properties is in the
            // classpath or the archive; its classes are not examined.
            if (zip.containsEntry("mcmod.info")) {
                boolean valid = cp.containsEntry("fmlversion.properties");
                if (!valid) {
                    valid = zip.containsEntry("fmlversion.properties");
                }
                if (!valid) {
                    return STATUS_NO_FORGE;
                }
                return STATUS_OK;
            }
            // Names of the mod_ classes without the .class suffix, e.g. mod_Foo. An archive that
            // cannot be opened throws IOException, which the catch below turns into a status.
            String[] modClasses = getModClasses(mod);
            if (modClasses.length <= 0) {
                return STATUS_NO_MODS;
            }
            if (modClasses.length > 0) {
                // BaseMod.class may come from the classpath or from the mod archive itself.
                boolean valid = cp.containsEntry("BaseMod.class");
                if (!valid) {
                    valid = zip.containsEntry("BaseMod.class");
                }
                if (!valid) {
                    return STATUS_NO_MODLOADER;
                }
            }
            for (int i = 0; i < modClasses.length; i++) {
                String modClass = modClasses[i];
                String classEntry = modClass + ".class";
                // A classpath that already holds mod_Foo.class means this mod class is present
                // twice: in the jar or libraries, in an accepted profile mod above this one, or,
                // for the external checks, in a profile mod.
                if (cp.containsEntry(classEntry)) {
                    return STATUS_DUPLICATE_MOD;
                }
                // The deeper tests run only when the entry parses as a class file; a null result
                // skips the superclass and constant-pool tests for that class.
                ClassFile modEntry = zip.getClassFile(classEntry);
                if (modEntry != null) {
                    String sourceName = modEntry.getSourceName();
                    String superName = modEntry.getSuperName();
                    // A subclass of BaseModMp needs BaseModMp.class in the classpath, and a copy
                    // inside the mod does not count. A class whose getSourceName is
                    // mod_ModLoaderMp is exempt.
                    if (superName != null && superName.equals("BaseModMp")
                            && !sourceName.equals("mod_ModLoaderMp")) {
                        boolean valid = cp.containsEntry("BaseModMp.class");
                        if (!valid) {
                            return STATUS_NO_MODLOADER_MP;
                        }
                    }
                    ConstantPool constantPool = modEntry.getConstantPool();
                    // Any constant-pool entry under forge/ requires the Forge client class under
                    // one of two package paths, looked for in the classpath first and then in the
                    // mod.
                    if (constantPool.containsPrefix("forge/")) {
                        boolean valid = cp.containsEntry(
                                "forge/MinecraftForgeClient.class");
                        if (!valid) {
                            valid = zip.containsEntry(
                                    "forge/MinecraftForgeClient.class");
                        }
                        if (!valid) {
                            valid = cp.containsEntry(
                                    "net/minecraftforge/client/MinecraftForgeClient.class");
                        }
                        if (!valid) {
                            valid = zip.containsEntry(
                                    "net/minecraftforge/client/MinecraftForgeClient.class");
                        }
                        if (!valid) {
                            return STATUS_NO_FORGE;
                        }
                    }
                    // References under this second package prefix require GuiApiHelper.class in
                    // the classpath only.
                    if (constantPool.containsPrefix("de/matthiasmann/")) {
                        boolean valid = cp.containsEntry(
                                "GuiApiHelper.class");
                        if (!valid) {
                            return STATUS_NO_GUIAPI;
                        }
                    }
                }
            }
            // Reached when every mod_ class passed its tests, including classes that could not be
            // parsed.
            return STATUS_OK;
        } catch (IOException ex) {
            // The trace is printed, and the status names the exception type rather than the file.
            ex.printStackTrace();
            return STATUS_IO_EXCEPTION;
        } finally {
            // Runs on every return path, including the early status returns above.
            zip.close();
        }
    }

    /**
     * Check mod for Forge.
     *
     * @param mod The mod.
     * @param cp The classpath.
     * @return The status.
     */
    private static String checkForgeStatus(final Mod mod, final ClassPath cp) {
        // Without mcmod.info the result is ??? rather than a failure. Otherwise it is OK when
        // fmlversion.properties is in the classpath or the archive, and no Forge if it is in
        // neither.
        ZipArchive zip = new ZipArchive(mod.getCurrentFile());
        try {
            if (!zip.containsEntry("mcmod.info")) {
                return STATUS_UNKNOWN;
            }
            boolean valid = cp.containsEntry("fmlversion.properties");
            if (!valid) {
                valid = zip.containsEntry("fmlversion.properties");
            }
            if (valid) {
                return STATUS_OK;
            }
        } catch (Exception e) {
            // Any Exception, not only IOException, gives the IOException status.
            e.printStackTrace();
            return STATUS_IO_EXCEPTION;
        } finally {
            zip.close();
        }
        return STATUS_NO_FORGE;
    }

    /**
     * Get the ModLoader mod classes (mod_*.class entries) of a mod.
     *
     * @param mod The mod.
     * @return The class names without extension.
     * @throws IOException If an error occurred.
     */
    private static String[] getModClasses(final Mod mod)
            throws IOException {
        // Opens the archive with ZipFile directly, apart from the ZipArchive used by
        // checkModStatus.
        List modClasses = new ArrayList();
        ZipFile zipFile = new ZipFile(mod.getCurrentFile());
        try {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) entries.nextElement();
                if (ze.isDirectory()) {
                    continue;
                }
                // Keeps non-directory entries whose full name starts with mod_, ends with .class
                // and contains no $. mod_Foo.class gives mod_Foo; mod_Foo$1.class is skipped as an
                // inner class.
                if (ze.getName().startsWith("mod_")
                        && ze.getName().endsWith(".class")
                        && ze.getName().indexOf("$") < 0) {
                    String name = ze.getName();
                    modClasses.add(name.substring(0,
                            name.length() - ".class".length()));
                }
            }
            String[] classes = (String[])
                    modClasses.toArray(new String[modClasses.size()]);
            return classes;
        } finally {
            // Closed in finally, so the archive is released both on return and on exception.
            zipFile.close();
        }
    }

    /**
     * Check whether a file is a valid ModLoader JAR file.
     *
     * @param file The file.
     * @return Whether a file is a valid JAR file.
     */
    private static boolean isValidModLoaderJar(final File file) {
        // Returns false for a missing path, a directory, an unreadable file or an archive that
        // ZipFile cannot open.
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return false;
        }
        if (!file.canRead()) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            // True only for an entry named exactly ModLoader.class at the archive root.
            ZipEntry ze = zipFile.getEntry("ModLoader.class");
            return ze != null;
        } catch (IOException ex) {
            return false;
        } finally {
            LauncherUtils.closeQuietly(zipFile);
        }
    }

    /**
     * Check the classes of each active mod.
     *
     * @param mods The mods.
     * @param cp The classpath.
     */
    private void checkAllModClasses(final Mod[] mods, final ClassPath cp) {
        // Same loop as in refreshModStatus for a given array and classpath. Inactive mods become
        // ??? and are skipped; active ones are checked and, if accepted, join the classpath for
        // the mods after them.
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            if (!mod.isActive()) {
                mod.setStatus(STATUS_UNKNOWN);
            } else {
                checkModClasses(mod, cp);
            }
        }
    }

    /**
     * Check the classes of a mod against the classpath and add the mod to
     * the classpath afterwards.
     *
     * @param mod The mod.
     * @param cp The classpath.
     */
    private void checkModClasses(final Mod mod, final ClassPath cp) {
        // The file tests come first, so each of these cases gets its own status without opening
        // the archive.
        File currentFile = mod.getCurrentFile();
        if (!currentFile.exists()) {
            mod.setStatus(STATUS_NOT_FOUND);
            return;
        }
        if (!currentFile.isFile()) {
            mod.setStatus(STATUS_NOT_A_FILE);
            return;
        }
        if (!currentFile.canRead()) {
            mod.setStatus(STATUS_NOT_READABLE);
            return;
        }
        // checkInternal is false here, so profile mods with short root classes are not flagged
        // internal. no mods found is let through, because a mod that only replaces base classes
        // has no mod_ class; any other failing status is final.
        String status = checkModStatus(mod, cp, false);
        if (!status.equals(STATUS_OK) && !status.equals(STATUS_NO_MODS)) {
            mod.setStatus(status);
            return;
        }
        try {
            // Without the Minecraft client or server class the classpath holds no game classes to
            // compare against. The mod then stays ??? and is not added to the classpath for the
            // mods below it.
            boolean hasMinecraft = cp.containsEntry(
                    "net/minecraft/client/Minecraft.class");
            if (!hasMinecraft) {
                hasMinecraft = cp.containsEntry(
                        "net/minecraft/server/MinecraftServer.class");
            }
            if (!hasMinecraft) {
                mod.setStatus(STATUS_UNKNOWN);
                return;
            }
            int errors = 0;
            // A new archive object over the same file; checkModStatus has already closed its own.
            ZipArchive zip = new ZipArchive(mod.getCurrentFile());
            // once checked, the archive is handed over to the classpath
            boolean closeZip = true;
            try {
                List classEntries = new ArrayList();
                Enumeration entries = zip.getEntries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    String name = entry.getName();
                    // Collects root-level class entries whose names are all lower case. These are
                    // the same entries the internal-mod test looks for, without its length limit
                    // and excluding names that start with a slash.
                    if (name.endsWith(".class") && name.indexOf('/') < 0
                            && name.toLowerCase().equals(name)) {
                        classEntries.add(entry);
                    }
                }
                ZipEntry[] topLevelClasses = (ZipEntry[])
                        classEntries.toArray(new ZipEntry[classEntries.size()]);
                // An archive with neither mod_ classes nor root classes has nothing to compare and
                // is reported as no mods found.
                if (topLevelClasses.length <= 0
                        && status.equals(STATUS_NO_MODS)) {
                    mod.setStatus(STATUS_NO_MODS);
                    return;
                }
                for (int i = 0; i < topLevelClasses.length; i++) {
                    ZipEntry entry = topLevelClasses[i];
                    ClassFile modClass = zip.getClassFile(entry.getName());
                    // A root class the classpath lacks adds no error; only classes that replace
                    // ones already present are compared.
                    ClassFile cpClass = cp.getClassFile(entry.getName());
                    if (cpClass == null) {
                        continue;
                    }
                    // errors accumulates over all compared classes, fields and methods together.
                    errors += countClassErrors(modClass, cpClass,
                            mod.getName(), cp);
                    // The comparison stops once the running total passes 30, e.g. 28 + 5 = 33; the
                    // remaining classes are not compared.
                    if (errors > 30) {
                        LauncherUtils.log("Too many errors, stopping check of: "
                                + mod.getName());
                        break;
                    }
                }
                // An accepted archive joins the classpath even when it has errors, so the mods
                // below see its classes. Clearing closeZip leaves it open for the classpath to
                // close.
                cp.addArchive(zip);
                closeZip = false;
            } finally {
                if (closeZip) {
                    zip.close();
                }
            }
            // 0 errors gives OK, 1 to 29 give a count such as 7 errors, and 30 or more give not
            // compatible, the only status that confirmCompatible warns about.
            if (errors == 0) {
                mod.setStatus(STATUS_OK);
                return;
            }
            if (errors < 30) {
                mod.setStatus(errors + " " + STATUS_ERRORS);
                return;
            }
            mod.setStatus(STATUS_NOT_COMPATIBLE);
        } catch (IOException ex) {
            ex.printStackTrace();
            // An archive that fails while its entries or classes are being read is reported as an
            // invalid zip.
            mod.setStatus(STATUS_INVALID_ZIP);
        }
    }

    /**
     * Count the members of a classpath class that the mod's class lacks.
     *
     * @param modClass The class in the mod.
     * @param cpClass The class in the classpath.
     * @param modName The mod name.
     * @param cp The classpath.
     * @return The number of errors.
     * @throws IOException If an error occurred.
     */
    private int countClassErrors(final ClassFile modClass,
            final ClassFile cpClass, final String modName,
            final ClassPath cp) throws IOException {
        // A missing class on either side counts as no error. Fields and methods are compared
        // separately, each against the classpath class's list of the same kind.
        if (modClass != null && cpClass != null) {
            return countMissingMembers(modClass.getFields(),
                    cpClass.getFields(), modClass.getClassName(), modName,
                    cpClass, cp)
                    + countMissingMembers(modClass.getMethods(),
                    cpClass.getMethods(), modClass.getClassName(), modName,
                    cpClass, cp);
        }
        return 0;
    }

    /**
     * Count public members of the classpath class that are missing or not
     * public in the mod.
     *
     * @param modMembers The members of the mod's class.
     * @param cpMembers The members of the classpath class.
     * @param className The class name.
     * @param modName The mod name.
     * @param cpClass The classpath class.
     * @param cp The classpath.
     * @return The number of errors.
     * @throws IOException If an error occurred.
     */
    private int countMissingMembers(final List modMembers,
            final List cpMembers, final String className,
            final String modName, final ClassFile cpClass,
            final ClassPath cp) throws IOException {
        int errors = 0;
        // The class name is split at $, e.g. abc$1 into abc and 1. Any numeric part after the
        // first gives the whole class 0 errors, while abc$Inner is compared normally.
        if (className.indexOf("$") >= 0) {
            String[] parts = LauncherUtils.split(className, "$");
            for (int i = 1; i < parts.length; i++) {
                // classes with numeric inner names are skipped
                if (isNumeric(parts[i])) {
                    return 0;
                }
            }
        }
        // Only public members of the classpath class are required; members with other access may
        // differ freely.
        for (Object element : cpMembers) {
            MemberInfo member = (MemberInfo) element;
            if (!member.isPublic()) {
                continue;
            }
            MemberInfo found = findMember(modMembers, member.getName(),
                    member.getDescriptor());
            // A member the mod's class lacks may still count as found when a superclass in the
            // classpath has the same name and descriptor.
            if (found == null) {
                // look in the super classes
                String superName = cpClass.getSuperName();
                Set visited = null;
                ClassFile superClass;
                // The walk starts at the classpath class's superclass and turns dotted names into
                // entry paths, e.g. a.b.C into a/b/C.class. It stops at java.lang.Object, at a
                // superclass the classpath lacks, or when a name repeats.
                while (superName != null
                        && !superName.equals("java.lang.Object")
                        && (superClass = cp.getClassFile(
                                superName.replace('.', '/') + ".class")) != null) {
                    List superMembers;
                    if (member.isMethod()) {
                        superMembers = superClass.getMethods();
                    } else {
                        superMembers = superClass.getFields();
                    }
                    found = findMember(superMembers, member.getName(),
                            member.getDescriptor());
                    if (found != null) {
                        break;
                    }
                    if (visited == null) {
                        visited = new HashSet();
                    }
                    // visited is created on first use and holds every superclass name already
                    // passed, so a cyclic chain ends instead of looping forever.
                    visited.add(superName);
                    superName = superClass.getSuperName();
                    if (visited.contains(superName)) {
                        break;
                    }
                }
                if (found == null) {
                    LauncherUtils.log("Missing class member: " + className
                            + "." + member.getName() + " "
                            + member.getDescriptor() + " mod: " + modName);
                    errors++;
                    continue;
                }
            }
            // A member that was found but is not public, in the mod's class or in the superclass
            // where it was found, counts as one error.
            if (!found.isPublic()) {
                LauncherUtils.log("Class member is not public: " + className
                        + "." + member.getName() + " "
                        + member.getDescriptor() + " mod: " + modName);
                errors++;
            }
        }
        return errors;
    }

    /**
     * @param string The string.
     * @return Whether the string is not empty and contains digits only.
     */
    private static boolean isNumeric(final String string) {
        // Only ASCII 0 to 9 count: 12 is numeric, while 1a, the empty string and null are not.
        if (string != null && string.length() > 0) {
            for (int i = 0; i < string.length(); i++) {
                char ch = string.charAt(i);
                if (ch < '0' || ch > '9') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Find a member by name and descriptor.
     *
     * @param members The members.
     * @param name The name.
     * @param descriptor The descriptor.
     * @return The member or <code>null</code>.
     */
    private static MemberInfo findMember(final List members,
            final String name, final String descriptor) {
        // Linear search returning the first member with both the same name and the same
        // descriptor, so the overloads foo()V and foo(I)V are told apart.
        Iterator iterator = members.iterator();
        while (iterator.hasNext()) {
            MemberInfo member = (MemberInfo) iterator.next();
            if (member.getName().equals(name)
                    && member.getDescriptor().equals(descriptor)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Build the mods table.
     */
    private void buildModTable() {
        // Four columns: Active, Name, Version and Status. A ProfileModActiveListener is attached
        // to the table model at the end.
        modTable.initialize();
        getModTable().getTable().setRowHeight(19);
        getModTable().getScrollPane()
                .setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        getModTable().setScrollable(true);
        ColumnDefinition cd = new ListColumnDefinition(
                "Active, Name, Version, Status",
                new ColumnProperties[]{
            new ColumnProperties("Active", true, 4, 0,
            true, Boolean.class),
            new ColumnProperties("Name", true, 40, 0, false, String.class),
            new ColumnProperties("Version", true, 8, 0, false, String.class),
            new ColumnProperties("Status", true, 15, 0, false, String.class)
        },
                new String[]{"Active", "Name", "Version", "Status"});

        getModTable().setColumns(cd);
        getModTable().getTable().setAutoResizeMode(
                JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        ModCellRenderer renderer = new ModCellRenderer();
        String[] columnNames = cd.getColumnNames();
        // Starts at index 1, so the Boolean Active column is left without the ModCellRenderer.
        for (int i = 1; i < columnNames.length; i++) {
            String columnName = columnNames[i];
            ColumnProperties cp = cd.getColumn(columnName);
            cp.setRenderer(renderer);
        }
        ProfileModActiveListener tml = new ProfileModActiveListener(this);
        getModTable().addTableModelListener(tml);
    }

    /**
     * Build the external mods table.
     */
    private void buildExternalModsTable() {
        // Sets up the external mods table the same way as the profile's mod table, with a
        // ExternalModActiveListener attached.
        getExternalModsTable().getScrollPane()
                .setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Same columns and renderer as the profile table; only the table and its listener type
        // differ.
        getExternalModsTable().getTable().setRowHeight(19);
        getExternalModsTable().setScrollable(true);
        ColumnDefinition cd = new ListColumnDefinition(
                "Active, Name, Version, Status",
                new ColumnProperties[]{
            new ColumnProperties("Active", true, 4, 0,
            true, Boolean.class),
            new ColumnProperties("Name", true, 40, 0, false, String.class),
            new ColumnProperties("Version", true, 8, 0, false, String.class),
            new ColumnProperties("Status", true, 15, 0, false, String.class)
        },
                new String[]{"Active", "Name", "Version", "Status"});

        getExternalModsTable().setColumns(cd);
        getExternalModsTable().getTable().setAutoResizeMode(
                JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        ModCellRenderer renderer = new ModCellRenderer();
        String[] columnNames = cd.getColumnNames();
        for (int i = 1; i < columnNames.length; i++) {
            String columnName = columnNames[i];
            ColumnProperties cp = cd.getColumn(columnName);
            cp.setRenderer(renderer);
        }
        // The external table gets its own listener type, separate from the profile table's
        // ProfileModActiveListener.
        ExternalModActiveListener tml = new ExternalModActiveListener(this);
        getExternalModsTable().addTableModelListener(tml);
    }

    /**
     * Build the core mods table.
     */
    private void buildCoreModsTable() {
        // Sets up the core mods table the same way, with a CoreModActiveListener attached.
        getCoreModTable().getScrollPane()
                .setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Same column set as the other two tables, applied to the core table.
        getCoreModTable().getTable().setRowHeight(19);
        getCoreModTable().setScrollable(true);
        ColumnDefinition cd = new ListColumnDefinition(
                "Active, Name, Version, Status",
                new ColumnProperties[]{
            new ColumnProperties("Active", true, 4, 0,
            true, Boolean.class),
            new ColumnProperties("Name", true, 40, 0, false, String.class),
            new ColumnProperties("Version", true, 8, 0, false, String.class),
            new ColumnProperties("Status", true, 15, 0, false, String.class)
        },
                new String[]{"Active", "Name", "Version", "Status"});

        getCoreModTable().setColumns(cd);
        getCoreModTable().getTable().setAutoResizeMode(
                JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        ModCellRenderer renderer = new ModCellRenderer();
        String[] columnNames = cd.getColumnNames();
        for (int i = 1; i < columnNames.length; i++) {
            String columnName = columnNames[i];
            ColumnProperties cp = cd.getColumn(columnName);
            cp.setRenderer(renderer);
        }
        // The core table gets its own listener type as well.
        CoreModActiveListener tml = new CoreModActiveListener(this);
        getCoreModTable().addTableModelListener(tml);
    }

    /**
     * Close the dialog.
     */
    final void closeDialog() {
        // false tells the close listener that the dialog closed without confirming;
        // confirmAndClose passes true. dispose follows in both cases.
        if (closeListener != null) {
            closeListener.onStateChanged(false);
        }
        dispose();
    }

    /**
     * Close the dialog without exceptions.
     */
    void closeDialogSafely() {
        try {
            closeDialog();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Bind listeners to action.
     */
    private void registerListeners() {
        // A single ModSetupDialogListener receives the action events of every button and check box
        // listed and the item events of both combo boxes. A new control must be added here to
        // react.
        getCloseButton().addActionListener(actionListener);
        getConfigurationCombo().addItemListener(actionListener);
        getNewButton().addActionListener(actionListener);
        getDeleteButton().addActionListener(actionListener);
        getSelectButton().addActionListener(actionListener);
        getDownloadButton().addActionListener(actionListener);
        getAddButton().addActionListener(actionListener);
        getReplaceButton().addActionListener(actionListener);
        getMoveUpButton().addActionListener(actionListener);
        getMoveDownButton().addActionListener(actionListener);
        getRemoveButton().addActionListener(actionListener);
        getManageButton().addActionListener(actionListener);
        getSelectAllButton().addActionListener(actionListener);
        getDeselectAllButton().addActionListener(actionListener);
        getCustomJavaCheckBox().addActionListener(actionListener);
        getSelectJavaButton().addActionListener(actionListener);
        getCustomDirCheckBox().addActionListener(actionListener);
        getSelectMinecraftDirButton().addActionListener(actionListener);
        getEnvironmentCombo().addItemListener(actionListener);
        getOkButton().addActionListener(actionListener);
        getTestButton().addActionListener(actionListener);
        getViewLogButton().addActionListener(actionListener);
        getCancelButton().addActionListener(actionListener);
        getCompatibilityCheckBox().addActionListener(actionListener);
        getRefreshButton().addActionListener(actionListener);
    }

    /**
     * This method initializes this.
     */
    private void initialize() {
        // The first block builds the widget tree and binds the listeners; an error there is
        // reported and setup continues with the second block.
        try {
            this.setName("SetupDialog");
            this.setSize(860, 580);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.setResizable(true);
            this.setTitle("Setup");
            this.setContentPane(getContentPanel());
            // bind listeners
            registerListeners();
        } catch (Throwable e) {
            handleError(e);
        }
        // The size set above is replaced by 860 by 550, which also becomes the minimum size, so
        // the dialog can grow but not shrink below it.
        this.setSize(860, 550);
        setMinimumSize(this.getSize());
        try {
            // Item events are ignored from here until the finally block, so filling the
            // environment combo neither changes the jar nor starts any checks.
            itemEventsEnabled = false;
            getConfigurationCombo().setUI(new LauncherComboBoxUI());
            getEnvironmentCombo().setUI(new LauncherComboBoxUI());
            fillEnvironmentCombo();
            getContentPanel().setBackgroundImage(LauncherUtils.loadImage(
                    "image/bg.gif", this));
            getTopPanel().setBackgroundImage(LauncherUtils.loadImage(
                    "image/stone.gif", this));
            getModsPanel().setBackgroundImage(LauncherUtils.loadImage(
                    "image/bg.gif", this));
            getPanelJava().setBackgroundImage(LauncherUtils.loadImage(
                    "image/bg.gif", this));
            // One WindowDragger serves as both mouse and motion listener on the top panel.
            WindowDragger dragger = new WindowDragger();
            getTopPanel().addMouseListener(dragger);
            getTopPanel().addMouseMotionListener(dragger);
            getTitleLabel().setForeground(Theme.textColor);
            // buildModTable uses the modTable field directly, so it must run after
            // getContentPanel has created the table through getModsPanel.
            buildModTable();
            buildExternalModsTable();
            buildCoreModsTable();
            addWindowFocusListener(new WindowFocusHandler(this));
        } finally {
            // Restored in finally, so an error during setup cannot leave item events muted.
            itemEventsEnabled = true;
        }
    }

    /**
     * Reinitialize.
     */
    private void reinitialize() {
        // Repeats the second half of initialize: size, combo UIs, environment list, backgrounds,
        // drag listeners and table columns, all with item events muted.
        this.setSize(860, 550);
        setMinimumSize(this.getSize());
        try {
            itemEventsEnabled = false;
            getConfigurationCombo().setUI(new LauncherComboBoxUI());
            getEnvironmentCombo().setUI(new LauncherComboBoxUI());
            fillEnvironmentCombo();
            getContentPanel().setBackgroundImage(LauncherUtils.loadImage(
                    "image/bg.gif", this));
            getTopPanel().setBackgroundImage(LauncherUtils.loadImage(
                    "image/stone.gif", this));
            getModsPanel().setBackgroundImage(LauncherUtils.loadImage(
                    "image/bg.gif", this));
            getPanelJava().setBackgroundImage(LauncherUtils.loadImage(
                    "image/bg.gif", this));
            WindowDragger dragger = new WindowDragger();
            getTopPanel().addMouseListener(dragger);
            getTopPanel().addMouseMotionListener(dragger);
            getTitleLabel().setForeground(Theme.textColor);
            buildModTable();
            buildExternalModsTable();
            buildCoreModsTable();
            addWindowFocusListener(new WindowFocusHandler(this));
        } finally {
            itemEventsEnabled = true;
        }
    }

    /**
     * Fill in environment list.
     */
    private void fillEnvironmentCombo() {
        // Each environment is keyed by its id, the key that applyProfile and selectEnvironment
        // select by. getSelectedValue returns the GameVersion itself.
        GameVersion[] environments =
                VersionRepository.getAllVersions();
        for (int i = 0; i < environments.length; i++) {
            GameVersion environment = environments[i];
            getEnvironmentCombo().addItemWithValue(environment.getId(), environment);
        }
    }

    /**
     * Confirm and close the dialog.
     */
    private void confirmAndCloseOk() {
        // Returns without closing if the user declines the prompt about mods marked not
        // compatible.
        if (!confirmCompatible()) {
            return;
        }
        // A version text containing modified, in any letter case, together with at least one
        // profile mod, shows a warning only; closing continues afterwards.
        if (getMinecraftJarVersionField().getText().toLowerCase()
                .contains("modified")
                && getModTable().getRowCount() > 0) {
            ConfirmDialog.showMessage(this,
                    "The configuration uses a modified 'minecraft.jar'.\n"
                    + "Some mods may crash or not work correctly!",
                    "Warning");
        }
        // true tells the close listener that the dialog was confirmed; it runs before dispose.
        if (closeListener != null) {
            closeListener.onStateChanged(true);
        }
        dispose();
    }

    /**
     * @return Whether is compatible.
     */
    final boolean confirmCompatible() {
        // check incompatible mods
        boolean compatible = true;
        // Only active profile mods with the status not compatible, meaning 30 or more errors,
        // trigger the prompt. A status such as 12 errors or no Forge does not.
        Mod[] mods = buildCurrentProfile().getActiveMods();
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            String status = mod.getStatus();
            if (status != null && status.equals(STATUS_NOT_COMPATIBLE)) {
                compatible = false;
                break;
            }
        }
        // With no such mod the method returns true without asking.
        if (compatible) {
            return true;
        }
        int confirm = ConfirmDialog.show(this,
                "Some mods are not compatible with minecraft.jar\n"
                + "Are you sure you want to continue?",
                "Incompatible mods", ConfirmDialog.YES | ConfirmDialog.NO);
        // Yes is the only answer that continues.
        if (confirm == ConfirmDialog.YES) {
            return true;
        }
        return false;
    }

    /**
     * Confirm and close the dialog.
     */
    void confirmAndClose() {
        try {
            // Same steps as confirmAndCloseOk, with any Throwable reported through handleError.
            if (!confirmCompatible()) {
                return;
            }
            if (getMinecraftJarVersionField().getText().toLowerCase()
                    .contains("modified")
                    && getModTable().getRowCount() > 0) {
                ConfirmDialog.showMessage(this,
                        "The configuration uses a modified 'minecraft.jar'.\n"
                        + "Some mods may crash or not work correctly!",
                        "Warning");
            }
            if (closeListener != null) {
                closeListener.onStateChanged(true);
            }
            dispose();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * The OK button.
     */
    private ImageButton buttonOk = null;

    /**
     * @return buttonOk
     */
    final ImageButton getOkButton() {
        if (buttonOk == null) {
            try {
                buttonOk = new ImageButton();
                buttonOk.setName("ButtonOK");
                buttonOk.setFocusable(false);
                buttonOk.setPreferredSize(new Dimension(125, 31));
                buttonOk.setText("OK");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonOk;
    }

    /**
     * The cancel button.
     */
    private ImageButton buttonCancel = null;

    /**
     * @return buttonCancel
     */
    final ImageButton getCancelButton() {
        if (buttonCancel == null) {
            try {
                buttonCancel = new ImageButton();
                buttonCancel.setName("ButtonCancel");
                buttonCancel.setFocusable(false);
                buttonCancel.setPreferredSize(new Dimension(125, 31));
                buttonCancel.setText("Cancel");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonCancel;
    }

    /**
     * The move up button.
     */
    private ImageButton buttonMoveUp = null;

    /**
     * @return buttonMoveUp
     */
    final ImageButton getMoveUpButton() {
        if (buttonMoveUp == null) {
            try {
                buttonMoveUp = new ImageButton();
                buttonMoveUp.setName("ButtonMoveUp");
                buttonMoveUp.setFocusable(false);
                buttonMoveUp.setMinimumSize(new Dimension(60, 31));
                buttonMoveUp.setPreferredSize(new Dimension(59, 31));
                buttonMoveUp.setText("Up");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonMoveUp;
    }

    /**
     * The move down button.
     */
    private ImageButton buttonMoveDown = null;

    /**
     * @return buttonMoveDown
     */
    final ImageButton getMoveDownButton() {
        if (buttonMoveDown == null) {
            try {
                buttonMoveDown = new ImageButton();
                buttonMoveDown.setName("ButtonMoveDown");
                buttonMoveDown.setFocusable(false);
                buttonMoveDown.setMinimumSize(new Dimension(60, 31));
                buttonMoveDown.setPreferredSize(new Dimension(59, 31));
                buttonMoveDown.setText("Down");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonMoveDown;
    }

    /**
     * Move selected mods up.
     */
    private void moveSelectedUp() {
        // Nothing moves when nothing is selected.
        int[] selectedRows = getModTable().getSelectedRows();
        if (selectedRows.length <= 0) {
            return; // no files selected
        }
        int firstRow = selectedRows[0];
        // A block that already starts at row 0 is left where it is.
        if (firstRow - 1 < 0) {
            return;
        }
        // Working front to back, each selected row moves past the row above it. Rows A B C D with
        // C and D selected become A C D B, and the indexes [2, 3] become [1, 2].
        for (int i = 0; i < selectedRows.length; i++) {
            int index = selectedRows[i];
            Mod mod = (Mod) getModTable().getRow(index);
            getModTable().removeRow(index);
            getModTable().insertRow(mod, index - 1);
            selectedRows[i]--;
        }
        getModTable().setSelectionAt(firstRow, 0);
        getModTable().setSelectedRows(selectedRows);
        // Order decides what each mod is checked against, so all statuses are recomputed.
        refreshModStatus();
    }

    /**
     * Move selected mods down.
     */
    private void moveSelectedDown() {
        // Mirror of moveSelectedUp. Nothing moves when nothing is selected or the last selected
        // row is already the last row.
        int[] selectedRows = getModTable().getSelectedRows();
        if (selectedRows.length <= 0) {
            return; // no files selected
        }
        int lastRow = selectedRows[selectedRows.length - 1];
        if (lastRow + 1 >= getModTable().getRowCount()) {
            return;
        }
        // Working back to front, a lower selected row moves before the one above it. Rows A B C D
        // with A and B selected become C A B D.
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            int index = selectedRows[i];
            Mod mod = (Mod) getModTable().getRow(index);
            getModTable().removeRow(index);
            getModTable().insertRow(mod, index + 1);
            selectedRows[i]++;
        }
        getModTable().setSelectionAt(lastRow, 0);
        getModTable().setSelectedRows(selectedRows);
        refreshModStatus();
    }

    /**
     * Move selected mods up safely.
     */
    void moveSelectedUpSafely() {
        try {
            // Same steps as moveSelectedUp, with any Throwable reported through handleError.
            int[] selectedRows = getModTable().getSelectedRows();
            if (selectedRows.length <= 0) {
                return; // no files selected
            }
            int firstRow = selectedRows[0];
            if (firstRow - 1 < 0) {
                return;
            }
            for (int i = 0; i < selectedRows.length; i++) {
                int index = selectedRows[i];
                Mod mod = (Mod) getModTable().getRow(index);
                getModTable().removeRow(index);
                getModTable().insertRow(mod, index - 1);
                selectedRows[i]--;
            }
            getModTable().setSelectionAt(firstRow, 0);
            getModTable().setSelectedRows(selectedRows);
            refreshModStatus();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Move selected mods down safely.
     */
    void moveSelectedDownSafely() {
        try {
            // Same steps as moveSelectedDown, with any Throwable reported through handleError.
            int[] selectedRows = getModTable().getSelectedRows();
            if (selectedRows.length <= 0) {
                return; // no files selected
            }
            int lastRow = selectedRows[selectedRows.length - 1];
            if (lastRow + 1 >= getModTable().getRowCount()) {
                return;
            }
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                int index = selectedRows[i];
                Mod mod = (Mod) getModTable().getRow(index);
                getModTable().removeRow(index);
                getModTable().insertRow(mod, index + 1);
                selectedRows[i]++;
            }
            getModTable().setSelectionAt(lastRow, 0);
            getModTable().setSelectedRows(selectedRows);
            refreshModStatus();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Open mods website.
     */
    private static void openModsWebsite() {
        // Opens the fixed mod website address through LauncherUtils.openUrl.
        LauncherUtils.openUrl("http://modportal.example/mods.php");
    }

    /**
     * Open mods website safely.
     */
    void openModsWebsiteSafely() {
        try {
            LauncherUtils.openUrl("http://modportal.example/mods.php");
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * The close button.
     */
    private ImageButton buttonCloseTop = null;

    /**
     * @return buttonCloseTop
     */
    final ImageButton getCloseButton() {
        // The X button of the top panel, which getTopPanel creates hidden.
        if (buttonCloseTop == null) {
            try {
                buttonCloseTop = new ImageButton();
                buttonCloseTop.setName("ButtonClose2");
                buttonCloseTop.setFocusable(false);
                buttonCloseTop.setPreferredSize(new Dimension(24, 23));
                buttonCloseTop.setText("X");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonCloseTop;
    }

    /**
     * Close dialog safely.
     */
    void closeDialogSafelyAction() {
        try {
            closeDialog();
        } catch (Throwable e) {
            handleError(e);
        }
    }
    /**
     * The memory field.
     */
    private JTextField memoryField = null;

    /**
     * @return memoryField
     */
    final JTextField getMemoryField() {
        // Starts at 512, but applyProfile overwrites it with the profile's value. buildProfile
        // reads non-numeric text here as 0.
        if (memoryField == null) {
            try {
                memoryField = new JTextField();
                memoryField.setName("FieldMemory");
                memoryField.setHorizontalAlignment(SwingConstants.RIGHT);
                memoryField.setMinimumSize(new Dimension(60, 24));
                memoryField.setPreferredSize(new Dimension(68, 31));
                memoryField.setText("512");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return memoryField;
    }

    /**
     * Refresh after edit.
     */
    private void refreshAfterEdit() {
        refreshModStatus();
    }

    /**
     * Refresh after edit safely.
     */
    void refreshAfterEditSafely() {
        // Rechecks the profile mods and then rebuilds both folder lists.
        try {
            refreshModStatus();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Load the launcher settings into the dialog.
     *
     * @param settings The settings.
     */
    public final void setSettings(final LauncherSettings settings) {
        // Items are added with itemEventsEnabled cleared, so the selection events they raise
        // neither load nor save profiles. The index is reset to -1 so the selection below is a
        // real change.
        profileStore = settings;
        try {
            itemEventsEnabled = false;
            // removeAllItems runs first, so no profile from an earlier call stays in the combo.
            Profile[] profiles = settings.getProfiles();
            getConfigurationCombo().removeAllItems();
            for (int i = 0; i < profiles.length; i++) {
                Profile profile = profiles[i];
                getConfigurationCombo().addItemWithValue(profile.getName(),
                        profile);
            }
            getConfigurationCombo().setSelectedIndex(-1);
        } finally {
            itemEventsEnabled = true;
        }
        // An out-of-range active index, e.g. 3 with three profiles, leaves nothing selected
        // instead of failing. The selection below runs with item events enabled.
        int selectedIndex = settings.getActiveProfileIndex();
        if (selectedIndex >= 0
                && selectedIndex < getConfigurationCombo().getItemCount()) {
            getConfigurationCombo().setSelectedIndex(selectedIndex);
        }
        // May be null, in which case the mod chooser starts in the base folder.
        lastBrowseDirectory = settings.getLastModDir();
    }

    /**
     * Store the dialog state in the launcher settings.
     *
     * @return The settings.
     */
    public final LauncherSettings getSettings() {
        // The selected profile is rebuilt from the widgets first, so unsaved edits reach the
        // stored list.
        saveConfiguration((String) getConfigurationCombo().getSelectedItem());
        Profile[] profiles = (Profile[]) getConfigurationCombo()
                .getMappedValues(Profile.class);
        int selectedIndex = getConfigurationCombo().getSelectedIndex();
        // profileStore is the object passed to setSettings; it is updated in place and returned.
        profileStore.setProfiles(profiles);
        profileStore.setActiveProfileIndex(selectedIndex);
        profileStore.setLastModDir(lastBrowseDirectory);
        return profileStore;
    }

    /**
     * Save selected configuration.
     */
    private void saveSelectedConfiguration() {
        saveConfiguration((String)
                getConfigurationCombo().getSelectedItem());
    }

    /**
     * Save configuration with given name.
     *
     * @param name The name.
     */
    final void saveConfiguration(final String name) {
        // null means no profile is selected, and nothing is saved.
        if (name == null) {
            return;
        }
        // The value under name is replaced by a profile built from the current widgets, so this
        // must run while the widgets still show that profile, as they do on a DESELECTED event.
        Profile profile = buildProfile(name);
        getConfigurationCombo().setValue(name, profile);
    }
    /**
     * The mods panel.
     */
    private TiledPanel panelMods = null;

    /**
     * @return panelMods
     */
    private TiledPanel getModsPanel() {
        // The left column holds the profile's mod table from row 10, above the External and Core
        // tabs from row 20. The right column at x 50 holds, by gridy, Download, Add, Up and Down
        // side by side, Replace, Remove, a spacer, Manage, Select All, Deselect All and Refresh.
        if (panelMods == null) {
            try {
                panelMods = new TiledPanel();
                panelMods.setName("PanelMods");
                panelMods.setLayout(new GridBagLayout());
                panelMods.setOpaque(true);
                panelMods.setPreferredSize(new Dimension(681, 300));
                // weighty 0.6 against 0.0 for the tabs gives the profile table all of the extra
                // height.
                panelMods.add(getModTable(), new GridBagConstraints(
                        10, 10, 39, 9, 1.0, 0.6,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelMods.add(getDownloadButton(), new GridBagConstraints(
                        50, 10, 9, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelMods.add(getAddButton(), new GridBagConstraints(
                        50, 12, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0));
                panelMods.add(getReplaceButton(), new GridBagConstraints(
                        50, 16, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0));
                panelMods.add(getMoveUpButton(), new GridBagConstraints(
                        50, 14, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
                panelMods.add(getMoveDownButton(), new GridBagConstraints(
                        55, 14, 4, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
                panelMods.add(getRemoveButton(), new GridBagConstraints(
                        50, 18, 9, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 0), 0, 0));
                panelMods.add(getSpacerLabel(), new GridBagConstraints(
                        49, 10, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelMods.add(getManageButton(), new GridBagConstraints(
                        50, 22, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                // Left inset 5 and no vertical weight keep the folder tabs at their preferred
                // height below the profile table.
                panelMods.add(getModsTabs(), new GridBagConstraints(
                        10, 20, 39, 9, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 5, 0, 0), 0, 0));
                panelMods.add(getManageSpacerLabel(), new GridBagConstraints(
                        50, 20, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelMods.add(getSelectAllButton(), new GridBagConstraints(
                        50, 24, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0));
                panelMods.add(getDeselectAllButton(), new GridBagConstraints(
                        50, 26, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0));
                panelMods.add(getRefreshButton(), new GridBagConstraints(
                        50, 27, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelMods;
    }

    /**
     * The Java panel.
     */
    private TiledPanel panelJava = null;

    /**
     * @return panelJava
     */
    private TiledPanel getPanelJava() {
        // Rows 10 to 50 hold window size, memory, Java, parameters and base folder. Only the Java
        // row has horizontal weight, so it absorbs extra width.
        if (panelJava == null) {
            try {
                panelJava = new TiledPanel();
                panelJava.setName("PanelJava");
                panelJava.setLayout(new GridBagLayout());
                panelJava.setOpaque(false);
                panelJava.add(getWindowSizeLabel(), new GridBagConstraints(
                        10, 10, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getScreenSizePanel(), new GridBagConstraints(
                        20, 10, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getMemoryLabel(), new GridBagConstraints(
                        10, 20, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getMemoryPanel(), new GridBagConstraints(
                        20, 20, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getJavaLabel(), new GridBagConstraints(
                        10, 30, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getJavaExePanel(), new GridBagConstraints(
                        20, 30, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSelectJavaButton(), new GridBagConstraints(
                        50, 30, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getJavaParametersLabel(), new GridBagConstraints(
                        10, 40, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getJavaParametersField(), new GridBagConstraints(
                        20, 40, 9, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getMinecraftDirLabel(), new GridBagConstraints(
                        10, 50, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getMinecraftDirPanel(), new GridBagConstraints(
                        20, 50, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSelectMinecraftDirButton(),
                        new GridBagConstraints(50, 50, 10, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel100(), new GridBagConstraints(
                        0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel7(), new GridBagConstraints(
                        19, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel110(),
                        new GridBagConstraints(49, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel12(), new GridBagConstraints(
                        0, 19, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel14(), new GridBagConstraints(
                        0, 29, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel15(), new GridBagConstraints(
                        0, 39, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel16(), new GridBagConstraints(
                        0, 49, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                panelJava.add(getSpacerLabel17(), new GridBagConstraints(
                        0, 59, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                // The spacer at row 100 has weighty 1.0 and pushes every row above it to the top
                // of the tab.
                panelJava.add(getSpacerLabel13(), new GridBagConstraints(
                        0, 100, 1, 1, 0.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelJava;
    }

    /**
     * The minecraft jar version field.
     */
    private JTextField minecraftJarVersionField = null;

    /**
     * @return minecraftJarVersionField
     */
    final JTextField getMinecraftJarVersionField() {
        // Read-only. It shows describeJar's summary of the jar, and that text also selects the
        // versioned mod subfolder in listModsFor and triggers the modified warning on OK.
        if (minecraftJarVersionField == null) {
            try {
                minecraftJarVersionField = new JTextField();
                minecraftJarVersionField.setName(
                        "FieldMinecraftJarVersion");
                minecraftJarVersionField.setEditable(false);
                minecraftJarVersionField.setMinimumSize(
                        new Dimension(250, 31));
                minecraftJarVersionField.setPreferredSize(
                        new Dimension(200, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return minecraftJarVersionField;
    }

    /**
     * Select minecraft.jar.
     */
    private void chooseMinecraftJar() {
        // Single selection; ModLoaderJarFilter limits what the chooser lists.
        JFileChooser fc = new JFileChooser();
        Dimension size = getSize();
        fc.setPreferredSize(new Dimension(size.width - 40, size.height - 50));
        fc.setMultiSelectionEnabled(false);
        // Starts next to the current jar, with the jar preselected.
        if (selectedFile != null) {
            fc.setCurrentDirectory(selectedFile.getParentFile());
        }
        fc.setFileFilter(new ModLoaderJarFilter(this));
        fc.setSelectedFile(selectedFile);
        LauncherUtils.centerWindow(fc, this);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return; // cancel
        }
        File file = fc.getSelectedFile();
        if (file == null) {
            return; // cancel
        }
        // A new jar invalidates every status, so they are cleared and recomputed.
        setMinecraftJarFile(file);
        refreshModStatusOnly();
    }

    /**
     * Select minecraft.jar safely.
     */
    void chooseMinecraftJarSafely() {
        // Same steps as chooseMinecraftJar, with any Throwable reported through handleError.
        try {
            JFileChooser fc = new JFileChooser();
            Dimension size = getSize();
            fc.setPreferredSize(new Dimension(
                    size.width - 40, size.height - 50));
            fc.setMultiSelectionEnabled(false);
            if (selectedFile != null) {
                fc.setCurrentDirectory(selectedFile.getParentFile());
            }
            fc.setFileFilter(new ModLoaderJarFilter(this));
            fc.setSelectedFile(selectedFile);
            LauncherUtils.centerWindow(fc, this);
            int returnVal = fc.showOpenDialog(this);
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return; // cancel
            }
            File file = fc.getSelectedFile();
            if (file == null) {
                return; // cancel
            }
            setMinecraftJarFile(file);
            refreshModStatusOnly();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Load profile.
     *
     * @param profile The profile.
     */
    private void loadProfile(final Profile profile) {
        // Same reset-then-fill steps as applyProfile, for a Profile passed in directly instead of
        // looked up by name in the combo.
        getMinecraftJarField().setText("");
        getMinecraftJarVersionField().setText("");
        getModTable().clearRows();
        getExternalModsTable().clearRows();
        getCoreModTable().clearRows();
        getShowLogCheckBox().setSelected(false);
        getFieldJava().setText(LauncherUtils.getJavaPath());
        getCustomJavaCheckBox().setSelected(false);
        getSelectJavaButton().setEnabled(false);
        getJavaParametersField().setText("");
        getMemoryField().setText("");
        getMinecraftDirField().setText(
                LauncherUtils.getWorkingDirectory().getAbsolutePath());
        getCustomDirCheckBox().setSelected(false);
        getSelectMinecraftDirButton().setEnabled(false);
        getWindowWidthField().setText(Integer.toString(DEFAULT_WIDTH));
        getWindowHeightField().setText(Integer.toString(DEFAULT_HEIGHT));
        getMaximizedCheckBox().setSelected(false);
        getFullscreenCheckBox().setSelected(false);
        GameVersion environment = profile.getEnvironment();
        if (environment == null) {
            environment = new ClassicVersion();
        }
        getEnvironmentCombo().setSelectedItem(environment.getId());
        setMinecraftJarFile(profile.getMinecraftJar());
        getShowLogCheckBox().setSelected(profile.isShowLog());
        if (profile.getJavaPath() != null) {
            getFieldJava().setText(profile.getJavaPath());
            getCustomJavaCheckBox().setSelected(true);
            getSelectJavaButton().setEnabled(true);
        }
        if (profile.getJavaParameters() != null) {
            getJavaParametersField().setText(profile.getJavaParameters());
        }
        getMemoryField().setText(Integer.toString(profile.getMaxMemory()));
        if (profile.getBaseDir() != null) {
            getMinecraftDirField().setText(profile.getBaseDir());
            getCustomDirCheckBox().setSelected(true);
            getSelectMinecraftDirButton().setEnabled(true);
        }
        if (profile.getWindowSize() != null) {
            getWindowWidthField().setText(Integer.toString(
                    profile.getWindowSize().width));
            getWindowHeightField().setText(Integer.toString(
                    profile.getWindowSize().height));
        }
        getMaximizedCheckBox().setSelected(profile.isWindowMaximized());
        getFullscreenCheckBox().setSelected(profile.isWindowFullscreen());
        Mod[] mods = profile.getMods();
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            mod.setStatus(null);
        }
        getModTable().setRows(mods);
        refreshModStatus();
        applyInactiveExternalMods(profile.getInactiveExternalMods());
        applyInactiveCoreMods(profile.getInactiveCoreMods());
    }

    /**
     * Select the game environment.
     *
     * @param environment The environment.
     */
    private void selectEnvironment(final GameVersion environment) {
        // null selects the ClassicVersion id, the same default applyProfile uses.
        GameVersion version = environment;
        if (version == null) {
            version = new ClassicVersion();
        }
        getEnvironmentCombo().setSelectedItem(version.getId());
    }

    /**
     * @param jar File.
     */
    private void setMinecraftJarFile(final File jar) {
        // Stores the full file for checks and profiles; the visible field shows only its name.
        this.selectedFile = jar;
        getMinecraftJarField().setText(jar.getName());
        String summary = LauncherUtils.describeJar(jar);
        getMinecraftJarVersionField().setText(summary);
        // A fresh JTextField supplies the default text colour, so a warning colour left over from
        // an earlier jar is reset.
        Color originalColor = new JTextField().getForeground();
        Color textColor = originalColor;
        // The summary's prefix picks the colour: a parenthesis gives yellow, not or invalid give
        // red, and anything else the default.
        if (summary.startsWith("(")) {
            textColor = Color.YELLOW;
        }
        if (summary.startsWith("not ")) {
            textColor = Color.RED;
        }
        if (summary.startsWith("invalid")) {
            textColor = Color.RED;
        }
        getMinecraftJarVersionField().setForeground(textColor);
    }

    /**
     * Build Profile.
     *
     * @return The profile.
     */
    final Profile buildCurrentProfile() {
        // Builds a Profile from the widgets under the selected name without storing it in the
        // combo; the checks and the launch paths call this each time.
        return buildProfile((String) getConfigurationCombo().getSelectedItem());
    }

    /**
     * Build Profile.
     *
     * @param name The profile name.
     * @return The profile.
     */
    private Profile buildProfile(final String name) {
        // Everything comes from the widgets and selectedFile, not from the stored Profile, so the
        // result includes unsaved edits.
        GameVersion environment =
                (GameVersion) getEnvironmentCombo().getSelectedValue();
        File minecraftJar = selectedFile;
        Mod[] mods =
                (Mod[]) getModTable().getRows(Mod.class);
        boolean showLog =
                getShowLogCheckBox().isSelected();
        // The Java path and base folder are stored only when their Custom boxes are ticked; null
        // means the default.
        String javaPath = null;
        if (getCustomJavaCheckBox().isSelected()) {
            javaPath = getFieldJava().getText();
        }
        // Blank parameters, e.g. three spaces, become null; other text is trimmed.
        String javaParameters = trimToNull(getJavaParametersField().getText());
        // Empty or non-numeric memory text becomes 0.
        int maxMemory = LauncherUtils.parseIntOr(
                getMemoryField().getText(), 0);
        String baseDir = null;
        if (getCustomDirCheckBox().isSelected()) {
            baseDir = getMinecraftDirField().getText();
        }
        int windowWidth = LauncherUtils.parseIntOr(
                getWindowWidthField().getText(), 0);
        int windowHeight = LauncherUtils.parseIntOr(
                getWindowHeightField().getText(), 0);
        Dimension windowSize = null;
        // A size is kept only when both values are positive and differ from the 854 by 480
        // default. 1024 by 768 is kept; 854 by 480, or a width of 0, gives null.
        if (windowWidth > 0 && windowHeight > 0
                && (windowWidth != DEFAULT_WIDTH
                || windowHeight != DEFAULT_HEIGHT)) {
            windowSize = new Dimension(windowWidth, windowHeight);
        }
        boolean maximized = getMaximizedCheckBox().isSelected();
        boolean fullscreen = getFullscreenCheckBox().isSelected();
        // Each list is null when every mod in that table is active.
        String[] inactiveExternalMods = getInactiveExternalMods();
        String[] inactiveCoreMods = getInactiveCoreMods();
        Profile profile = new Profile(name, minecraftJar, mods, showLog);
        profile.setEnvironment(environment);
        profile.setJavaPath(javaPath);
        profile.setJavaParameters(javaParameters);
        profile.setMaxMemory(maxMemory);
        profile.setBaseDir(baseDir);
        profile.setWindowSize(windowSize);
        profile.setWindowMaximized(maximized);
        profile.setWindowFullscreen(fullscreen);
        profile.setInactiveExternalMods(inactiveExternalMods);
        profile.setInactiveCoreMods(inactiveCoreMods);
        return profile;
    }

    /**
     * @return inactive mods.
     */
    private String[] getInactiveExternalMods() {
        // Collects the names of unticked rows in the external table, in table order.
        List inactive = new ArrayList();
        Mod[] mods = (Mod[]) getExternalModsTable().getRows(Mod.class);
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            if (!mod.isActive()) {
                inactive.add(mod.getName());
            }
        }
        String[] inactiveNames =
                (String[]) inactive.toArray(new String[inactive.size()]);
        // Returns null rather than an empty array; applyInactiveExternalMods treats null as none.
        if (inactiveNames.length <= 0) {
            return null;
        }
        return inactiveNames;
    }

    /**
     * @return List of inactive mods to array.
     */
    private String[] getInactiveCoreMods() {
        // Same as getInactiveExternalMods for the core table, also null when no row is inactive.
        List inactive = new ArrayList();
        Mod[] mods = (Mod[]) getCoreModTable().getRows(Mod.class);
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            if (!mod.isActive()) {
                inactive.add(mod.getName());
            }
        }
        String[] inactiveNames =
                (String[]) inactive.toArray(new String[inactive.size()]);
        if (inactiveNames.length <= 0) {
            return null;
        }
        return inactiveNames;
    }

    /**
     * Converts given string to null if the string contains white-space only.
     *
     * @param string The string.
     * @return The same string or <code>null</code>.
     */
    private static String trimToNull(final String string) {
        // null stays null.
        if (string == null) {
            return null;
        }
        // " -Xmx1G " becomes "-Xmx1G", and text of spaces only becomes null.
        String trimmed = string.trim();
        if (trimmed.length() <= 0) {
            return null;
        }
        return trimmed;
    }

    /**
     * Show log.
     */
    private void showLog() {
        LauncherUtils.showConsole(this);
    }

    /**
     * View log button.
     */
    private ImageButton buttonViewLog = null;

    /**
     * @return buttonViewLog
     */
    final ImageButton getViewLogButton() {
        if (buttonViewLog == null) {
            try {
                buttonViewLog = new ImageButton();
                buttonViewLog.setName("ButtonViewLog");
                buttonViewLog.setFocusable(false);
                buttonViewLog.setMinimumSize(new Dimension(60, 31));
                buttonViewLog.setPreferredSize(new Dimension(125, 31));
                buttonViewLog.setText("View Log");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonViewLog;
    }

    /**
     * Show log safely.
     */
    void showLogSafely() {
        try {
            LauncherUtils.showConsole(this);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Set close listener.
     *
     * @param listener The listener.
     */
    public final void bindCloseListener(final StateListener listener) {
        // Replaces any earlier listener; only one is kept, and both close paths notify it.
        this.closeListener = listener;
    }

    /**
     * @return closeListener
     */
    private StateListener getListener() {
        return closeListener;
    }
    /**
     * The minecraft jar label.
     */
    private JLabel labelMinecraftJar = null;

    /**
     * @return labelMinecraftJar
     */
    private JLabel getMinecraftJarLabel() {
        if (labelMinecraftJar == null) {
            try {
                labelMinecraftJar = new JLabel();
                labelMinecraftJar.setName("LabelMinecraftJar");
                labelMinecraftJar.setMinimumSize(new Dimension(102, 31));
                labelMinecraftJar.setPreferredSize(new Dimension(118, 31));
                labelMinecraftJar.setText("Minecraft.jar:");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelMinecraftJar;
    }
    /**
     * The MB label.
     */
    private JLabel labelMb = null;

    /**
     * @return labelMb
     */
    private JLabel getLabelMb() {
        if (labelMb == null) {
            try {
                labelMb = new JLabel();
                labelMb.setName("LabelMb");
                labelMb.setMinimumSize(new Dimension(30, 31));
                labelMb.setPreferredSize(new Dimension(47, 31));
                labelMb.setText("  MB");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelMb;
    }

    /**
     * The test button.
     */
    private ImageButton buttonTest = null;

    /**
     * @return buttonTest
     */
    final ImageButton getTestButton() {
        if (buttonTest == null) {
            try {
                buttonTest = new ImageButton();
                buttonTest.setName("ButtonTest");
                buttonTest.setFocusable(false);
                buttonTest.setPreferredSize(new Dimension(125, 31));
                buttonTest.setText("Test");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonTest;
    }
    /**
     * The spacer label 1.
     */
    private JLabel labelSpace1 = null;

    /**
     * @return labelSpace1
     */
    private JLabel getSpacerLabel1() {
        if (labelSpace1 == null) {
            try {
                labelSpace1 = new JLabel();
                labelSpace1.setName("LabelSpace1");
                labelSpace1.setMinimumSize(new Dimension(10, 7));
                labelSpace1.setPreferredSize(new Dimension(10, 5));
                labelSpace1.setText("");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace1;
    }
    /**
     * The spacer label 2.
     */
    private JLabel labelSpace2 = null;

    /**
     * @return labelSpace2
     */
    private JLabel getSpacerLabel2() {
        if (labelSpace2 == null) {
            try {
                labelSpace2 = new JLabel();
                labelSpace2.setName("LabelSpace2");
                labelSpace2.setMinimumSize(new Dimension(10, 2));
                labelSpace2.setPreferredSize(new Dimension(2, 6));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace2;
    }
    /**
     * The spacer label 3.
     */
    private JLabel labelSpace3 = null;

    /**
     * @return labelSpace3
     */
    private JLabel getSpacerLabel3() {
        if (labelSpace3 == null) {
            try {
                labelSpace3 = new JLabel();
                labelSpace3.setName("LabelSpace3");
                labelSpace3.setMinimumSize(new Dimension(4, 1));
                labelSpace3.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace3;
    }
    /**
     * The spacer label 4.
     */
    private JLabel labelSpace4 = null;

    /**
     * @return labelSpace4
     */
    private JLabel getSpacerLabel4() {
        if (labelSpace4 == null) {
            try {
                labelSpace4 = new JLabel();
                labelSpace4.setName("LabelSpace4");
                labelSpace4.setMinimumSize(new Dimension(10, 1));
                labelSpace4.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace4;
    }
    /**
     * The spacer label 6.
     */
    private JLabel labelSpace6 = null;

    /**
     * @return labelSpace6
     */
    private JLabel getSpacerLabel6() {
        if (labelSpace6 == null) {
            try {
                labelSpace6 = new JLabel();
                labelSpace6.setName("LabelSpace6");
                labelSpace6.setMinimumSize(new Dimension(1, 5));
                labelSpace6.setPreferredSize(new Dimension(10, 5));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace6;
    }
    /**
     * The spacer label 10.
     */
    private JLabel labelSpace10 = null;

    /**
     * @return labelSpace10
     */
    private JLabel getSpacerLabel10() {
        if (labelSpace10 == null) {
            try {
                labelSpace10 = new JLabel();
                labelSpace10.setName("LabelSpace10");
                labelSpace10.setMinimumSize(new Dimension(10, 1));
                labelSpace10.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace10;
    }
    /**
     * The spacer label 11.
     */
    private JLabel labelSpace11 = null;

    /**
     * @return labelSpace11
     */
    private JLabel getSpacerLabel11() {
        if (labelSpace11 == null) {
            try {
                labelSpace11 = new JLabel();
                labelSpace11.setName("LabelSpace11");
                labelSpace11.setMinimumSize(new Dimension(10, 1));
                labelSpace11.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace11;
    }
    /**
     * The compatibility check box.
     */
    private JCheckBox checkBoxCompatibility = null;

    /**
     * @return checkBoxCompatibility
     */
    final JCheckBox getCompatibilityCheckBox() {
        // Sharing the bottom bar with Show log, the compatibility box is ticked from the start, so
        // checks run unless the user clears it.
        if (checkBoxCompatibility == null) {
            try {
                checkBoxCompatibility = new JCheckBox();
                checkBoxCompatibility.setName("CheckBoxCompatibility");
                checkBoxCompatibility.setFocusable(false);
                checkBoxCompatibility.setOpaque(false);
                checkBoxCompatibility.setPreferredSize(new Dimension(178, 28));
                // Every refresh reads this state again, so toggling it takes effect on the next
                // refresh.
                checkBoxCompatibility.setSelected(true);
                checkBoxCompatibility.setText("Check compatible");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return checkBoxCompatibility;
    }
    /**
     * The settings tabs.
     */
    private JTabbedPane settingsTabs = null;

    /**
     * @return settingsTabs
     */
    private JTabbedPane getSettingsTabs() {
        // Tab 0 holds the mod lists and tab 1 the Java and window options.
        if (settingsTabs == null) {
            try {
                settingsTabs = new JTabbedPane();
                settingsTabs.setName("TabbedPane");
                settingsTabs.setFont(new Font("Dialog", Font.BOLD, 16));
                settingsTabs.setMinimumSize(new Dimension(800, 200));
                settingsTabs.setPreferredSize(new Dimension(768, 200));
                settingsTabs.insertTab("Mods", null, getModsPanel(),
                        "Mods installed in \"minecraft.jar\"", 0);
                settingsTabs.insertTab("Advanced", null, getPanelJava(),
                        null, 1);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return settingsTabs;
    }
    /**
     * The spacer label.
     */
    private JLabel labelSpace = null;

    /**
     * @return labelSpace
     */
    private JLabel getSpacerLabel() {
        if (labelSpace == null) {
            try {
                labelSpace = new JLabel();
                labelSpace.setName("LabelSpace");
                labelSpace.setMinimumSize(new Dimension(10, 3));
                labelSpace.setPreferredSize(new Dimension(10, 10));
                labelSpace.setText("");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace;
    }
    /**
     * The spacer label 5.
     */
    private JLabel labelSpace5 = null;

    /**
     * @return labelSpace5
     */
    private JLabel getSpacerLabel5() {
        if (labelSpace5 == null) {
            try {
                labelSpace5 = new JLabel();
                labelSpace5.setName("LabelSpace5");
                labelSpace5.setMinimumSize(new Dimension(10, 2));
                labelSpace5.setPreferredSize(new Dimension(8, 6));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace5;
    }
    /**
     * The spacer label 100.
     */
    private JLabel labelSpace100 = null;

    /**
     * @return labelSpace100
     */
    private JLabel getSpacerLabel100() {
        if (labelSpace100 == null) {
            try {
                labelSpace100 = new JLabel();
                labelSpace100.setName("LabelSpace100");
                labelSpace100.setMinimumSize(new Dimension(10, 10));
                labelSpace100.setPreferredSize(new Dimension(10, 10));
                labelSpace100.setText("");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace100;
    }
    /**
     * The spacer label 7.
     */
    private JLabel labelSpace7 = null;

    /**
     * @return labelSpace7
     */
    private JLabel getSpacerLabel7() {
        if (labelSpace7 == null) {
            try {
                labelSpace7 = new JLabel();
                labelSpace7.setName("LabelSpace7");
                labelSpace7.setMinimumSize(new Dimension(10, 10));
                labelSpace7.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace7;
    }
    /**
     * The spacer label 12.
     */
    private JLabel labelSpace12 = null;

    /**
     * @return labelSpace12
     */
    private JLabel getSpacerLabel12() {
        if (labelSpace12 == null) {
            try {
                labelSpace12 = new JLabel();
                labelSpace12.setName("LabelSpace12");
                labelSpace12.setMinimumSize(new Dimension(10, 10));
                labelSpace12.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace12;
    }
    /**
     * The spacer label 13.
     */
    private JLabel labelSpace13 = null;

    /**
     * @return labelSpace13
     */
    private JLabel getSpacerLabel13() {
        if (labelSpace13 == null) {
            try {
                labelSpace13 = new JLabel();
                labelSpace13.setName("LabelSpace13");
                labelSpace13.setMinimumSize(new Dimension(10, 10));
                labelSpace13.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace13;
    }
    /**
     * The spacer label 14.
     */
    private JLabel labelSpace14 = null;

    /**
     * @return labelSpace14
     */
    private JLabel getSpacerLabel14() {
        if (labelSpace14 == null) {
            try {
                labelSpace14 = new JLabel();
                labelSpace14.setName("LabelSpace14");
                labelSpace14.setMinimumSize(new Dimension(10, 10));
                labelSpace14.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace14;
    }
    /**
     * The spacer label 15.
     */
    private JLabel labelSpace15 = null;

    /**
     * @return labelSpace15
     */
    private JLabel getSpacerLabel15() {
        if (labelSpace15 == null) {
            try {
                labelSpace15 = new JLabel();
                labelSpace15.setName("LabelSpace15");
                labelSpace15.setMinimumSize(new Dimension(10, 10));
                labelSpace15.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace15;
    }
    /**
     * The spacer label 16.
     */
    private JLabel labelSpace16 = null;

    /**
     * @return labelSpace16
     */
    private JLabel getSpacerLabel16() {
        if (labelSpace16 == null) {
            try {
                labelSpace16 = new JLabel();
                labelSpace16.setName("LabelSpace16");
                labelSpace16.setMinimumSize(new Dimension(10, 10));
                labelSpace16.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace16;
    }
    /**
     * The memory panel.
     */
    private JPanel panelMemory = null;

    /**
     * @return panelMemory
     */
    private JPanel getMemoryPanel() {
        // A left-aligned flow with no gaps, so the MB label follows the field directly.
        if (panelMemory == null) {
            try {
                panelMemory = new JPanel();
                panelMemory.setName("PanelMemory");
                panelMemory.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                panelMemory.setOpaque(false);
                panelMemory.setPreferredSize(new Dimension(472, 31));
                // FlowLayout ignores the component name passed as constraint; only the order of
                // the add calls matters.
                panelMemory.add(getMemoryField(),
                        getMemoryField().getName());
                panelMemory.add(getLabelMb(),
                        getLabelMb().getName());
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelMemory;
    }
    /**
     * The window size separator label.
     */
    private JLabel labelSizeSeparator = null;

    /**
     * @return labelSizeSeparator
     */
    private JLabel getSizeSeparatorLabel() {
        if (labelSizeSeparator == null) {
            try {
                labelSizeSeparator = new JLabel();
                labelSizeSeparator.setName("LabelMb1");
                labelSizeSeparator.setHorizontalAlignment(SwingConstants.CENTER);
                labelSizeSeparator.setMinimumSize(new Dimension(30, 31));
                labelSizeSeparator.setPreferredSize(new Dimension(25, 31));
                labelSizeSeparator.setText(" X ");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSizeSeparator;
    }
    /**
     * The Java label.
     */
    private JLabel labelJava = null;

    /**
     * @return labelJava
     */
    private JLabel getJavaLabel() {
        if (labelJava == null) {
            try {
                labelJava = new JLabel();
                labelJava.setName("LabelJava");
                labelJava.setPreferredSize(new Dimension(105, 31));
                labelJava.setText("Java");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelJava;
    }
    /**
     * The Java field.
     */
    private JTextField fieldJava = null;

    /**
     * @return fieldJava
     */
    final JTextField getFieldJava() {
        // Read-only. It changes through the Java chooser, or is reset to the default Java path
        // when Custom is cleared.
        if (fieldJava == null) {
            try {
                fieldJava = new JTextField();
                fieldJava.setName("FieldJava");
                fieldJava.setEditable(false);
                fieldJava.setPreferredSize(new Dimension(241, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return fieldJava;
    }
    /**
     * The Java parameters label.
     */
    private JLabel labelJavaParameters = null;

    /**
     * @return labelJavaParameters
     */
    private JLabel getJavaParametersLabel() {
        if (labelJavaParameters == null) {
            try {
                labelJavaParameters = new JLabel();
                labelJavaParameters.setName("LabelJavaParameters");
                labelJavaParameters.setPreferredSize(new Dimension(105, 31));
                labelJavaParameters.setText("Parameters");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelJavaParameters;
    }
    /**
     * The Java parameters field.
     */
    private JTextField fieldJavaParameters = null;

    /**
     * @return fieldJavaParameters
     */
    final JTextField getJavaParametersField() {
        // Editable free text; buildProfile trims it and stores null when it is blank.
        if (fieldJavaParameters == null) {
            try {
                fieldJavaParameters = new JTextField();
                fieldJavaParameters.setName("FieldJavaParameters");
                fieldJavaParameters.setPreferredSize(new Dimension(472, 20));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return fieldJavaParameters;
    }
    /**
     * The memory label.
     */
    private JLabel labelMemory = null;

    /**
     * @return labelMemory
     */
    private JLabel getMemoryLabel() {
        if (labelMemory == null) {
            try {
                labelMemory = new JLabel();
                labelMemory.setName("LabelMemory");
                labelMemory.setPreferredSize(new Dimension(105, 31));
                labelMemory.setText("Memory");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelMemory;
    }

    /**
     * The minecraft dir label.
     */
    private JLabel labelMinecraftDir = null;

    /**
     * @return labelMinecraftDir
     */
    private JLabel getMinecraftDirLabel() {
        if (labelMinecraftDir == null) {
            try {
                labelMinecraftDir = new JLabel();
                labelMinecraftDir.setName("LabelMinecraftDir");
                labelMinecraftDir.setPreferredSize(new Dimension(105, 31));
                labelMinecraftDir.setText("Base folder");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelMinecraftDir;
    }
    /**
     * The minecraft dir field.
     */
    private JTextField fieldMinecraftDir = null;

    /**
     * @return fieldMinecraftDir
     */
    final JTextField getMinecraftDirField() {
        // Read-only. chooseBaseFolder sets it, and clearing Custom resets it to the working
        // directory. scanModFiles and createModsFolder use it only when Custom is on, while
        // openFileChooser starts from it regardless.
        if (fieldMinecraftDir == null) {
            try {
                fieldMinecraftDir = new JTextField();
                fieldMinecraftDir.setName("FieldMinecraftDir");
                fieldMinecraftDir.setEditable(false);
                fieldMinecraftDir.setPreferredSize(new Dimension(241, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return fieldMinecraftDir;
    }
    /**
     * The spacer label 17.
     */
    private JLabel labelSpace17 = null;

    /**
     * @return labelSpace17
     */
    private JLabel getSpacerLabel17() {
        if (labelSpace17 == null) {
            try {
                labelSpace17 = new JLabel();
                labelSpace17.setName("LabelSpace17");
                labelSpace17.setMinimumSize(new Dimension(10, 10));
                labelSpace17.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace17;
    }
    /**
     * The select java button.
     */
    private ImageButton buttonSelectJava = null;

    /**
     * @return buttonSelectJava
     */
    final ImageButton getSelectJavaButton() {
        // Disabled until Custom Java is ticked; updateJavaButtonState and applyProfile switch it.
        if (buttonSelectJava == null) {
            try {
                buttonSelectJava = new ImageButton();
                buttonSelectJava.setName("ButtonSelectJava");
                buttonSelectJava.setEnabled(false);
                buttonSelectJava.setFocusable(false);
                buttonSelectJava.setPreferredSize(new Dimension(125, 31));
                buttonSelectJava.setText("Select");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonSelectJava;
    }
    /**
     * The select minecraft dir button.
     */
    private ImageButton buttonSelectMinecraftDir = null;

    /**
     * @return buttonSelectMinecraftDir
     */
    final ImageButton getSelectMinecraftDirButton() {
        // Disabled until the Custom base folder box is ticked.
        if (buttonSelectMinecraftDir == null) {
            try {
                buttonSelectMinecraftDir = new ImageButton();
                buttonSelectMinecraftDir.setName("ButtonSelectMinecraftDir");
                buttonSelectMinecraftDir.setEnabled(false);
                buttonSelectMinecraftDir.setFocusable(false);
                buttonSelectMinecraftDir.setPreferredSize(new Dimension(125, 31));
                buttonSelectMinecraftDir.setText("Select");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonSelectMinecraftDir;
    }
    /**
     * The Java exe panel.
     */
    private JPanel panelJavaExe = null;

    /**
     * @return panelJavaExe
     */
    private JPanel getJavaExePanel() {
        if (panelJavaExe == null) {
            try {
                panelJavaExe = new JPanel();
                panelJavaExe.setName("PanelJavaExe");
                panelJavaExe.setLayout(new BorderLayout(5, 0));
                panelJavaExe.setOpaque(false);
                panelJavaExe.add(getFieldJava(), BorderLayout.CENTER);
                panelJavaExe.add(getCustomJavaCheckBox(), BorderLayout.EAST);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelJavaExe;
    }
    /**
     * The minecraft dir panel.
     */
    private JPanel panelMinecraftDir = null;

    /**
     * @return panelMinecraftDir
     */
    private JPanel getMinecraftDirPanel() {
        if (panelMinecraftDir == null) {
            try {
                panelMinecraftDir = new JPanel();
                panelMinecraftDir.setName("PanelMinecraftDir");
                panelMinecraftDir.setLayout(new BorderLayout(5, 0));
                panelMinecraftDir.setOpaque(false);
                panelMinecraftDir.add(getMinecraftDirField(),
                        BorderLayout.CENTER);
                panelMinecraftDir.add(getCustomDirCheckBox(), BorderLayout.EAST);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelMinecraftDir;
    }
    /**
     * The spacer label 8.
     */
    private JLabel labelSpace8 = null;

    /**
     * @return labelSpace8
     */
    private JLabel getSpacerLabel8() {
        if (labelSpace8 == null) {
            try {
                labelSpace8 = new JLabel();
                labelSpace8.setName("LabelSpace8");
                labelSpace8.setMinimumSize(new Dimension(10, 10));
                labelSpace8.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace8;
    }

    /**
     * The screen size panel.
     */
    private JPanel panelScreenSize = null;

    /**
     * @return panelScreenSize
     */
    private JPanel getScreenSizePanel() {
        // Left to right: width, the X label, height, then Maximized and Fullscreen, separated by
        // 10-pixel spacers.
        if (panelScreenSize == null) {
            try {
                panelScreenSize = new JPanel();
                panelScreenSize.setName("PanelScreenSize");
                panelScreenSize.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                panelScreenSize.setOpaque(false);
                panelScreenSize.setPreferredSize(new Dimension(472, 31));
                panelScreenSize.add(getWindowWidthField(),
                        getWindowWidthField().getName());
                panelScreenSize.add(getSizeSeparatorLabel(),
                        getSizeSeparatorLabel().getName());
                panelScreenSize.add(getWindowHeightField(),
                        getWindowHeightField().getName());
                panelScreenSize.add(getSpacerLabel8(),
                        getSpacerLabel8().getName());
                panelScreenSize.add(getMaximizedCheckBox(),
                        getMaximizedCheckBox().getName());
                panelScreenSize.add(getSpacerLabel9(),
                        getSpacerLabel9().getName());
                panelScreenSize.add(getFullscreenCheckBox(),
                        getFullscreenCheckBox().getName());
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelScreenSize;
    }

    /**
     * The spacer label 18.
     */
    private JLabel labelSpace18 = null;

    /**
     * @return labelSpace18
     */
    private JLabel getSpacerLabel18() {
        if (labelSpace18 == null) {
            try {
                labelSpace18 = new JLabel();
                labelSpace18.setName("LabelSpace18");
                labelSpace18.setMinimumSize(new Dimension(1, 5));
                labelSpace18.setPreferredSize(new Dimension(10, 4));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace18;
    }
    /**
     * The bottom right panel.
     */
    private JPanel panelBottomRight = null;

    /**
     * @return panelBottomRight
     */
    private JPanel getBottomRightPanel() {
        // The buttons are laid out right-aligned in the order OK, Test, View Log, Cancel, with
        // 7-pixel gaps.
        if (panelBottomRight == null) {
            try {
                panelBottomRight = new JPanel();
                panelBottomRight.setName("PanelBottomRight");
                panelBottomRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 7, 5));
                panelBottomRight.setOpaque(false);
                panelBottomRight.add(getOkButton(),
                        getOkButton().getName());
                panelBottomRight.add(getTestButton(),
                        getTestButton().getName());
                panelBottomRight.add(getViewLogButton(),
                        getViewLogButton().getName());
                panelBottomRight.add(getCancelButton(),
                        getCancelButton().getName());
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelBottomRight;
    }
    /**
     * The bottom left panel.
     */
    private JPanel panelBottomLeft = null;

    /**
     * @return panelBottomLeft
     */
    private JPanel getBottomLeftPanel() {
        if (panelBottomLeft == null) {
            try {
                panelBottomLeft = new JPanel();
                panelBottomLeft.setName("PanelBottomLeft");
                // Centred flow holding Show log and Check compatible.
                panelBottomLeft.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 5));
                panelBottomLeft.setOpaque(false);
                panelBottomLeft.add(getShowLogCheckBox(),
                        getShowLogCheckBox().getName());
                panelBottomLeft.add(getCompatibilityCheckBox(),
                        getCompatibilityCheckBox().getName());
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return panelBottomLeft;
    }
    /**
     * The spacer label btn.
     */
    private JLabel labelSpaceBtn = null;

    /**
     * @return labelSpaceBtn
     */
    private JLabel getSpacerLabelBtn() {
        if (labelSpaceBtn == null) {
            try {
                labelSpaceBtn = new JLabel();
                labelSpaceBtn.setName("LabelSpaceBtn");
                labelSpaceBtn.setPreferredSize(new Dimension(3, 10));
                labelSpaceBtn.setText("");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpaceBtn;
    }
    /**
     * The custom java check box.
     */
    private JCheckBox checkBoxCustomJava = null;

    /**
     * @return checkBoxCustomJava
     */
    final JCheckBox getCustomJavaCheckBox() {
        // Its state decides whether buildProfile stores a Java path.
        if (checkBoxCustomJava == null) {
            try {
                checkBoxCustomJava = new JCheckBox();
                checkBoxCustomJava.setName("CheckBoxJavaCustom");
                checkBoxCustomJava.setFocusable(false);
                checkBoxCustomJava.setOpaque(false);
                checkBoxCustomJava.setText("Custom");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return checkBoxCustomJava;
    }
    /**
     * The custom minecraft dir check box.
     */
    private JCheckBox checkBoxCustomDir = null;

    /**
     * @return checkBoxCustomDir
     */
    final JCheckBox getCustomDirCheckBox() {
        // Its state decides whether buildProfile stores a base folder and which folder the mod
        // lists are read from.
        if (checkBoxCustomDir == null) {
            try {
                checkBoxCustomDir = new JCheckBox();
                checkBoxCustomDir.setName("CheckBoxMinecraftDirCustom");
                checkBoxCustomDir.setFocusable(false);
                checkBoxCustomDir.setOpaque(false);
                checkBoxCustomDir.setText("Custom");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return checkBoxCustomDir;
    }

    /**
     * Update exe selection.
     */
    private void updateJavaButtonState() {
        // Clearing Custom discards a chosen path: the field goes back to
        // LauncherUtils.getJavaPath().
        if (getCustomJavaCheckBox().isSelected()) {
            getSelectJavaButton().setEnabled(true);
        } else {
            getSelectJavaButton().setEnabled(false);
            getFieldJava().setText(LauncherUtils.getJavaPath());
        }
    }

    /**
     * Update bin dir selection.
     */
    private void updateDirButtonState() {
        // Clearing Custom resets the field to the working directory; the mod lists are not
        // rescanned here.
        if (getCustomDirCheckBox().isSelected()) {
            getSelectMinecraftDirButton().setEnabled(true);
        } else {
            getSelectMinecraftDirButton().setEnabled(false);
            getMinecraftDirField().setText(
                    LauncherUtils.getWorkingDirectory().getAbsolutePath());
        }
    }

    /**
     * Update exe selection.
     */
    void updateJavaButtonStateSafely() {
        // Same steps as updateJavaButtonState, with any Throwable reported through handleError.
        try {
            if (getCustomJavaCheckBox().isSelected()) {
                getSelectJavaButton().setEnabled(true);
            } else {
                getSelectJavaButton().setEnabled(false);
                getFieldJava().setText(LauncherUtils.getJavaPath());
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Update bin dir selection.
     */
    void updateDirButtonStateSafely() {
        // Same steps as updateDirButtonState, with any Throwable reported through handleError.
        try {
            if (getCustomDirCheckBox().isSelected()) {
                getSelectMinecraftDirButton().setEnabled(true);
            } else {
                getSelectMinecraftDirButton().setEnabled(false);
                getMinecraftDirField().setText(
                        LauncherUtils.getWorkingDirectory().getAbsolutePath());
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Select Java executable.
     */
    private void chooseJavaExe() {
        JFileChooser fc = new JFileChooser();
        Dimension size = getSize();
        fc.setPreferredSize(new Dimension(
                size.width - 40, size.height - 50));
        fc.setMultiSelectionEnabled(false);
        File file = new File(getFieldJava().getText());
        File parent = file.getParentFile();
        // Starts in the folder of the current path. A path with no parent, such as plain java,
        // uses the default Java's folder instead.
        if (parent != null) {
            fc.setCurrentDirectory(parent);
        } else {
            fc.setCurrentDirectory(new File(
                    LauncherUtils.getJavaPath()).getParentFile());
        }
        fc.setFileFilter(new FileOnlyFilter(this));
        LauncherUtils.centerWindow(fc, this);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return; // cancel
        }
        File exe = fc.getSelectedFile();
        getFieldJava().setText(exe.getAbsolutePath());
    }

    /**
     * Select Minecraft base folder. The last folder name has to match the
     * default base folder name of the operating system.
     */
    private void chooseBaseFolder() {
        JFileChooser fc = new JFileChooser();
        Dimension size = getSize();
        fc.setPreferredSize(new Dimension(size.width - 40, size.height - 50));
        fc.setMultiSelectionEnabled(false);
        File dir = new File(getMinecraftDirField().getText());
        // Starts in the current base folder if it exists, otherwise in the working directory.
        if (dir.exists()) {
            fc.setCurrentDirectory(dir);
        } else {
            fc.setCurrentDirectory(LauncherUtils.getWorkingDirectory());
        }
        // Only folders can be chosen.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setFileFilter(new DirectoryFileFilter(this));
        LauncherUtils.centerWindow(fc, this);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return; // cancel
        }
        File selectedDir = fc.getSelectedFile();
        String pathSuffix;
        // Required last part of the path per system: .minecraft on Linux, Solaris and Windows,
        // Library/Application Support/minecraft on macOS, and minecraft elsewhere.
        switch (LauncherUtils.getOperatingSystem()) {
            case LINUX:
            case SOLARIS:
            case WINDOWS:
                pathSuffix = ".minecraft";
                break;
            case MACOS:
                pathSuffix = "Library/Application Support/minecraft";
                break;
            default:
                pathSuffix = "minecraft";
                break;
        }
        String directory = selectedDir.getAbsolutePath();
        // Backslashes become slashes and trailing separators are trimmed, so C:\Games\.minecraft\
        // is tested as C:/Games/.minecraft.
        String normDirectory = directory.replace('\\', '/');
        normDirectory = LauncherUtils.trimTrailing(normDirectory, "\\/");
        // The slash before the suffix is required, so a folder named my.minecraft is rejected.
        if (!normDirectory.endsWith("/" + pathSuffix)) {
            LauncherUtils.showMessage(this,
                    "Last folder name has to be \""
                    + pathSuffix + "\"");
            return;
        }
        // The field keeps the chooser's original path, and both folder lists are rescanned from
        // it.
        getMinecraftDirField().setText(selectedDir.getAbsolutePath());
        refreshExternalMods();
        refreshCoreMods();
    }

    /**
     * Select Java executable safely.
     */
    void chooseJavaExeSafely() {
        try {
            JFileChooser fc = new JFileChooser();
            Dimension size = getSize();
            fc.setPreferredSize(new Dimension(size.width - 40, size.height - 50));
            fc.setMultiSelectionEnabled(false);
            File file = new File(getFieldJava().getText());
            File parent = file.getParentFile();
            if (parent != null) {
                fc.setCurrentDirectory(parent);
            } else {
                fc.setCurrentDirectory(new File(
                        LauncherUtils.getJavaPath()).getParentFile());
            }
            fc.setFileFilter(new FileOnlyFilter(this));
            LauncherUtils.centerWindow(fc, this);
            int returnVal = fc.showOpenDialog(this);
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return; // cancel
            }
            File exe = fc.getSelectedFile();
            getFieldJava().setText(exe.getAbsolutePath());
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Select Minecraft base folder safely. The last folder name has to match
     * the default base folder name of the operating system.
     */
    void chooseBaseFolderSafely() {
        // Same checks as chooseBaseFolder with the branches turned round: an accepted folder
        // returns early, anything else falls through to the message.
        try {
            JFileChooser fc = new JFileChooser();
            Dimension size = getSize();
            fc.setPreferredSize(new Dimension(size.width - 40, size.height - 50));
            fc.setMultiSelectionEnabled(false);
            File dir = new File(getMinecraftDirField().getText());
            if (dir.exists()) {
                fc.setCurrentDirectory(dir);
            } else {
                fc.setCurrentDirectory(LauncherUtils.getWorkingDirectory());
            }
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setFileFilter(new DirectoryFileFilter(this));
            LauncherUtils.centerWindow(fc, this);
            int returnVal = fc.showOpenDialog(this);
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return; // cancel
            }
            File selectedDir = fc.getSelectedFile();
            String pathSuffix;
            switch (LauncherUtils.getOperatingSystem()) {
                case LINUX:
                case SOLARIS:
                case WINDOWS:
                    pathSuffix = ".minecraft";
                    break;
                case MACOS:
                    pathSuffix = "Library/Application Support/minecraft";
                    break;
                default:
                    pathSuffix = "minecraft";
                    break;
            }
            String directory = selectedDir.getAbsolutePath();
            String normDirectory = directory.replace('\\', '/');
            normDirectory = LauncherUtils.trimTrailing(normDirectory, "\\/");
            if (normDirectory.endsWith("/" + pathSuffix)) {
                getMinecraftDirField().setText(selectedDir.getAbsolutePath());
                refreshExternalMods();
                refreshCoreMods();
                return;
            }
            LauncherUtils.showMessage(this,
                    "Last folder name has to be \""
                    + pathSuffix + "\"");
        } catch (Throwable e) {
            handleError(e);
        }
    }
    /**
     * The window size label.
     */
    private JLabel labelWindowSize = null;

    /**
     * @return labelWindowSize
     */
    private JLabel getWindowSizeLabel() {
        if (labelWindowSize == null) {
            try {
                labelWindowSize = new JLabel();
                labelWindowSize.setName("LabelWindowSize");
                labelWindowSize.setPreferredSize(new Dimension(105, 31));
                labelWindowSize.setText("Window size");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelWindowSize;
    }
    /**
     * The maximized check box.
     */
    private JCheckBox checkBoxMaximized = null;

    /**
     * @return checkBoxMaximized
     */
    final JCheckBox getMaximizedCheckBox() {
        if (checkBoxMaximized == null) {
            try {
                checkBoxMaximized = new JCheckBox();
                checkBoxMaximized.setName("CheckBoxWindowMaximized");
                checkBoxMaximized.setFocusable(false);
                checkBoxMaximized.setOpaque(false);
                checkBoxMaximized.setPreferredSize(new Dimension(114, 31));
                checkBoxMaximized.setText("Maximized");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return checkBoxMaximized;
    }
    /**
     * The fullscreen check box.
     */
    private JCheckBox checkBoxFullscreen = null;

    /**
     * @return checkBoxFullscreen
     */
    final JCheckBox getFullscreenCheckBox() {
        if (checkBoxFullscreen == null) {
            try {
                checkBoxFullscreen = new JCheckBox();
                checkBoxFullscreen.setName("CheckBoxWindowFullscreen");
                checkBoxFullscreen.setFocusable(false);
                checkBoxFullscreen.setOpaque(false);
                checkBoxFullscreen.setPreferredSize(new Dimension(114, 31));
                checkBoxFullscreen.setText("Fullscreen");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return checkBoxFullscreen;
    }
    /**
     * The spacer label 9.
     */
    private JLabel labelSpace9 = null;

    /**
     * @return labelSpace9
     */
    private JLabel getSpacerLabel9() {
        if (labelSpace9 == null) {
            try {
                labelSpace9 = new JLabel();
                labelSpace9.setName("LabelSpace9");
                labelSpace9.setMinimumSize(new Dimension(10, 10));
                labelSpace9.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace9;
    }
    /**
     * The spacer label 110.
     */
    private JLabel labelSpace110 = null;

    /**
     * @return labelSpace110
     */
    private JLabel getSpacerLabel110() {
        if (labelSpace110 == null) {
            try {
                labelSpace110 = new JLabel();
                labelSpace110.setName("LabelSpace110");
                labelSpace110.setPreferredSize(new Dimension(10, 10));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace110;
    }
    /**
     * The window width field.
     */
    private JTextField windowWidthField = null;

    /**
     * @return windowWidthField
     */
    final JTextField getWindowWidthField() {
        // No default text here; applyProfile fills in 854 or the profile's width.
        if (windowWidthField == null) {
            try {
                windowWidthField = new JTextField();
                windowWidthField.setName("FieldWindowWidth");
                windowWidthField.setHorizontalAlignment(SwingConstants.RIGHT);
                windowWidthField.setMinimumSize(new Dimension(60, 24));
                windowWidthField.setPreferredSize(new Dimension(68, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return windowWidthField;
    }
    /**
     * The window height field.
     */
    private JTextField windowHeightField = null;

    /**
     * @return windowHeightField
     */
    final JTextField getWindowHeightField() {
        // No default text here; applyProfile fills in 480 or the profile's height.
        if (windowHeightField == null) {
            try {
                windowHeightField = new JTextField();
                windowHeightField.setName("FieldWindowHeight");
                windowHeightField.setHorizontalAlignment(SwingConstants.RIGHT);
                windowHeightField.setMinimumSize(new Dimension(60, 24));
                windowHeightField.setPreferredSize(new Dimension(68, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return windowHeightField;
    }
    /**
     * The show log check box.
     */
    private JCheckBox checkBoxShowLog = null;

    /**
     * @return checkBoxShowLog
     */
    final JCheckBox getShowLogCheckBox() {
        if (checkBoxShowLog == null) {
            try {
                checkBoxShowLog = new JCheckBox();
                checkBoxShowLog.setName("CheckBoxShowLog");
                checkBoxShowLog.setFocusable(false);
                checkBoxShowLog.setMinimumSize(new Dimension(102, 31));
                checkBoxShowLog.setOpaque(false);
                checkBoxShowLog.setPreferredSize(new Dimension(119, 31));
                checkBoxShowLog.setText("Show log");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return checkBoxShowLog;
    }

    /**
     * Add configuration item.
     */
    private void addConfiguration() {
        // The current profile is saved first, so NewConfigDialog receives up-to-date values,
        // including the one passed as selected.
        saveConfiguration((String) getConfigurationCombo().getSelectedItem());
        Profile[] values = (Profile[]) getConfigurationCombo().getMappedValues(
                Profile.class);
        Profile value = (Profile) getConfigurationCombo().getSelectedValue();
        NewConfigDialog dialog = new NewConfigDialog(this, values, value);
        LauncherUtils.centerWindow(dialog, this);
        dialog.show();
        // Only a confirmed dialog adds a profile; getSelectedCopyFrom may be null, which gives an
        // empty profile.
        if (dialog.isConfirmed()) {
            final String configName = dialog.getEnteredName();
            Profile profile = dialog.getSelectedCopyFrom();
            addProfileFromSource(configName, profile);
        }
    }

    /**
     * Add profile from source.
     *
     * @param configName The name.
     * @param profile The profile to copy or <code>null</code>.
     */
    private void addProfileFromSource(final String configName,
            final Profile profile) {
        // Without a source, the new profile starts with the default minecraft.jar, no mods and
        // 512 MB.
        Profile value = new Profile(configName, LauncherUtils
                .getMinecraftJar(), new Mod[0], false, 512);
        if (profile != null) {
            // copy the profile by writing and parsing it
            ConfigDocument document =
                    new ProfileSerializer().serializeProfile(profile);
            value = new ConfigParser().parseProfile(document);
            // The parsed copy carries the source's name, so it is renamed to the new one.
            value.setName(configName);
        }
        // The profile is added and then selected, which makes it the current profile in the combo.
        getConfigurationCombo().addItemWithValue(configName, value);
        getConfigurationCombo().setSelectedItem(configName);
    }

    /**
     * Delete selected configuration.
     */
    private void deleteConfiguration() {
        // Only the profile named exactly Default is protected; a name differing only in letter
        // case can be deleted.
        String item = (String) getConfigurationCombo().getSelectedItem();
        if (item.equals("Default")) {
            LauncherUtils.showMessage(this,
                    "Default configuration can not be deleted.");
            return;
        }
        String configName = item;
        // Long names are shortened for the prompt: a 35-character name shows its first 30
        // characters followed by three dots. The full name is what gets removed.
        if (configName.length() > 30) {
            configName = configName.substring(0, 30) + "...";
        }
        int confirm = ConfirmDialog.show(this,
                "Delete configuration \""
                + configName + "\"?", "Delete configuration",
                ConfirmDialog.YES | ConfirmDialog.NO);
        // Any answer other than Yes leaves the profile in place.
        if (confirm != ConfirmDialog.YES) {
            return;
        }
        getConfigurationCombo().removeItem(item);
    }

    /**
     * Add configuration item safely.
     */
    void addConfigurationSafely() {
        // Same steps as addConfiguration, with any Throwable reported through handleError.
        try {
            saveConfiguration(
                    (String) getConfigurationCombo().getSelectedItem());
            Profile[] values =
                    (Profile[]) getConfigurationCombo().getMappedValues(
                    Profile.class);
            Profile value = (Profile) getConfigurationCombo().getSelectedValue();
            NewConfigDialog dialog = new NewConfigDialog(this, values, value);
            LauncherUtils.centerWindow(dialog, this);
            dialog.show();
            if (dialog.isConfirmed()) {
                final String configName = dialog.getEnteredName();
                Profile profile = dialog.getSelectedCopyFrom();
                addProfileFromSource(configName, profile);
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Delete selected configuration safely.
     */
    void deleteConfigurationSafely() {
        // Same steps as deleteConfiguration, with any Throwable reported through handleError.
        try {
            String item = (String) getConfigurationCombo().getSelectedItem();
            if (item.equals("Default")) {
                LauncherUtils.showMessage(this,
                        "Default configuration can not be deleted.");
                return;
            }
            String configName = item;
            if (configName.length() > 30) {
                configName = configName.substring(0, 30) + "...";
            }
            int confirm = ConfirmDialog.show(this,
                    "Delete configuration \""
                    + configName + "\"?", "Delete configuration",
                    ConfirmDialog.YES | ConfirmDialog.NO);
            if (confirm != ConfirmDialog.YES) {
                return;
            }
            getConfigurationCombo().removeItem(item);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * On configuration change.
     *
     * @param e The event.
     */
    void onConfigurationChanged(final ItemEvent e) {
        // Ignored while itemEventsEnabled is cleared. DESELECTED saves the fields under the old
        // name. It must arrive before SELECTED, which overwrites the fields with the new profile.
        if (!itemEventsEnabled) {
            return;
        }
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Each event's item is the profile name, the combo's key; applyProfile looks up its
            // Profile.
            String profileName = (String) e.getItem();
            applyProfile(profileName);
        }
        // save configuration
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            String name = (String) e.getItem();
            saveConfiguration(name);
        }
    }

    /**
     * Save configuration with given name.
     *
     * @param name The name.
     */
    private void saveConfigurationAs(final String name) {
        saveConfiguration(name);
    }

    /**
     * On configuration change safely.
     *
     * @param itemEvent Item event.
     */
    private void onConfigurationChangedSafely(final ItemEvent itemEvent) {
        // Same steps as onConfigurationChanged, with applyProfile written out in full and any
        // Throwable reported through handleError.
        try {
            if (!itemEventsEnabled) {
                return;
            }
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                String profileName = (String) itemEvent.getItem();
                Profile profile = (Profile) getConfigurationCombo()
                        .getValue(profileName);
                getMinecraftJarField().setText("");
                getMinecraftJarVersionField().setText("");
                getModTable().clearRows();
                getExternalModsTable().clearRows();
                getCoreModTable().clearRows();
                getShowLogCheckBox().setSelected(false);
                getFieldJava().setText(LauncherUtils.getJavaPath());
                getCustomJavaCheckBox().setSelected(false);
                getSelectJavaButton().setEnabled(false);
                getJavaParametersField().setText("");
                getMemoryField().setText("");
                getMinecraftDirField().setText(
                        LauncherUtils.getWorkingDirectory().getAbsolutePath());
                getCustomDirCheckBox().setSelected(false);
                getSelectMinecraftDirButton().setEnabled(false);
                getWindowWidthField().setText(Integer.toString(DEFAULT_WIDTH));
                getWindowHeightField().setText(Integer.toString(DEFAULT_HEIGHT));
                getMaximizedCheckBox().setSelected(false);
                getFullscreenCheckBox().setSelected(false);
                GameVersion environment = profile.getEnvironment();
                if (environment == null) {
                    environment = new ClassicVersion();
                }
                getEnvironmentCombo().setSelectedItem(environment.getId());
                setMinecraftJarFile(profile.getMinecraftJar());
                getShowLogCheckBox().setSelected(profile.isShowLog());
                if (profile.getJavaPath() != null) {
                    getFieldJava().setText(profile.getJavaPath());
                    getCustomJavaCheckBox().setSelected(true);
                    getSelectJavaButton().setEnabled(true);
                }
                if (profile.getJavaParameters() != null) {
                    getJavaParametersField().setText(profile.getJavaParameters());
                }
                getMemoryField().setText(Integer.toString(profile.getMaxMemory()));
                if (profile.getBaseDir() != null) {
                    getMinecraftDirField().setText(profile.getBaseDir());
                    getCustomDirCheckBox().setSelected(true);
                    getSelectMinecraftDirButton().setEnabled(true);
                }
                if (profile.getWindowSize() != null) {
                    getWindowWidthField().setText(Integer.toString(
                            profile.getWindowSize().width));
                    getWindowHeightField().setText(Integer.toString(
                            profile.getWindowSize().height));
                }
                getMaximizedCheckBox().setSelected(profile.isWindowMaximized());
                getFullscreenCheckBox().setSelected(profile.isWindowFullscreen());
                Mod[] mods = profile.getMods();
                for (int i = 0; i < mods.length; i++) {
                    Mod mod = mods[i];
                    mod.setStatus(null);
                }
                getModTable().setRows(mods);
                refreshModStatus();
                applyInactiveExternalMods(profile.getInactiveExternalMods());
                applyInactiveCoreMods(profile.getInactiveCoreMods());
            }
            // save configuration
            if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                String name = (String) itemEvent.getItem();
                saveConfiguration(name);
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * @return The player name.
     */
    private String getPlayerName() {
        return playerName;
    }

    /**
     * Set player's username.
     *
     * @param player The player's username.
     */
    public final void setPlayerName(final String player) {
        // The launch methods use this as the username when it is not empty.
        this.playerName = player;
    }
    /**
     * The replace button.
     */
    private ImageButton buttonReplace = null;

    /**
     * @return buttonReplace
     */
    final ImageButton getReplaceButton() {
        if (buttonReplace == null) {
            try {
                buttonReplace = new ImageButton();
                buttonReplace.setName("ButtonReplace");
                buttonReplace.setFocusable(false);
                buttonReplace.setMinimumSize(new Dimension(60, 31));
                buttonReplace.setPreferredSize(new Dimension(125, 31));
                buttonReplace.setText("Replace");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonReplace;
    }

    /**
     * Replace selected mods.
     */
    private void replaceSelectedMods() {
        // Like browsing, except that the selected rows are removed and the chosen files take their
        // place.
        openFileChooser(true);
    }

    /**
     * Replace selected mods safely.
     */
    void replaceSelectedModsSafely() {
        // Same steps as replaceSelectedMods, with any Throwable reported through handleError.
        try {
            openFileChooser(true);
        } catch (Throwable e) {
            handleError(e);
        }
    }
    /**
     * The game environment label.
     */
    private JLabel labelEnvironment = null;

    /**
     * @return labelEnvironment
     */
    private JLabel getEnvironmentLabel() {
        if (labelEnvironment == null) {
            try {
                labelEnvironment = new JLabel();
                labelEnvironment.setName("LabelEnvironment");
                labelEnvironment.setMinimumSize(new Dimension(125, 31));
                labelEnvironment.setPreferredSize(new Dimension(102, 25));
                labelEnvironment.setText("Environment:");
                labelEnvironment.setToolTipText("Libraries, main class,"
                        + " parameters");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelEnvironment;
    }
    /**
     * The spacer label 19.
     */
    private JLabel labelSpace19 = null;

    /**
     * @return labelSpace19
     */
    private JLabel getSpacerLabel19() {
        if (labelSpace19 == null) {
            try {
                labelSpace19 = new JLabel();
                labelSpace19.setName("LabelSpace19");
                labelSpace19.setMinimumSize(new Dimension(1, 5));
                labelSpace19.setPreferredSize(new Dimension(10, 5));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpace19;
    }

    /**
     * The game environment combo box.
     */
    private KeyedComboBox environmentCombo = null;

    /**
     * @return environmentCombo
     */
    final KeyedComboBox getEnvironmentCombo() {
        // Keys are environment ids and values are GameVersion objects, filled by
        // fillEnvironmentCombo.
        if (environmentCombo == null) {
            try {
                environmentCombo = new KeyedComboBox();
                environmentCombo.setName("ComboBoxEnvironment");
                environmentCombo.setMinimumSize(new Dimension(400, 31));
                environmentCombo.setPreferredSize(new Dimension(400, 31));
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return environmentCombo;
    }

    /**
     * On environment change.
     *
     * @param itemEvent The item event.
     */
    private void onEnvironmentChangedSafely(final ItemEvent itemEvent) {
        try {
            // Same steps as onEnvironmentChanged; a null environment or any other Throwable is
            // shown through handleError.
            if (itemEventsEnabled
                    && itemEvent.getStateChange() == ItemEvent.SELECTED) {
                GameVersion environment = (GameVersion)
                        getEnvironmentCombo().getSelectedValue();
                setMinecraftJarFile(environment.getJarFile());
                refreshModStatus();
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * On environment change.
     *
     * @param itemEvent The event.
     */
    void onEnvironmentChanged(final ItemEvent itemEvent) {
        // Only SELECTED acts, and only while item events are enabled.
        if (!itemEventsEnabled) {
            return;
        }
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            GameVersion environment = (GameVersion)
                    getEnvironmentCombo().getSelectedValue();
            // Choosing an environment replaces the jar with that environment's own jar and
            // rechecks, discarding a jar picked by hand.
            setMinecraftJarFile(environment.getJarFile());
            refreshModStatus();
        }
    }

    /**
     * Use the minecraft.jar of the selected environment.
     */
    private void applyEnvironmentJar() {
        // Same as a SELECTED environment event, without the event and without the
        // itemEventsEnabled guard.
        setMinecraftJarFile(((GameVersion)
                getEnvironmentCombo().getSelectedValue()).getJarFile());
        refreshModStatus();
    }
    /**
     * The mods tabs.
     */
    private JTabbedPane tabbedModTypes = null;

    /**
     * @return tabbedModTypes
     */
    final JTabbedPane getModsTabs() {
        // Index 0 is external and index 1 is core; createModsFolder and setAllModsActive depend on
        // these indexes.
        if (tabbedModTypes == null) {
            try {
                tabbedModTypes = new JTabbedPane();
                tabbedModTypes.setName("TabbedPaneMods");
                tabbedModTypes.setFont(new Font("Dialog", Font.BOLD, 16));
                tabbedModTypes.insertTab("External Mods", null,
                        getExternalModsTable(),
                        "Mods located in the folder \"mods\"", 0);
                tabbedModTypes.insertTab("Core Mods", null,
                        getCoreModTable(),
                        "Mods located in the folder \"coremods\"", 1);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return tabbedModTypes;
    }
    /**
     * The core mods table.
     */
    private ModTable coreModTable = null;

    /**
     * @return coreModTable
     */
    final ModTable getCoreModTable() {
        // Lists the mods found in the base folder's coremods directory; getModsTabs shows it as
        // tab 1.
        if (coreModTable == null) {
            try {
                coreModTable = new ModTable();
                coreModTable.setName("TableCoreMods");
                coreModTable.setPreferredSize(new Dimension(587, 123));
                coreModTable.setSelectable(false);
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return coreModTable;
    }

    /**
     * The manage spacer label.
     */
    private JLabel labelSpaceManage = null;

    /**
     * @return labelSpaceManage
     */
    private JLabel getManageSpacerLabel() {
        if (labelSpaceManage == null) {
            try {
                labelSpaceManage = new JLabel();
                labelSpaceManage.setName("LabelSpaceManage");
                labelSpaceManage.setPreferredSize(new Dimension(125, 30));
                labelSpaceManage.setText("");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return labelSpaceManage;
    }

    /**
     * The select all button.
     */
    private ImageButton buttonSelectAll = null;

    /**
     * @return buttonSelectAll
     */
    final ImageButton getSelectAllButton() {
        if (buttonSelectAll == null) {
            try {
                buttonSelectAll = new ImageButton();
                buttonSelectAll.setName("ButtonSelectAll");
                buttonSelectAll.setFocusable(false);
                buttonSelectAll.setMinimumSize(new Dimension(60, 31));
                buttonSelectAll.setPreferredSize(new Dimension(125, 31));
                buttonSelectAll.setText("Select All");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonSelectAll;
    }

    /**
     * Select all mods.
     */
    private void selectAllMods() {
        setAllModsActive(true);
    }

    /**
     * Deselect all mods.
     */
    private void deselectAllMods() {
        setAllModsActive(false);
    }

    /**
     * Set all mods active or not.
     *
     * @param active Whether mods must be active.
     */
    private void setAllModsActive(final boolean active) {
        // Acts only on the list of the visible tab.
        ModTable table = getExternalModsTable();
        if (getModsTabs().getSelectedIndex() == 1) {
            table = getCoreModTable();
        }
        Mod[] mods = (Mod[]) table.getRows(Mod.class);
        for (int i = 0; i < mods.length; i++) {
            Mod mod = mods[i];
            mod.setActive(active);
        }
        table.setRows(mods);
        // Refreshing keeps the new flags, because the refresh reads the inactive names from the
        // table before rebuilding it; it also rechecks with the new active set.
        if (table == getExternalModsTable()) {
            refreshExternalMods();
        }
        if (table == getCoreModTable()) {
            refreshCoreMods();
        }
    }
    /**
     * The deselect all button.
     */
    private ImageButton buttonDeselectAll = null;

    /**
     * @return buttonDeselectAll
     */
    final ImageButton getDeselectAllButton() {
        if (buttonDeselectAll == null) {
            try {
                buttonDeselectAll = new ImageButton();
                buttonDeselectAll.setName("ButtonDeselectAll");
                buttonDeselectAll.setFocusable(false);
                buttonDeselectAll.setMinimumSize(new Dimension(60, 31));
                buttonDeselectAll.setPreferredSize(new Dimension(125, 31));
                buttonDeselectAll.setText("Deselect All");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonDeselectAll;
    }

    /**
     * Select all mods safely.
     */
    void selectAllModsSafely() {
        try {
            setAllModsActive(true);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Deselect all mods safely.
     */
    void deselectAllModsSafely() {
        try {
            setAllModsActive(false);
        } catch (Throwable e) {
            handleError(e);
        }
    }
    /**
     * The refresh button.
     */
    private ImageButton buttonRefresh = null;

    /**
     * @return buttonRefresh
     */
    ImageButton getRefreshButton() {
        // Registered with actionListener in registerListeners like the other buttons; it is the
        // last control in the right-hand column of the mods panel.
        if (buttonRefresh == null) {
            try {
                buttonRefresh = new ImageButton();
                buttonRefresh.setName("ButtonManage1");
                buttonRefresh.setFocusable(false);
                buttonRefresh.setMinimumSize(new Dimension(60, 31));
                buttonRefresh.setPreferredSize(new Dimension(125, 31));
                buttonRefresh.setText("Refresh");
            } catch (Throwable e) {
                handleError(e);
            }
        }
        return buttonRefresh;
    }

}
