/*
 * Fixed set of operating-system families, with UNKNOWN as the remaining choice.
 */
package magic.launcher;

public enum OperatingSystem
{
  LINUX, SOLARIS, WINDOWS, MACOS, UNKNOWN;
}
