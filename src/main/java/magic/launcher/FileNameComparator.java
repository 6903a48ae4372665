/*
 * Orders File objects by their name without the path, ignoring letter case, so "b.jar" sorts
 * before "C.jar". Arguments that are not Files throw ClassCastException.
 */
package magic.launcher;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

    private ModSetupDialog frame;

    FileNameComparator(ModSetupDialog frame) {
        super();
    }

    @Override
    public final int compare(Object first, Object second) {
        File firstFile = (File) first;
        File secondFile = (File) second;
        return firstFile.getName().compareToIgnoreCase(secondFile.getName());
    }

}
