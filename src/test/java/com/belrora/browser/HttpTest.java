/*
 * Follows links from a one-link page to the test server and checks the requests the browser sends.
 * The checks cover the extra request headers and chains of 301, 302 and 307 redirects with
 * relative and absolute Location values. They also cover the limit of five redirects and the error
 * pages for a 404, a refused connection and an unsupported scheme.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/** HTTP requests, redirects, and the error pages. */
public class HttpTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Opens a page holding one link to href and fires it; the link text is what Phone.open waits
	 * for.
	 */
	private static void follow(String href) {
		Phone.open("<a href=\"" + href + "\">Link " + href + "</a>", "Link " + href);
		Phone.press("SELECT");
	}

	@Test
	public void requestCarriesTheDownloaderHeaders() {
		Phone.page("/plain", "<p>Plain</p>");
		follow("plain");
		Phone.waitPage("Plain");
		Phone.Received request = Phone.received.get(Phone.received.size() - 1);
		assertEquals("0,0,0,0", request.headers.get("Mobitopci").get(0));
		// Mobitopimei is only checked for presence, because Util.getImei returns "" when the
		// device reports no IMEI.
		assertNotNull(request.headers.get("Mobitopimei"));
		assertEquals("browser-1.0.jar", request.headers.get("Mobitopmurl").get(0));
		assertTrue(request.headers.get("User-agent").get(0).startsWith("Profile/"));
		assertTrue(request.headers.get("Accept-charset").get(0).startsWith("ISO-8859-1"));
	}

	@Test
	public void redirectsAreFollowedWithRelativeLocations() {
		// The chain has four hops: two relative names resolved against /r/, an absolute path, and
		// a full URL.
		Phone.page("/r/one", 301, "two");
		Phone.page("/r/two", 302, "three");
		Phone.page("/r/three", 307, "/r/four");
		Phone.page("/r/four", 302, Phone.site + "/r/end");
		Phone.page("/r/end", "<p>Redirected here</p>");
		follow("r/one");
		Phone.waitPage("Redirected here");
	}

	@Test
	public void linkAfterAnAbsoluteRedirectResolvesAgainstThePageReached() {
		// After an absolute redirect, next.html must resolve against /sub/landed.html and not
		// against /away.
		Phone.page("/away", 302, Phone.site + "/sub/landed.html");
		Phone.page("/sub/landed.html", "<a href=\"next.html\">Landed</a>");
		Phone.page("/sub/next.html", "<p>Next to landed</p>");
		follow("away");
		Phone.waitPage("Landed");
		Phone.press("SELECT");
		Phone.waitPage("Next to landed");
	}

	@Test
	public void moreThanFiveRedirectsIsAnError() {
		// The page redirects to itself, so the redirect limit is passed and an error page
		// mentioning more than 5 appears, with its heading in red.
		Phone.page("/loop", 302, "loop");
		follow("loop");
		Phone.waitPage("more than 5");
		assertEquals(0xff0000, Phone.box("Error in N/w communication!").color);
	}

	@Test
	public void badStatusAndNetworkFailureShowTheErrorPage() throws Exception {
		follow("missing");
		Phone.waitPage("status 404");
		int port;
		// Binding port 0 and then closing the socket leaves a port that most likely has no
		// listener, so the connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		follow("http://127.0.0.1:" + port + "/x");
		Phone.waitPage("Connection refused");
		assertTrue(Phone.text().contains("Error in N/w communication!"));
	}

	@Test
	public void unsupportedContentErrorAsksToTryAgain() {
		// An ftp URL is not loaded, and the error page asks the user to try again.
		follow("ftp://127.0.0.1/file");
		Phone.waitPage("Please try again");
	}
}
