package magic.classfile;

public final class AccessFlags {


    /**
     * Returns true when either the abstract bit or the interface bit is set, so an interface
     * always counts as abstract here.
     */
    public final boolean isAbstractOrInterface(int flags) {
        // ACC_ABSTRACT
        boolean abstractClass =
                (flags & 0x400) != 0;
        boolean interfaceClass =
                isInterface(flags);
        return abstractClass || interfaceClass;
    }

    public static boolean isInterface(int flags) {
        // ACC_INTERFACE
        if ((flags & 0x200) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isPublic(int flags) {
        // ACC_PUBLIC
        if ((flags & 1) != 0) {
            return true;
        }
        return false;
    }
}
