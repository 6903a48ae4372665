/*
 * File chooser filter that shows only directories, so the user can pick a folder rather than a
 * file.
 */
package magic.launcher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class DirectoryFileFilter extends FileFilter {

    private ModSetupDialog frame;

    DirectoryFileFilter(ModSetupDialog frame) {
        super();
    }

    @Override
    public final boolean accept(File file) {
        return file.isDirectory();
    }

    @Override
    public final String getDescription() {
        return "Folders";
    }
}
