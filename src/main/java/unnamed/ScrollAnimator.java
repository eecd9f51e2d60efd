package unnamed;

import com.dft.hb.frame.HBMain;

import javax.microedition.lcdui.Canvas;

/**
 * Runnable that slides the menu in stepCount frames, then returns it to the home page.
 */
final class ScrollAnimator implements Runnable {
	private MenuScreen scroller;

	ScrollAnimator(MenuScreen scroller) {
		this.scroller = scroller;
	}

	@Override
	public final void run() {
		// finish() sets enabled to true, so the loop normally makes a single pass.
		while (!scroller.enabled) {
			try {
				int steps = BackgroundImages.stepCount;
				// Integer division drops the remainder. For example, cellStep 50 over 8 steps
				// moves 6 per frame, and the last frame snaps to the base position. A stepCount of
				// zero throws here and ends through the catch.
				int stepSize = scroller.cellStep / steps;
				int stepRight = (MenuScreen.getWidth(scroller) - MenuScreen.getCenterX(scroller)
						- (scroller.rightCount + 1) * scroller.cellStep) / steps;
				int stepLeft = (MenuScreen.getCenterX(scroller) - scroller.leftCount * scroller.cellStep) / steps;
				// move one step per frame; the last step snaps to the base position
				for (int i = 1; i <= steps; i++) {
					if (MenuScreen.isSlidingRight(scroller)) {
						if (i == steps) {
							MenuScreen.setCenterX(scroller, MenuScreen.getBaseX(scroller));
						} else {
							MenuScreen.setCenterX(scroller, MenuScreen.getCenterX(scroller) + stepSize);
						}
						MenuScreen.setSlideRightX(scroller, MenuScreen.getSlideRightX(scroller) + stepRight);
					} else if (MenuScreen.isSlidingLeft(scroller)) {
						if (i == steps) {
							MenuScreen.setCenterX(scroller, MenuScreen.getBaseX(scroller));
						} else {
							MenuScreen.setCenterX(scroller, MenuScreen.getCenterX(scroller) - stepSize);
						}
						MenuScreen.setSlideLeftX(scroller, MenuScreen.getSlideLeftX(scroller) - stepLeft);
					}
					((Canvas) HBMain.instance.canvas).repaint();
				}
				finish();
				((Canvas) HBMain.instance.canvas).repaint();
			} catch (Exception e) {
				// Any failure still runs finish(), so the menu is not left mid-slide.
				e.printStackTrace();
				finish();
				return;
			}
		}
	}

	private void finish() {
		MenuScreen.stopSlideRight(scroller, false);
		MenuScreen.stopSlideLeft(scroller, false);
		HBMain.instance.loader.load(ResponseInfo.currentIndex);
		MenuScreen.setCurrent(scroller, HBMain.instance.pages.getPage(MenuScreen.homeOf(scroller).targets[ResponseInfo.currentIndex]));
		MenuScreen.resetScroll(MenuScreen.currentOf(scroller));
		scroller.select(MenuScreen.currentOf(scroller));
		scroller.enabled = true;
	}
}
