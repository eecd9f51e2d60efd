package unnamed;

/**
 * Turns the busy clock of the canvas one dot every 100 ms while the canvas is busy.
 */
final class BusyTask implements Runnable {
	private MainCanvas canvas;

	BusyTask(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		while (MainCanvas.isBusy(canvas)) {
			MainCanvas.setAngle(canvas, (MainCanvas.getAngle(canvas) + 1) % 12);
			canvas.repaint();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				return;
			}
		}
		canvas.repaint();
	}
}
