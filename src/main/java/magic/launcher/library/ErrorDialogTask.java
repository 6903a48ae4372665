/*
 * Shows an error dialog for one failure with no owner frame, centred through LauncherUtils;
 * UpdateErrorHandler queues it on the Swing event thread.
 */
package magic.launcher.library;

import java.awt.Frame;

import magic.launcher.ErrorDialog;
import magic.launcher.LauncherUtils;

final class ErrorDialogTask implements Runnable {
	private UpdateErrorHandler handler;
	private final Throwable error;

	ErrorDialogTask(UpdateErrorHandler handler, Throwable error) {
		this.error = error;
	}

	@Override
	public final void run() {
		ErrorDialog dialog = new ErrorDialog((Frame) null, this.error);
		LauncherUtils.centerWindow(dialog, null);
		dialog.setVisible(true);
	}
}
