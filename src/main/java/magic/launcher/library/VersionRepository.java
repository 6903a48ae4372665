package magic.launcher.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import magic.launcher.LauncherUtils;
import magic.launcher.OperatingSystem;

public final class VersionRepository {
	private static GameVersion[] versions = null;

	public static GameVersion[] getAllVersions() {
		if (versions == null) {
			versions = loadAllVersions();
		}
		return versions;
	}

	private static GameVersion[] loadAllVersions() {
		GameVersion[] result = { new ClassicVersion() };
		File dir = LauncherUtils.getMinecraftDirectory();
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
			if ((subDir.exists()) && (subDir.isDirectory())) {
				GameVersion version = loadVersion(subDir);
				if (version != null) {
					versions.add(version);
				}
			}
		}
		result = (GameVersion[]) versions.toArray(new GameVersion[versions.size()]);
		Arrays.sort(result, new ReleaseDateComparator());
		return result;
	}

	private static GameVersion loadVersion(File dir) {
		try {
			File localFile = new File(dir, new StringBuilder(String.valueOf(dir.getName())).append(".json").toString());
			if (!localFile.exists()) {
				return null;
			}
			FileInputStream is = new FileInputStream(localFile);
			InputStreamReader reader = new InputStreamReader(is, "ASCII");
			a.a.a.a.c jsonParser = new a.a.a.a.c();
			a.a.a.c obj = (a.a.a.c) jsonParser.a(reader, null);
			a.a.a.c[] ancestors = readParentChain(dir.getParentFile(), obj);
			String id = findValue(ancestors, "id");
			Date time = a.a.a.a.c.b(findValue(ancestors, "time"));
			if (time == null) {
				time = new Date();
			}
			Date releaseTime = a.a.a.a.c.b(findValue(ancestors, "releaseTime"));
			if (releaseTime == null) {
				releaseTime = time;
			}
			String type = findValue(ancestors, "type");
			String minecraftArguments = findValue(ancestors, "minecraftArguments");
			if (minecraftArguments == null) {
				minecraftArguments = findValue(ancestors, "processArguments");
			}
			String assets = findValue(ancestors, "assets");
			String mainClass = findValue(ancestors, "mainClass");
			String inheritsFrom = findValue(ancestors, "inheritsFrom");
			a.a.a.a_2 libArray = collectArrays(ancestors, "libraries");
			List<MavenLibrary> libraries = new ArrayList<MavenLibrary>();
			for (int i = 0; i < libArray.size(); i++) {
				a.a.a.c libObj = (a.a.a.c) libArray.get(i);

				String groupArtifactVersion = (String) libObj.get("name");
				String nativeSuffix = null;
				a.a.a.c localFile2 = (a.a.a.c) libObj.get("natives");
				if (localFile2 != null) {
					String osName1 = getOsName(LauncherUtils.getOperatingSystem());
					if (osName1 != null) {
						nativeSuffix = (String) localFile2.get(osName1);
						if (nativeSuffix != null) {
							nativeSuffix = nativeSuffix.replace("${arch}", System.getProperty("sun.arch.data.model", ""));
						}
					}
				}
				a.a.a.a_2 rules = (a.a.a.a_2) libObj.get("rules");
				if ((rules == null) || (evaluateRules(rules, getOsName(LauncherUtils.getOperatingSystem()),
						LauncherUtils.getOsVersion()))) {
					String repoUrl = (String) libObj.get("url");
					if (repoUrl == null) {
						repoUrl = "https://libraries.minecraft.net/";
					}
					if (!repoUrl.endsWith("/")) {
						repoUrl = new StringBuilder(String.valueOf(repoUrl)).append("/").toString();
					}
					libraries.add(new MavenLibrary(groupArtifactVersion, nativeSuffix, repoUrl));
				}
			}
			MavenLibrary[] librariesArray = (MavenLibrary[]) libraries
					.toArray(new MavenLibrary[libraries.size()]);

			return new GameVersion(dir, id, inheritsFrom, time, releaseTime, type, minecraftArguments,
					librariesArray, mainClass, assets);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String findValue(a.a.a.c[] chain, String tag) {
		for (int i = 0; i < chain.length; i++) {
			a.a.a.c obj = chain[i];
			String value = (String) obj.get(tag);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private static a.a.a.a_2 collectArrays(a.a.a.c[] chain, String tag) {
		a.a.a.a_2 result = new a.a.a.a_2();
		for (int i = 0; i < chain.length; i++) {
			a.a.a.c obj = chain[i];
			a.a.a.a_2 array = (a.a.a.a_2) obj.get(tag);
			if (array != null) {
				result.addAll(array);
			}
		}
		return result;
	}

	private static a.a.a.c[] readParentChain(File parentPath, a.a.a.c obj)
			throws FileNotFoundException, UnsupportedEncodingException {
		List<a.a.a.c> objectList = new ArrayList<>();
		resolveParents(obj, objectList, parentPath);
		a.a.a.c[] result = (a.a.a.c[]) objectList.toArray(new a.a.a.c[objectList.size()]);
		return result;
	}

	private static void resolveParents(a.a.a.c topObj, List<a.a.a.c> objectList, File parentPath)
			throws FileNotFoundException, UnsupportedEncodingException {
		a.a.a.c obj = topObj;
		do {
			objectList.add(obj);
			String parentId = (String) obj.get("inheritsFrom");
			if (parentId == null) {
				break;
			}
			for (int i = 0; i < objectList.size(); i++) {
				a.a.a.c obj2 = (a.a.a.c) objectList.get(i);
				String parentId2 = (String) obj2.get("id");
				if (LauncherUtils.areEqual(parentId, parentId2)) {
					LauncherUtils.log(new StringBuilder("Parent circular reference: ").append(parentId).toString());
					return;
				}
			}
			File parentDir = new File(parentPath, parentId);
			File parentFile = new File(parentDir,
					new StringBuilder(String.valueOf(parentDir.getName())).append(".json").toString());
			FileInputStream parentIs = new FileInputStream(parentFile);
			InputStreamReader parentReader = new InputStreamReader(parentIs, "ASCII");
			a.a.a.a.c jsonParser = new a.a.a.a.c();
			obj = (a.a.a.c) jsonParser.a(parentReader, null);
		} while (true);
	}

	private static boolean evaluateRules(a.a.a.a_2 rules, String osName, String osVersion) {
		boolean success = false;
		for (int i = 0; i < rules.size(); i++) {
			a.a.a.c rule = (a.a.a.c) rules.get(i);

			String action = (String) rule.get("action");
			if (action != null) {
				a.a.a.c condition = (a.a.a.c) rule.get("os");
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

	private static boolean matchesRule(a.a.a.c condition, String osName, String osVersion) {
		String nameCondition = (String) condition.get("name");
		String versionCondition = (String) condition.get("version");
		if ((nameCondition != null) && (!LauncherUtils.areEqual(osName, nameCondition))) {
			return false;
		}
		if ((versionCondition != null) && (!osVersion.matches(versionCondition))) {
			return false;
		}
		return true;
	}

	public static GameVersion findVersion(String id) {
		GameVersion[] versions = getAllVersions();
		for (int i = 0; i < versions.length; i++) {
			GameVersion version = versions[i];
			if (LauncherUtils.areEqual(version.getId(), id)) {
				return version;
			}
		}
		return null;
	}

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
