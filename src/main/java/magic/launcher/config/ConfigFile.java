package magic.launcher.config;

/**
 * The sections of an old settings file. A name looks up the first section with exactly that name.
 */
public class ConfigFile {

  private ConfigEntry[] entries;

  public ConfigFile(ConfigEntry[] entries) {
    this.entries = entries;
  }

  /** The first value of the section, or null when the section is absent or has no values. */
  public final String getValue(String name) {
    String[] values = getValues(name);
    if (values.length == 0) {
      return null;
    }
    return values[0];
  }

  /** All values of the section; an absent section gives an empty array. */
  public final String[] getValues(String name) {
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].getName().equals(name)) {
        return entries[i].getLines();
      }
    }
    return new String[0];
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < entries.length; i++) {
      buf.append(entries[i].toString());
    }
    return buf.toString();
  }
}
