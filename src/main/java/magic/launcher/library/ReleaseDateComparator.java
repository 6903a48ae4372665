/*
 * Sorts versions newest release first, with undated versions after all dated ones; two nulls or
 * the same Date object compare equal.
 */
package magic.launcher.library;

import java.util.Comparator;
import java.util.Date;

final class ReleaseDateComparator implements Comparator<GameVersion> {
	@Override
	public final int compare(GameVersion firstVersion, GameVersion secondVersion) {
		Date firstDate = firstVersion.getReleaseTime();
		Date secondDate = secondVersion.getReleaseTime();
		if (firstDate == secondDate) {
			return 0;
		}
		if (firstDate == null) {
			return 1;
		}
		if (secondDate == null) {
			return -1;
		}
		if (firstDate.after(secondDate)) {
			return -1;
		}
		if (secondDate.after(firstDate)) {
			return 1;
		}
		return 0;
	}
}
