package unnamed;

import java.util.Vector;

/**
 * Maps a tap to the id of the first HitArea that contains it.
 */
public class HitTester {
	private int[] ids = new int[0];
	private Vector areas = new Vector();

	/** ids[i] is the id reported for the HitArea areas.elementAt(i). */
	public final void setRegions(int[] ids, Vector areas) {
		this.ids = ids;
		this.areas = areas;
	}

	/** The id of the region under (x, y), or 100 when none is. */
	public final int hitTest(int x, int y) {
		for (int i = 0; i < areas.size() && i < ids.length; i++) {
			HitArea a = (HitArea) areas.elementAt(i);
			if (x >= a.left && x < a.right && y >= a.top && y < a.bottom) {
				return ids[i];
			}
		}
		return 100;
	}
}
