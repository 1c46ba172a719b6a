package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6: images show a broken-image placeholder until all have arrived; resource:// images come from the jar. */
public class ImagesTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	private static LayoutBox image() {
		for (LayoutBox box : Phone.boxes()) {
			if (box.kind == 1) {
				return box;
			}
		}
		throw new AssertionError("no image laid out: " + Phone.text());
	}

	@Test
	public void downloadedImageReplacesThePlaceholder() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Phone.page("/pic.png", "");
		Phone.pages.get("/pic.png").body = png.toByteArray();
		Phone.pages.get("/pic.png").delay = 1000;
		Phone.open("<p>Picture</p><img src=\"pic.png\">", "Picture");
		assertEquals("placeholder", 16, image().image.getWidth());
		Phone.waitFor("the image", () -> image().image.getWidth() == 40);
		assertEquals(30, image().image.getHeight());
	}

	@Test
	public void resourceImageInALinkIsALink() {
		Phone.page("/linked.html", "<p>Linked page</p>");
		Phone.open("<a href=\"linked.html\"><img src=\"resource://mobile.png\"></a><p>Icon</p>", "Icon");
		assertEquals(12, image().image.getWidth());
		for (Phone.Received request : Phone.received) {
			assertFalse(request.uri.contains("mobile"));
		}
		Phone.press("SELECT");
		Phone.waitPage("Linked page");
	}
}
