package magic.launcher.tasks;

/**
 * Options for ConfigDocument.parse. The settings file is read with the defaults, so there are none
 * to set.
 */
public final class ConfigParseOptions {
	
	public ConfigParseOptions() {
	}
}
