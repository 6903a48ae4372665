/*
 * Finds installed game versions and builds a GameVersion for each. getAllVersions scans the
 * versions folder once and parses each subfolder's JSON descriptor, merging it with the
 * descriptors it inherits from. The result is sorted by release date and cached in a static array
 * that findVersion searches by id. Library entries are filtered by OS rules and given an
 * OS-specific native suffix and a repository address. Folders whose descriptor is missing or fails
 * to load are skipped.
 */
package magic.launcher.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import magic.launcher.LauncherUtils;
import magic.launcher.OperatingSystem;
import magic.launcher.PageLoader;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class VersionRepository {
	/**
	 * Filled by the first getAllVersions call and not reassigned afterwards, so versions added
	 * later are not seen by this class.
	 */
	private static GameVersion[] versions = null;

	public static GameVersion[] getAllVersions() {
		if (versions == null) {
			versions = loadAllVersions();
		}
		return versions;
	}

	private static GameVersion[] loadAllVersions() {
		// ClassicVersion is added on every path, so the result is never empty, even without a
		// versions folder.
		GameVersion[] result = { new ClassicVersion() };
		File dir = LauncherUtils.getWorkingDirectory();
		File versionsDir = new File(dir, "versions");
		if (!versionsDir.exists()) {
			return result;
		}
		File[] subDirs = versionsDir.listFiles();
		if (subDirs == null) {
			return result;
		}
		List<GameVersion> versions = new ArrayList<GameVersion>();
		versions.add(new ClassicVersion());
		for (int i = 0; i < subDirs.length; i++) {
			File subDir = subDirs[i];
			// Plain files are skipped, and a folder whose descriptor is missing or fails to load
			// yields null and is dropped.
			if ((subDir.exists()) && (subDir.isDirectory())) {
				GameVersion version = loadVersion(subDir);
				if (version != null) {
					versions.add(version);
				}
			}
		}
		result = versions.toArray(new GameVersion[versions.size()]);
		// ClassicVersion's release date is its construction time, so it ranks ahead of every
		// version released before it was built.
		Arrays.sort(result, new ReleaseDateComparator());
		return result;
	}

	private static GameVersion loadVersion(File dir) {
		try {
			// The descriptor must share the folder's name, e.g. versions/1.8/1.8.json; a missing
			// file yields null without logging.
			File descriptorFile = new File(dir, dir.getName() + ".json");
			if (!descriptorFile.exists()) {
				return null;
			}
			JSONObject obj;
			try (FileInputStream is = new FileInputStream(descriptorFile);
					InputStreamReader reader = new InputStreamReader(is, "ASCII")) {
				JSONParser jsonParser = new JSONParser();
				obj = (JSONObject) jsonParser.parse(reader);
			}
			// ancestors[0] is this descriptor and later entries are its parents in inheritance
			// order, so findValue prefers the child's value and collectArrays lists the child's
			// libraries first.
			JSONObject[] ancestors = readParentChain(dir.getParentFile(), obj);
			String id = findValue(ancestors, "id");
			// When parseTimestamp gives null, time falls back to now and releaseTime falls back to
			// time.
			Date time = PageLoader.parseTimestamp(findValue(ancestors, "time"));
			if (time == null) {
				time = new Date();
			}
			Date releaseTime = PageLoader.parseTimestamp(findValue(ancestors, "releaseTime"));
			if (releaseTime == null) {
				releaseTime = time;
			}
			String type = findValue(ancestors, "type");
			String minecraftArguments = findValue(ancestors, "minecraftArguments");
			if (minecraftArguments == null) {
				// Descriptors without minecraftArguments may give their arguments under
				// processArguments instead.
				minecraftArguments = findValue(ancestors, "processArguments");
			}
			String assets = findValue(ancestors, "assets");
			String mainClass = findValue(ancestors, "mainClass");
			String inheritsFrom = findValue(ancestors, "inheritsFrom");
			JSONArray libArray = collectArrays(ancestors, "libraries");
			List<MavenLibrary> libraries = new ArrayList<MavenLibrary>();
			for (int i = 0; i < libArray.size(); i++) {
				JSONObject libObj = (JSONObject) libArray.get(i);

				String groupArtifactVersion = (String) libObj.get("name");
				String nativeSuffix = null;
				JSONObject natives = (JSONObject) libObj.get("natives");
				if (natives != null) {
					String osName = getOsName(LauncherUtils.getOperatingSystem());
					if (osName != null) {
						// The suffix is read by OS key, and ${arch} becomes the JVM's
						// sun.arch.data.model value, e.g. natives-windows-${arch} becomes
						// natives-windows-64; an unmapped OS leaves the suffix null.
						nativeSuffix = (String) natives.get(osName);
						if (nativeSuffix != null) {
							nativeSuffix = nativeSuffix.replace("${arch}", System.getProperty("sun.arch.data.model", ""));
						}
					}
				}
				JSONArray rules = (JSONArray) libObj.get("rules");
				// A library without rules is always kept; with rules, evaluateRules must end on
				// allow for this OS and version.
				if ((rules == null) || (evaluateRules(rules, getOsName(LauncherUtils.getOperatingSystem()),
						LauncherUtils.getOsVersion()))) {
					String repoUrl = (String) libObj.get("url");
					// A missing url falls back to the default library repository, and a trailing
					// slash is enforced so downloadLibraries can append the group path directly.
					if (repoUrl == null) {
						repoUrl = "https://libraries.minecraft.net/";
					}
					if (!repoUrl.endsWith("/")) {
						repoUrl = repoUrl + "/";
					}
					libraries.add(new MavenLibrary(groupArtifactVersion, nativeSuffix, repoUrl));
				}
			}
			MavenLibrary[] librariesArray = libraries
					.toArray(new MavenLibrary[libraries.size()]);

			return new GameVersion(dir, id, inheritsFrom, time, releaseTime, type, minecraftArguments,
					librariesArray, mainClass, assets);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first non-null value walking from child to root; a non-string value throws
	 * ClassCastException, which loadVersion catches.
	 */
	private static String findValue(JSONObject[] chain, String key) {
		for (int i = 0; i < chain.length; i++) {
			JSONObject obj = chain[i];
			String value = (String) obj.get(key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Concatenates every level's array, child first, without removing duplicates.
	 */
	private static JSONArray collectArrays(JSONObject[] chain, String key) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < chain.length; i++) {
			JSONObject obj = chain[i];
			JSONArray array = (JSONArray) obj.get(key);
			if (array != null) {
				result.addAll(array);
			}
		}
		return result;
	}

	private static JSONObject[] readParentChain(File parentPath, JSONObject obj)
			throws IOException, ParseException {
		List<JSONObject> objectList = new ArrayList<>();
		resolveParents(obj, objectList, parentPath);
		return objectList.toArray(new JSONObject[objectList.size()]);
	}

	private static void resolveParents(JSONObject topObj, List<JSONObject> objectList, File parentPath)
			throws IOException, ParseException {
		JSONObject obj = topObj;
		do {
			objectList.add(obj);
			String parentId = (String) obj.get("inheritsFrom");
			if (parentId == null) {
				break;
			}
			// The parent id is checked against every id already collected; a repeat logs a
			// circular reference and ends the chain there, keeping the descriptors already read.
			for (int i = 0; i < objectList.size(); i++) {
				JSONObject seen = objectList.get(i);
				String seenId = (String) seen.get("id");
				if (LauncherUtils.safeEquals(parentId, seenId)) {
					LauncherUtils.log("Parent circular reference: " + parentId);
					return;
				}
			}
			// Parents live in sibling folders named by id, e.g. inheritsFrom 1.8 loads
			// versions/1.8/1.8.json; a missing file throws and fails the whole version.
			File parentDir = new File(parentPath, parentId);
			File parentFile = new File(parentDir,
					parentDir.getName() + ".json");
			try (FileInputStream parentIs = new FileInputStream(parentFile);
					InputStreamReader parentReader = new InputStreamReader(parentIs, "ASCII")) {
				JSONParser jsonParser = new JSONParser();
				obj = (JSONObject) jsonParser.parse(parentReader);
			}
		} while (true);
	}

	/**
	 * Rules apply in order and the last matching one wins; with no match the result is false, e.g.
	 * [allow, disallow os osx] gives true on linux and false on osx.
	 */
	private static boolean evaluateRules(JSONArray rules, String osName, String osVersion) {
		boolean success = false;
		for (int i = 0; i < rules.size(); i++) {
			JSONObject rule = (JSONObject) rules.get(i);

			String action = (String) rule.get("action");
			if (action != null) {
				JSONObject condition = (JSONObject) rule.get("os");
				if ((condition == null) || (matchesRule(condition, osName, osVersion))) {
					if (action.equals("allow")) {
						success = true;
					}
					if (action.equals("disallow")) {
						success = false;
					}
				}
			}
		}
		return success;
	}

	/**
	 * An absent condition field matches anything, and version is a regular expression that must
	 * match the whole OS version string.
	 */
	private static boolean matchesRule(JSONObject condition, String osName, String osVersion) {
		String nameCondition = (String) condition.get("name");
		String versionCondition = (String) condition.get("version");
		if ((nameCondition != null) && (!LauncherUtils.safeEquals(osName, nameCondition))) {
			return false;
		}
		if ((versionCondition != null) && (!osVersion.matches(versionCondition))) {
			return false;
		}
		return true;
	}

	/**
	 * Linear search by id through the cached array, loading it first if needed; returns null when
	 * no version has that id.
	 */
	public static GameVersion findVersion(String id) {
		GameVersion[] versions = getAllVersions();
		for (int i = 0; i < versions.length; i++) {
			GameVersion version = versions[i];
			if (LauncherUtils.safeEquals(version.getId(), id)) {
				return version;
			}
		}
		return null;
	}

	/**
	 * Maps to the OS keys used in descriptors; any other system gives null, which leaves native
	 * suffixes unset.
	 */
	private static String getOsName(OperatingSystem operatingSystem) {
		switch (operatingSystem) {
		case LINUX:
			return "linux";
		case WINDOWS:
			return "windows";
		case MACOS:
			return "osx";
		default:
			return null;
		}
	}
}
