/*
 * Tests class-file access flag bits through java.lang.reflect.Modifier, whose ABSTRACT (0x0400),
 * INTERFACE (0x0200) and PUBLIC (0x0001) constants have the same values as the JVM flags;
 * MemberInfoReader uses it to derive a class's flags.
 */
package magic.classfile;

import java.lang.reflect.Modifier;

public final class AccessFlags {


    public final boolean isAbstractOrInterface(int flags) {
        boolean abstractClass =
                (flags & Modifier.ABSTRACT) != 0;
        boolean interfaceClass =
                isInterface(flags);
        return abstractClass || interfaceClass;
    }

    public static boolean isInterface(int flags) {
        if ((flags & Modifier.INTERFACE) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isPublic(int flags) {
        if ((flags & Modifier.PUBLIC) != 0) {
            return true;
        }
        return false;
    }
}
