package com.dft.hb.frame;

import java.util.Vector;

import unnamed.ActionCallback;

/**
 * Runs posted callbacks one at a time on its own thread, off the UI thread.
 */
public final class TaskRunner implements Runnable {
	/** True while a callback runs. */
	public boolean active;
	private final Vector queue = new Vector();
	private Thread thread;

	public synchronized void post(ActionCallback callback) {
		queue.addElement(callback);
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		notify();
	}

	public void run() {
		while (true) {
			ActionCallback callback;
			synchronized (this) {
				while (queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				callback = (ActionCallback) queue.elementAt(0);
				queue.removeElementAt(0);
				active = true;
			}
			try {
				callback.execute();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			active = false;
		}
	}
}
