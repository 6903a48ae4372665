package magic.launcher.tasks;

/**
 * Adds only constructors, forwarding to Component with or without a name.
 */
public final class Widget extends Component {
	
	public Widget() {
		super();
	}
	
	public Widget(String name) {
		super(name);
	}
}
