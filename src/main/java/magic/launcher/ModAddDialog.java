/*
 * Builds an undecorated, fixed-size dialog that shows a sortable four-column mod table above OK
 * and Cancel buttons, under a tiled title bar that can be dragged to move the window. Each child
 * component is created by its getter on first call and cached in a field, so getters can be called
 * in any order and later calls return the same instance. The constructor creates the button
 * listener first. Then init builds the component tree through getContentPanel and wires the
 * buttons. Last, applyStyling sets the images, colours, drag handling and the table's column
 * definition. Exceptions thrown while a getter builds its component are printed rather than
 * propagated.
 */
package magic.launcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import magic.launcher.table.ColumnProperties;
import magic.launcher.table.ListColumnDefinition;
import magic.launcher.table.ModTable;

public final class ModAddDialog extends JDialog
{

    private TiledPanel contentPane;
    private JPanel bottomPanel;
    private JPanel centerPanel;
    private ImageButton okButton;
    private ModAddDialogListener actionListener;
    private JLabel titleLabel;
    private TiledPanel topPanel;
    private ImageButton cancelButton;
    private ModTable modTable;
    private JLabel modsLabel;
    private ChangeListener changeListener;

    /**
     * The listener must exist before init runs, because addListeners registers this same instance
     * on both buttons.
     */
    public ModAddDialog()
    {
        contentPane = null;
        bottomPanel = null;
        centerPanel = null;
        okButton = null;
        actionListener = new ModAddDialogListener(this);
        titleLabel = null;
        topPanel = null;
        cancelButton = null;
        modTable = null;
        modsLabel = null;
        init();
    }

    /**
     * Same setup as the public constructor, but the dialog is owned by the given frame and starts
     * with the title "Message", which init then replaces with "Add Mods".
     */
    private ModAddDialog(Frame frame, ChangeListener changelistener)
    {
        super(frame, "Message");
        contentPane = null;
        bottomPanel = null;
        centerPanel = null;
        okButton = null;
        actionListener = new ModAddDialogListener(this);
        titleLabel = null;
        topPanel = null;
        cancelButton = null;
        modTable = null;
        modsLabel = null;
        init();
    }

    /**
     * Prints the stack trace to standard error, so a failure building one component does not abort
     * building the rest.
     */
    private static void logError(Throwable throwable)
    {
        throwable.printStackTrace();
    }

