package com.belrora.browser;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BrowserController;

/**
 * The MIDlet: creates the browser screen for the home page named by the JAD
 * attribute Home-URL and starts loading it.
 */
public final class Browser extends MIDlet
{
	/** The running MIDlet, for the parts that have no reference to it */
	public static Browser instance;

	/** The browser screen */
	BrowserScreen screen;

	/** The same screen, as the main screen */
	BrowserScreen mainScreen;

	/** The image shown on the loading screen */
	Image loadingImage;

	public Browser()
	{
		instance = this;
	}

	protected void startApp()
	{
		if (screen != null) {
			return;
		}
		try {
			loadingImage = Image.createImage("/loading.png");
		} catch (IOException e) {
			System.out.println("Loading image: " + e.getMessage());
		}
		screen = new BrowserScreen(this, PageLoader.getInstance(), getAppProperty("Home-URL"), getAppProperty("MIDlet-Name"), null);
		mainScreen = screen;
		new BrowserController(this);
		Display.getDisplay(this).setCurrent(screen);
		screen.startLoading();
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public Displayable getMainScreen()
	{
		return mainScreen;
	}

	public BrowserScreen getEventDispatcher()
	{
		return screen;
	}
}
