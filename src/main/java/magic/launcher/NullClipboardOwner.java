/*
 * Clipboard ownership callback that does nothing: the console argument is not kept and losing
 * ownership triggers no action.
 */
package magic.launcher;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

final class NullClipboardOwner implements ClipboardOwner {
  private ConsoleFrame owner;

  NullClipboardOwner(ConsoleFrame console) {
  }

  public final void lostOwnership(Clipboard clipboard, Transferable contents) {
  }
}
