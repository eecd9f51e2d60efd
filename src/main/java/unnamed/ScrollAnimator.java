/*
 * Animates a horizontal slide of a MenuScreen as a Runnable, then loads and selects the page the
 * slide lands on. Each frame moves the centre position by a fixed amount and shifts the right or
 * left side offset, snapping to the base position on the last frame. finish sets screen.enabled,
 * which ends the outer loop, and it also runs after an exception so an error still re-enables the
 * screen.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

final class ScrollAnimator implements Runnable {
	private MenuScreen screen;

	ScrollAnimator(MenuScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		while (!screen.enabled) {
			try {
				int steps = BackgroundImages.stepCount;
				// Integer division: a cellStep of 40 over 4 steps moves 10 per frame, and any
				// remainder is absorbed by the final snap.
				int stepSize = screen.cellStep / steps;
				int stepRight = (MenuScreen.getWidth(screen) - MenuScreen.getCenterX(screen)
						- (screen.rightCount + 1) * screen.cellStep) / steps;
				int stepLeft = (MenuScreen.getCenterX(screen) - screen.leftCount * screen.cellStep) / steps;
				// move one step per frame; the last step snaps to the base position
				for (int i = 1; i <= steps; i++) {
					if (MenuScreen.isSlidingRight(screen)) {
						if (i == steps) {
							MenuScreen.setCenterX(screen, MenuScreen.getBaseX(screen));
						} else {
							MenuScreen.setCenterX(screen, MenuScreen.getCenterX(screen) + stepSize);
						}
						MenuScreen.setSlideRightX(screen, MenuScreen.getSlideRightX(screen) + stepRight);
					} else if (MenuScreen.isSlidingLeft(screen)) {
						if (i == steps) {
							MenuScreen.setCenterX(screen, MenuScreen.getBaseX(screen));
						} else {
							MenuScreen.setCenterX(screen, MenuScreen.getCenterX(screen) - stepSize);
						}
						MenuScreen.setSlideLeftX(screen, MenuScreen.getSlideLeftX(screen) - stepLeft);
					}
					HBMain.instance.canvas.repaint();
				}
				finish();
				HBMain.instance.canvas.repaint();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
		}
	}

	private void finish() {
		MenuScreen.stopSlideRight(screen, false);
		MenuScreen.stopSlideLeft(screen, false);
		HBMain.instance.loader.load(ResponseInfo.currentIndex);
		MenuScreen.setCurrent(screen, HBMain.instance.pages.getPage(MenuScreen.homeOf(screen).targets[ResponseInfo.currentIndex]));
		MenuScreen.resetScroll(MenuScreen.currentOf(screen));
		screen.select(MenuScreen.currentOf(screen));
		screen.enabled = true;
	}
}
