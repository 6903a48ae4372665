/*
 * A panel that fills its area with a repeated background image, each tile three times the image's
 * size, then paints its children on top.
 */
package magic.launcher;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public final class TiledPanel extends JPanel {
    private Image backgroundImage = null;
    private int tileScale = 3;

    public final void setBackgroundImage(Image image) {
        this.backgroundImage = image;
    }

    private Image getBackgroundImage() {
        return this.backgroundImage;
    }

    private int getTileScale() {
        return this.tileScale;
    }

    private void setTileScale(int scale) {
        this.tileScale = scale;
    }

    public final void paint(Graphics graphics) {
        if (this.backgroundImage != null) {
            int imageWidth = this.backgroundImage.getWidth(this);
            int imageHeight = this.backgroundImage.getHeight(this);

            // The size is -1 while the image is still loading, so nothing is tiled until it is
            // known; this also keeps the loop steps positive.
            if ((imageWidth > 0) && (imageHeight > 0)) {
                int panelWidth = getWidth();
                int panelHeight = getHeight();

                // A 16 by 16 image gives 48 by 48 tiles, so a panel 100 px wide gets columns at x
                // 0, 48 and 96.
                int tileWidth = imageWidth * getTileScale();
                int tileHeight = imageHeight * getTileScale();

                for (int x = 0; x < panelWidth; x += tileWidth) {
                    for (int y = 0; y < panelHeight; y += tileHeight) {
                        graphics.drawImage(this.backgroundImage, x, y, tileWidth, tileHeight, this);
                    }
                }
            }
        }

        // Painting only the children skips the panel's own background fill, which would cover the
        // tiles.
        paintChildren(graphics);
    }
}
