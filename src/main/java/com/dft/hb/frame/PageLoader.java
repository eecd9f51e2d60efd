package com.dft.hb.frame;

/**
 * Runs at start while the splash shows: reads the menu pages and prepares the canvas images.
 */
public final class PageLoader implements Runnable {
	private volatile boolean done;

	public void run() {
		try {
			HBMain.instance.pages.load();
			HBMain.instance.canvas.initImages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		done = true;
	}

	public boolean isDone() {
		return done;
	}

	/** Makes sure the category page at dial position index is in the page store. */
	public void load(int index) {
		PageStore pages = HBMain.instance.pages;
		pages.getPage(pages.getHomePage().targets[index]);
	}
}
