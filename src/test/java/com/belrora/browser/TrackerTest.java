package com.belrora.browser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The first successful download sends one tracking request; none after its reply. */
public class TrackerTest {

	@Test
	public void oneTrackingRequestUntilItsReply() throws Exception {
		Phone.start();
		assertEquals(1, Phone.trackerRequests());
		Phone.page("/next", "<p>Next page</p>");
		Phone.open("<a href=\"next\">Next</a>", "Next");
		Phone.press("SELECT");
		Phone.waitPage("Next page");
		Phone.pause(500);
		assertEquals(1, Phone.trackerRequests());
	}
}
