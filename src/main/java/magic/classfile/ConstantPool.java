/*
 * Holds constant-pool entries in an array indexed by pool index and answers lookups on it:
 * bounds-checked entry access, resolving a Class entry to its dotted name through the UTF8 entry
 * it points to, and scanning UTF8 values for a prefix. Slots the reader leaves empty stay null:
 * index 0 and the slot after each long or double. It also carries a static helper that renders a
 * launcher Profile as bracketed config text.
 */
package magic.classfile;

import java.util.ArrayList;
import java.util.List;

import magic.launcher.config.ConfigEntry;
import magic.launcher.config.ConfigFile;
import magic.launcher.library.Mod;
import magic.launcher.library.Profile;

public class ConstantPool {

  private ConstantEntry[] entries;

  public ConstantPool(ConstantEntry[] entries) {
    this.entries = entries;
  }

  /**
   * Returns a ConstantEntry of the constant pool.
   *
   * @param index index of the entry to be returned
   */
  public final ConstantEntry getEntry(int index) {
    // Indexes outside the array throw instead of returning null, so a null result always means an
    // empty slot inside the pool.
    if (index < 0 || index >= entries.length) {
      throw new IllegalStateException("Illegal constant pool index : " + index);
    }
    return entries[index];
  }

  /** Returns class name, and converts internal '/' names to dotted names. */
  public final String getClassName(int index) {
    if (index < 0 || index >= entries.length) {
      throw new IllegalStateException("Illegal constant pool index : " + index);
    }

    ConstantEntry entry = getEntry(index);
    // Index 0 and the second slot of a wide constant are null; they resolve to an empty name, as
    // happens for a zero super-class index.
    if (entry == null) {
      return "";
    }

    // A Class entry stores the pool index of its UTF8 name, so the name needs a second lookup;
    // "java/lang/String" comes back as "java.lang.String".
    String name = getEntry(entry.getIndex()).getValue();

    return toDottedName(name);
  }

  private static String toDottedName(String className) {
    return className.replace('/', '.');
  }

  private boolean containsUtf8(String utf8Value) {
    if (utf8Value == null) {
      return false;
    }

    for (int i = 0; i < entries.length; i++) {
      ConstantEntry entry = entries[i];
      if (entry != null && entry.isUtf8()) {
        if (utf8Value.equals(entry.getValue())) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns the ConstantEntry Array.
   * Warning: you should not modify ConstantEntry Array!
   */
  private ConstantEntry[] getEntries() {
    return entries;
  }

  /**
   * Find the presence of a certain String prefix among UTF8 constant entries.
   */
  public final boolean containsPrefix(String prefix) {
    if (prefix == null) {
      return false;
    }

    for (int i = 0; i < entries.length; i++) {
      ConstantEntry entry = entries[i];
      if (entry == null) {
        continue;
      }
      if (!entry.isUtf8()) {
        continue;
      }
      String value = entry.getValue();
      if (value == null) {
        continue;
      }
      if (value.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  public ConstantPool() {
  }

  private static String toConfigString(Profile profile) {

    List configEntries = new ArrayList();

    Mod[] mods = profile.getMods();

    String[] modPaths = new String[mods.length];
    for (int i = 0; i < mods.length; i++) {
      Mod mod = mods[i];
      String modPath = mod.getFile().getAbsolutePath();
      // An inactive mod is written with a leading '!', the marker that MemberInfo.parseConfig
      // strips to restore the inactive state.
      if (!mod.isActive()) {
        modPath = "!" + modPath;
      }
      modPaths[i] = modPath;
    }

    // Booleans and numbers are stored as their string forms, such as "true" or "1024", which
    // parseConfig reads back.
    configEntries.add(new ConfigEntry("MinecraftJar", profile.getMinecraftJar().getAbsolutePath()));
    configEntries.add(new ConfigEntry("Mods", modPaths));
    configEntries.add(new ConfigEntry("ShowConsole", profile.isShowLog() + ""));
    configEntries.add(new ConfigEntry("MaxMemory", profile.getMaxMemory() + ""));

    ConfigEntry[] entryArray = new ConfigEntry[configEntries.size()];
    entryArray = (ConfigEntry[]) configEntries.toArray(entryArray);

    ConfigFile configFile = new ConfigFile(entryArray);
    return configFile.toString();
  }

}
