/*
 * Turns a parsed ConfigDocument into LauncherSettings. Each "Profile" sub-document becomes a
 * Profile, and each "Mod" sub-document inside a profile becomes a Mod. parse only forwards to
 * parseSettings.
 */
package magic.launcher.library;

import java.io.File;

import magic.launcher.LauncherUtils;
import magic.launcher.tasks.ConfigDocument;

/**
 * Reads back what ProfileSerializer writes. A key that was not written gives the value the field
 * has by default.
 */
public final class ConfigParser {
	public final LauncherSettings parse(ConfigDocument cfg) {
		return parseSettings(cfg);
	}
	
	/**
	 * With no profile in the document, the settings get a "Default" profile.
	 */
	public final LauncherSettings parseSettings(ConfigDocument cfg) {
		ConfigDocument[] profileCfgs = cfg.getDocuments("Profile");
		Profile[] profiles = new Profile[profileCfgs.length];
		for(int i = 0; i < profileCfgs.length; i++) {
			profiles[i] = parseProfile(profileCfgs[i]);
		}
		if(profiles.length == 0) {
			// This fallback profile uses the default jar and no mods; its 512 is the same number
			// parseProfile uses when MaxMemory is absent.
			profiles = new Profile[] { new Profile("Default", LauncherUtils.getMinecraftJar(), new Mod[0], false, 512) };
		}
		// ActiveProfileIndex defaults to 0, the first profile, and a first profile exists even in
		// the fallback case.
		LauncherSettings settings = new LauncherSettings(profiles, cfg.getInt("ActiveProfileIndex", 0));
		settings.setLastModDir(cfg.getString("LastModDir"));
		// When absent, LoadNews, CloseAfterLogin and RememberPassword all read as true.
		settings.setLoadNews(cfg.getBoolean("LoadNews", true));
		settings.setCloseAfterLogin(cfg.getBoolean("CloseAfterLogin", true));
		settings.setRememberPassword(cfg.getBoolean("RememberPassword", true));
		return settings;
	}
	
	/**
	 * An absent or unknown environment reads as Classic, and an absent jar as the default jar.
	 */
	public final Profile parseProfile(ConfigDocument cfg) {
		Profile profile = new Profile();
		profile.setName(cfg.getString("Name"));
		GameVersion environment = VersionRepository.findVersion(cfg.getString("Environment"));
		if(environment == null) {
			environment = new ClassicVersion();
		}
		profile.setEnvironment(environment);
		String minecraftJar = cfg.getString("MinecraftJar");
		// A stored path wins, and a missing key falls back to the launcher's default jar.
		profile.setMinecraftJar(minecraftJar != null ? new File(minecraftJar) : LauncherUtils.getMinecraftJar());
		profile.setShowLog(cfg.getBoolean("ShowLog", false));
		profile.setJavaPath(cfg.getString("JavaPath"));
		profile.setJavaParameters(cfg.getString("JavaParameters"));
		profile.setMaxMemory(cfg.getInt("MaxMemory", 512));
		profile.setBaseDir(cfg.getString("BaseDir"));
		// WindowSize is only parsed when present, so otherwise the profile keeps its own default
		// size.
		if(cfg.getString("WindowSize") != null) {
			profile.setWindowSize(LauncherUtils.parseDimension(cfg.getString("WindowSize")));
		}
		profile.setWindowMaximized(cfg.getBoolean("WindowMaximized", false));
		profile.setWindowFullscreen(cfg.getBoolean("WindowFullscreen", false));
		// Mods keep document order, and a mod without an Active key counts as active.
		ConfigDocument[] modCfgs = cfg.getDocuments("Mod");
		Mod[] mods = new Mod[modCfgs.length];
		for(int i = 0; i < modCfgs.length; i++) {
			ConfigDocument modCfg = modCfgs[i];
			mods[i] = new Mod(new File(modCfg.getString("File")), modCfg.getBoolean("Active", true),
					modCfg.getString("RootPath"), modCfg.getStrings("DisabledClasses"));
		}
		profile.setMods(mods);
		profile.setInactiveExternalMods(cfg.getStrings("InactiveExternalMods"));
		profile.setInactiveCoreMods(cfg.getStrings("InactiveCoreMods"));
		return profile;
	}
}
