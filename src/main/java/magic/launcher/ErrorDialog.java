/*
 * Shows a throwable's stack trace in a modal, resizable dialog with tiled backgrounds. Each part
 * is built lazily by a getter that creates it on first call and caches it in a field. The getter
 * prints any failure instead of throwing it, so it may return null when creation threw before the
 * field was set. initialize sets up the window and adds the listeners, applyTheme then loads the
 * images and font, and the throwable constructors fill the text area last.
 */
package magic.launcher;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class ErrorDialog extends JDialog {
    private TiledPanel contentPanel = null;
    private JPanel centerPanel = null;
    private ImageButton okButton = null;

    /**
     * Created in the field initializer, so it already exists when initialize calls addListeners.
     */
    private ErrorDialogListener actionListener = new ErrorDialogListener(
            this);
    private JLabel titleLabel = null;
    private TiledPanel topPanel = null;
    private JTextArea textArea = null;
    private JScrollPane scrollPane = null;
    private JPanel bottomPanel = null;

    private ImageButton closeButton = null;

    /**
     * Leaves the text area empty and the dialog without an owner.
     */
    public ErrorDialog() {
        initialize();
    }

    /**
     * Moving the caret back to 0 after setText keeps the scroll view at the top of the trace.
     */
    public ErrorDialog(Frame owner, Throwable e) {
        super(owner, "Exception", true);
        initialize();

        String trace = LauncherUtils.stackTraceToString(e);
        getTextArea().setText(trace);
        getTextArea().setCaretPosition(0);
    }

    /**
     * Same as the Frame form, but owned by a dialog.
     */
    public ErrorDialog(Dialog owner, Throwable e) {
        super(owner, "Exception", true);
        initialize();

        String trace = LauncherUtils.stackTraceToString(e);
        getTextArea().setText(trace);
        getTextArea().setCaretPosition(0);
    }

    /**
     * Each builder sends its failures here, so they go to standard error instead of escaping the
     * constructor.
     */
    private static void printError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Building this panel creates the centre, top and bottom panels through their own getters.
     * Their caching means each is created once, whichever getter runs first.
     */
    private TiledPanel getContentPanel() {
        if (this.contentPanel == null)
            try {
                this.contentPanel = new TiledPanel();
                this.contentPanel.setName("PanelContentPane");

                BorderLayout layout = new BorderLayout();
                this.contentPanel.setLayout(layout);
                this.contentPanel.add(getCenterPanel(), "Center");
                this.contentPanel.add(getTopPanel(), "North");
                this.contentPanel.add(getBottomPanel(), "South");
            } catch (Throwable t) {
                printError(t);
            }
        return this.contentPanel;
    }

    /**
     * applyTheme is called outside the try, so it still runs when an earlier step threw.
     */
    private void initialize() {
        try {
            setName("MessageDialog");
            setSize(780, 500);
            // Closing the window disposes it, the same as the OK and X buttons do.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(true);
            setTitle("Error");
            setContentPane(getContentPanel());
            addListeners();
        } catch (Throwable t) {
            printError(t);
        }

        applyTheme();
    }

    /**
     * Tiles bg.gif behind the whole dialog and stone.gif behind the title bar. One WindowDragger
     * is attached to the title bar as both its mouse and motion listener.
     */
    private void applyTheme() {
        getContentPanel().setBackgroundImage(
                LauncherUtils.loadImage("image/bg.gif", this));

        getTopPanel().setBackgroundImage(
                LauncherUtils.loadImage("image/stone.gif", this));

        getTitleLabel().setForeground(Theme.titleForeground);

        // An empty border drops the text area's own edge inside the scroll pane.
        getTextArea().setBorder(BorderFactory.createEmptyBorder());

        WindowDragger windowDragger = new WindowDragger();
        getTopPanel().addMouseListener(windowDragger);
        getTopPanel().addMouseMotionListener(windowDragger);

        getTextArea().setFont(new Font("Dialog", Font.PLAIN, 14));
    }

    private JPanel getCenterPanel() {
        if (this.centerPanel == null)
            try {
                this.centerPanel = new JPanel();
                this.centerPanel.setName("PanelCenter");

                GridBagLayout layout = new GridBagLayout();
                this.centerPanel.setLayout(layout);
                this.centerPanel.setOpaque(false);

                // The weights of 1.0 give the scroll pane all spare space.
                this.centerPanel.add(getScrollPane(),
                        new GridBagConstraints(1, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
            } catch (Throwable t) {
                printError(t);
            }
        return this.centerPanel;
    }

    /**
     * Package-private so ErrorDialogListener can compare an event source with it. Caching makes
     * that identity check match the button that fired.
     */
    final ImageButton getOkButton() {
        if (this.okButton == null)
            try {
                this.okButton = new ImageButton();
                this.okButton.setName("ButtonOK");

                // Not focusable, so a click leaves keyboard focus where it was.
                this.okButton.setFocusable(false);
                this.okButton.setPreferredSize(new Dimension(142, 28));
                this.okButton.setText("OK");
            } catch (Throwable t) {
                printError(t);
            }
        return this.okButton;
    }

    /**
     * Any exception from dispose propagates to the caller.
     */
    private void dismiss() {
        dispose();
    }

    /**
     * Like dismiss, but a failure is printed instead of thrown.
     */
    private void dismissSafely() {
        try {
            dispose();
        } catch (Throwable t) {
            printError(t);
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by event source.
     */
    private void addListeners() {
        getCloseButton().addActionListener(this.actionListener);
        getOkButton().addActionListener(this.actionListener);
    }

    private JLabel getTitleLabel() {
        if (this.titleLabel == null)
            try {
                this.titleLabel = new JLabel();
                this.titleLabel.setName("LabelTitle");
                this.titleLabel.setPreferredSize(new Dimension(264, 23));
                this.titleLabel.setText("Error");
            } catch (Throwable t) {
                printError(t);
            }
        return this.titleLabel;
    }

    private TiledPanel getTopPanel() {
        if (this.topPanel == null)
            try {
                this.topPanel = new TiledPanel();
                this.topPanel.setName("PanelTop");

                GridBagLayout layout = new GridBagLayout();
                this.topPanel.setLayout(layout);
                this.topPanel.setPreferredSize(new Dimension(444, 27));
                // The bar starts hidden, so its title and X button do not show unless it is made
                // visible.
                this.topPanel.setVisible(false);
                // RELATIVE places each component after the previous one in the row.
                this.topPanel.add(getTitleLabel(),
                        new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                new Insets(0, 5, 0, 0), 0, 0));
                // A weight x of 1.0 gives this cell all spare width, and anchor EAST pushes the
                // button to the right edge.
                this.topPanel.add(getCloseButton(),
                        new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                new Insets(0, 0, 0, 0), 0, 0));
            } catch (Throwable t) {
                printError(t);
            }
        return this.topPanel;
    }

    private JTextArea getTextArea() {
        if (this.textArea == null)
            try {
                this.textArea = new JTextArea();
                this.textArea.setName("TextArea");
                this.textArea.setEditable(false);
                // Read-only with wrapping, so long trace lines wrap at the view width instead of
                // scrolling sideways.
                this.textArea.setLineWrap(true);
            } catch (Throwable t) {
                printError(t);
            }
        return this.textArea;
    }

    private JScrollPane getScrollPane() {
        if (this.scrollPane == null)
            try {
                this.scrollPane = new JScrollPane();
                this.scrollPane.setName("ScrollPane");
                this.scrollPane.setPreferredSize(new Dimension(734, 373));
                // The text area becomes the viewport view, so the scroll pane adds scrollbars when
                // the trace is long.
                this.scrollPane.setViewportView(getTextArea());
            } catch (Throwable t) {
                printError(t);
            }
        return this.scrollPane;
    }

    private JPanel getBottomPanel() {
        if (this.bottomPanel == null)
            try {
                this.bottomPanel = new JPanel();
                this.bottomPanel.setName("PanelBottom");

                // Centred, with 15 px horizontal and 10 px vertical gaps.
                FlowLayout layout = new FlowLayout(FlowLayout.CENTER, 15, 10);
                this.bottomPanel.setLayout(layout);
                this.bottomPanel.setOpaque(false);
                this.bottomPanel.setPreferredSize(new Dimension(444, 54));
                // The button's name is passed as the constraint, which FlowLayout does not use for
                // placement.
                this.bottomPanel.add(getOkButton(),
                        getOkButton().getName());
            } catch (Throwable t) {
                printError(t);
            }
        return this.bottomPanel;
    }

    /**
     * Disposes the dialog; any exception reaches the caller.
     */
    private void dismissOnClick() {
        dispose();
    }

    /**
     * Sized 24 by 24 for the single X in the title bar. It shares the dialog's action listener
     * with OK.
     */
    final ImageButton getCloseButton() {
        if (this.closeButton == null)
            try {
                this.closeButton = new ImageButton();
                this.closeButton.setName("ButtonX");

                this.closeButton.setFocusable(false);
                this.closeButton.setPreferredSize(new Dimension(24, 24));
                this.closeButton.setText("X");
            } catch (Throwable t) {
                printError(t);
            }
        return this.closeButton;
    }

    /**
     * Same as dismissSafely: a failure of dispose is printed.
     */
    private void dismissQuietly() {
        try {
            dispose();
        } catch (Throwable t) {
            printError(t);
        }
    }
}
