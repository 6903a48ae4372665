/*
 * File chooser filter that shows only regular files, hiding directories and with them navigation
 * into subfolders.
 */
package magic.launcher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class FileOnlyFilter extends FileFilter {

    private ModSetupDialog frame;

    FileOnlyFilter(ModSetupDialog frame) {
        super();
    }

    @Override
    public final boolean accept(File file) {
        return file.isFile();
    }

    @Override
    public final String getDescription() {
        return "Files";
    }
}
