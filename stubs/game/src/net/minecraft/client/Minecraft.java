/*
 * Stand-in for the game (not the game): main class of the Classic layout's bin/minecraft.jar,
 * built by stubs/game/setup.sh. LauncherUtils.describeJar reads the version from the text after
 * "Minecraft Minecraft " in this class. The work is done by StandInGame.
 */
package net.minecraft.client;

public class Minecraft {
    public static final String VERSION = "Minecraft Minecraft 1.5.2";

    /** Classic arguments: the player name and the session. */
    public static void main(String[] args) throws Exception {
        StandInGame.run("Minecraft", args);
    }
}
