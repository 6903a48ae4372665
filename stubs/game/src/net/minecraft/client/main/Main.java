/*
 * Stand-in for the game (not the game): main class of the versions/<id>/<id>.jar entry built by
 * stubs/game/setup.sh, started with the arguments of the entry's minecraftArguments template. The
 * work is done by StandInGame.
 */
package net.minecraft.client.main;

import net.minecraft.client.StandInGame;
import net.minecraft.server.MinecraftServer;

public class Main {
    public static void main(String[] args) throws Exception {
        StandInGame.run("Minecraft " + MinecraftServer.VERSION, args);
    }
}
