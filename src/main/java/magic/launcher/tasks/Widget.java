package magic.launcher.tasks;

/**
 * Adds only constructors, forwarding to Component2 with or without a name.
 */
public final class Widget extends Component2 {
	
	public Widget() {
		super();
	}
	
	public Widget(String name) {
		super(name);
	}
}
