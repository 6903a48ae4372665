package magic.launcher;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Colours and border shared by the launcher's windows. The look and feel stays Metal, because
 * LauncherComboBoxUI extends the Metal combo box UI.
 */
public final class Theme {
    public static Color hoverBackground = new Color(120, 130, 160);
    public static Color hoverForeground = Color.WHITE;
    public static Color titleForeground = Color.WHITE;
    public static Color textColor = Color.WHITE;
    public static Color foreground = Color.WHITE;
    private static Color panelBackground = new Color(60, 60, 60);

    /**
     * Labels and check boxes sit transparent over the dark tiles, so they get a light foreground;
     * plain panels (file choosers, option panes) get a dark background to match.
     */
    public static void init() {
        try {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UIManager.put("Label.foreground", foreground);
        UIManager.put("CheckBox.foreground", foreground);
        UIManager.put("Panel.background", panelBackground);
        UIManager.put("OptionPane.background", panelBackground);
    }

    public static Border createBorder() {
        return BorderFactory.createLineBorder(Color.BLACK, 2);
    }
}
