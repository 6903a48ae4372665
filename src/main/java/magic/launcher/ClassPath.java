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
    final boolean containsClass(String entryName) throws IOException {
        Iterator iterator = archives.iterator();
        while (iterator.hasNext()) {
            ZipArchive archive = (ZipArchive) iterator.next();
            if (archive.containsEntry(entryName)) {
                return true;
            }
        }
        return false;
    }

    final ClassFile getClassFile(String entryName) throws IOException {
        Iterator iterator = archives.iterator();
        while (iterator.hasNext()) {
            ZipArchive archive = (ZipArchive) iterator.next();
            if (archive.containsEntry(entryName)) {
                return archive.getClassFile(entryName);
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
