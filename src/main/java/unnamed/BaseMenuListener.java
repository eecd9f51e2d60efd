package unnamed;

/**
 * A MenuListener that ignores every call; handlers override what they use.
 */
public abstract class BaseMenuListener implements MenuListener {
	public void onSelect(ResponseInfo page) {
	}

	public void onCommand(MenuModel form, int command) {
	}

	public void onSecondaryAction() {
	}
}
