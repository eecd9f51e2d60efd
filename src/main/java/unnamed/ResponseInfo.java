package unnamed;

/**
 * One page of the menu: its rows and what each row leads to, plus the cursor state the menu
 * screen keeps on it. The page store builds these from the menu data.
 */
public class ResponseInfo {
	/** Dial position (category index) the main screen shows; starts at 2. */
	public static int currentIndex = 2;

	/** Page name, and the name of the parent page ("" for a top page). */
	public String title = "";
	public String parent = "";
	/** -10: grid without dial, -11: the dial pad page; other values are plain lists. */
	public int kind;
	/** Handler id of the page, -1 when none. */
	public int handlerId = -1;
	/** Row texts, row options, row handler ids (-1 none) and child page names of each row. */
	public String[] items;
	public String[] options;
	public int[] ids;
	public String[] targets;
	/** Detail text of each row; non-null gives the detail layout. */
	public String[] values;
	/** Left soft key hints and the command of each hint. */
	public String[] hints;
	public int[] commands;
	/** Right soft key label of each row. */
	public String[] labels;
	/** Number of rows. */
	public int rowCount;
	public int page;
	public int total;
	/** Page number and page total shown in the footer of a paged list. */
	public int pageNumber;
	public int pageTotal;
	/** Chosen row, cursor row within the window, first row of the window. */
	public int selectedRow;
	public int cursorRow;
	public int firstVisible;
	/** True for a category page that is part of the dial. */
	public boolean loaded;
}
