package com.belrora.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import stubs.SmsNetwork;

/**
 * Text messages to the app's SMS port are received in the background, logged and notified;
 * a message arriving over the alert of another still returns to the page.
 */
public class SmsTest {

	@Test
	public void twoMessagesAreReceivedCountedAndNotifiedAndOkShowsThePage() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(log, true) {
			public void println(String line) {
				super.println(line);
				console.println(line);
			}
		});
		Phone.start();
		SmsNetwork.deliver("5000", "+15551234", "First text");
		Phone.waitFor("the alert", () -> Phone.current() instanceof Alert);
		SmsNetwork.deliver("5000", "+15559876", "Second text");
		Phone.waitFor("both counted", () -> log.toString().contains("Total incoming msg: 2"));
		int receivers = 0;
		// Counts the threads whose stack includes SmsReceiver.run, to show that the second message
		// did not start another receiver.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			receivers += Arrays.toString(stack).contains("SmsReceiver.run") ? 1 : 0;
		}
		assertEquals("one thread receives", 1, receivers);
		String text = log.toString();
		assertTrue(text.contains("Text Message received from: sms://+15551234"));
		assertTrue(text.contains("Text Message received: First text"));
		assertTrue(text.contains("Text Message received: Second text"));
		Phone.waitFor("the second alert", () -> Phone.current() instanceof Alert);
		assertEquals("A text message has arrived.", ((Alert) Phone.current()).getString());
		// Splitting with limit -1 gives one more piece than there are matches, so the result 2
		// means the notifier line appeared twice.
		assertEquals(2, text.split("SmsNotifier: text message arrived", -1).length - 1);
		Phone.command("OK");
		Phone.waitFor("the page under both alerts", () -> Phone.current() == Browser.instance.screen);
	}
}
