/*
 * Task that validates a component if its layout is stale and then requests keyboard focus for it.
 */
package magic.launcher;

import java.awt.Component;

final class FocusRequester implements Runnable {
  private final Component component;

  FocusRequester(Component component) { this.component = component; }

  public final void run()
  {
    if(!component.isValid()) {
      component.validate();
    }
    component.requestFocus();
  }
}
