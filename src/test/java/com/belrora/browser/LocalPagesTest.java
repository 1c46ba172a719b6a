package com.belrora.browser;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** local://servlet pages, pages from the jar, and undefined local servlets. */
public class LocalPagesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void servletFollowsFibonacci() {
		// %31 is the encoded digit 1, so the first page shows n = 1.
		Phone.open("<a href=\"local://servlet?n=%31&n2=0\">Local</a>", "Local");
		int requests = Phone.received.size();
		Phone.press("SELECT");
		Phone.waitPage("n = 1");
		Phone.press("SELECT");
		// The test waits until the page's Fibonacci link carries n2=1&n=2, the next pair of the
		// sequence.
		Phone.waitFor("the second page", () -> Phone.current() == Browser.instance.screen
				&& "local://servlet?n2=1&n=2".equals(Phone.box("Fibonacci").href));
		Phone.press("SELECT");
		Phone.waitPage("n = 2");
		// The request count is unchanged, so no local page reached the test server.
		assertEquals("nothing asked of the network", requests, Phone.received.size());
	}

	@Test
	public void otherLocalNamesAreUndefined() {
		Phone.open("<a href=\"local://weather\">Weather</a>", "Weather");
		Phone.press("SELECT");
		Phone.waitPage("undefined servlet weather");
	}

	@Test
	public void resourcePageComesFromTheJar() {
		Phone.open("<a href=\"resource://jar-page.html\">Jar</a>", "Jar");
		Phone.press("SELECT");
		Phone.waitPage("Page from the jar");
	}
}
