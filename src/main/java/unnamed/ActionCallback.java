package unnamed;

/**
 * A piece of work that the task runner executes off the UI thread.
 */
public interface ActionCallback {
	void execute();
}
