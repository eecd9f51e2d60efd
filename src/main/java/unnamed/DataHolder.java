/*
 * Public list-state fields; the constructor ignores its Dialer argument.
 */
package unnamed;

final class DataHolder {
	public int total;
	public String[] numbers;
	public String[] times;
	public int selected;
	public int row;
	public int first;

	DataHolder(final Dialer owner) {
	}
}
