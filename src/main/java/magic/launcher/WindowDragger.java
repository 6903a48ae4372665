/*
 * Mouse listener that moves the top-level window when any component it is attached to is dragged.
 * A press records the pointer and window positions, each drag offsets the window by the pointer's
 * movement since that press, and release clears the state so drags without a fresh press are
 * ignored.
 */
package magic.launcher;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

final class WindowDragger implements MouseListener, MouseMotionListener {
  private Point pressPoint;
  private Point windowOrigin;
  private Component window;

  public WindowDragger() {
    this.pressPoint = null;
    this.windowOrigin = null;
    this.window = null;
  }

  public final void mousePressed(MouseEvent e) {
    // Buttons above 1 are ignored; the left button and NOBUTTON (0) start a drag.
    if (e.getButton() > 1) {
      return;
    }
    this.pressPoint = e.getPoint();
    // Screen coordinates are needed because the component moves with the window, so
    // component-relative points would shift during the drag.
    SwingUtilities.convertPointToScreen(this.pressPoint, (Component)e.getSource());
    this.window = SwingUtilities.getRoot((Component)e.getSource());
    this.windowOrigin = this.window.getLocation();
  }

  public final void mouseReleased(MouseEvent e) {
    this.pressPoint = null;
    this.windowOrigin = null;
  }

  public final void mouseDragged(MouseEvent e) {
    if (this.pressPoint == null) {
      return;
    }
    if (this.windowOrigin == null) {
      return;
    }
    Point currentPoint = e.getPoint();
    SwingUtilities.convertPointToScreen(currentPoint, (Component)e.getSource());

    int deltaX = currentPoint.x - this.pressPoint.x;
    int deltaY = currentPoint.y - this.pressPoint.y;

    // Press at screen (500,300) with the window at (100,100), drag to (520,290): the window moves
    // to (120,90).
    Point targetPoint = new Point(this.windowOrigin.x + deltaX, this.windowOrigin.y + deltaY);

    this.window.setLocation(targetPoint);
  }

  public final void mouseMoved(MouseEvent e)
  {
  }

  public final void mouseClicked(MouseEvent e)
  {
  }

  public final void mouseEntered(MouseEvent e)
  {
  }

  public final void mouseExited(MouseEvent e)
  {
  }
}
