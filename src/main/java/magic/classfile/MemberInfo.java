/*
 * Holds a name, a descriptor, an attribute list and three flags; for a class record,
 * MemberInfoReader fills these with the class name, the super-class name and the interface names.
 * Name helpers split dotted names at the last '.'. The file also carries a static parser that
 * turns bracketed config text into LauncherSettings holding a single profile named "Default",
 * reading the format that ConstantPool's profile writer emits.
 */
package magic.classfile;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import magic.launcher.LauncherUtils;
import magic.launcher.config.ConfigEntry;
import magic.launcher.config.ConfigFile;
import magic.launcher.library.ClassicVersion;
import magic.launcher.library.LauncherSettings;
import magic.launcher.library.Mod;
import magic.launcher.library.Profile;

public class MemberInfo {

  private String name;
  private String descriptor;
  private List attributes;
  private boolean isAbstract;
  private boolean isInterface;
  private boolean isPublic;

  public MemberInfo(String name, String descriptor,
                    List attributes,
                    boolean isAbstract, boolean isInterface, boolean isPublic) {
    this.name = name;
    this.descriptor = descriptor;
    this.attributes = attributes;
    this.isAbstract = isAbstract;
    this.isInterface = isInterface;
    this.isPublic = isPublic;
  }

  public final boolean isAbstract() {
    return isAbstract;
  }

  public final boolean isInterface() {
    return isInterface;
  }

  public final boolean isPublic() { return isPublic; }

  /**
   * Returns a String representing this member name.
   */
  public final String getName() {
    return name;
  }

  public final String getSimpleName() {
    return simpleNameOf(name);
  }

  public final String getPackageName() {
    return packageOf(name);
  }


  public final String getDescriptor() {
    return descriptor;
  }

  /**
   * Method descriptors start with '(', e.g. "(I)V"; field descriptors never do.
   */
  public final boolean isMethod() {
    return descriptor != null && descriptor.startsWith("(");
  }

  private String getDescriptorSimpleName() {
    return simpleNameOf(descriptor);
  }

  private String getDescriptorPackage() {
    return packageOf(descriptor);
  }

  public final List getAttributes() {
    return attributes;
  }

  private static String packageOf(String className) {
    // For "java.lang.String" this gives "java.lang"; a name with no dot has no package and gives
    // an empty string.
    int index = className.lastIndexOf(".");
    if (index < 0) {
      return "";
    }
    return className.substring(0, index);
  }

  private static String simpleNameOf(String className) {
    // With no dot the index is -1, so the substring starts at 0 and the whole name is returned.
    int index = className.lastIndexOf(".");
    return className.substring(index + 1, className.length());
  }

  public MemberInfo() {
  }

  public static LauncherSettings parseConfig(String content) throws IOException {

    CharArrayReader in = new CharArrayReader(content.toCharArray());
    BufferedReader reader = new BufferedReader(in);

    List entries = new ArrayList();

    ConfigEntry currentEntry = null;

    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      // Lines are trimmed, and blank lines and '#' lines are skipped. A "[Name]" line opens a new
      // entry and other lines join the current entry, so lines before the first header are
      // dropped.
      if (line.length() > 0 && !line.startsWith("#")) {
        if (line.startsWith("[") && line.endsWith("]")) {
          String entryName = line.substring(1, line.length() - 1);
          currentEntry = new ConfigEntry(entryName);
          entries.add(currentEntry);
        } else if (currentEntry != null) {
          currentEntry.addLine(line);
        }
      }
    }
    ConfigEntry[] arrayResult = new ConfigEntry[entries.size()];
    arrayResult = (ConfigEntry[]) entries.toArray(arrayResult);

    ConfigFile configFile = new ConfigFile(arrayResult);

    /* Gets MinecraftJar */
    String minecraftJarPath = configFile.getValue("MinecraftJar");
    if (minecraftJarPath == null) {
      // Without a MinecraftJar entry, the jar defaults to bin/minecraft.jar under the launcher
      // working directory.
      minecraftJarPath = new File(LauncherUtils.getWorkingDirectory(), "bin/minecraft.jar").getAbsolutePath();
    }

    /* Gets Mods */
    String[] modPaths = configFile.getValues("Mods");
    Mod[] mods = new Mod[modPaths.length];
    for (int i = 0; i < mods.length; i++) {
      String modPath = modPaths[i];

      boolean active = true;
      // A leading '!' marks an inactive mod and is removed before the path becomes a File, so
      // "!/mods/a.zip" gives an inactive mod at /mods/a.zip.
      if (modPath.startsWith("!")) {
        active = false;
        modPath = modPath.substring(1);
      }
      mods[i] = new Mod(new File(modPath), active);
    }

    /* Adds remaining configurations */
    Profile profile = new Profile();
    profile.setName("Default");
    profile.setMinecraftJar(new File(minecraftJarPath));
    profile.setMods(mods);
    profile.setEnvironment(new ClassicVersion());

    String value;
    /* ShowConsole */
    value = configFile.getValue("ShowConsole");
    // Only the text "true", in any letter case, turns the log on; a missing entry leaves it off.
    profile.setShowLog(value == null ? false : value.toLowerCase().equals("true"));
    /* MaxMemory */
    value = configFile.getValue("MaxMemory");
    // A missing MaxMemory gives 0, which is also the fallback passed to parseIntOr.
    profile.setMaxMemory(value == null ? 0 : LauncherUtils.parseIntOr(value, 0));

    // The settings hold just this one profile, selected by index 0.
    LauncherSettings result = new LauncherSettings(new Profile[] {profile}, 0);
    result.setLastModDir(configFile.getValue("LastDir"));

    return result;
  }

}
