/*
 * Round-trips LauncherSettings and Profiles through ProfileSerializer, ConfigDocument and
 * ConfigParser, then checks defaults for absent keys, errors on malformed text, independence of
 * copies and the older bracketed format read by MemberInfo.parseConfig. A temporary user.home is
 * set before any test runs.
 */
package magic.launcher.library;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import magic.classfile.MemberInfo;
import magic.launcher.LauncherUtils;
import magic.launcher.tasks.ConfigDocument;
import magic.launcher.tasks.ConfigParseOptions;

public class ConfigParserTest {

	@BeforeClass
	public static void tempHome() throws IOException {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/** Saves as MagicLauncher.saveConfiguration does and loads as loadConfiguration does. */
	private static LauncherSettings saveAndLoad(LauncherSettings settings) throws Exception {
		// Written and read back as ASCII, so the profile name's é, quotes and backslash must come
		// out escaped to compare equal after loading; the text must also not open with "[".
		File file = File.createTempFile("MagicLauncher", ".cfg");
		String text = new ProfileSerializer().serializeSettings(settings).format(0);
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "ASCII");
		writer.write(text);
		writer.close();
		text = LauncherUtils.readFile(file, "ASCII");
		assertFalse(text.startsWith("["));
		return new ConfigParser().parse(ConfigDocument.parse(text, new ConfigParseOptions(), null));
	}

	@Test
	public void everyFieldSurvivesSaveAndLoad() throws Exception {
		// Uses the default jar from LauncherUtils.getMinecraftJar, which is not written out, yet
		// must load back equal.
		Profile first = new Profile("Default", LauncherUtils.getMinecraftJar(), new Mod[0], false, 512);
		Profile second = new Profile("Modded \"x\" \u00e9\\", new File("/games/mc.jar"), new Mod[] {
				new Mod(new File("/m/a.zip"), true, "root/", new String[] { "mod_A", "mod_B" }),
				new Mod(new File("/m/b.zip"), false) }, true, 1024);
		second.setJavaPath("/opt/java");
		second.setJavaParameters("-Dx=1");
		second.setBaseDir("/base");
		second.setWindowSize(new Dimension(1024, 768));
		second.setWindowMaximized(true);
		second.setWindowFullscreen(true);
		second.setInactiveExternalMods(new String[] { "off.zip" });
		second.setInactiveCoreMods(new String[0]);
		// Index 1 makes the second profile the active one.
		LauncherSettings settings = new LauncherSettings(new Profile[] { first, second }, 1);
		settings.setLastModDir("/m");
		settings.setLoadNews(false);
		settings.setRememberPassword(false);

		LauncherSettings loaded = saveAndLoad(settings);

		assertEquals(1, loaded.getActiveProfileIndex());
		assertEquals("/m", loaded.getLastModDir());
		assertFalse(loaded.isLoadNews());
		// CloseAfterLogin was never set, so it loads as its default true.
		assertTrue(loaded.isCloseAfterLogin());
		assertFalse(loaded.isRememberPassword());
		assertEquals(2, loaded.getProfiles().length);
		Profile p = loaded.getActiveProfile();
		assertEquals(second.getName(), p.getName());
		// No environment was set on this profile, so it loads as Classic.
		assertEquals("Classic", p.getEnvironment().getId());
		// Files come back as absolute paths.
		assertEquals(new File("/games/mc.jar").getAbsoluteFile(), p.getMinecraftJar());
		assertTrue(p.isShowLog());
		assertEquals("/opt/java", p.getJavaPath());
		assertEquals("-Dx=1", p.getJavaParameters());
		assertEquals(1024, p.getMaxMemory());
		assertEquals("/base", p.getBaseDir());
		assertEquals(new Dimension(1024, 768), p.getWindowSize());
		assertTrue(p.isWindowMaximized());
		assertTrue(p.isWindowFullscreen());
		assertArrayEquals(new String[] { "off.zip" }, p.getInactiveExternalMods());
		assertArrayEquals(new String[0], p.getInactiveCoreMods());
		Mod[] mods = p.getMods();
		assertEquals(2, mods.length);
		assertEquals(new File("/m/a.zip").getAbsoluteFile(), mods[0].getFile());
		assertTrue(mods[0].isActive());
		assertEquals("root/", mods[0].getRootPath());
		assertArrayEquals(new String[] { "mod_A", "mod_B" }, mods[0].getDisabledClasses());
		assertFalse(mods[1].isActive());
		// b.zip was built without a root path, which stays null.
		assertNull(mods[1].getRootPath());
		assertEquals(LauncherUtils.getMinecraftJar(), loaded.getProfiles()[0].getMinecraftJar());
		assertEquals(0, loaded.getProfiles()[0].getMods().length);
	}

