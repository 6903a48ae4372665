/*
 * Text caret that keeps its selection highlight visible: every show or hide request reaches the
 * base caret as true.
 */
package magic.launcher;

import javax.swing.text.DefaultCaret;

final class AlwaysVisibleCaret extends DefaultCaret {
  private ConsoleFrame owner;

  AlwaysVisibleCaret(ConsoleFrame console) {}

  public final void setSelectionVisible(boolean visible) {
    super.setSelectionVisible(true);
  }
}
