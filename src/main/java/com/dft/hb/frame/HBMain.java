package com.dft.hb.frame;

import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.SettingsStore;
import unnamed.SplashCanvas;

/**
 * The MIDlet the host starts. It creates the main canvas, the splash, the page store, the handler
 * registry, the task runner and the loader, and keeps the account state the screens show.
 */
public final class HBMain extends MIDlet {
	public static HBMain instance;

	public MainCanvas canvas;
	public PageStore pages;
	public HandlerRegistry handlers;
	public TaskRunner taskRunner;
	public PageLoader loader;
	/** The splash screen. */
	public SplashCanvas mainScreen;
	/** Account status as a digit string, the stored one from start; picks the splash greeting and the level strip. */
	public String userLevel = "0";
	/** True until the first successful call. */
	public boolean firstLogin = true;

	protected void startApp() {
		if (instance != null) {
			return;
		}
		instance = this;
		userLevel = SettingsStore.getUserLevel();
		canvas = new MainCanvas();
		pages = new PageStore();
		handlers = new HandlerRegistry();
		taskRunner = new TaskRunner();
		loader = new PageLoader();
		// The splash shows itself and copies the screen size into the canvas before the loader
		// prepares the canvas images.
		mainScreen = new SplashCanvas();
		new Thread(loader).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Hands the URL (tel:, http:) to the device; false when the device refuses it. */
	public boolean openUrl(String url) {
		try {
			platformRequest(url);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void onRequestFailed() {
		canvas.showMessage("无法打开该请求，请稍后再试！");
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
