package unnamed;

final class DataHolder {
	public int kind;
	public String[] labels;
	public String[] values;
	public int count;
	public int position;
	public int flags;

	/**
	 * The constructor takes a Dialer but neither stores nor uses it.
	 */
	DataHolder(final Dialer owner) {
	}
}
