/*
 * Mutable launch profile: name, game version, jar, mods, Java path and parameters, memory limit,
 * base directory, window state and the names of switched-off mods. Only the five-argument
 * constructor assigns a ClassicVersion; the other two leave the version null until setEnvironment.
 * copy round-trips the profile through ProfileSerializer and ConfigParser, so only what the
 * serializer writes reaches the copy.
 */
package magic.launcher.library;

import java.awt.Dimension;
import java.io.File;

import magic.launcher.tasks.ConfigDocument;

public class Profile {
	private String name = null;
	/**
	 * The serializer stores only this version's id, under the Environment key.
	 */
	private GameVersion gameVersion = null;
	/**
	 * Written out only when its absolute path differs from LauncherUtils.getMinecraftJar(), so the
	 * serializer needs it to be set.
	 */
	private File minecraftJar = null;
	private Mod[] mods = null;
	/**
	 * These name lists are written as they stand whenever they are non-null.
	 */
	private String[] inactiveExternalMods = null;
	private String[] inactiveCoreMods = null;
	private boolean showLog = false;
	private String javaPath = null;
	private String javaParameters = null;
	/**
	 * 512 unless the five-argument constructor or setMaxMemory changes it; the serializer writes
	 * it for every profile.
	 */
	private int maxMemory = 512;
	private String baseDir = null;
	/**
	 * null means no saved size; when set, the serializer writes it as text such as 854x480.
	 */
	private Dimension windowSize = null;
	private boolean windowMaximized = false;
	private boolean windowFullscreen = false;

	public Profile(String name, File minecraftJar, Mod[] mods, boolean showLog) {
		this.name = name;
		this.minecraftJar = minecraftJar;
		this.mods = mods;
		this.showLog = showLog;
	}

	public Profile() {
	}

	public Profile(String name, File minecraftJar, Mod[] mods, boolean showLog, int maxMemory) {
		this.gameVersion = new ClassicVersion();

		this.name = name;
		this.minecraftJar = minecraftJar;
		this.mods = mods;
		this.showLog = showLog;
		this.maxMemory = maxMemory;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final File getMinecraftJar() {
		return this.minecraftJar;
	}

	public final void setMinecraftJar(File minecraftJar) {
		this.minecraftJar = minecraftJar;
	}

	public final Mod[] getMods() {
		return this.mods;
	}

	public final Mod[] getActiveMods() {
		// Filtering is left to Mod.getActiveMods over the full list, including a null list.
		return Mod.getActiveMods(this.mods);
	}

	public final void setMods(Mod[] mods) {
		this.mods = mods;
	}

	public final boolean isShowLog() {
		return this.showLog;
	}

	public final void setShowLog(boolean showLog) {
		this.showLog = showLog;
	}

	public final int getMaxMemory() {
		return this.maxMemory;
	}

	public final void setMaxMemory(int maxMemory) {
		this.maxMemory = maxMemory;
	}

	public final String getJavaPath() {
		return this.javaPath;
	}

	public final void setJavaPath(String javaPath) {
		this.javaPath = javaPath;
	}

	public final String getJavaParameters() {
		return this.javaParameters;
	}

	public final void setJavaParameters(String javaParameters) {
		this.javaParameters = javaParameters;
	}

	public final String getBaseDir() {
		return this.baseDir;
	}

	public final void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public final Dimension getWindowSize() {
		return this.windowSize;
	}

	public final void setWindowSize(Dimension windowSize) {
		this.windowSize = windowSize;
	}

	public final boolean isWindowMaximized() {
		return this.windowMaximized;
	}

	public final void setWindowMaximized(boolean windowMaximized) {
		this.windowMaximized = windowMaximized;
	}

	public final void setWindowFullscreen(boolean windowFullscreen) {
		this.windowFullscreen = windowFullscreen;
	}

	public final boolean isWindowFullscreen() {
		return this.windowFullscreen;
	}

	public final String[] getInactiveExternalMods() {
		return this.inactiveExternalMods;
	}

	public final void setInactiveExternalMods(String[] inactiveExternalMods) {
		this.inactiveExternalMods = inactiveExternalMods;
	}
	
	public final Profile copy() {
		ProfileSerializer profileSerializer = new ProfileSerializer();
		ConfigDocument cfg = profileSerializer.serializeProfile(this);
		
		ConfigParser configParser = new ConfigParser();
		return configParser.parseProfile(cfg);
	}

	public final GameVersion getEnvironment() {
		return this.gameVersion;
	}

	public final void setEnvironment(GameVersion gameVersion) {
		this.gameVersion = gameVersion;
	}

	public final void setInactiveCoreMods(String[] inactiveCoreMods) {
		this.inactiveCoreMods = inactiveCoreMods;
	}

	public final String[] getInactiveCoreMods() {
		return this.inactiveCoreMods;
	}
}
