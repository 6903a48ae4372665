/*
 * Builds a tiled background panel, puts the two check boxes in a two-row grid with the buttons
 * centred below, and packs it. The dialog keeps no settings of its own: the setters and getters
 * only mirror check box state. SettingsApplyListener, for example, reads the boxes back through
 * the apply listener after OK.
 */
package magic.launcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The modal Options dialog of the main window, in the style of the other dialogs: the two launcher
 * options, OK and Cancel. OK tells the apply listener and closes; Cancel and the window's X only
 * close.
 */
public final class OptionsDialog extends JDialog implements ActionListener {
    /**
     * Stays null until setApplyListener is called, and then OK only closes the dialog.
     */
    private StateListener applyListener = null;

    private TiledPanel contentPanel = new TiledPanel();
    private JPanel centerPanel = new JPanel(new GridLayout(2, 1));
    private JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 10));
    /**
     * These are field initializers, which run before the constructor body, so the components
     * already exist when the constructor adds them to the panels.
     */
    private JCheckBox loadNewsBox = createCheckBox("Load news at start");
    private JCheckBox closeAfterLoginBox = createCheckBox("Close the launcher after login");
    private ImageButton okButton = createButton("OK");
    private ImageButton cancelButton = createButton("Cancel");

    public OptionsDialog(Frame owner, String title) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until
        // dispose.
        super(owner, title, true);
        setName("OptionsDialog");
        // The window's X disposes without reaching actionPerformed, so it acts like Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setBackgroundImage(LauncherUtils.loadImage("image/bg.gif", this));
        this.centerPanel.setOpaque(false);
        this.centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 5, 30));
        this.centerPanel.add(this.loadNewsBox);
        this.centerPanel.add(this.closeAfterLoginBox);
        this.bottomPanel.setOpaque(false);
        this.bottomPanel.add(this.okButton);
        this.bottomPanel.add(this.cancelButton);
        // The dialog listens to its own buttons and tells OK from Cancel by source identity.
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);

        this.contentPanel.add(this.centerPanel, BorderLayout.CENTER);
        this.contentPanel.add(this.bottomPanel, BorderLayout.SOUTH);
        setContentPane(this.contentPanel);
        // Sizes the window from preferred sizes, including the fixed 142x28 of each button.
        pack();
    }

    private static JCheckBox createCheckBox(String text) {
        JCheckBox box = new JCheckBox(text);
        box.setOpaque(false);
        box.setFocusPainted(false);
        box.setForeground(Theme.foreground);
        return box;
    }

    private static ImageButton createButton(String text) {
        ImageButton button = new ImageButton();
        button.setName("Button" + text);
        button.setFocusable(false);
        // A fixed size keeps both buttons the same width whatever their text.
        button.setPreferredSize(new Dimension(142, 28));
        button.setText(text);
        return button;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            // Only OK with a listener set passes true; Cancel goes straight to dispose.
            if (e.getSource() == this.okButton && this.applyListener != null) {
                this.applyListener.onStateChanged(true);
            }
            // Runs for either button, after the listener has returned.
            dispose();
        } catch (Throwable t) {
            LauncherUtils.handleException(t, this);
        }
    }

    public final void setApplyListener(StateListener listener) {
        this.applyListener = listener;
    }

    public final void setLoadNews(boolean loadNews) {
        this.loadNewsBox.setSelected(loadNews);
    }

    public final boolean isLoadNews() {
        return this.loadNewsBox.isSelected();
    }

    public final void setCloseAfterLogin(boolean closeAfterLogin) {
        this.closeAfterLoginBox.setSelected(closeAfterLogin);
    }

    public final boolean isCloseAfterLogin() {
        return this.closeAfterLoginBox.isSelected();
    }
}
