/*
 * Fixed version entry for the legacy layout in the working directory's bin folder; its overrides
 * return fixed paths there instead of reading a descriptor.
 */
package magic.launcher.library;

import java.io.File;
import java.util.Date;

import magic.launcher.LauncherUtils;

public final class ClassicVersion extends GameVersion {
	public ClassicVersion() {
		// Both timestamps are the construction moment, and the null library list makes the
		// inherited library helpers return early.
		super(new File("bin"), "Classic", null, new Date(), new Date(), null, null, null,
				"net.minecraft.client.Minecraft", null);
	}

	@Override
	public final File getJarFile() {
		File binDir = new File(LauncherUtils.getWorkingDirectory(), "bin");
		return new File(binDir, "minecraft.jar");
	}

	@Override
	public final String[] getLibraryPaths() {
		return new String[] { "bin/jinput.jar", "bin/lwjgl.jar", "bin/lwjgl_util.jar" };
	}

	@Override
	public final String getNativesDirectory() {
		return "bin/natives";
	}
}
