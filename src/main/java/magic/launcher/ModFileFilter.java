package magic.launcher;

import java.io.File;
import java.io.FileFilter;

final class ModFileFilter implements FileFilter {

    private ModSetupDialog frame;

    ModFileFilter(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final boolean accept(File file) {
        // Only plain files are mods; folders such as "mods/1.2.5" are scanned separately.
        if (!file.isFile()) {
            return false;
        }

        // A disabled mod keeps its name with an "x" added, e.g. "a.jarx".
        String name = file.getName().toLowerCase();
        return name.endsWith(".zip") || name.endsWith(".jar")
                || name.endsWith(".zipx") || name.endsWith(".jarx");
    }
}
