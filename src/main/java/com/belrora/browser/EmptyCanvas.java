package com.belrora.browser;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This is a dummy {@link Canvas} used as a placeholder screen during transitions.
 */
public class EmptyCanvas extends Canvas {
	
	/**
	 * Paints nothing at all; any transition that draws this canvas leaves its area untouched.
	 */
	public void paint(Graphics g) {
	}
}
