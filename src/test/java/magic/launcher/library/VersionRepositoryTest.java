/*
 * Writes three version descriptors under a temporary home once for the class, then checks what the
 * version lookup gives back: main class, arguments and libraries inherited from a parent, the
 * order of the full listing, and that no descriptor stays open afterwards. user.home points at
 * that home before any test runs, so every lookup reads these descriptors.
 */
package magic.launcher.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import magic.launcher.OpenHandles;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads a versions folder written under a temporary user.home, as the Setup dialog's
 * environment combo does at start.
 */
public class VersionRepositoryTest {

	private static void write(File home, String id, String json) throws Exception {
		File dir = new File(home, ".minecraft/versions/" + id);
		dir.mkdirs();
		// The JSON is encoded as ASCII, so it must hold only ASCII characters.
		Files.write(new File(dir, id + ".json").toPath(), json.getBytes("ASCII"));
	}

	@BeforeClass
	public static void writeVersions() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		write(home, "base", "{\"id\":\"base\",\"mainClass\":\"game.Main\",\"minecraftArguments\":\"--user ${auth_player_name}\","
				+ "\"releaseTime\":\"2013-04-18T15:00:00+00:00\",\"libraries\":[{\"name\":\"org.lib:plain:1.0\"}]}");
		// The expected list keeps notOnMac and drops macOnly, which matches a host that the rules
		// do not treat as osx.
		write(home, "modded", "{\"id\":\"modded\",\"inheritsFrom\":\"base\",\"releaseTime\":\"2014-01-01T00:00:00Z\","
				+ "\"libraries\":[{\"name\":\"org.lib:macOnly:1.0\",\"rules\":[{\"action\":\"allow\",\"os\":{\"name\":\"osx\"}}]},"
				+ "{\"name\":\"org.lib:notOnMac:2.0\",\"url\":\"http://repo.example\",\"rules\":[{\"action\":\"allow\"},"
				+ "{\"action\":\"disallow\",\"os\":{\"name\":\"osx\"}}]}]}");
		// Names itself as its parent and has a time field that is not a date, but no releaseTime;
		// the listing still counts it.
		write(home, "loop", "{\"id\":\"loop\",\"inheritsFrom\":\"loop\",\"time\":\"not a date at all\"}");
	}

	@Test
	public void childInheritsFromParentAndKeepsLibrariesAllowedHere() {
		GameVersion modded = VersionRepository.findVersion("modded");
		assertEquals("game.Main", modded.getMainClass());
		assertEquals("--user ${auth_player_name}", modded.getMinecraftArguments());
		MavenLibrary[] libs = modded.getLibraries();
		// The child's own library comes first (notOnMac), then the one inherited from base
		// (plain).
		assertEquals(2, libs.length);
		assertEquals("notOnMac", libs[0].getArtifactId());
		// The given url gains a trailing slash; the inherited library has none and gets the
		// default repository.
		assertEquals("http://repo.example/", libs[0].getRepoUrl());
		assertEquals("plain", libs[1].getArtifactId());
		assertEquals("https://libraries.minecraft.net/", libs[1].getRepoUrl());
	}

	@Test
	public void versionsAreSortedNewestFirstWithClassicAmongThem() {
		GameVersion[] all = VersionRepository.getAllVersions();
		assertEquals(4, all.length);
		// Classic and the looping entry have no release time, so they are dated now.
		assertEquals("modded", all[2].getId());
		// Base was released before modded and comes last, so later release times sort first.
		assertEquals("base", all[3].getId());
		// An id with no folder gives null.
		assertNull(VersionRepository.findVersion("missing"));
	}

	@Test
	public void descriptorFilesAreClosedAfterLoading() throws Exception {
		VersionRepository.getAllVersions();
		String open = OpenHandles.list();
		// The handle list doubles as the failure message, so a failing run shows which files
		// stayed open.
		assertFalse(open, open.contains(".json"));
	}
}
