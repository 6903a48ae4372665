/*
 * Keeps an ImageButton's border and colours in step with the mouse. Each event writes the button's
 * pressed and hovered flags, and then the button is restyled from those two flags alone. The
 * button reads the same hovered flag when it paints, so the two classes share that state.
 */
package magic.launcher;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

final class ButtonMouseListener implements MouseListener, MouseMotionListener {
    private ImageButton button;

    ButtonMouseListener(ImageButton button) {
        this.button = button;
    }

    /**
     * A lowered bevel needs pressed, hovered and enabled together, so a held button dragged off
     * shows raised again. Colours come from Theme only while hovered and enabled; otherwise they
     * come from a new JButton's defaults.
     */
    private void updateAppearance() {
        if ((button.pressed) && (button.hovered) && (button.isEnabled())) {
            button.setBorder(BorderFactory.createLoweredBevelBorder());
        } else {
            button.setBorder(BorderFactory.createRaisedBevelBorder());
        }
        if ((button.hovered) && (button.isEnabled())) {
            button.setBackground(Theme.hoverBackground);
            button.setForeground(Theme.hoverForeground);
        } else {
            button.setBackground(new JButton().getBackground());
            button.setForeground(new JButton().getForeground());
        }
    }

    public final void mouseReleased(MouseEvent event) {
        button.pressed = false;
        updateAppearance();
    }

    /**
     * Pressing also sets hovered, since a press can only start over the button.
     */
    public final void mousePressed(MouseEvent event) {
        button.pressed = true;
        button.hovered = true;
        updateAppearance();
    }

    public final void mouseExited(MouseEvent event) {
        button.hovered = false;
        updateAppearance();
    }

    public final void mouseEntered(MouseEvent event) {
        button.hovered = true;
        updateAppearance();
    }

    public final void mouseClicked(MouseEvent event) {
    }

    /**
     * Hovered follows whether the drag point lies inside the button's bounds.
     */
    public final void mouseDragged(MouseEvent event) {
        button.hovered = button.contains(event.getPoint());
        updateAppearance();
    }

    public final void mouseMoved(MouseEvent event) {
        button.hovered = true;
        updateAppearance();
    }
}
