/*
 * Reads the screen's private scrollY through Phone.get after key presses on a 60-paragraph page,
 * and checks that key 2 fetches /home again. Both tests share one started MIDlet.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** LEFT / RIGHT scroll half a screen, keys 1 / 3 scroll 8 pixels, key 2 loads home again. */
public class ScrollTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	private static int scrollY() {
		return (Integer) Phone.get(Browser.instance.screen, "scrollY");
	}

	@Test
	public void scrollKeysMoveThePage() {
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			page.append("<p>Line ").append(i).append("</p>");
		}
		// Waiting for the last line means the page is long enough to scroll before any key is
		// pressed.
		Phone.open(page.toString(), "Line 59");
		int half = Browser.instance.screen.getHeight() / 2;
		Phone.press("RIGHT");
		Phone.press("RIGHT");
		assertEquals(2 * half, scrollY());
		Phone.press("LEFT");
		assertEquals(half, scrollY());
		Phone.press("3");
		assertEquals(half + 8, scrollY());
		// From half+8, two presses of 1 land on half-8; for example, half 160 gives 168, then 160,
		// then 152.
		Phone.press("1");
		Phone.press("1");
		assertEquals(half - 8, scrollY());
	}

	@Test
	public void key2LoadsTheHomePageAgain() {
		Phone.page("/home", "<p>Home once more</p>");
		Phone.press("2");
		Phone.waitPage("Home once more");
		// The last recorded request must be the reload of /home.
		assertEquals("/home", Phone.received.get(Phone.received.size() - 1).uri);
	}
}
