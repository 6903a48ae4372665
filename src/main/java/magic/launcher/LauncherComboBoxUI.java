/*
 * Metal combo box look whose popup keeps the default behaviour but is drawn with a one-pixel light
 * grey line border in place of the stock border.
 */
package magic.launcher;

import java.awt.Color;

import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class LauncherComboBoxUI extends MetalComboBoxUI
{

	@Override
	protected ComboPopup createPopup()
	{
		BasicComboPopup popup = (BasicComboPopup)super.createPopup();
		popup.setBorder(new LineBorder(new Color(160, 160, 160), 1));
		return popup;
	}
}
