/*
 * Loads forms and works through them key by key. FIRE on a field opens an editor: an InputForm for
 * text and password, or a SelectionList for a select. Done keeps the edit and Cancel drops it. The
 * submit control then sends the fields to /answer, in the query string for GET or in the body for
 * POST. Further tests cover a button that loads the first field's address, fields laid out outside
 * a form, and painting a password field too narrow for its text.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Form fields are edited with FIRE, and Submit sends the form by GET or POST. */
public class FormsTest {

	/**
	 * All tests in the class share one MIDlet run and one served answer page, so each test opens
	 * its own page first.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.page("/answer", "<p>Answer page</p>");
	}

	/**
	 * Returns the most recent request the test server recorded.
	 */
	private static Phone.Received last() {
		return Phone.received.get(Phone.received.size() - 1);
	}

	@Test
	public void fieldsAreEditedAndSentByGet() throws Exception {
		Phone.open("<form action=\"answer\"><input type=\"text\" name=\"name\" value=\"Ann\">"
				+ "<input type=\"password\" name=\"pass\"><input type=\"checkbox\" name=\"alerts\" value=\"yes\">"
				+ "<input type=\"radio\" name=\"size\" value=\"s\" checked><input type=\"radio\" name=\"size\" value=\"l\">"
				+ "<select name=\"topic\"><option value=\"w\">World</option><option value=\"s\">Sport</option></select>"
				+ "<input type=\"hidden\" name=\"from\" value=\"page\"><input type=\"submit\" value=\"Send\"></form>", "Send");
		Phone.press("SELECT");
		InputForm input = (InputForm) Phone.current();
		assertEquals("Text Input", input.getTitle());
		assertEquals("Ann", input.urlField.getString());
		input.urlField.setString("Bob");
		// Done keeps "Bob" as the name value.
		Phone.command("Done");
		Phone.press("DOWN");
		Phone.press("SELECT");
		// The password field's editor carries the PASSWORD constraint bit.
		assertEquals(TextField.PASSWORD, input.urlField.getConstraints() & TextField.PASSWORD);
		input.urlField.setString("secret");
		// Cancel drops "secret", so pass is sent empty in the URL checked below.
		Phone.command("Cancel");
		assertSame(Browser.instance.screen, Phone.current());
		Phone.press("DOWN");
		// FIRE on the checkbox checks it, which gives alerts=yes.
		Phone.press("SELECT");
		Phone.press("DOWN");
		Phone.press("DOWN");
		// Two DOWNs pass radio s and reach radio l, and FIRE picks it, so size=l replaces the
		// checked s.
		Phone.press("SELECT");
		Phone.press("DOWN");
		Phone.press("SELECT");
		// The select field opens as a SelectionList whose entries are the option texts.
		SelectionList list = (SelectionList) Phone.current();
		assertEquals("Sport", list.getString(1));
		list.setSelectedIndex(1, true);
		Phone.command("Done");
		Phone.press("DOWN");
		Phone.press("SELECT");
		Phone.waitPage("Answer page");
		// Fields arrive in document order; the hidden field is sent and the submit button is not.
		assertEquals("/answer?name=Bob&pass=&alerts=yes&size=l&topic=s&from=page", last().uri);
	}

	@Test
	public void buttonLoadsTheAddressInTheFirstField() {
		// The form has no action, so the button loads the address held in its first text field,
		// resolved against the page.
		Phone.open("<form><input type=\"text\" name=\"address\" value=\"answer\"><input type=\"button\" value=\"Go\"></form>", "Go");
		Phone.press("DOWN");
		Phone.press("SELECT");
		Phone.waitPage("Answer page");
		assertEquals("/answer", last().uri);
	}

	@Test
	public void fieldsOutsideAFormAndTextareaWithoutRowsAreLaidOut() {
		// A text field and a select outside any form, and a textarea without rows, must still be
		// laid out; the test needs the text after them to appear.
		Phone.open("<input type=\"text\" name=\"q\" value=\"free\"><select name=\"s\"><option>A</option></select>"
				+ "<form action=\"answer\"><textarea name=\"t\"></textarea></form><p>After the fields</p>", "After the fields");
		assertEquals("free", Phone.box("free").item.url);
	}

	@Test
	public void postSendsTheFieldsInTheBody() {
		Phone.open("<form method=\"post\" action=\"answer\"><input type=\"hidden\" name=\"note\" value=\"a b&c\">"
				+ "<input type=\"submit\" value=\"Post it\"></form>", "Post it");
		Phone.press("SELECT");
		Phone.waitPage("Answer page");
		assertEquals("POST", last().method);
		// The space becomes + and & becomes %26, as form encoding requires.
		assertEquals("note=a+b%26c", last().body);
		assertEquals("application/x-www-form-urlencoded", last().headers.get("Content-Type").get(0));
	}

	@Test
	public void fieldTooNarrowForTwoCharactersStillPaints() throws Exception {
		// The label beside the password field takes width, which leaves the field too narrow for
		// two characters.
		Phone.open("<form action=\"answer\">Password <input type=\"password\" name=\"pass\"></form>", "Password");
		Phone.press("SELECT");
		((InputForm) Phone.current()).urlField.setString("42");
		Phone.command("Done");
		Image image = Image.createImage(240, 320);
		Browser.instance.screen.paint(image.getGraphics());
		int[] titleBar = new int[1];
		image.getRGB(titleBar, 0, 1, 0, 0, 1, 1);
		// Pixel 0,0 of the 240x320 image must have the title bar colour, which shows that paint
		// ran through despite the narrow field.
		assertEquals("the title bar is painted", 0x800000, titleBar[0] & 0xffffff);
	}
}