    /**
     * The first call builds the whole tree: the center, bottom and top getters in turn create the
     * table, label, buttons and title. Later calls only return the cached panel.
     */
    private TiledPanel getContentPanel()
    {
        if(contentPane == null)
            try
            {
                contentPane = new TiledPanel();
                contentPane.setName("PanelContentPane");
                contentPane.setLayout(new BorderLayout());
                contentPane.add(getCenterPanel(), "Center");
                contentPane.add(getBottomPanel(), "South");
                contentPane.add(getTopPanel(), "North");
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return contentPane;
    }

    private void init()
    {
        try
        {
            setName("ModAddDialog");
            // BorderLayout stretches the top and bottom panels across the full 840 px width. The
            // center panel gets the remaining height, about 530 - 27 - 54 = 449 px less the root
            // pane border.
            setSize(840, 530);
            setTitle("Add Mods");
            setContentPane(getContentPanel());
            // The buttons already exist at this point because getContentPanel built them through
            // getBottomPanel.
            addListeners();
        }
        catch(Throwable throwable)
        {
            logError(throwable);
        }
        // Runs even if the steps above failed, and sits outside the try, so any exception it
        // throws escapes the constructor.
        applyStyling();
    }

    private void applyStyling()
    {
        // Must happen before the dialog is shown, because Dialog.setUndecorated throws
        // IllegalComponentStateException once the dialog is displayable.
        setUndecorated(true);
        getRootPane().setBorder(Theme.createBorder());
        getContentPanel().setBackgroundImage(LauncherUtils.loadImage("image/bg.gif", this));
        getTopPanel().setBackgroundImage(LauncherUtils.loadImage("image/stone.gif", this));
        getTitleLabel().setForeground(Theme.textColor);
        // dragging the top panel moves the undecorated window
        WindowDragger windowdragger = new WindowDragger();
        getTopPanel().addMouseListener(windowdragger);
        getTopPanel().addMouseMotionListener(windowdragger);
        initMods();
    }

    private void initMods()
    {
        getModTable().getTable().setRowHeight(22);
        getModTable().setSortingEnabled(true);
        // Four columns in display order, the first typed Boolean and the other three String. The
        // same comma-separated names serve as the definition's name and as the single entry of the
        // trailing array.
        ListColumnDefinition listcolumndefinition = new ListColumnDefinition("Selected, Name, Installed, Available", new ColumnProperties[] {
            new ColumnProperties("Selected", true, 7, 0, true, Boolean.class), new ColumnProperties("Name", true, 25, 0, false, String.class), new ColumnProperties("Installed", true, 16, 0, true, String.class), new ColumnProperties("Available", true, 16, 0, true, String.class)
        }, new String[] {
            "Selected, Name, Installed, Available"
        });
        getModTable().setListDefinition(listcolumndefinition);
    }

    private JPanel getBottomPanel()
    {
        if(bottomPanel == null)
            try
            {
                bottomPanel = new JPanel();
                bottomPanel.setName("PanelCenterBottom");
                // Centred, with 15 px gaps between the buttons and 10 px above and below them.
                bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
                // Transparent so the content pane's tiled background shows through behind the
                // buttons.
                bottomPanel.setOpaque(false);
                bottomPanel.setPreferredSize(new Dimension(444, 54));
                // FlowLayout ignores the name passed as a constraint, so the buttons appear in
                // insertion order: OK, then Cancel.
                bottomPanel.add(getOkButton(), getOkButton().getName());
                bottomPanel.add(getCancelButton(), getCancelButton().getName());
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return bottomPanel;
    }

    private JPanel getCenterPanel()
    {
        if(centerPanel == null)
            try
            {
                centerPanel = new JPanel();
                centerPanel.setName("PanelCenter");
                // With no layout manager, the table and label stay at the absolute bounds set in
                // their own getters.
                centerPanel.setLayout(null);
                centerPanel.setOpaque(false);
                centerPanel.setPreferredSize(new Dimension(266, 157));
                centerPanel.add(getModTable(), getModTable().getName());
                centerPanel.add(getModsLabel(), getModsLabel().getName());
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return centerPanel;
    }

    /**
     * Package-private so ModAddDialogListener can compare event sources against this button.
     */
    final ImageButton getOkButton()
    {
        if(okButton == null)
            try
            {
                okButton = new ImageButton();
                okButton.setName("ButtonOK");
                okButton.setFocusable(false);
                okButton.setPreferredSize(new Dimension(142, 28));
                okButton.setText("OK");
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return okButton;
    }

    private void closeDialog() {
		dispose();
    }
    
    /**
     * Like closeDialog, but an error from dispose is printed instead of propagated.
     */
    private void closeSafely(){ 

		try {
			dispose();
		} catch (Throwable exc) {
			logError(exc);
		}
	}
    
    /**
     * Both buttons share one listener, which tells them apart by the event source.
     */
    private void addListeners()
    {
    	getOkButton().addActionListener(actionListener);
    	getCancelButton().addActionListener(actionListener);
    }

    private JPanel getCenterPanelAlt()
    {
        return getCenterPanel();
    }

    private JLabel getTitleLabel()
    {
        if(titleLabel == null)
            try
            {
                titleLabel = new JLabel();
                titleLabel.setName("LabelTitle");
                titleLabel.setPreferredSize(new Dimension(264, 21));
                titleLabel.setText("Add Mods");
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return titleLabel;
    }

    /**
     * A TiledPanel so that applyStyling can give it the stone background; it also serves as the
     * drag handle for the undecorated window.
     */
    private TiledPanel getTopPanel()
    {
        if(topPanel == null)
            try
            {
                topPanel = new TiledPanel();
                topPanel.setName("PanelTop");
                // The title starts at the left edge of the drag bar.
                topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                topPanel.setPreferredSize(new Dimension(444, 27));
                topPanel.add(getTitleLabel(), getTitleLabel().getName());
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return topPanel;
    }

    private static void doNothing()
    {
    }

    /**
     * Package-private for the same source comparison in ModAddDialogListener.
     */
    final ImageButton getCancelButton()
    {
        if(cancelButton == null)
            try
            {
                cancelButton = new ImageButton();
                cancelButton.setName("ButtonCancel");
                cancelButton.setFocusable(false);
                cancelButton.setPreferredSize(new Dimension(142, 28));
                cancelButton.setText("Cancel");
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return cancelButton;
    }

    private void placeholder()
    {
    }

    private ModTable getModTable()
    {
        if(modTable == null)
            try
            {
                modTable = new ModTable();
                modTable.setName("TableMods");
                // Only these bounds position the table under the center panel's null layout. Its
                // left edge at x 5 lines up with the label, and its top at y 31 puts it below the
                // label.
                modTable.setBounds(5, 31, 688, 371);
                modTable.setPreferredSize(new Dimension(688, 371));
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return modTable;
    }

    private JLabel getModsLabel()
    {
        if(modsLabel == null)
            try
            {
                modsLabel = new JLabel();
                modsLabel.setName("LabelMods");
                // Spans y 7 to 23, which leaves an 8 px gap above the table at y 31.
                modsLabel.setBounds(5, 7, 265, 16);
                modsLabel.setPreferredSize(new Dimension(265, 16));
                modsLabel.setText("Available Mods");
            }
            catch(Throwable throwable)
            {
                logError(throwable);
            }
        return modsLabel;
    }
}
