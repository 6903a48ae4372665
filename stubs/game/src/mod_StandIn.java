/*
 * Stand-in mod (not a real one): the class of the sample mod zips that stubs/game/setup.sh puts in
 * the game folder's mods/ and coremods/ folders. The stand-in game lists it when it is on its
 * class path.
 */
public class mod_StandIn {
}
