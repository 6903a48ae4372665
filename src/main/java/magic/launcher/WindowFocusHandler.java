/*
 * Reruns the mod setup dialog's full check every time the window gains focus, including each
 * return from another window. Losing focus does nothing.
 */
package magic.launcher;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

final class WindowFocusHandler implements WindowFocusListener {

    private ModSetupDialog frame;

    WindowFocusHandler(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void windowGainedFocus(WindowEvent e) {
        this.frame.runCheckAll();
    }

    @Override
    public final void windowLostFocus(WindowEvent e) {
        // nothing
    }

}
