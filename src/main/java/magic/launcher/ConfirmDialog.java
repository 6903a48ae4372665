/*
 * Shows a modal box with a read-only message and a row of buttons picked by a bit mask of the flag
 * constants. Every button shares one ConfirmDialogListener, which matches the event source against
 * the getters and calls the static pressed method for that button. That method stores the button's
 * flag in result and disposes the dialog. The static show method builds the box, sets its title,
 * centres it and calls setVisible(true), which blocks because the box is modal, then returns
 * result once the box has been disposed.
 */
package magic.launcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modal message or question box in the style of ErrorDialog. The buttons shown are the flags
 * given to the constructor; the flag of the pressed button is kept as the result, and the X
 * leaves it at 0.
 */
public final class ConfirmDialog extends JDialog {
    /**
     * The flags are distinct powers of two so they can be combined with |, for example OK | CANCEL
     * = 3 shows both buttons. Result only ever holds one flag, or 0.
     */
    public static final int OK = 1;
    public static final int CANCEL = 2;
    public static final int YES = 4;
    public static final int NO = 8;

    /**
     * The listener only keeps this reference, so creating it in a field initializer, before the
     * constructor body runs, is enough.
     */
    private ConfirmDialogListener actionListener = new ConfirmDialogListener(this);
    private TiledPanel contentPanel = new TiledPanel();
    private TiledPanel topPanel = new TiledPanel();
    private JLabel titleLabel = new JLabel();
    private JTextArea messageArea = new JTextArea();
    private JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 10));

    /**
     * createButton is static, so these initializers can call it before the constructor runs. A
     * width of 100 gives a 100x28 button, and the X at width 24 gets a 24x24 square.
     */
    private ImageButton okButton = createButton("OK", 100);
    private ImageButton cancelButton = createButton("Cancel", 100);
    private ImageButton yesButton = createButton("Yes", 100);
    private ImageButton noButton = createButton("No", 100);
    private ImageButton closeButton = createButton("X", 24);

    /**
     * Stays 0 unless close is called with a button's flag.
     */
    private int result = 0;

    /**
     * The Frame and Dialog owner constructors always show a single OK button.
     */
    public ConfirmDialog(Frame owner, String message) {
        super(owner, "Message", true);
        initialize(message, OK);
    }

    public ConfirmDialog(Dialog owner, String message) {
        super(owner, "Message", true);
        initialize(message, OK);
    }

    public ConfirmDialog(Window owner, String message, int buttons) {
        // APPLICATION_MODAL blocks input to every other window of the application until this box
        // is disposed.
        super(owner, "Message", Dialog.ModalityType.APPLICATION_MODAL);
        initialize(message, buttons);
    }

    /**
     * Shows a modal message with an OK button, centred on the parent or on the screen.
     */
    public static void showMessage(Component parent, String message, String title) {
        show(parent, message, title, OK);
    }

    /**
     * Shows a modal box with the given buttons and returns the flag of the one pressed, or 0 when
     * the box was closed otherwise.
     */
    public static int show(Component parent, String message, String title, int buttons) {
        // A null or Window parent is used as the owner as is; for any other component its window
        // ancestor is used, which is null if the component is in no window.
        Window owner = parent == null || parent instanceof Window ? (Window) parent
                : SwingUtilities.getWindowAncestor(parent);
        ConfirmDialog dialog = new ConfirmDialog(owner, message, buttons);
        dialog.setTitle(title);
        dialog.titleLabel.setText(title);
        LauncherUtils.centerWindow(dialog, parent);
        // Blocks here until close or the window's close box disposes the dialog, so result is
        // final when it is read on the next line.
        dialog.setVisible(true);
        return dialog.result;
    }

    private static ImageButton createButton(String text, int width) {
        ImageButton button = new ImageButton();
        button.setName("Button" + text);
        button.setFocusable(false);
        button.setPreferredSize(new Dimension(width, width > 24 ? 28 : 24));
        button.setText(text);
        return button;
    }

    private void initialize(String message, int buttons) {
        setName("ConfirmDialog");
        // The window's own close box disposes the dialog without calling close, which leaves
        // result at 0.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setBackgroundImage(LauncherUtils.loadImage("image/bg.gif", this));

        // As in ErrorDialog, the stone title bar with the X starts hidden; the window frame
        // carries the title.
        this.topPanel.setLayout(new GridBagLayout());
        this.topPanel.setBackgroundImage(LauncherUtils.loadImage("image/stone.gif", this));
        // The closeButton lives in this panel, so it cannot be pressed while the panel stays
        // hidden.
        this.topPanel.setVisible(false);
        this.titleLabel.setForeground(Theme.titleForeground);
        this.topPanel.add(this.titleLabel, new GridBagConstraints(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        this.topPanel.add(this.closeButton, new GridBagConstraints(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Messages hold line breaks, so a read-only text area shows them.
        this.messageArea.setText(message);
        this.messageArea.setEditable(false);
        this.messageArea.setOpaque(false);
        this.messageArea.setForeground(Theme.textColor);
        this.messageArea.setFont(new Font("Dialog", Font.BOLD, 14));
        this.messageArea.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));

        this.bottomPanel.setOpaque(false);
        ImageButton[] all = { this.okButton, this.cancelButton, this.yesButton, this.noButton };
        int[] flags = { OK, CANCEL, YES, NO };
        // Buttons are shown in the fixed order OK, Cancel, Yes, No, whatever the order of the
        // bits. Buttons left out of the mask still get the listener but are never added to the
        // panel.
        for (int i = 0; i < all.length; i++) {
            if ((buttons & flags[i]) != 0) {
                this.bottomPanel.add(all[i]);
            }
            all[i].addActionListener(this.actionListener);
        }
        this.closeButton.addActionListener(this.actionListener);

        this.contentPanel.add(this.topPanel, "North");
        this.contentPanel.add(this.messageArea, "Center");
        this.contentPanel.add(this.bottomPanel, "South");
        setContentPane(this.contentPanel);
        // Packing after every component is added gives the final size, which show needs before it
        // centres the box.
        pack();
    }

    private void close(int pressed) {
        // Setting result before dispose ensures show reads the pressed flag once setVisible
        // returns.
        this.result = pressed;
        dispose();
    }

    /**
     * These getters return the cached buttons, so the listener's reference comparisons find them.
     */
    final ImageButton getOkButton() {
        return this.okButton;
    }

    final ImageButton getCancelButton() {
        return this.cancelButton;
    }

    final ImageButton getYesButton() {
        return this.yesButton;
    }

    final ImageButton getNoButton() {
        return this.noButton;
    }

    final ImageButton getCloseButton() {
        return this.closeButton;
    }

    static void okPressed(ConfirmDialog dialog, ActionEvent e) {
        dialog.close(OK);
    }

    static void cancelPressed(ConfirmDialog dialog, ActionEvent e) {
        dialog.close(CANCEL);
    }

    static void yesPressed(ConfirmDialog dialog, ActionEvent e) {
        dialog.close(YES);
    }

    static void noPressed(ConfirmDialog dialog, ActionEvent e) {
        dialog.close(NO);
    }

    static void closePressed(ConfirmDialog dialog, ActionEvent e) {
        // Gives the same result, 0, as closing through the window's close box.
        dialog.close(0);
    }
}
