/*
 * Event-thread task that places the loader's text pane into its scroll pane's viewport.
 */
package magic.launcher;

final class PageViewUpdater implements Runnable {
  private PageLoader owner;

  PageViewUpdater(PageLoader loader) {
    this.owner = loader;
  }

  public final void run() {
    this.owner.scrollPane.setViewportView(this.owner.textPane);
  }
}
