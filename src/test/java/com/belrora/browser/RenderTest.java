/*
 * Lays out HTML on the browser screen and checks the boxes that result: their text, font, colour,
 * row and x offset. One MIDlet serves the whole class. Each test replaces the home page through
 * Phone.open and waits for one of its words before it reads the boxes, so a test sees any state
 * that earlier pages left behind, such as a body style.
 */
package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Pages are laid out and wrapped to the screen. */
public class RenderTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void tagsAreLaidOut() {
		// The body ends with Green, so waiting for that word means the whole body has been laid
		// out before the checks run.
		Phone.open("<html><head><title>TheTitle</title><style>p { color: red }</style></head><body>"
				+ "<p><b>Bold</b> <i>Slanted</i></p><h2>Heading</h2><center>Middle</center>"
				+ "<p>A long paragraph that can not fit on one line of the phone screen, so it wraps onto more lines.</p>"
				+ "<pre>Mono\nSpaced</pre><ul><li>Item</li></ul><dl><dt>Term</dt><dd>Meaning</dd></dl>"
				+ "<blockquote>Quoted</blockquote><hr><font color=\"#00ff00\">Green</font></body></html>", "Green");
		String text = Phone.text();
		// Title and style contents must not become boxes.
		assertFalse(text, text.contains("TheTitle") || text.contains("color: red"));
		assertTrue(Phone.box("Bold").font.isBold());
		assertTrue(Phone.box("Slanted").font.isItalic());
		// assertNotSame compares row objects by identity, so different rows show that each block
		// element starts a new line.
		assertNotSame(Phone.box("Heading").row, Phone.box("Slanted").row);
		assertNotSame(Phone.box("Heading").row, Phone.box("Middle").row);
		// The 20-pixel threshold tells centred text apart from text laid out at the left edge.
		assertTrue("centred", Phone.box("Middle").x > 20);
		// The paragraph's first and last words sit on different rows, which shows the paragraph
		// wrapped.
		assertNotSame(Phone.box("A long").row, Phone.box("lines.").row);
		assertEquals(Font.FACE_MONOSPACE, Phone.box("Mono").font.getFace());
		// The box just before Item holds the list bullet "o ".
		assertEquals("o ", Phone.boxes().get(Phone.boxes().indexOf(Phone.box("Item")) - 1).text);
		assertTrue("dd indented", Phone.box("Meaning").x > Phone.box("Term").x);
		assertTrue("blockquote indented", Phone.box("Quoted").x > 0);
		// The hr is laid out as a run of underscores.
		assertTrue(text.contains("____"));
		assertEquals(0x00ff00, Phone.box("Green").color);
	}

	@Test
	public void bodyStyleSetsColourAlignmentAndFont() {
		Phone.open("<body style=\"color: #0000ff; text-align: center; font-size: 30px; font-weight: bold\"><p>Styled body</p></body>", "Styled");
		LayoutBox box = Phone.box("Styled");
		// The body's colour is kept in the screen's private textColor field rather than on the
		// box.
		assertEquals(0x0000ff, Phone.get(Browser.instance.screen, "textColor"));
		assertTrue("centred", box.x > 20);
		assertTrue(box.font.isBold());
		// 30px maps to the medium font size; the bare 60 below maps to large.
		assertEquals(Font.SIZE_MEDIUM, box.font.getSize());
		Phone.open("<body style=\"font-size: 60\"><p>Digits body</p></body>", "Digits body");
		assertEquals(Font.SIZE_LARGE, Phone.box("Digits body").font.getSize());
		// the body style stays for the next pages until one sets it again
		Phone.open("<body style=\"text-align: left; font-size: 10px; font-weight: normal\"><p>Plain body</p></body>", "Plain body");
	}

	@Test
	public void longWordsAndRulesInBigBoldTextAreBroken() {
		// The bold word cannot fit on one line and has an hr inside it; fewer than 20 boxes bounds
		// how finely the word and the rule are split.
		Phone.open("<p><b>Averyveryverylongwordthatcannotfitontoasinglelineofthescreen<hr>End</b></p>", "End");
		assertTrue(Phone.text(), Phone.text().contains("Averyvery"));
		assertTrue(Phone.boxes().size() < 20);
	}

	@Test
	public void attributeValuesParseInEveryQuoting() {
		// The attribute values come bare, single-quoted and double-quoted, and one follows a
		// newline inside the tag.
		Phone.open("<div align=center>Bare</div><p style='color: #ff0000'>Single</p><h3 style=\"color: #00ff00\">Double</h3>"
				+ "<font\ncolor=\"#0000ff\">After a newline</font>", "Double");
		assertEquals(0xff0000, Phone.box("Single").color);
		assertEquals(0x0000ff, Phone.box("After a newline").color);
		assertEquals(0x00ff00, Phone.box("Double").color);
		assertTrue(Phone.text().contains("Bare"));
	}

	@Test
	public void whiteSpaceRunsStayOneSpace() {
		Phone.open("<p>Hello\nworld\tand\r\n  more</p>", "Hello");
		assertTrue(Phone.text(), Phone.text().contains("Hello world and more"));
	}

	@Test
	public void preKeepsItsLineBreaks() {
		Phone.open("<pre>first line\nsecond line</pre>", "first");
		assertNotSame(Phone.box("first").row, Phone.box("second").row);
	}

	@Test
	public void emptyTagAndPageEndingInsideAClosingTagAreLaidOut() {
		// "<>" and a page that ends inside "</" must not stop layout, and the unclosed center
		// still centres the text that was cut short.
		Phone.open("<p>Empty <> tag</p><center>Cut short<b></", "Cut short");
		assertTrue(Phone.text(), Phone.text().contains("tag"));
		assertTrue("centred", Phone.box("Cut short").x > 20);
	}

	@Test
	public void lessThanBeforeSpaceIsText() {
		// A "<" followed by a space stays text and does not open a tag.
		Phone.open("<p>if 1 < 2 then</p>", "then");
		assertTrue(Phone.text(), Phone.text().contains("if 1 < 2 then"));
	}

	@Test
	public void badColourCodeStillLaysOutThePage() {
		Phone.open("<font color=\"#zzzzzz\">Odd colour</font><font color=\"red\">Named colour</font>", "Odd colour");
		// Both an invalid hex code and a named colour leave the box at 0xf9efb4.
		assertEquals(0xf9efb4, Phone.box("Odd colour").color);
		assertEquals(0xf9efb4, Phone.box("Named colour").color);
		// The browser screen stays current, so the bad colours did not replace the page with
		// another screen.
		assertSame(Browser.instance.screen, Phone.current());
	}
}
