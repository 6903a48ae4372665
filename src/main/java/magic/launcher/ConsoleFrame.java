package magic.launcher;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The log window. LauncherUtils builds it while it loads and copies System.out and System.err
 * into its text area, so it must not call back into LauncherUtils.
 */
public final class ConsoleFrame extends JFrame {
    private JTextArea outputArea = new JTextArea();

    public ConsoleFrame() {
        super("Console");
        this.outputArea.setEditable(false);
        // Keeps a selection visible while the window has no focus, so it can still be copied.
        this.outputArea.setCaret(new AlwaysVisibleCaret(this));
        this.outputArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(this.outputArea));
        // Disposed, not ended: the text is kept for the next showConsole, and a game process whose
        // last window this is can end.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(800, 500);
    }

    public JTextArea getOutputArea() {
        return this.outputArea;
    }
}
