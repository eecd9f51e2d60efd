package unnamed;

/**
 * One dial category in the page store's entries: id is its position (as text), name its label.
 */
public class ListEntry {
	public String id;
	public String name;
}
