package magic.launcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import magic.classfile.ClassFile;

/**
 * Archives searched in the order they were added; the first archive holding an entry wins.
 */
final class ClassPath {

    private List archives = new ArrayList();

    ClassPath() {
        super();
    }

    ClassPath(ZipArchive archive) {
        addArchive(archive);
    }

    final void addArchive(ZipArchive archive) {
        archives.add(archive);
    }

    /**
     * Takes any entry name, e.g. "BaseMod.class" or "fmlversion.properties".
     */
    final boolean containsEntry(String entryName) throws IOException {
        return findArchive(entryName) != null;
    }

    final ClassFile getClassFile(String entryName) throws IOException {
        ZipArchive archive = findArchive(entryName);
        return archive == null ? null : archive.getClassFile(entryName);
    }

    /**
     * An archive that cannot be read (e.g. a mod file that is no archive) holds nothing here, so
     * it does not stop the check of the other mods; its own check reports it.
     */
    private ZipArchive findArchive(String entryName) {
        Iterator iterator = archives.iterator();
        while (iterator.hasNext()) {
            ZipArchive archive = (ZipArchive) iterator.next();
            try {
                if (archive.containsEntry(entryName)) {
                    return archive;
                }
            } catch (IOException ex) {
                continue;
            }
        }
        return null;
    }

    final void close() {
        Iterator iterator = archives.iterator();
        while (iterator.hasNext()) {
            ZipArchive archive = (ZipArchive) iterator.next();
            archive.close();
        }
    }
}
