/*
 * Turns LauncherSettings and Profile objects into ConfigDocument trees, which serve both as saved
 * text and as the intermediate form for the copy methods of both classes. serializeSettings writes
 * one Profile entry per profile, then the top-level options. serializeProfile always writes Name
 * and MaxMemory and most other keys only when they differ from a default. It then merges in the
 * mod entries.
 */
package magic.launcher.library;

import java.awt.Dimension;

import magic.launcher.LauncherUtils;
import magic.launcher.tasks.ConfigDocument;

public final class ProfileSerializer {
	public final String serializeToString(LauncherSettings settings) {
		ConfigDocument cfg = serializeSettings(settings);
	    return cfg.format(0);
	}
	
	public final ConfigDocument serializeSettings(LauncherSettings settings) {
		ConfigDocument cfg = new ConfigDocument();
		Profile[] profiles = settings.getProfiles();
		for(int i = 0; i < profiles.length; i++) {
			// Each profile is put under the same Profile key, one call per profile in array order.
			cfg.put("Profile", serializeProfile(profiles[i]));
		}
		cfg.put("ActiveProfileIndex", settings.getActiveProfileIndex());
		// Written even when null, unlike the optional profile keys.
		cfg.put("LastModDir", settings.getLastModDir());
		cfg.put("LoadNews", settings.isLoadNews());
		cfg.put("CloseAfterLogin", settings.isCloseAfterLogin());
		cfg.put("RememberPassword", settings.isRememberPassword());
	    return cfg;
	}
	
	public final ConfigDocument serializeProfile(Profile profile) {
		ConfigDocument profileCfg = new ConfigDocument();
		profileCfg.put("Name", profile.getName());
		// Only the version's id is written, not its data; a profile with no version gets no
		// Environment key.
		if(profile.getEnvironment() != null) {
			profileCfg.put("Environment", profile.getEnvironment().getId());
		}
		// The jar path is saved only when it is not the launcher's default jar, so a profile on
		// the default jar gets no MinecraftJar key.
		if(!LauncherUtils.safeEquals(profile.getMinecraftJar().getAbsolutePath(), LauncherUtils.getMinecraftJar().getAbsolutePath())) {
			profileCfg.put("MinecraftJar", profile.getMinecraftJar().getAbsolutePath());
		}
		// Boolean flags are written only when true, so an absent key stands for false.
		if(profile.isShowLog()) {
			profileCfg.put("ShowLog", profile.isShowLog());
		}
		if(profile.getJavaPath() != null) {
			profileCfg.put("JavaPath", profile.getJavaPath());
		}
		if(profile.getJavaParameters() != null) {
			profileCfg.put("JavaParameters", profile.getJavaParameters());
		}
		// MaxMemory has no default check and is written for every profile.
		profileCfg.put("MaxMemory", profile.getMaxMemory());
		if(profile.getBaseDir() != null) {
			profileCfg.put("BaseDir", profile.getBaseDir());
		}
		// A size of 854 by 480 becomes the text 854x480.
		if(profile.getWindowSize() != null) {
			Dimension size = profile.getWindowSize();
			if(size != null) {
				profileCfg.put("WindowSize", size.width + "x" + size.height);
			}
		}
		if(profile.isWindowMaximized()) {
			profileCfg.put("WindowMaximized", profile.isWindowMaximized());
		}
		if(profile.isWindowFullscreen()) {
			profileCfg.put("WindowFullscreen", profile.isWindowFullscreen());
		}
	    // Mod entries are built in their own document and merged into this one, placing them
	    // alongside the profile's other keys.
	    profileCfg.merge(serializeMods(profile.getMods()));
	    if(profile.getInactiveExternalMods() != null) {
	    	profileCfg.put("InactiveExternalMods", profile.getInactiveExternalMods());
	    }
	    if(profile.getInactiveCoreMods() != null) {
	    	profileCfg.put("InactiveCoreMods", profile.getInactiveCoreMods());
	    }
	    return profileCfg;
	}
	
	@SuppressWarnings("unused")
	private static String formatWindowSize(Dimension size) {
		if(size == null) {
	    	return null;
	    }
	    return size.width + "x" + size.height;
	}
	
	private ConfigDocument serializeMods(Mod[] mods) {
		ConfigDocument modsCfg = new ConfigDocument();
		// Each mod becomes one Mod child with its absolute file path and Active flag, plus
		// RootPath and DisabledClasses when present; an empty DisabledClasses array is left out
		// like null.
		for(int i = 0; i < mods.length; i++) {
			Mod mod = mods[i];
			ConfigDocument modCfg = new ConfigDocument();
			modCfg.put("File", mod.getFile().getAbsolutePath());
		    modCfg.put("Active", mod.isActive());
		    if(mod.getRootPath() != null) {
		      modCfg.put("RootPath", mod.getRootPath());
		    }
		    if((mod.getDisabledClasses() != null) && (mod.getDisabledClasses().length > 0)) {
		      modCfg.put("DisabledClasses", mod.getDisabledClasses());
		    }
			modsCfg.put("Mod", modCfg);
		}
		return modsCfg;
	}
	
	@SuppressWarnings("unused")
	private static ConfigDocument serializeMod(Mod mod) {
		ConfigDocument modCfg = new ConfigDocument();
	    modCfg.put("File", mod.getFile().getAbsolutePath());
	    modCfg.put("Active", mod.isActive());
	    if(mod.getRootPath() != null) {
	      modCfg.put("RootPath", mod.getRootPath());
	    }
	    if((mod.getDisabledClasses() != null) && (mod.getDisabledClasses().length > 0)) {
	      modCfg.put("DisabledClasses", mod.getDisabledClasses());
	    }
	    return modCfg;
	}
}
