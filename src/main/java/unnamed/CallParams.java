package unnamed;

import java.util.Vector;

/**
 * One server request: the URL-encoded parameters CallEngine adds, and after the call the answer
 * lines ("key=value", the value with "\n" for a line break and "\\" for a backslash).
 */
public final class CallParams {
	/** "&name=value" pairs, URL-encoded. */
	StringBuffer query = new StringBuffer();
	private Vector keys = new Vector();
	private Vector values = new Vector();

	void add(String name, String value) {
		query.append('&').append(name).append('=')
				.append(UrlEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	/** Keeps the answer's lines; a line without '=' is skipped. */
	void parse(String answer) {
		int start = 0;
		while (start < answer.length()) {
			int end = answer.indexOf('\n', start);
			if (end < 0) {
				end = answer.length();
			}
			String line = answer.substring(start, end);
			start = end + 1;
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			int eq = line.indexOf('=');
			if (eq > 0) {
				StringBuffer value = new StringBuffer();
				for (int i = eq + 1; i < line.length(); i++) {
					char c = line.charAt(i);
					if (c == '\\' && i + 1 < line.length()) {
						c = line.charAt(++i);
						value.append(c == 'n' ? '\n' : c);
					} else {
						value.append(c);
					}
				}
				keys.addElement(line.substring(0, eq));
				values.addElement(value.toString());
			}
		}
	}

	/** The first value of key, or null. */
	String get(String key) {
		int i = keys.indexOf(key);
		return i < 0 ? null : (String) values.elementAt(i);
	}

	/** Every value of key, in order. */
	Vector getAll(String key) {
		Vector all = new Vector();
		for (int i = 0; i < keys.size(); i++) {
			if (key.equals(keys.elementAt(i))) {
				all.addElement(values.elementAt(i));
			}
		}
		return all;
	}
}
