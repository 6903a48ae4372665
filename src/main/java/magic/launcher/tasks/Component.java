package magic.launcher.tasks;

/**
 * Base of Widget, which only forwards its constructors here.
 */
public class Component {

	public Component() {
	}

	public Component(String name) {
	}
}
