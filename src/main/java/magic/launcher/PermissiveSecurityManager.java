/*
 * A SecurityManager whose checks all return without throwing, so no permission is denied through
 * it. It also has a private printer that writes to the raw standard output descriptor and drops a
 * message equal to the one printed just before.
 */
package magic.launcher;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.security.Permission;

// Allows every operation.
public final class PermissiveSecurityManager extends SecurityManager {
    /**
     * Opened on FileDescriptor.out rather than through System.out, so it writes to the process's
     * standard output even if System.out is replaced.
     */
    private static PrintStream out = new PrintStream(new FileOutputStream(
            FileDescriptor.out));
    /**
     * Starts null, so the first message passed to printOnce is always printed.
     */
    private static String lastMessage = null;
    private static boolean enabled = false;

    /**
     * Returning normally grants the permission; denying would mean throwing SecurityException.
     */
    public final void checkPermission(Permission permission) {
    }

    public final void checkPermission(Permission permission,
            Object context) {
    }

    // Prints the message unless it repeats the previous one.
    private static void printOnce(String message) {
        // Only back-to-back repeats are dropped: the messages A, A, B, A print as A, B, A. A null
        // message throws NullPointerException here.
        if (message.equals(lastMessage)) {
            return;
        }
        out.println(message);
        lastMessage = message;
    }

    public final void checkAccept(String host, int port) {
    }

    public final void checkAccess(Thread thread) {
    }

    public final void checkAccess(ThreadGroup group) {
    }

    public final void checkAwtEventQueueAccess() {
    }

    public final void checkConnect(String host, int port,
            Object context) {
    }

    public final void checkConnect(String host, int port) {
    }

    public final void checkCreateClassLoader() {
    }

    public final void checkDelete(String file) {
    }

    public final void checkExec(String cmd) {
    }

    /**
     * Returning normally here lets System.exit go ahead.
     */
    public final void checkExit(int status) {
    }

    public final void checkLink(String lib) {
    }

    public final void checkListen(int port) {
    }

    public final void checkMemberAccess(Class clazz, int which) {
    }

    public final void checkMulticast(InetAddress address, byte ttl) {
    }

    public final void checkMulticast(InetAddress address) {
    }

    public final void checkPackageAccess(String pkg) {
    }

    public final void checkPackageDefinition(String pkg) {
    }

    public final void checkPrintJobAccess() {
    }

    public final void checkPropertiesAccess() {
    }

    public final void checkPropertyAccess(String key) {
    }

    public final void checkRead(FileDescriptor descriptor) {
    }

    public final void checkRead(String file, Object context) {
    }

    public final void checkRead(String file) {
    }

    public final void checkSecurityAccess(String target) {
    }

    public final void checkSetFactory() {
    }

    public final void checkSystemClipboardAccess() {
    }

    /**
     * Returning true grants any window without a warning.
     */
    public final boolean checkTopLevelWindow(Object window) {
        return true;
    }

    public final void checkWrite(FileDescriptor descriptor) {
    }

    public final void checkWrite(String file) {
    }
}
