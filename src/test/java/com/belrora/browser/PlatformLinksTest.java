package com.belrora.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** tel:, wtai://wp and OpenBrowser(url) links are handed to the platform. */
public class PlatformLinksTest {

	/** What the emulator was asked to handle through MIDlet.platformRequest. */
	private static final List<String> asked = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Message.addListener((level, title, text, throwable) -> asked.add(text));
	}

	private static void fireAndExpect(String link, String url) {
		// Every link text contains "Call", so waiting for that word means the link is laid out.
		Phone.open(link, "Call");
		int requests = Phone.received.size();
		Phone.press("SELECT");
		Phone.waitFor(url, () -> asked.contains("MIDlet requests that the device handle the following URL: " + url));
		// The 300 ms give a load that was wrongly started time to reach the site before the counts
		// are compared.
		Phone.pause(300);
		org.junit.Assert.assertEquals("no page loaded", requests, Phone.received.size());
	}

	@Test
	public void telLinkIsDialled() {
		fireAndExpect("<a href=\"tel:+15550100\">Call</a>", "tel:+15550100");
	}

	@Test
	public void wtaiLinkIsHandedOn() {
		fireAndExpect("<a href=\"wtai://wp/mc;5550100\">Call wtai</a>", "wtai://wp/mc;5550100");
	}

	@Test
	public void openBrowserOnclickAsksForItsUrl() {
		fireAndExpect("<a href=\"page.html\" onclick=\"OpenBrowser(http://www.example.com/news)\">Call browser</a>",
				"http://www.example.com/news");
	}
}
