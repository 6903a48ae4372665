/*
 * Lets a Swing file chooser list folders and any file whose lowercased name ends in .jar; the
 * description shows that pattern.
 */
package magic.launcher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ModLoaderJarFilter extends FileFilter {

    private ModSetupDialog frame;

    ModLoaderJarFilter(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final boolean accept(File file) {
        // Folders pass, so the chooser can still move into them.
        if (file.isDirectory()) {
            return true;
        }

        // Lowercasing first means "Loader.JAR" also passes.
        return file.getName().toLowerCase().endsWith(".jar");
    }

    @Override
    public final String getDescription() {
        return "*.jar";
    }
}
