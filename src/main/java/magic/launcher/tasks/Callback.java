/*
 * A single action with no arguments and no result.
 */
package magic.launcher.tasks;

public interface Callback {
	
	public abstract void run();
}
