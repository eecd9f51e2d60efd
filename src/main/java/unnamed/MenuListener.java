package unnamed;

/**
 * Receives the choices made on the menu screen and in its forms.
 */
public interface MenuListener {
	/** A page, or a row of it (page.selectedRow), was chosen. */
	void onSelect(ResponseInfo page);

	/** A button or a page command was chosen on a form. */
	void onCommand(MenuModel form, int command);

	/** The 返回 button of a prompt: show the form again. */
	void onSecondaryAction();
}
