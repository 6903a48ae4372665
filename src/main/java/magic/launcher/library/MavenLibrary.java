/*
 * Maps a colon-separated group:artifact:version name, with an optional native suffix, to a jar
 * under a libraries/ tree, and unpacks that jar. getLibraryPath builds the relative path from the
 * token getters. getLocalFile splits the name itself, rejects names without exactly three parts,
 * and resolves the same layout against the working directory. extractTo checks that file, then
 * extractJarEntries copies the non-META-INF entries into the output directory. It skips entries
 * that resolve outside that directory and files already present with the same size.
 */
package magic.launcher.library;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import magic.launcher.LauncherUtils;

public final class MavenLibrary {
	private String name = null;
	private String nativeSuffix = null;
	private String repoUrl = null;
	
	/**
	 * <p>
	 * Encapsulates a Maven library, which is named like
	 * "maven.group:artifact:version" and may include a
	 * {@code nativeSuffix} to identify platform-specific
	 * libraries. The suffix is appended to the jar name,
	 * as in {@code artifact-version-suffix.jar}.
	 * </p>
	 */
	public MavenLibrary(String name, String nativeSuffix, String repoUrl) {
		
		this.name = name;
		this.nativeSuffix = nativeSuffix;
		this.repoUrl = repoUrl;
	}
	
	private String getName() {
		return name;
	}
	
	public final String getNativeSuffix() {
		return nativeSuffix;
	}
	
	public final String getRepoUrl() {
		return repoUrl;
	}
	
	public final String getGroupId() {
		return LauncherUtils.getToken(name, ":", 0, "");
	}
	
	public final String getArtifactId() {
		return LauncherUtils.getToken(name, ":", 1, "");
	}
	
	public final String getVersion() {
		return LauncherUtils.getToken(name, ":", 2, "");
	}
	
	public final String getJarFileName() {
		// A non-null suffix goes after the version with a dash, e.g. artifact b, version 1.0,
		// suffix natives gives b-1.0-natives.jar; a null suffix gives b-1.0.jar.
		return (nativeSuffix != null) ?
			getArtifactId() + "-" +
			getVersion() + "-" +
			nativeSuffix + ".jar" :
			getArtifactId() + "-" + 
			getVersion() + ".jar";
	}
	
	public final String getLibraryPath() {
		// Dots become directory levels, so group org.example gives
		// libraries/org/example/artifact/version/jar.
		String groupIdWithSlashes = getGroupId().replace('.', '/');
		String artifactId = getArtifactId();
		String version = getVersion();
		String jarFileName = getJarFileName();
		return "libraries/" + groupIdWithSlashes + "/" + artifactId + 
				"/" + version + "/" + jarFileName;
	}
	
	public final File getLocalFile() throws IOException {
		
		String[] nameParts = LauncherUtils.split(name, ":");
		
		// Names with more or fewer colon-separated parts fail here instead of producing a wrong
		// path.
		if (nameParts.length != 3) {
			throw new IOException("Invalid library name: " + name);
		}
		
		String groupId = nameParts[0];
		String artifactId = nameParts[1];
		String version = nameParts[2];
		String groupIdWithSlashes = groupId.replace('.', '/');
		String jarClassifier = "";
		
		if (nativeSuffix != null) {
			jarClassifier = "-" + nativeSuffix;
		}
		
		return new File(LauncherUtils.getWorkingDirectory(),
			  "libraries/" + groupIdWithSlashes + "/" +  artifactId + "/"
			+ version + "/" + artifactId + "-" + version + jarClassifier + ".jar");
	}
	
	/**
	 * <p>
	 * Extracts the contents of the library's local jar file, except
	 * META-INF entries, into the given directory.
	 * </p>
	 */
	public final void extractTo(File outputDir) throws IOException {
		
		// A malformed name throws from here before any check runs; each check below only logs and
		// returns without extracting.
		File jarFile = getLocalFile();
		
		if (!jarFile.exists()) {
			LauncherUtils.log("Library file not found: " + jarFile.getAbsolutePath());
			return;
		}
		
		if (!jarFile.isFile()) {
			LauncherUtils.log("Library is not a file: " + jarFile.getAbsolutePath());
			return;
		}
		
		if (!jarFile.canRead()) {
			LauncherUtils.log("Error reading library file: " + jarFile.getAbsolutePath());
			return;
		}
		
		extractJarEntries(jarFile, outputDir);
	}
	
	 private static void extractJarEntries(File jarFile, File outputDir) throws IOException {
		 
		 try (JarFile jar = new JarFile(jarFile)) {
			 Enumeration<JarEntry> enumEntries = jar.entries();
			 JarEntry entry;
			 File outputFile;
			 // The canonical form resolves ".." and links once, so each entry's canonical path can
			 // be compared against it.
			 String outputDirPath = outputDir.getCanonicalPath();
		 
			 while (enumEntries.hasMoreElements()) {
			 
				 entry = enumEntries.nextElement();
			 
				 // The prefix test also skips any other top-level entry whose name starts with
				 // META-INF.
				 if (!entry.getName().startsWith("META-INF")) {
				 
					 outputFile = new File(outputDir + File.separator + entry.getName());
				 
					 // Skip entries that would resolve outside the output directory.
					 if (!isInsideDir(outputDirPath, outputFile)) {
						 LauncherUtils.log("Skipping library entry outside output directory: " + entry.getName());
						 continue;
					 }
				 
					 if (entry.isDirectory()) {
						 // mkdir creates only the last path level of a directory entry.
						 outputFile.mkdir(); 
					 }
				 
					 else {
					 
						 // Skip files already extracted with the same size.
						 if (outputFile.exists()) {
							 // Size alone decides reuse, so a same-size file with different
							 // contents is kept. getSize gives -1 when unknown, which never equals
							 // a file length, so such entries are always rewritten.
							 if (entry.getSize() != outputFile.length()) {
								 outputFile.delete();
							 }
							 else {
								 continue;
							 }
						 }
					 
						 // Both streams are closed even if copying throws.
						 try (InputStream in = jar.getInputStream(entry);
								 FileOutputStream os = new FileOutputStream(outputFile)) {
							 LauncherUtils.copyStream(in, os);
						 }
					 }
				 }
			 }
		 }
	 }
	 
	 private static boolean isInsideDir(String dirPath, File file) throws IOException {
		 String filePath = file.getCanonicalPath();
		 // Adding the separator keeps a sibling such as /out2 from matching /out, and the equals
		 // test still accepts the directory itself.
		 String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		 return filePath.equals(dirPath) || filePath.startsWith(prefix);
	 }
	 
		
	@Override
	public final String toString() {
		// repoUrl is left out of this text.
		return "name: " + name + ", nativeSuffix: " + nativeSuffix;
	}
}
