package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDispatcher implements ActionListener {
  private LauncherPanel owner;

  ActionDispatcher(LauncherPanel launcherPanel) {
    this.owner = launcherPanel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == this.owner.getButtonOne()) {
      LauncherPanel.handleButtonOne(this.owner, e);
    }
    if (e.getSource() == this.owner.getButtonTwo()) {
      LauncherPanel.handleButtonTwo(this.owner, e);
    }
    if (e.getSource() == this.owner.getButtonThree()) {
      LauncherPanel.handleButtonThree(this.owner, e);
    }
    if (e.getSource() == this.owner.getButtonFour()) {
      LauncherPanel.handleButtonFour(this.owner, e);
    }
    if (e.getSource() == this.owner.getButtonFive()) {
      LauncherPanel.handleButtonFive(this.owner, e);
    }
    if (e.getSource() == this.owner.getButtonSix())
      LauncherPanel.handleButtonSix(this.owner, e);
  }
}
