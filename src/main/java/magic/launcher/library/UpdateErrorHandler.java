package magic.launcher.library;

import javax.swing.SwingUtilities;

import magic.launcher.ConfirmDialog;
import magic.launcher.ErrorCallback;

final class UpdateErrorHandler implements ErrorCallback {
	private GameVersion owner;
	private final ConfirmDialog dialog;

	UpdateErrorHandler(GameVersion owner, ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onError(final Throwable error) {
		// Hidden on the event thread: a modal dialog hidden from here before the event thread has
		// shown it would stay open, invisible, and block the launcher.
		SwingUtilities.invokeLater(() -> this.dialog.setVisible(false));
		if (error == null) {
			return;
		}
		SwingUtilities.invokeLater(new ErrorDialogTask(this, error));
	}
}
