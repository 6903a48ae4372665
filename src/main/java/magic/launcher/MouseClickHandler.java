package magic.launcher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Added to each server lamp: a click checks all servers again.
 */
final class MouseClickHandler extends MouseAdapter
{
    private MagicLauncher owner;

    MouseClickHandler(MagicLauncher owner)
    {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        owner.checkServerStatus();
    }
}
