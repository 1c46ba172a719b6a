/*
 * Opens pages of links and checks that DOWN moves focus and FIRE opens the focused link. The tests
 * cover URL resolution for relative links, a base href, a fragment, and a full URL inside the
 * query. They also check that Back is served from history without a new request, that an in-page
 * anchor scrolls and takes focus, and that a slow page is preceded by a loading screen that ends
 * by itself.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Links are focused with DOWN / UP and opened with FIRE; soft right goes back. */
public class LinksTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	private static String lastUri() {
		return Phone.received.get(Phone.received.size() - 1).uri;
	}

	@Test
	public void relativeLinkOpensAndBackShowsThePageAgain() {
		Phone.page("/sub/two.html", "<p>Second page</p><a href=\"three.html\">Deeper</a>");
		Phone.page("/sub/three.html", "<p>Third page</p>");
		Phone.open("<p>First page</p><a href=\"x.html\">One</a><br><a href=\"sub/two.html\">Two</a>", "First page");
		Phone.press("DOWN");
		// One DOWN skips x.html, so FIRE opens sub/two.html.
		Phone.press("SELECT");
		Phone.waitPage("Second page");
		// The second page's only link is focused, so FIRE opens three.html, resolved against
		// /sub/.
		Phone.press("SELECT");
		Phone.waitPage("Third page");
		assertEquals("/sub/three.html", lastUri());
		int requests = Phone.received.size();
		Phone.press("SOFT2");
		Phone.waitPage("Second page");
		// SOFT2 goes back to the second page, and the request count stays the same, which shows
		// the page came from history.
		assertEquals("back comes from history", requests, Phone.received.size());
	}

	@Test
	public void linkWithTelInsideItsUrlOpens() {
		// The letters "tel" inside "hotels" must not make this link count as a telephone link.
		Phone.page("/hotels.html", "<p>Hotel list</p>");
		Phone.open("<a href=\"hotels.html\">Hotels</a>", "Hotels");
		Phone.press("SELECT");
		Phone.waitPage("Hotel list");
	}

	@Test
	public void linkToAnAnchorOfAnotherPageOpensThatPage() {
		Phone.page("/sub/other.html", "<p>Other page</p>");
		Phone.open("<a href=\"sub/other.html#part\">Other</a>", "Other");
		Phone.press("SELECT");
		Phone.waitPage("Other page");
	}

	@Test
	public void relativeLinkWithAnAddressInItsQueryOpens() {
		Phone.page("/share.html", "<p>Share page</p>");
		Phone.open("<a href=\"share.html?u=http://news.example/\">Share</a>", "Share");
		Phone.press("SELECT");
		Phone.waitPage("Share page");
	}

	@Test
	public void secureOriginIsSchemeHostAndPort() {
		// The origin keeps the scheme, host and explicit port and drops the path.
		assertEquals("https://news.example:8443", HtmlParser.getOrigin("https://news.example:8443/a/b.html"));
	}

	@Test
	public void linkResolvesAgainstBase() {
		Phone.page("/other/target.html", "<p>Based target</p>");
		// The base href points at /other/, so target.html resolves to /other/target.html rather
		// than against the page's own URL.
		Phone.open("<base href=\"" + Phone.site + "/other/\"><a href=\"target.html\">Go</a>", "Go");
		Phone.press("SELECT");
		Phone.waitPage("Based target");
		assertEquals("/other/target.html", lastUri());
	}

	@Test
	public void anchorLinkScrollsToItsName() {
		// Forty filler paragraphs push the named anchor below the first screen, so reaching it
		// needs a scroll.
		StringBuilder page = new StringBuilder("<a href=\"#spot\">Jump</a>");
		for (int i = 0; i < 40; i++) {
			page.append("<p>Filler ").append(i).append("</p>");
		}
		Phone.open(page.append("<a name=\"spot\">Spot</a>").toString(), "Spot");
		int requests = Phone.received.size();
		Phone.press("SELECT");
		// A scrollY above 200 shows the page scrolled. The anchor's link then takes focus, and no
		// request is made.
		Phone.waitFor("the scroll", () -> (Integer) Phone.get(Browser.instance.screen, "scrollY") > 200);
		assertEquals(Phone.box("Spot").linkIndex, Phone.get(Browser.instance.screen, "focusedIndex"));
		assertEquals(requests, Phone.received.size());
	}

	@Test
	public void plainLinkAfterAFormPageStillOpens() {
		Phone.page("/plain.html", "<p>Plain target</p>");
		// Loading a page with a form first must not stop a plain link on the next page from
		// opening.
		Phone.open("<p>Form page</p><form action=\"f\"><input type=\"text\" name=\"q\"></form>", "Form page");
		Phone.open("<a href=\"plain.html\">Plain</a>", "Plain");
		Phone.press("SELECT");
		Phone.waitPage("Plain target");
		assertTrue(lastUri().endsWith("/plain.html"));
	}

	@Test
	public void loadingScreenEndsByItselfAfterOneRound() {
		Phone.page("/slow.html", "<p>Slow page</p>");
		// The 7000 delay outlasts the loading bar's one round, so the old page shows again before
		// the slow page replaces it.
		Phone.pages.get("/slow.html").delay = 7000;
		Phone.open("<a href=\"slow.html\">Slow</a>", "Slow");
		Phone.press("SELECT");
		Phone.waitFor("the loading screen", () -> Phone.current() instanceof LoadingBar);
		Phone.waitFor("the page again", () -> Phone.current() == Browser.instance.screen);
		// While the slow page is still loading, the page shown again is the old one.
		assertFalse(Phone.text().contains("Slow page"));
		Phone.waitPage("Slow page");
	}
}
