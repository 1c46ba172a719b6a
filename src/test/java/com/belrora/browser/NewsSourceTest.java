/*
 * Starts the browser at /news/index.php and checks the news-source choice against the record store
 * past.newstop. With the store empty, a Select News Source menu item appears, and choosing it
 * loads changefeed.php once. After a record is added, key 2 loads changefeed.php again and a
 * record "first" is stored. The menu then drops to two items.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.MenuManager;

/** After index.php, the record store past.newstop decides between the menu item and changefeed.php. */
public class NewsSourceTest {

	/**
	 * Counts the requests for /news/changefeed.php among all requests recorded so far.
	 */
	private static int changefeedRequests() {
		int count = 0;
		for (Phone.Received request : Phone.received) {
			if (request.uri.equals("/news/changefeed.php")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void emptyStoreOffersTheMenuItemAndARecordLoadsTheFeedAtOnce() throws Exception {
		Phone.page("/news/index.php", "<p>Front page</p>");
		Phone.page("/news/changefeed.php", "<p>News sources</p>");
		Phone.start("/news/index.php");
		Phone.waitPage("Front page");
		MenuManager menu = MenuManager.getInstance();
		// Three items appear, with Select News Source first.
		Phone.waitFor("the menu item", () -> menu.getItemCount() == 3);
		assertEquals("Select News Source", menu.getItemLabel(0));
		assertEquals("About", menu.getItemLabel(1));
		// The menu item appears without any request for the feed.
		assertEquals(0, changefeedRequests());
		Phone.press("SOFT1");
		Phone.press("SELECT");
		Phone.waitFor("the loading screen", () -> Phone.current() instanceof LoadingBar || Phone.current() instanceof TransitionCanvas);
		Phone.waitPage("News sources");
		assertEquals(1, changefeedRequests());

		RecordStore store = RecordStore.openRecordStore("past.newstop", true);
		// One record makes the store non-empty before key 2 is pressed.
		store.addRecord(new byte[] {'x'}, 0, 1);
		store.closeRecordStore();
		Phone.press("2");
		Phone.waitFor("changefeed.php again", () -> changefeedRequests() == 2);
		Phone.waitPage("News sources");
		store = RecordStore.openRecordStore("past.newstop", false);
		assertEquals(2, store.getNumRecords());
		// Record 2 holds "first", written after the key press, and the news-source item has left
		// the menu.
		assertEquals("first", new String(store.getRecord(2)));
		assertEquals(2, menu.getItemCount());
	}
}
