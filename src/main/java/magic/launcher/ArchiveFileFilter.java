/*
 * File chooser filter that accepts anything that is not a regular file, such as directories, plus
 * files whose names end in .zip or .jar in any letter case.
 */
package magic.launcher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ArchiveFileFilter extends FileFilter {

    private ModSetupDialog frame;

    ArchiveFileFilter(ModSetupDialog frame) {
        super();
    }

    @Override
    public final boolean accept(File file) {
        // Letting non-files through keeps folders visible, so the user can browse into them while
        // picking an archive.
        if (!file.isFile()) {
            return true;
        }

        if (file.getName().toLowerCase().endsWith(".zip")) {
            return true;
        }

        if (file.getName().toLowerCase().endsWith(".jar")) {
            return true;
        }

        return false;
    }

    @Override
    public final String getDescription() {
        return "*.zip, *.jar";
    }
}
