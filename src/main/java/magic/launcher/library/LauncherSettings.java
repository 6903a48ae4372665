/*
 * Holds the launcher's saved options: the profile array, the index of the selected profile and a
 * few flags. copy builds a copy by writing the settings into a ConfigDocument with
 * ProfileSerializer and parsing it back with ConfigParser. Any field the serializer does not write
 * is therefore not carried into the copy.
 */
package magic.launcher.library;

import magic.launcher.LauncherUtils;
import magic.launcher.tasks.ConfigDocument;

public final class LauncherSettings {
	private Profile[] profiles = new Profile[0];
	/**
	 * Not checked against the array length when set; getActiveProfile falls back to the first
	 * profile when out of range.
	 */
	private int activeProfileIndex = 0;
	private String lastModDir = null;
	private boolean loadNews = true;
	private boolean closeAfterLogin = true;
	private boolean rememberPassword = true;

	public LauncherSettings() {
	}

	public LauncherSettings(Profile[] profiles, int activeProfileIndex) {
		this.profiles = profiles;
		this.activeProfileIndex = activeProfileIndex;
	}

	public final Profile[] getProfiles() {
		return this.profiles;
	}

	public final void setProfiles(Profile[] profiles) {
		this.profiles = profiles;
	}

	public final void addProfile(Profile profile) {
		this.profiles = ((Profile[]) LauncherUtils.appendElement(this.profiles, profile));
	}

	public final int getActiveProfileIndex() {
		return this.activeProfileIndex;
	}

	public final void setActiveProfileIndex(int activeProfileIndex) {
		this.activeProfileIndex = activeProfileIndex;
	}

	public final String getLastModDir() {
		return this.lastModDir;
	}

	public final void setLastModDir(String lastModDir) {
		this.lastModDir = lastModDir;
	}

	public final Profile getActiveProfile() {
		// An index of -1 or past the end selects profiles[0], e.g. index 3 with two profiles
		// returns the first; with an empty array that access throws
		// ArrayIndexOutOfBoundsException.
		if ((this.activeProfileIndex >= 0) && (this.activeProfileIndex < this.profiles.length)) {
			return this.profiles[this.activeProfileIndex];
		}
		return this.profiles[0];
	}
	
	public final LauncherSettings copy() {
		ProfileSerializer profileSerializer = new ProfileSerializer();
		ConfigDocument cfg = profileSerializer.serializeSettings(this);

		ConfigParser configParser = new ConfigParser();
		return configParser.parseSettings(cfg);
	}

	public final boolean isLoadNews() {
		return this.loadNews;
	}

	public final void setLoadNews(boolean loadNews) {
		this.loadNews = loadNews;
	}

	public final boolean isCloseAfterLogin() {
		return this.closeAfterLogin;
	}

	public final void setCloseAfterLogin(boolean closeAfterLogin) {
		this.closeAfterLogin = closeAfterLogin;
	}
	
	public final boolean isRememberPassword() {
		return rememberPassword;
	}

	public final void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}
}