	@Test
	public void absentKeysReadAsFieldDefaults() throws Exception {
		ConfigDocument profileCfg = new ProfileSerializer().serializeProfile(
				new Profile("P", LauncherUtils.getMinecraftJar(), new Mod[0], false, 512));
		assertFalse("default jar is not written", profileCfg.format(0).contains("MinecraftJar"));

		// An empty object yields one profile at index 0 and all three flags true.
		LauncherSettings settings = new ConfigParser().parse(ConfigDocument.parse("{}\n", null, null));
		assertEquals(1, settings.getProfiles().length);
		assertEquals(0, settings.getActiveProfileIndex());
		assertTrue(settings.isLoadNews() && settings.isCloseAfterLogin() && settings.isRememberPassword());

		// An unknown environment falls back to Classic; the other unset fields take defaults:
		// default jar, no mods, 512 memory, null window size and inactive mods.
		Profile p = new ConfigParser().parseProfile(ConfigDocument.parse(
				"{\"Name\": \"P\", \"Environment\": \"no-such-version\"}", null, null));
		assertEquals("Classic", p.getEnvironment().getId());
		assertEquals(LauncherUtils.getMinecraftJar(), p.getMinecraftJar());
		assertEquals(0, p.getMods().length);
		assertEquals(512, p.getMaxMemory());
		assertNull(p.getWindowSize());
		assertNull(p.getInactiveExternalMods());
	}

	@Test
	public void unreadableTextThrows() {
		// A bare key = value line, a lone string and an unfinished object must each throw
		// IOException; fail is reached only if parse returns.
		String[] texts = { "MaxMemory = 512\n", "\"text\"\n", "{\"Profile\": \n" };
		for (int i = 0; i < texts.length; i++) {
			try {
				ConfigDocument.parse(texts[i], new ConfigParseOptions(), null);
				fail(texts[i]);
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void copiesAreEqualAndIndependent() {
		Profile profile = new Profile("A", new File("/a.jar"), new Mod[] { new Mod(new File("/m.zip"), true) }, false, 512);
		// Changing the copy's active profile and its mod must leave the original unchanged.
		LauncherSettings settings = new LauncherSettings(new Profile[] { profile, profile.copy() }, 1);
		LauncherSettings copy = settings.copy();
		assertEquals(1, copy.getActiveProfileIndex());
		copy.getActiveProfile().setName("B");
		copy.getActiveProfile().getMods()[0].setActive(false);
		assertEquals("A", settings.getActiveProfile().getName());
		assertTrue(settings.getActiveProfile().getMods()[0].isActive());
		assertEquals(new File("/m.zip"), copy.getActiveProfile().getMods()[0].getFile());
	}

	@Test
	public void oldFormatIsRead() throws IOException {
		// Old format: the line before the first section and the # line are skipped, mod lines are
		// trimmed, a leading ! marks a mod inactive, the blank line is dropped, TRUE turns on
		// ShowLog and the unreadable MaxMemory becomes 0.
		LauncherSettings settings = MemberInfo.parseConfig("ignored\n# comment\n[MinecraftJar]\n/old/mc.jar\n"
				+ "[Mods]\n /m/a.zip \n!/m/b.zip\n\n[ShowConsole]\nTRUE\n[MaxMemory]\nlots\n[LastDir]\n/m\n");
		Profile p = settings.getActiveProfile();
		assertEquals(new File("/old/mc.jar"), p.getMinecraftJar());
		assertEquals(2, p.getMods().length);
		assertEquals(new File("/m/a.zip"), p.getMods()[0].getFile());
		assertTrue(p.getMods()[0].isActive());
		assertEquals(new File("/m/b.zip"), p.getMods()[1].getFile());
		assertFalse(p.getMods()[1].isActive());
		assertTrue(p.isShowLog());
		assertEquals(0, p.getMaxMemory());
		assertEquals("/m", settings.getLastModDir());
		assertEquals("Classic", p.getEnvironment().getId());

		// Only an empty LastDir section: no mods, a null last folder and the log off.
		p = MemberInfo.parseConfig("[LastDir]\n").getActiveProfile();
		assertEquals(0, p.getMods().length);
		assertNull(MemberInfo.parseConfig("[LastDir]\n").getLastModDir());
		assertFalse(p.isShowLog());
	}
}
