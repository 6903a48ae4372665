package magic.launcher;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens an activated link of a news or wiki pane in the browser.
 */
final class LinkClickListener implements HyperlinkListener
{
    private MagicLauncher owner;

    LinkClickListener(MagicLauncher owner)
    {
        this.owner = owner;
    }

    /**
     * A link the HTML kit could not turn into a URL (one with spaces, say) has only its description.
     */
    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        {
            return;
        }
        try
        {
            LauncherUtils.openUrl(e.getURL() != null ? e.getURL().toString() : e.getDescription());
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, owner);
        }
    }
}
