/*
 * A thread that polls every 100 ms for a visible, focused frame whose title starts with
 * "Minecraft". For the first match it sets the icon, applies a size and centres the frame if one
 * was given, maximises it if asked, and then ends. size and maximize are read only when that frame
 * is found.
 */
package magic.launcher;

import java.awt.Dimension;
import java.awt.Frame;

public final class WindowWatcher extends Thread {
    private Dimension size = null;
    private boolean maximize = false;
    private boolean skipResize = false;

    public final void run() {
        try {
            int polls = 0;
            // An interrupt during sleep throws InterruptedException, which the catch prints,
            // ending the thread.
            while (!interrupted()) {
                sleep(100L);
                // This counts polls, so the thread gives up after 100 polls (about 10 s), however
                // many frames are open.
                polls++;
                if (polls > 100) {
                    return;
                }
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++) {
                    Frame frame = frames[i];
                    if ((frame.getTitle() != null) &&
                        (frame.getTitle().startsWith("Minecraft")) &&
                        (frame.isVisible()) &&
                        (frame.isFocused()))
                    {
                        frame.setIconImage(LauncherUtils.loadImage("image/ml.gif", frame));

                        // With a null size the frame keeps its own size and position.
                        if (this.size != null) {
                            frame.setSize(this.size);
                            LauncherUtils.centerWindow(frame, null);
                        }

                        // Maximising after the resize means the set size is what the frame returns
                        // to when restored.
                        if (this.maximize) {
                            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
                        }

                        // Returning after the first match means only one frame is ever changed.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dimension getSize() {
        return this.size;
    }

    public final void setSize(Dimension size) {
        this.size = size;
    }

    private boolean isMaximize() {
        return this.maximize;
    }

    public final void setMaximize(boolean maximize) {
        this.maximize = maximize;
    }

    private boolean isSkipResize() {
        return this.skipResize;
    }

    public final void setSkipResize(boolean skipResize) {
        this.skipResize = skipResize;
    }
}
