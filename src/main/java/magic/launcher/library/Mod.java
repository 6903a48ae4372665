package magic.launcher.library;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A disabled mod's file is the same path with "X" appended; see getCurrentFile.
 */
public class Mod {
	
    /** Mod file on disk. */
	private File file = null;
	
    /** Mod name, derived from the file name. */
	private String name = null;
	
    /** Mod version. */
	private String version = "???";
	
    /** Whether the mod is enabled. */
	private boolean active = false;
	
	/** Mod status indicator. */
	private String status = null;
	
	/** Available version of the mod, if known. */
	private String versionAvailable = null;
	
	private String rootPath = null;
	
	private String[] disabledClasses = null;
	
	/**
	 * Name is taken from the file once here; setFile does not change it.
	 */
	public Mod(File modFile) {
		this.file = modFile;
		this.name = modFile.getName();
	}
	
	public Mod(File modFile, boolean active) {
		this.file = modFile;
		this.name = modFile.getName();
		this.active = active;
	}
	
	public Mod(File file, boolean active, String rootPath, String[] disabledClasses) {
		
		this.file = file;
		this.name = file.getName();
		this.active = active;
		this.rootPath = rootPath;
		this.disabledClasses = disabledClasses;
	}
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getVersionAvailable() {
		return versionAvailable;
	}

	public void setVersionAvailable(String versionAvailable) {
		this.versionAvailable = versionAvailable;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String[] getDisabledClasses() {
		return disabledClasses;
	}

	public void setDisabledClasses(String[] disabledClasses) {
		this.disabledClasses = disabledClasses;
	}
	
	@Override
	public final String toString() {
		return getName();
	}
	
	/**
	 * Keeps input order; an empty array gives an empty array, and a null element throws
	 * NullPointerException.
	 */
	public static Mod[] getActiveMods(Mod[] mods) {
		
		List<Mod> activeMods = new ArrayList<Mod>();
		Mod m;
		
        for (int i = 0; i < mods.length; i++) {
        	
        	if ((m = mods[i]).isActive()) {
        		activeMods.add(m);
        	}
        }
        
        return  activeMods.toArray(new Mod[activeMods.size()]);
	}
	
	/**
	 * <p>
	 * Look for the mod as a normal enabled file named file.getName(),
	 * and then as a disabled file, named file.getName() + 'X'.
	 * If none of the two exist, return the original file object.
	 * </p>
	 */
	public File getCurrentFile() {
		
		if (file.exists()) {
			return file;
		}
		
		// Example: "mymod.jar" is looked up as "mymod.jarX".
		File disabledFile = new File(file.getPath() + "X");
		
		if (disabledFile.exists()) {
			return disabledFile;
		}
		
		// Returned even when neither file exists, so callers must check exists() themselves.
		return file;
	}
}
