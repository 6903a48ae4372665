/*
 * Stand-in library (not a real one): the plain library that the versions entry of
 * stubs/game/setup.sh names (org.example:standin-library:1.0). The stand-in game lists it among
 * the classes it can see.
 */
package org.example.standin;

public class Library {
    public static String name() {
        return "standin-library 1.0";
    }
}
