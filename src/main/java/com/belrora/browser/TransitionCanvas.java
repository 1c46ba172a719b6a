package com.belrora.browser;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas used to perform transitions effects on screens.
 *
 * The two screens are slid in the given direction over the given duration,
 * then the display is switched to the destination screen.
 *
 */
public final class TransitionCanvas
extends Canvas
implements Runnable
{
	/** The transition start time */
	private long startTime = 0;

	/** The transition duration */
	private long duration = 0;

	/** The transiion status */
	private boolean running = false;

	/** The screen to transit from */
	private EmptyCanvas fromPage = null;

	/** The screen to transit to */
	private EmptyCanvas toPage = null;

	/** The display instance to update */
	private Display display = null;

	/** The horizontal translation component */
	private int offsetX = 0;

	/** The vertical translation component */
	private int offsetY = 0;

	/**
	 *	Creates a new transition canvas between two screens.
	 *
	 *	@param display The display to update
	 *	@param toPage The screen to display after the transition
	 *	@param fromPage The screen to transit from
	 *	@param effect The slide direction (a Canvas game action)
	 *	@param duration The effect duration
	 */
	public TransitionCanvas(Display display, EmptyCanvas toPage, EmptyCanvas fromPage, int effect, long duration)
	{
		// This is set before getWidth and getHeight are read, so the offsets use the full-screen
		// size.
		setFullScreenMode(true);

		this.display = display;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.duration = duration;

		// An effect other than the four directions leaves both offsets zero, so the two pages are
		// drawn on top of each other without moving.
		switch (effect) {
		case Canvas.RIGHT:
			offsetX = getWidth();
			break;

		case Canvas.LEFT:
			offsetX = -getWidth();
			break;

		case Canvas.UP:
			offsetY = -getHeight();
			break;

		case Canvas.DOWN:
			offsetY = getHeight();
			break;
		}
	}

	/**
	 * Implements Canvas.paint() method to paint the current transition.
	 *
	 * @param g The graphics context to use for painting
	 */
	protected void paint(Graphics g)
	{
		long time = 0;

		// The first paint starts the clock and the repaint thread; later paints only advance the
		// slide.
		if (!running) {
			startTime = System.currentTimeMillis();
			running = true;

			Thread t = new Thread(this);
			t.start();
		}

		time = System.currentTimeMillis() - startTime;
		if (time > duration) {
			time = duration;
			// Clearing running ends the loop in run, which then shows toPage.
			running = false;
		}

		// duration must be positive. With duration 500, 250 ms elapsed and offsetX 240, percentage
		// is 50 and the pages move 120 pixels.
		int percentage = (int) (time * 100 / duration);
		int realOffsetX = (percentage * offsetX) / 100;
		int realOffsetY = (percentage * offsetY) / 100;

		g.translate(realOffsetX, realOffsetY);
		fromPage.paint(g);

		// toPage is drawn one full offset behind fromPage; the last translate brings the origin
		// back to where it started.
		g.translate(-offsetX, -offsetY);
		toPage.paint(g);

		g.translate(offsetX - realOffsetX, offsetY - realOffsetY);
	}

	/**
	 *	The main effect loop.
	 */
	public void run()
	{
		try {
			while (running) {
				repaint();
				synchronized(this) {
					// Nothing calls notify, so the wait paces repaints at roughly 20 per second.
					this.wait(50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs even when the loop ended with an exception.
		display.setCurrent(toPage);
	}
} ;
