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
        // Style 0 is Font.PLAIN.
        this.outputArea.setFont(new Font("Monospaced", 0, 12));
        getContentPane().add(new JScrollPane(this.outputArea));
        // 2 = DISPOSE_ON_CLOSE: the text is kept for the next showConsole, and a game process whose
        // last window this is can end.
        setDefaultCloseOperation(2);
        setSize(800, 500);
    }

    public JTextArea getOutputArea() {
        return this.outputArea;
    }
}
