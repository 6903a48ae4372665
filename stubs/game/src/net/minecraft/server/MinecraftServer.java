/*
 * Stand-in for the game (not the game): holds the version text of the versions/<id>/<id>.jar
 * entry built by stubs/game/setup.sh. LauncherUtils.describeJar reads the first version number in
 * this class; it holds no other.
 */
package net.minecraft.server;

public class MinecraftServer {
    public static final String VERSION = "1.6.4";
}
