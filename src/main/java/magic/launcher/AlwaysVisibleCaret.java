package magic.launcher;

import javax.swing.text.DefaultCaret;

final class AlwaysVisibleCaret extends DefaultCaret {
  private LauncherPanel owner;

  AlwaysVisibleCaret(LauncherPanel launcherPanel) {}

  public final void setSelectionVisible(boolean visible) {
    super.setSelectionVisible(true);
  }
}
