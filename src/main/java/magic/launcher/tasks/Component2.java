package magic.launcher.tasks;

/**
 * Base of Widget, which only forwards its constructors here.
 */
public class Component2 {

	public Component2() {
	}

	public Component2(String name) {
	}
}
