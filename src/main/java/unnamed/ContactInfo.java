package unnamed;

/**
 * Plain holder for one contact's detail, label and value. Each field stays null until its setter
 * is called.
 */
public final class ContactInfo {

	private String detail;
	private String label;
	private String value;
	
	
	/**
	 * @return the detail
	 */
	public final String getDetail() {
		return detail;
	}
	/**
	 * @param detail the detail to set
	 */
	public final void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public final void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the value
	 */
	public final String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public final void setValue(String value) {
		this.value = value;
	}
	
	
}
