/*
 * A Swing button painted over a GIF that switches to a hover image while the hovered flag is set.
 * ButtonMouseListener sets both flags.
 */
package magic.launcher;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public final class ImageButton extends JButton
{
    /**
     * Package-private so ButtonMouseListener can write these flags directly.
     */
    boolean pressed = false;
    boolean hovered = false;

    private Image normalImage = null;
    private Image hoverImage = null;

    public ImageButton()
    {
        setup();
    }

    private ImageButton(String text) {
        super(text);
        setup();
    }

    private void setup() {
        this.normalImage = LauncherUtils.loadImage("image/btn.gif", this);
        this.hoverImage = LauncherUtils.loadImage("image/btnh.gif", this);
        setBorder(BorderFactory.createRaisedBevelBorder());
        setMargin(new Insets(2, 2, 2, 2));
        setContentAreaFilled(false);

        addMouseListener(new ButtonMouseListener(this));
    }

    /**
     * The image is drawn first, at its own size from the top left, and then super.paint adds text
     * and border. Content filling is off, so the image is not covered.
     */
    public final void paint(Graphics g) {
        if (this.hovered)
            g.drawImage(this.hoverImage, 0, 0, this);
        else {
            g.drawImage(this.normalImage, 0, 0, this);
        }

        super.paint(g);
    }
}
