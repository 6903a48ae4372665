package magic.launcher;

import javax.swing.text.DefaultCaret;

final class AlwaysVisibleCaret extends DefaultCaret {
  private ConsoleFrame owner;

  AlwaysVisibleCaret(ConsoleFrame launcherPanel) {}

  public final void setSelectionVisible(boolean visible) {
    super.setSelectionVisible(true);
  }
}
