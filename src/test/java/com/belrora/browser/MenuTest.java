/*
 * Opens the menu with soft left and checks that DOWN and UP wrap between its two entries and that
 * soft right closes it. About shows an alert, and OK on that alert returns to the page. Choosing
 * Exit, moved to with UP and run with soft left, ends the MIDlet.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Soft left opens the menu over the page; About shows the About alert, Exit ends the MIDlet. */
public class MenuTest {

	private static Object field(String name) {
		return Phone.get(Browser.instance.screen, name);
	}

	@Test
	public void menuMovesWrapsClosesAndRunsItsItems() throws Exception {
		Phone.start();
		Phone.press("SOFT1");
		assertEquals(true, field("menuOpen"));
		Phone.press("DOWN");
		Phone.press("DOWN");
		// Two DOWNs from index 0 pass index 1 and wrap back to 0.
		assertEquals("wrapped to the top", 0, field("menuIndex"));
		Phone.press("UP");
		// UP from index 0 wraps to the last entry, Exit at index 1.
		assertEquals("wrapped to Exit", 1, field("menuIndex"));
		Phone.press("SOFT2");
		assertEquals(false, field("menuOpen"));
		assertSame(Browser.instance.screen, Phone.current());

		Phone.press("SOFT1");
		// FIRE on the first entry runs About.
		Phone.press("SELECT");
		Phone.waitFor("the About alert", () -> Phone.current() instanceof Alert);
		assertEquals("About", ((Alert) Phone.current()).getTitle());
		assertTrue(((Alert) Phone.current()).getString().contains("Version 1.0"));
		Phone.command("OK");
		Phone.waitFor("the page", () -> Phone.current() == Browser.instance.screen);
		Phone.press("SOFT1");
		Phone.press("UP");
		// UP wraps to Exit, and soft left runs the highlighted entry.
		Phone.press("SOFT1");
		// The MIDlet has ended once the emulator's current MIDlet is no longer this one.
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Browser.instance);
		assertNotSame(Browser.instance, MIDletBridge.getCurrentMIDlet());
	}
}
