/*
 * Holds one game version's descriptor data and turns its library list into local paths, native
 * extraction, presence checks and downloads. getJarFile climbs the inheritsFrom chain through
 * VersionRepository, so a child version uses its ancestor's jar. downloadLibraries builds URLs
 * only for missing files and runs a FileDownloader on a background thread. Meanwhile it blocks on
 * a progress dialog, which UpdateErrorHandler hides when the downloader calls back.
 */
package magic.launcher.library;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import magic.launcher.ConfirmDialog;
import magic.launcher.ErrorCallback;
import magic.launcher.FileDownloader;
import magic.launcher.LauncherUtils;

public class GameVersion {
	private File directory = null;
	private String id = null;
	private String parentId = null;
	private Date time = null;
	private Date releaseTime = null;
	private String type = null;
	private String minecraftArguments = null;
	/**
	 * null when none were given, as with ClassicVersion; each library method treats null as an
	 * empty list.
	 */
	private MavenLibrary[] libraries = null;
	private String mainClass = null;
	private String assets = null;

	public GameVersion(File directory, String id, String inheritsFrom, Date time, Date releaseTime, String type,
			String minecraftArguments, MavenLibrary[] libraries, String mainClass, String assets) {
		this.directory = directory;
		this.id = id;
		this.parentId = inheritsFrom;
		this.time = time;
		this.releaseTime = releaseTime;
		this.type = type;
		this.minecraftArguments = minecraftArguments;
		this.libraries = libraries;
		this.mainClass = mainClass;
		this.assets = assets;
	}

	public final String getId() {
		return this.id;
	}

	@SuppressWarnings("unused")
	private String getInheritsFrom() {
		return this.parentId;
	}

	public final File getDirectory() {
		return this.directory;
	}

	@SuppressWarnings("unused")
	private Date getTime() {
		return this.time;
	}

	public final Date getReleaseTime() {
		return this.releaseTime;
	}

	public final String getType() {
		return this.type;
	}

	public final String getMinecraftArguments() {
		return this.minecraftArguments;
	}

	public final MavenLibrary[] getLibraries() {
		return this.libraries;
	}

	public final String getMainClass() {
		return this.mainClass;
	}

	public File getJarFile() {
		GameVersion target = this;
		if (this.parentId != null) {
			// Walk up the inheritsFrom chain, stopping at a missing parent or a cycle.
			Set<String> visitedIds = new HashSet<String>();
			for (;;) {
				if (target.parentId == null) {
					break;
				}
				// The current id is recorded before its parent is looked up, so a loop stops
				// early, e.g. a -> b -> a resolves to b: b is accepted, then a is found in {a, b}.
				visitedIds.add(target.id);
				// The first call loads and caches the whole repository, so this can trigger a
				// directory scan.
				GameVersion parent = VersionRepository.findVersion(target.parentId);
				if (parent == null) {
					break;
				}
				if (visitedIds.contains(parent.id)) {
					break;
				}
				target = parent;
			}
		}

		// The jar is named after the resolved version's id inside that version's folder, e.g.
		// folder versions/1.7 and id 1.7 give versions/1.7/1.7.jar.
		return new File(target.directory, target.id + ".jar");
	}

	public final String getAssets() {
		return this.assets;
	}

	public String[] getLibraryPaths() throws IOException {
		List<String> pathList = new ArrayList<String>();
		if (this.libraries != null) {
			for (int i = 0; i < this.libraries.length; i++) {
				MavenLibrary library = this.libraries[i];
				pathList.add(library.getLocalFile().getPath());
			}
		}
		return pathList.toArray(new String[pathList.size()]);
	}

	public String getNativesDirectory() {
		return null;
	}

	/**
	 * Only libraries carrying a native suffix for this OS are unpacked into destDir; the rest are
	 * skipped.
	 */
	public final void extractNatives(File destDir) throws IOException {
		if (this.libraries == null) {
			return;
		}
		for (int i = 0; i < this.libraries.length; i++) {
			MavenLibrary library = this.libraries[i];
			if (library.getNativeSuffix() != null) {
				library.extractTo(destDir);
			}
		}
	}

	/**
	 * Returns false at the first missing local file; a version with no library list counts as
	 * complete.
	 */
	public final boolean areLibrariesPresent() throws IOException {
		if (this.libraries == null) {
			return true;
		}
		for (int i = 0; i < this.libraries.length; i++) {
			MavenLibrary library = this.libraries[i];
			File localFile = library.getLocalFile();
			if (!localFile.exists()) {
				return false;
			}
		}
		return true;
	}

	public final void downloadLibraries() throws IOException {
		if (this.libraries == null) {
			return;
		}
		List<String> urlList = new ArrayList<String>();
		List<File> fileList = new ArrayList<File>();
		for (int i = 0; i < this.libraries.length; i++) {
			MavenLibrary library = this.libraries[i];
			File localFile = library.getLocalFile();
			if (!localFile.exists()) {
				// URL follows the Maven repository layout with group dots turned into slashes,
				// e.g. group org.lwjgl, artifact lwjgl, version 2.9 and jar lwjgl-2.9.jar give
				// repo + org/lwjgl/lwjgl/2.9/lwjgl-2.9.jar.
				String groupPath = library.getGroupId().replace('.', '/');
				String artifact = library.getArtifactId();
				String version = library.getVersion();
				String jarFileName = library.getJarFileName();

				// VersionRepository makes every repo URL end with a slash, so none is added before
				// the group path.
				String url = library.getRepoUrl() + groupPath + "/"
						+ artifact + "/" + version + "/" + jarFileName;

				urlList.add(url);
				fileList.add(localFile);
			}
		}
		// When nothing is missing, no dialog is shown and no thread is started.
		if (urlList.size() <= 0) {
			return;
		}
		String[] urls = urlList.toArray(new String[urlList.size()]);
		File[] files = fileList.toArray(new File[fileList.size()]);

		ConfirmDialog msgDialog = new ConfirmDialog(null, "Updating libraries ...\n(this may take a while)",
				ConfirmDialog.CANCEL);
		LauncherUtils.centerWindow(msgDialog, null);
		// The handler hides msgDialog when the downloader reports, which is what lets setVisible
		// below return.
		ErrorCallback errorHandler = new UpdateErrorHandler(this, msgDialog);

		FileDownloader fileDownloader = new FileDownloader(urls, files, errorHandler);
		Thread downloadThread = new Thread(fileDownloader, "FileUpdater");
		downloadThread.start();

		// Blocks until the dialog is hidden by the handler or by Cancel; the downloader is then
		// cancelled and interrupted in case it is still running, and join waits for its thread to
		// end.
		msgDialog.setVisible(true);
		try {
			fileDownloader.cancel();
			downloadThread.interrupt();
			downloadThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
