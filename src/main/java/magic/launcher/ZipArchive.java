package magic.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import magic.classfile.ClassFile;
import magic.classfile.ClassFileReader;

/**
 * A mod or game archive. The file is opened on first use and stays open until close. A file that
 * does not exist reads as an archive without entries.
 */
final class ZipArchive {

    private File file;

    private ZipFile zipFile;

    ZipArchive(File file) {
        this.file = file;
    }

    private ZipFile getZipFile() throws IOException {
        if (zipFile == null && file != null && file.isFile()) {
            zipFile = new ZipFile(file);
        }
        return zipFile;
    }

    /**
     * Returns the ZipEntry elements, or null when there is no archive file.
     */
    final Enumeration getEntries() throws IOException {
        ZipFile zip = getZipFile();
        if (zip == null) {
            return null;
        }
        return zip.entries();
    }

    final boolean containsEntry(String entryName) throws IOException {
        ZipFile zip = getZipFile();
        return zip != null && zip.getEntry(entryName) != null;
    }

    /**
     * Returns the class file of the entry, or null when the entry is absent or cannot be read as
     * a class file (e.g. constant-pool tags newer than the reader knows).
     */
    final ClassFile getClassFile(String entryName) throws IOException {
        ZipFile zip = getZipFile();
        ZipEntry entry = zip == null ? null : zip.getEntry(entryName);
        if (entry == null) {
            return null;
        }
        InputStream in = zip.getInputStream(entry);
        try {
            return new ClassFileReader().read(in);
        } catch (RuntimeException ex) {
            LauncherUtils.log("Cannot read class file: " + entryName + " " + ex);
            return null;
        } finally {
            in.close();
        }
    }

    final void close() {
        LauncherUtils.closeQuietly(zipFile);
        zipFile = null;
    }
}
