/*
 * Checks the widget rules directly, outside any job: line wrapping, check lists in a dialog driven
 * by keys and taps, image scaling, scroll bar hit codes and the stored call records. The app is
 * started once for the class. Tests that open a dialog end with showMainPanel so the next one
 * starts from the main panel. Private layout values are read through field() to aim taps.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules the jobs rest on: text wrapping, choice lists, image scaling, scroll bar taps, call records. */
public class WidgetRulesTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
	}

	/**
	 * Negative values are sent unchanged as soft-key codes (-6, -7). MIDP game actions are
	 * positive, so those are mapped to the canvas's key code first.
	 */
	static void press(int... gameActions) throws Exception {
		for (int i = 0; i < gameActions.length; i++) {
			send(gameActions[i] < 0 ? gameActions[i] : canvas().getKeyCode(gameActions[i]));
		}
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		// With scanlength set to the width, the pixel at (x, y) lands at index y * width + x.
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	@Test
	public void wrapTextBreaksBeforeTheOverflowingCharAndAtNewlines() {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Exactly four of these characters fit, so "一二三四五" splits 4 + 1.
		int width = font.charWidth('一') * 4;
		assertNull(MainCanvas.wrapText(font, null, width));
		assertEquals(0, MainCanvas.wrapText(font, "", width).length);
		assertArrayEquals(new String[] { "一二三四", "五" }, MainCanvas.wrapText(font, "一二三四五", width));
		// Two newlines in a row give an empty line, but a final newline adds none.
		assertArrayEquals(new String[] { "一", "", "二三四五", "六" }, MainCanvas.wrapText(font, "一\n\n二三四五六\n", width));
	}

	@Test
	public void choiceListsKeepOneOrSeveralChecksAndRestoreOnCancel() throws Exception {
		MenuModel form = new MenuModel();
		form.addCheckItem(1, "0", "性别：", new String[] { "0", "1", "2" }, new String[] { "女", "男", "保密" },
				new boolean[] { true, false, false });
		form.addCheckItem(2, "1", "号码", new String[] { "a", "b", "c" }, new String[] { "A", "B", "C" }, new boolean[3]);
		canvas().showDialog(form, null, null);
		shownText(canvas()); // a list opens under its painted box
		MenuModel single = form.getItem(0), several = form.getItem(1);

		press(Canvas.FIRE, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE); // a second FIRE keeps the single check
		assertArrayEquals(new boolean[] { false, true, false }, single.getChecked());
		press(-6);
		assertTrue(shownText(canvas()).contains("|性别：|男|"));
		press(Canvas.FIRE, Canvas.DOWN, Canvas.FIRE, -7); // 取消 restores the confirmed choice
		// Index 1 is 男, the choice confirmed with -6 before the list was reopened.
		assertEquals(1, MenuModel.getCheckedIndex(single));

		// DOWN moves to the second item and FIRE opens its list. FIRE checks A, DOWN DOWN reaches
		// C, FIRE checks it and -6 confirms: {0, 2}.
		press(Canvas.DOWN, Canvas.FIRE, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, -6);
		assertArrayEquals(new int[] { 0, 2 }, MenuModel.getCheckedIndices(several));
		// Whatever the FIREs toggle in the reopened list, -7 gives back the confirmed {0, 2}.
		press(Canvas.FIRE, Canvas.UP, Canvas.FIRE, Canvas.UP, Canvas.FIRE, -7);
		assertArrayEquals(new int[] { 0, 2 }, MenuModel.getCheckedIndices(several));
		canvas().showMainPanel();
	}

	@Test
	public void headerFormShowsAndItsSoftKeyAnswersATap() throws Exception {
		MenuModel form = new MenuModel();
		form.addHeader("一二三");
		form.getItem(0).kind = 6; // a header-style first item
		canvas().showDialog(form, null, null);
		tap(canvas().width - 1, (Integer) field(field(canvas(), "subPanel"), "labelY") + 1); // 返回
		assertFalse(canvas().inSubPanel);
	}

	@Test
	public void choiceListTapsFollowTheKeysAndASelectAllRowAnywhere() throws Exception {
		String[] values = new String[12], texts = new String[12];
		for (int i = 0; i < 12; i++) {
			values[i] = String.valueOf(i);
			texts[i] = "号码" + i;
		}
		values[11] = "###";
		MenuModel form = new MenuModel();
		form.addCheckItem(2, "1", "号码", values, texts, new boolean[12]);
		canvas().showDialog(form, null, null);
		shownText(canvas());
		press(Canvas.FIRE, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE); // checks the first two rows
		ChoiceList list = ((ChoiceList[]) field(field(canvas(), "subPanel"), "multiChoiceLists"))[0];
		int rows = (Integer) field(list, "visibleRows"), h = (Integer) field(list, "rowHeight");
		for (int i = 1; i < rows; i++) {
			press(Canvas.DOWN); // the last DOWN moves the window one row on
		}
		// The point 30 pixels in from the left, half a row below the top, is the middle of the top
		// row shown.
		int x = (Integer) field(list, "left") + 30, y = (Integer) field(list, "top") + h / 2;
		tap(x, y); // the top row shown, 号码1: a first tap focuses it, a second unchecks it
		tap(x, y);
		press(-6);
		// Rows 0 and 1 were checked; the two taps unchecked row 1, leaving only 0.
		assertArrayEquals(new int[] { 0 }, MenuModel.getCheckedIndices(form.getItem(0)));
		canvas().showMainPanel();
	}

	@Test
	public void scaleImagePicksNearestPixelsOrAveragesWithinEachRow() {
		ImageTools tools = new ImageTools();
		int k = 0xFF000000, w = 0xFFFFFFFF;
		Image row = Image.createRGBImage(new int[] { k, 0xFFFF0000, w, 0xFF00FF00 }, 4, 1, true);
		// Nearest-pixel scaling from 4 to 2 columns keeps source columns 0 and 2.
		assertArrayEquals(new int[] { k, w }, pixels(tools.scaleImage(row, 2, 1, 0)));

		// Box filter: a cell takes its pixels and the next one (shared boundary), never one of the next row.
		Image rows = Image.createRGBImage(new int[] { k, k, w, w, k, k, w, w }, 4, 2, true);
		// The first cell averages k, k and w: (0 + 0 + 255) / 3 = 85 = 0x55. The second has only
		// w, w left in its row, so it stays white.
		assertArrayEquals(new int[] { 0xFF555555, w }, pixels(tools.scaleImage(rows, 2, 1, 1)));
		// Alpha is averaged like the colours: opaque and transparent give half.
		int alpha = pixels(tools.scaleImage(Image.createRGBImage(new int[] { w, 0x00FFFFFF }, 2, 1, true), 1, 1, 1))[0] >>> 24;
		// (255 + 0) / 2 = 127.5, so a rounding either way is allowed.
		assertEquals(127, alpha, 1);
	}

	@Test
	public void scrollBarTellsItsEndsFromTheTrackAboveAndBelowTheThumb() {
		Image thumb = BackgroundImages.getScrollBarImage();
		int w = thumb.getWidth(), h = thumb.getHeight(), x = 240 - 3 - w / 2;
		ScrollBar bar = new ScrollBar(0, 100, 240, 200, 20, 2, true);
		bar.setRange(5, 25);
		bar.setPosition(10);
		int thumbY = 100 + (200 - h) / 2;
		// The codes asserted: -1 is the top end and -3 the track above the thumb. 0 is the thumb
		// itself and also any point off the bar. -4 is the track below the thumb and -2 the bottom
		// end at y 299.
		assertEquals(-1, bar.hitTest(x, 100));
		assertEquals(-3, bar.hitTest(x, 100 + w));
		assertEquals(0, bar.hitTest(x, thumbY + h / 2));
		assertEquals(-4, bar.hitTest(x, thumbY + h));
		assertEquals(-2, bar.hitTest(x, 299));
		assertEquals(0, bar.hitTest(x - 20, 150));
	}

	@Test
	public void callRecordsAreNewestFirstWithoutEmptyNumbersAtMostTwenty() {
		Vector numbers = new Vector(), times = new Vector();
		// With no records stored yet, it returns false and fills nothing.
		assertFalse(CacheUtil.loadRecords(numbers, times));
		// The empty and null numbers are dropped; the later number, 222, is listed first.
		CacheUtil.addRecords(new String[] { "111", "", null, "222" });
		assertTrue(CacheUtil.loadRecords(numbers, times));
		assertEquals("[222, 111]", numbers.toString());
		assertTrue(times.elementAt(0).toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		for (int i = 0; i < 25; i++) {
			CacheUtil.addRecords(new String[] { "9" + i });
		}
		numbers.removeAllElements();
		times.removeAllElements();
		CacheUtil.loadRecords(numbers, times);
		// 2 + 25 = 27 records are cut to 20. 924 down to 910 and then 99 to 95 are kept, while 90
		// to 94, 111 and 222 are dropped.
		assertEquals(20, numbers.size());
		assertEquals(20, times.size());
		assertEquals("924", numbers.firstElement());
		assertEquals("95", numbers.lastElement());
	}
}
