/*
 * A thread that drives a NoticeBar's animation while the bar reports that it is running. Each pass
 * scrolls by the given interval, sleeps 300 ms, adds one tick and repaints the bar's rectangle.
 * Every 25 ticks, about 7.5 seconds, it switches the top bar between the time and the account and
 * repaints that strip.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

final class ProgressAnimator extends Thread {
    private NoticeBar owner;
    private final int interval;

    ProgressAnimator(NoticeBar owner, int interval) {
        this.owner = owner;
        this.interval = interval;
    }

    public final void run() {
        // The running flag is checked only here, so the thread can run up to one more pass after
        // the bar stops.
        while (NoticeBar.isRunning(owner)) {
            owner.scrollStep(interval);

            try {
                Thread.sleep(300L);
                // An interrupted sleep skips the tick and the repaint for that pass.
                NoticeBar.setTicks(owner, NoticeBar.getTicks(owner) + 1);
                HBMain.instance.canvas.repaint(
                    NoticeBar.getX(owner),
                    NoticeBar.getY(owner),
                    NoticeBar.getWidth(owner),
                    NoticeBar.getHeight(owner)
                );

                // Every 25 ticks the top bar alternates between the time and the account
                if (NoticeBar.getTicks(owner) == 25) {
                    // If the account is showing, the time replaces it; any other text is replaced
                    // by the account.
                    if (NoticeBar.getTimeTextOf(owner).equals(AccountStore.getAccount())) {
                        NoticeBar.setTimeTextOf(owner, NoticeBar.currentTimeOf(owner));
                    } else {
                        NoticeBar.setTimeTextOf(owner, AccountStore.getAccount());
                    }

                    NoticeBar.setTicks(owner, 0);
                    // Repaints the full screen width, down to the top bar's height plus 2 pixels.
                    HBMain.instance.canvas.repaint(
                        0,
                        0,
                        NoticeBar.getScreenWidth(owner),
                        HBMain.instance.canvas.topBarHeight + 2
                    );
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
