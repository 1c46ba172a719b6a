package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** Images show a broken-image placeholder until all have arrived; resource:// images come from the jar. */
public class ImagesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Returns the first laid-out box of kind 1, which these tests treat as the image box, and
	 * fails with the page text when there is none.
	 */
	private static LayoutBox image() {
		for (LayoutBox box : Phone.boxes()) {
			if (box.kind == 1) {
				return box;
			}
		}
		throw new AssertionError("no image laid out: " + Phone.text());
	}

	/**
	 * Writes a blank 40x30 PNG and serves its bytes at path, with the given delay.
	 */
	private static void png(String path, long delay) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Phone.page(path, "");
		Phone.pages.get(path).body = png.toByteArray();
		Phone.pages.get(path).delay = delay;
	}

	@Test
	public void downloadedImageReplacesThePlaceholder() throws Exception {
		png("/pic.png", 1000);
		Phone.open("<p>Picture</p><img src=\"pic.png\">", "Picture");
		// The placeholder is 16 pixels wide, so the width changes to 40 once the real image
		// arrives.
		assertEquals("placeholder", 16, image().image.getWidth());
		Phone.waitFor("the image", () -> image().image.getWidth() == 40);
		assertEquals(30, image().image.getHeight());
	}

	@Test
	public void imageOfAPageLeftBeforeItsImageArrivedHoldsUpNoLaterPage() throws Exception {
		// late.png arrives only after its page has been left, and next.png must still show within
		// the wait.
		png("/late.png", 3000);
		png("/next.png", 500);
		Phone.open("<p>Left page</p><img src=\"late.png\">", "Left page");
		Phone.open("<p>Next page</p><img src=\"next.png\">", "Next page");
		Phone.waitFor("the image", () -> image().image.getWidth() == 40);
	}

	@Test
	public void resourceImageInALinkIsALink() {
		Phone.page("/linked.html", "<p>Linked page</p>");
		Phone.open("<a href=\"linked.html\"><img src=\"resource://mobile.png\"></a><p>Icon</p>", "Icon");
		// The icon comes from the jar and is 12 pixels wide; the loop shows no request ever named
		// it.
		assertEquals(12, image().image.getWidth());
		for (Phone.Received request : Phone.received) {
			assertFalse(request.uri.contains("mobile"));
		}
		Phone.press("SELECT");
		Phone.waitPage("Linked page");
	}
}
