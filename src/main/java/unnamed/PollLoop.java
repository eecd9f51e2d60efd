/*
 * Waits in a background thread for a ConnectionTask to finish, checking it in steps of at least 50
 * ms and notifying the task's lock when it ends. A cancel on HBMain's canvas ends the wait early,
 * and a pending flag is handled after a 500 ms pause within the same step. Running out of steps
 * sets state 500, marks the task finished, notifies and calls closeAndResend. The second
 * constructor leaves running false, so its run returns at once.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

final class PollLoop implements Runnable {
	private ConnectionTask owner;

	private int steps;

	private boolean running;

	public PollLoop(final ConnectionTask owner) {
		super();
		this.owner = owner;
		// 1600 steps is about 80 s; the default mode gets 1200 (about 60 s) and the notice service
		// 160 (about 8 s), and the later check wins.
		this.steps = 1600;
		if (ConnectionTask.getMode(owner) == ConnectionTask.defaultMode()) {
			this.steps = 1200;
		}
		if (ConnectionTask.getServiceCode(owner).equals(ServiceCodes.noticeService)) {
			this.steps = 160;
		}
		this.running = true;
	}

	public PollLoop(final ConnectionTask owner, final boolean value) {
		super();
		this.owner = owner;
		this.steps = 1600;
		this.running = false;
	}

	public final void run() {
		while (this.running) {
			// finished is cleared at the start of a pass and set only when the pass times out.
			ConnectionTask.setFinished(this.owner, false);

			for (int step = 0; step < this.steps; step++) {
				if (ConnectionTask.isOver(this.owner)) {
					synchronized (ConnectionTask.getLock(this.owner)) {
						ConnectionTask.getLock(this.owner).notify();
					}

					return;
				}

				if (HBMain.instance.canvas.cancelled) {
					synchronized (ConnectionTask.getLock(this.owner)) {
						ConnectionTask.getLock(this.owner).notify();
					}

					// A cancelled request ends with state 501; running out of steps ends with state
					// 500.
					ConnectionTask.setState(this.owner, 501);
					return;
				}
				// Retries only at step 200, about 10 s into the pass, and only when no retry was
				// made yet, the link is down and a session exists.
				if (ConnectionTask.getAttempt(this.owner) <= 0 && step == 200
						&& !ConnectionTask.isConnected(this.owner)
						&& ConnectionTask.getSession(this.owner) != null) {
					try {
						ConnectionTask.closeAndResend(this.owner);
					} catch (final Exception exception) {
						exception.printStackTrace();
					}
				}

				try {
					Thread.sleep(50L);
				} catch (final InterruptedException ae) {
					ae.printStackTrace();
				}

				// The task is checked again after the sleep, so a task that finishes during the
				// pause is not treated as pending.
				if (ConnectionTask.isOver(this.owner)) {
					synchronized (ConnectionTask.getLock(this.owner)) {
						ConnectionTask.getLock(this.owner).notify();
					}
					return;
				}

				if (ConnectionTask.isPending(this.owner)) {
					try {
						Thread.sleep(500L);
					} catch (final InterruptedException ae1) {
						ae1.printStackTrace();
					}

					ConnectionTask.setPending(this.owner, false);
					ConnectionTask.handlePending(this.owner);
				}
			}

			// running is cleared before the timeout handling, so the loop ends after one timed-out
			// pass.
			this.running = false;
			ConnectionTask.setState(this.owner, 500);
			ConnectionTask.setFinished(this.owner, true);
			synchronized (ConnectionTask.getLock(this.owner)) {
				ConnectionTask.getLock(this.owner).notify();
			}

			ConnectionTask.closeAndResend(this.owner);
		}
	}
}
