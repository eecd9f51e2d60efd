package unnamed;

/**
 * Fetches the notice of the calling-number change, hands it to MainNumberChange and opens its
 * form.
 */
final class StartChangeAction implements ActionCallback {
	private MainNumberChange owner;

	StartChangeAction(MainNumberChange owner) {
		this.owner = owner;
	}

	public final void execute() {
		CallMessage message = new CallMessage();
		int result = CallEngine.fetchChangeNotice(new CallParams(), message);
		if (result == 0) {
			MainNumberChange.setNotice(message.text);
			owner.onSecondaryAction();
		} else {
			NoticeBar.showError(result, message.text);
		}
	}
}
