package com.belrora.browser;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The loading screen: a text, an image and a bar of cells in which one cell, the tick, is
 * filled. After one round of the bar it finishes by itself and shows the page.
 */
final class LoadingBar extends EmptyCanvas
{
	/** The time between two ticks, in milliseconds */
	private static final long PERIOD = 300;

	/** The browser MIDlet */
	Browser browser;

	/** The screen shown once loading is over */
	EmptyCanvas nextScreen;

	/** The number of cells in the bar */
	int steps;

	/** The filled cell */
	int tick = 0;

	/** True once the bar has run one round and shown the next screen */
	boolean finished = false;

	/** True while the bar waits for its page */
	boolean active;

	private String text;
	private Image image;
	private int cellSize;
	private int color;
	private Timer timer;

	/**
	 * Creates the loading screen; the page shown after it is the browser's main screen.
	 */
	LoadingBar(Browser browser, String text, Image image, int steps, int cellSize, int color, boolean active)
	{
		setFullScreenMode(true);
		this.browser = browser;
		this.nextScreen = browser.mainScreen;
		this.text = text;
		this.image = image;
		this.steps = steps;
		this.cellSize = cellSize;
		this.color = color;
		this.active = active;
	}

	/**
	 * Starts the bar's animation.
	 */
	void start()
	{
		timer = new Timer();
		timer.schedule(new RepaintTask(this), PERIOD, PERIOD);
	}

	/**
	 * Stops the bar's animation.
	 */
	void stop()
	{
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Ends the bar after its round.
	 */
	void finish()
	{
		finished = true;
		stop();
	}

	public void paint(Graphics g)
	{
		int w = getWidth();
		int y = getHeight() / 3;
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, getHeight());
		if (image != null) {
			g.drawImage(image, w / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
		}
		g.setColor(color);
		g.drawString(text, w / 2, y, Graphics.HCENTER | Graphics.TOP);
		y += 2 * Font.getDefaultFont().getHeight();
		int x = (w - steps * cellSize) / 2;
		for (int i = 0; i < steps; i++) {
			if (i == tick) {
				g.fillRect(x + i * cellSize, y, cellSize - 1, cellSize);
			} else {
				g.drawRect(x + i * cellSize, y, cellSize - 2, cellSize - 1);
			}
		}
	}
}
