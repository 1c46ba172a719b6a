/*
 * Drives a form whose text field is named send_to. FIRE on that field opens a Contacts form, and
 * Cancel returns to the page. Typing digits narrows the list, and Select writes the chosen number
 * into the field. The submitted GET request then carries that number.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.ResourceImages;

/** FIRE on a send_to field shows the Contacts screen; a chosen number goes into the field. */
public class ContactPickerTest {

	/**
	 * Reads the field named by which from item 1 of the current Form; "shown" holds the filtered
	 * list and "entries" the full one.
	 */
	private static Vector<?> entries(String which) {
		return (Vector<?>) Phone.get(((Form) Phone.current()).get(1), which);
	}

	@Test
	public void typedDigitsFilterAndSelectFillsTheField() throws Exception {
		Phone.start();
		Phone.page("/sent", "<p>Sent</p>");
		Phone.open("<form action=\"sent\"><input type=\"text\" name=\"send_to\" value=\"none\">"
				+ "<input type=\"submit\" value=\"Send\"></form>", "Send");
		Phone.press("SELECT");
		assertEquals("Contacts", ((Form) Phone.current()).getTitle());
		// All five entries are shown before any digit is typed.
		assertEquals(5, entries("shown").size());
		ResourceImages mobile = (ResourceImages) entries("entries").get(0);
		ResourceImages home = (ResourceImages) entries("entries").get(1);
		assertEquals("+15550101", mobile.getLabel());
		assertEquals("5550188", home.getLabel());
		// The mobile and home entries carry different icons, while entry 2 shares the mobile
		// entry's icon.
		assertNotSame(mobile.getImage(), home.getImage());
		assertSame(mobile.getImage(), ((ResourceImages) entries("entries").get(2)).getImage());
		Phone.command("Cancel");
		assertSame(Browser.instance.screen, Phone.current());

		Phone.press("SELECT");
		Phone.press("0");
		Phone.press("3");
		// Typing 0 and then 3 leaves a single matching entry.
		assertEquals(1, entries("shown").size());
		Phone.command("Select");
		assertSame(Browser.instance.screen, Phone.current());
		// DOWN moves focus from the filled field to the Send button.
		Phone.press("DOWN");
		Phone.press("SELECT");
		Phone.waitPage("Sent");
		// The leading + of the chosen number arrives form-encoded as %2B.
		assertEquals("/sent?send_to=%2B15550342", Phone.received.get(Phone.received.size() - 1).uri);
	}
}
