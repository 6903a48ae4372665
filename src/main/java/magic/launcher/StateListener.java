/*
 * Callback that is given a new boolean state.
 */
package magic.launcher;

public abstract interface StateListener
{
    public abstract void onStateChanged(boolean state);
}
