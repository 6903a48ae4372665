/*
 * Modal dialog that asks for a name for a new configuration and lets the user pick an existing
 * Profile to copy from. Each component is built lazily by its getter and cached in a field, so
 * getters can run in any order and return the cached instance. The listener relies on that for its
 * identity checks. OK, or Enter in the name field, runs validateAndConfirm, which rejects blank or
 * already listed names, then sets confirmed and disposes. After the modal call returns, the caller
 * reads isConfirmed, getEnteredName and getSelectedCopyFrom.
 */
package magic.launcher;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import magic.launcher.library.Profile;

public final class NewConfigDialog extends JDialog {

    /**
     * Profiles offered as copy sources. The empty default means the no-argument constructor adds
     * no entries.
     */
    private Profile[] configurations = new Profile[0];
    /**
     * Profile whose name is preselected in the copy-from box. Null skips preselection.
     */
    private Profile initialConfig = null;
    /**
     * Becomes true only through a successful validateAndConfirm, and stays false on Cancel or
     * window close.
     */
    private boolean confirmed = false;

    public NewConfigDialog() {
        super();
        initialize();
    }

    public NewConfigDialog(Dialog owner, Profile configurations[], Profile initial) {
        // Modal, so showing the dialog blocks the caller until it is disposed.
        super(owner, true);
        this.configurations = configurations;
        this.initialConfig = initial;
        initialize();
    }

    /**
     * Every builder and action sends caught Throwables here, so a failure is reported instead of
     * escaping a Swing callback.
     */
    private void handleError(Throwable e) {
        LauncherUtils.handleException(e, this);
    }

    private TiledPanel contentPane = null;

