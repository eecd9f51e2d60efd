package com.dft.hb.frame;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ListEntry;
import unnamed.ResponseInfo;

/**
 * The menu pages. They are built from the menu data /menu.txt (format in the README) and kept
 * once built. HBHome is the dial (one row per category), HBMenu the 菜单 sub menu.
 */
public final class PageStore {
	/** Icon column of each dial category. */
	public String[] iconOrder;
	/** One 35 x 30 cell per icon column. */
	public Image iconStrip;
	/** One ListEntry per dial category: id = its position, name = its label. */
	public Vector entries = new Vector();
	/** Page name -> its lines of the menu data. */
	private final Hashtable data = new Hashtable();
	/** Page name -> the page built from them. */
	private final Hashtable held = new Hashtable();

	/** Reads the menu data and builds the dial. */
	void load() throws IOException {
		InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/menu.txt"), "UTF-8");
		StringBuffer text = new StringBuffer();
		for (int c = in.read(); c != -1; c = in.read()) {
			text.append((char) c);
		}
		in.close();
		String all = text.append('\n').toString();
		Vector lines = null;
		for (int start = 0, end = all.indexOf('\n'); end != -1; start = end + 1, end = all.indexOf('\n', start)) {
			String line = all.substring(start, end).trim();
			if (line.startsWith("page ")) {
				lines = new Vector();
				data.put(fields(line)[0], lines);
			}
			if (lines != null && (line.startsWith("page ") || line.startsWith("row ") || line.startsWith("hint "))) {
				lines.addElement(line);
			}
		}
		ResponseInfo home = getHomePage();
		iconOrder = new String[home.rowCount];
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		iconStrip = Image.createImage(35 * home.rowCount, 30);
		Graphics g = iconStrip.getGraphics();
		g.setFont(font);
		for (int i = 0; i < home.rowCount; i++) {
			iconOrder[i] = String.valueOf(i);
			ListEntry entry = new ListEntry();
			entry.id = iconOrder[i];
			entry.name = home.items[i];
			entries.addElement(entry);
			getPage(home.targets[i]);
			g.setColor(0x1F4E8C);
			g.fillRect(35 * i, 0, 35, 30);
			g.setColor(0xFFFFFF);
			g.drawRoundRect(35 * i + 1, 1, 32, 27, 8, 8);
			g.drawString(home.items[i], 35 * i + (35 - font.stringWidth(home.items[i])) / 2, (30 - font.getHeight()) / 2, 0);
		}
	}

	/** The held page, built from the menu data when not held; null for an unknown name. */
	public ResponseInfo getPage(String name) {
		ResponseInfo page = (ResponseInfo) held.get(name);
		return page != null ? page : loadPage(name);
	}

	/** Builds the page afresh from the menu data and holds it. */
	public ResponseInfo loadPage(String name) {
		Vector lines = (Vector) data.get(name);
		if (lines == null) {
			return null;
		}
		String[] head = fields((String) lines.elementAt(0));
		ResponseInfo page = new ResponseInfo();
		page.title = head[0];
		page.parent = head[1];
		page.kind = number(head[2], 0);
		page.handlerId = number(head[3], -1);
		page.loaded = head[4].indexOf("loaded") != -1;
		Vector rows = new Vector();
		Vector hints = new Vector();
		for (int i = 1; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			(line.startsWith("row ") ? rows : hints).addElement(fields(line));
		}
		int n = rows.size();
		page.rowCount = n;
		if (n > 0) {
			page.items = new String[n];
			String[] targets = new String[n];
			String[] options = new String[n];
			int[] ids = new int[n];
			boolean hasTarget = false, hasId = false, hasOption = false;
			for (int i = 0; i < n; i++) {
				String[] row = (String[]) rows.elementAt(i);
				page.items[i] = row[0];
				targets[i] = row[1].length() > 0 ? row[1] : null;
				ids[i] = number(row[2], -1);
				options[i] = row[3];
				hasTarget |= targets[i] != null;
				hasId |= ids[i] != -1;
				hasOption |= row[3].length() > 0;
			}
			page.targets = hasTarget ? targets : null;
			page.ids = hasId ? ids : null;
			page.options = hasOption ? options : null;
			if (head[4].indexOf("values") != -1) {
				page.values = new String[n];
				for (int i = 0; i < n; i++) {
					page.values[i] = "";
				}
			}
		}
		// A page off the dial always has a hint, so its left key opens the row by default.
		if (hints.size() == 0 && !page.loaded) {
			hints.addElement(new String[] { "选择", "200" });
		}
		if (hints.size() > 0) {
			page.hints = new String[hints.size()];
			page.commands = new int[hints.size()];
			for (int i = 0; i < hints.size(); i++) {
				String[] hint = (String[]) hints.elementAt(i);
				page.hints[i] = hint[0];
				page.commands[i] = number(hint[1], 200);
			}
		}
		if (page.parent.length() > 0) {
			page.labels = new String[] { "返回" };
		}
		held.put(name, page);
		return page;
	}

	public void removePage(String name) {
		if (name != null) {
			held.remove(name);
		}
	}

	public ResponseInfo getHomePage() {
		return getPage("HBHome");
	}

	public ResponseInfo getMenuPage() {
		return getPage("HBMenu");
	}

	/** The five '|' separated fields after the line's keyword, trimmed; missing ones are "". */
	private static String[] fields(String line) {
		String[] result = new String[] { "", "", "", "", "" };
		int start = line.indexOf(' ') + 1;
		for (int i = 0; i < result.length && start > 0; i++) {
			int end = line.indexOf('|', start);
			result[i] = (end == -1 ? line.substring(start) : line.substring(start, end)).trim();
			start = end + 1;
		}
		return result;
	}

	private static int number(String text, int fallback) {
		return text.length() == 0 ? fallback : Integer.parseInt(text);
	}
}
