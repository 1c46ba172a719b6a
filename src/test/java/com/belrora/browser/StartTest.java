/*
 * Delays the home page by 1.5 s so that the loading bar or its transition can be seen before the
 * page arrives. It then checks that the body text is laid out and the title is not.
 */
package com.belrora.browser;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MIDlet starts, the loading screen slides in, then the home page shows. */
public class StartTest {

	@Test
	public void startShowsLoadingScreenThenHomePage() throws Exception {
		Phone.page("/index.php", "<html><head><title>Home</title></head><body><p>Hello <b>phone</b></p></body></html>");
		Phone.pages.get("/index.php").delay = 1500;
		Phone.start("/index.php");
		Phone.waitFor("the loading screen", () -> Phone.current() instanceof LoadingBar || Phone.current() instanceof TransitionCanvas);
		Phone.waitPage("Hello");
		assertTrue(Phone.text(), Phone.text().contains("phone"));
		assertTrue(!Phone.text().contains("Home"));
	}
}