    private TiledPanel buildContentPane() {
        if (this.contentPane == null) {

            try {

                this.contentPane = new TiledPanel();
                this.contentPane.setName("PanelContentPane");
                this.contentPane.setLayout(new BorderLayout());

                // Form in the centre, buttons along the bottom, title bar on top.
                this.contentPane.add(getBodyPanel(), BorderLayout.CENTER);
                this.contentPane.add(getCenterBottomPanel(), BorderLayout.SOUTH);
                this.contentPane.add(getTopPanel(), BorderLayout.NORTH);

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.contentPane;
    }

    private void initialize() {
        try {
            this.setName("MessageDialog");
            // Fixed size and no resizing, because the form's children are placed with absolute
            // bounds inside this area.
            this.setSize(454, 191);
            this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.setResizable(false);
            this.setTitle("New configuration");
            this.setContentPane(buildContentPane());
            // Listeners attach to the same cached components that the content pane already holds.
            addListeners();
        } catch (Throwable e) {
            this.handleError(e);
        }

        // Runs outside the try, so an exception while styling or filling the list is not passed to
        // handleError.
        applyStyling();
    }

    private void applyStyling() {
        // colors and custom ui
        this.getCopyFromBox().setUI(new LauncherComboBoxUI());
        this.buildContentPane().setBackgroundImage(LauncherUtils.loadImage("image/bg.gif", this));
        this.getTopPanel().setBackgroundImage(LauncherUtils.loadImage("image/stone.gif", this));
        this.getMessageLabel().setForeground(Theme.foreground);

        // make the dialog draggable
        WindowDragger dragger = new WindowDragger();
        // The top panel receives both press and motion events, which the dragger needs to move the
        // window.
        this.getTopPanel().addMouseListener(dragger);
        this.getTopPanel().addMouseMotionListener(dragger);

        for (int i = 0; i < this.configurations.length; i++) {
            Profile cfg = this.configurations[i];
            // Each entry shows the profile's name and is keyed to the Profile, so
            // getSelectedCopyFrom returns the object, not the string.
            this.getCopyFromBox().addItemWithValue(cfg.getName(), cfg);
        }

        if (this.initialConfig != null) {
            // Selection is by name, matching how the items were added.
            this.getCopyFromBox().setSelectedItem(this.initialConfig.getName());
        }
    }

    private JPanel centerBottomPanel = null;
    private JPanel centerPanel = null;
    private ImageButton okButton = null;

    private JPanel getCenterBottomPanel() {
        if (this.centerBottomPanel == null) {

            try {

                this.centerBottomPanel = new JPanel();
                this.centerBottomPanel.setName("PanelCenterBottom");
                // Centres OK and Cancel with a 15 px gap between them and 5 px above and below.
                this.centerBottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
                this.centerBottomPanel.setOpaque(false);
                this.centerBottomPanel.setPreferredSize(new Dimension(444, 54));

                this.centerBottomPanel.add(getOkButton(), getOkButton().getName());
                this.centerBottomPanel.add(getCancelButton(), getCancelButton().getName());

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.centerBottomPanel;
    }

    private JPanel getCenterPanel() {
        if (this.centerPanel == null) {

            try {

                this.centerPanel = new JPanel();
                this.centerPanel.setName("PanelCenter");
                // No layout manager: each child uses its own setBounds, with labels at x 14,
                // inputs at x 132, and rows at y 18 and y 56.
                this.centerPanel.setLayout(null);
                this.centerPanel.setOpaque(false);
                this.centerPanel.setPreferredSize(new Dimension(266, 157));

                this.centerPanel.add(getNameLabel(), getNameLabel().getName());
                this.centerPanel.add(getNameField(), getNameField().getName());
                this.centerPanel.add(getCopyFromBox(), getCopyFromBox().getName());
                this.centerPanel.add(getCopyFromLabel(), getCopyFromLabel().getName());

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.centerPanel;
    }

    final ImageButton getOkButton() {
        if (this.okButton == null) {

            try {

                this.okButton = new ImageButton();
                this.okButton.setName("ButtonOK");
                this.okButton.setFocusable(false);
                this.okButton.setPreferredSize(new Dimension(142, 28));
                this.okButton.setText("OK");

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.okButton;
    }

    final void validateAndConfirm() {
        // Trimmed, so a name of only spaces counts as empty, and " Main " is checked as "Main".
        String name = this.getNameField().getText().trim();

        if (name.length() <= 0) {
            // name field is empty
            LauncherUtils.showMessage(this, "Please enter a valid name");
            return;
        }

        // Existing names are exactly the items in the copy-from box, compared case-sensitively, so
        // "main" passes when "Main" exists.
        String[] names = (String[]) this.getCopyFromBox().getItems(String.class);
        List existingList = Arrays.asList(names);

        if (existingList.contains(name)) {
            // name already exists
            LauncherUtils.showMessage(this, "Configuration already exists");
            return;
        }

        // confirmed is set before dispose, so the caller sees it as soon as the modal call
        // returns.
        this.confirmed = true;
        this.dispose();
    }

    public final String getEnteredName() {
        // Trims the same way validation does, so the returned name is the one that was checked.
        return this.getNameField().getText().trim();
    }

    void onOkClicked() {
        try {
            this.validateAndConfirm();
        } catch (Throwable e) {
            this.handleError(e);
        }
    }

    private void addListeners() {
        this.getNameField().addActionListener(this.actionListener);
        this.getOkButton().addActionListener(this.actionListener);
        this.getCancelButton().addActionListener(this.actionListener);
    }

    /**
     * Created during field initialization, before the constructor body calls initialize, so
     * addListeners finds it already set.
     */
    private NewConfigDialogListener actionListener = new NewConfigDialogListener(this);

    private JPanel getBodyPanel() {
        return getCenterPanel();
    }

    private JLabel messageLabel = null;
    private TiledPanel topPanel = null;
    private ImageButton closeButton = null;

    private JLabel getMessageLabel() {
        if (this.messageLabel == null) {

            try {

                this.messageLabel = new JLabel();
                this.messageLabel.setName("LabelTitle");
                this.messageLabel.setPreferredSize(new Dimension(264, 23));
                this.messageLabel.setText("Message");

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.messageLabel;
    }

    private TiledPanel getTopPanel() {
        if (this.topPanel == null) {

            try {

                this.topPanel = new TiledPanel();
                this.topPanel.setName("PanelTop");
                this.topPanel.setLayout(new GridBagLayout());
                this.topPanel.setPreferredSize(new Dimension(444, 27));
                // Created hidden, so BorderLayout gives the title label and close button no space
                // at the top.
                this.topPanel.setVisible(false);

                // Grid position RELATIVE places each component after the previous one. Weight 1.0
                // on the close button takes the spare width, and EAST pins it to the right edge.
                this.topPanel.add(getMessageLabel(), new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                this.topPanel.add(getCloseButton(), new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.topPanel;
    }

    private ImageButton getCloseButton() {
        if (this.closeButton == null) {

            try {

                this.closeButton = new ImageButton();
                this.closeButton.setName("ButtonX");
                this.closeButton.setFocusable(false);
                this.closeButton.setPreferredSize(new Dimension(24, 23));
                this.closeButton.setText("X");

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.closeButton;
    }

    private ImageButton cancelButton = null;

    final ImageButton getCancelButton() {
        if (this.cancelButton == null) {

            try {

                this.cancelButton = new ImageButton();
                this.cancelButton.setName("ButtonCancel");
                this.cancelButton.setFocusable(false);
                this.cancelButton.setPreferredSize(new Dimension(142, 28));
                this.cancelButton.setText("Cancel");

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.cancelButton;
    }

    private void cancel() {
        // Disposing without setting confirmed is what marks the dialog as cancelled.
        this.dispose();
    }

    void cancelAndClose() {
        try {
            this.cancel();
        } catch (Throwable e) {
            this.handleError(e);
        }
    }

    private JLabel nameLabel = null;

    private JLabel getNameLabel() {
        if (this.nameLabel == null) {

            try {

                this.nameLabel = new JLabel();
                this.nameLabel.setName("LabelName");
                this.nameLabel.setBounds(14, 18, 118, 28);
                this.nameLabel.setPreferredSize(new Dimension(118, 28));
                this.nameLabel.setText("Configuration");

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.nameLabel;
    }

    private JTextField nameField = null;

    final JTextField getNameField() {
        if (this.nameField == null) {

            try {

                this.nameField = new JTextField();
                this.nameField.setName("FieldName");
                this.nameField.setBounds(132, 18, 297, 28);
                this.nameField.setPreferredSize(new Dimension(297, 28));

            } catch (Throwable e) {
                this.handleError(e);
            }

        }
        return this.nameField;
    }

    public final boolean isConfirmed() {
        return this.confirmed;
    }

    /**
     * Enter in the name field runs the same validation as the OK button.
     */
    void confirmFromEnter() {
        try {
            this.validateAndConfirm();
        } catch (Throwable e) {
            this.handleError(e);
        }
    }

    private JLabel copyFromLabel = null;

    private JLabel getCopyFromLabel() {
        if (this.copyFromLabel == null) {
            try {
                this.copyFromLabel = new JLabel();
                this.copyFromLabel.setName("LabelName1");
                this.copyFromLabel.setBounds(14, 56, 118, 28);
                this.copyFromLabel.setPreferredSize(new Dimension(118, 28));
                this.copyFromLabel.setText("Copy from");
            } catch (Throwable e) {
                this.handleError(e);
            }
        }
        return this.copyFromLabel;
    }

    private KeyedComboBox copyFromBox = null;

    private KeyedComboBox getCopyFromBox() {
        if (this.copyFromBox == null) {
            try {
                this.copyFromBox = new KeyedComboBox();
                this.copyFromBox.setName("ComboBoxCopyFrom");
                this.copyFromBox.setBounds(132, 56, 297, 28);
                // The placeholder is enabled here, before applyStyling adds any profiles.
                this.copyFromBox.enablePlaceholder(true);
                this.copyFromBox.setPreferredSize(new Dimension(297, 28));
            } catch (Throwable e) {
                this.handleError(e);
            }
        }
        return this.copyFromBox;
    }

    public final Profile getSelectedCopyFrom() {
        // Returns the Profile keyed to the selected name. The cast holds because every value added
        // is a Profile.
        return (Profile) this.getCopyFromBox().getSelectedValue();
    }

}
