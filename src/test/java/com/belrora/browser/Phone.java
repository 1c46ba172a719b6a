package com.belrora.browser;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import com.sun.net.httpserver.HttpServer;

import stubs.NewsSite;

/**
 * The phone of a test class: a loopback site on 127.0.0.1 whose pages the test sets, and the
 * MIDlet started in MicroEmulator (Headless) with the project's JAD pointed at that site,
 * driven by the phone's buttons.
 */
public final class Phone {

	/** A page of the site: status, extra headers, body and a delay before the answer. */
	public static final class Page {
		int status = 200;
		String location;
		byte[] body;
		long delay;
	}

	/** A request the site received. */
	public static final class Received {
		public String method;
		public String uri;
		public Map<String, List<String>> headers;
		public String body;
	}

	public static final Map<String, Page> pages = new ConcurrentHashMap<>();
	public static final List<Received> received = new CopyOnWriteArrayList<>();
	public static String site;

	public static void page(String path, String html) {
		Page page = new Page();
		page.body = html.getBytes();
		pages.put(path, page);
	}

	public static void page(String path, int status, String location) {
		Page page = new Page();
		page.status = status;
		page.location = location;
		page.body = new byte[0];
		pages.put(path, page);
	}

	/** Starts the site and, with the home page at path home, the MIDlet. */
	public static void start(String home) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Received request = new Received();
			request.method = exchange.getRequestMethod();
			request.uri = exchange.getRequestURI().toString();
			request.headers = exchange.getRequestHeaders();
			request.body = new String(NewsSite.readAll(exchange.getRequestBody()), "UTF-8");
			received.add(request);
			Page page = pages.get(exchange.getRequestURI().getPath());
			if (page == null) {
				page = new Page();
				page.status = 404;
				page.body = "Not found".getBytes();
			}
			try {
				Thread.sleep(page.delay);
			} catch (InterruptedException e) {
			}
			if (page.location != null) {
				exchange.getResponseHeaders().add("Location", page.location);
			}
			exchange.sendResponseHeaders(page.status, page.body.length == 0 ? -1 : page.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(page.body);
			out.close();
		});
		server.start();
		site = "http://127.0.0.1:" + server.getAddress().getPort();
		// the tracker's host is not reached: its request goes to this site, as to a proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		File jad = File.createTempFile("browser", ".jad");
		jad.deleteOnExit();
		String attributes = new String(Files.readAllBytes(Paths.get("browser.jad")), "UTF-8");
		Files.write(jad.toPath(), attributes.replaceAll("Home-URL: .*", "Home-URL: " + site + home).getBytes("UTF-8"));
		Headless.main(new String[] {"--propertiesjad", jad.getPath(), "--rms", "memory", "--appclassloader", "system",
				"--impl", "stubs.SmsNetwork", "com.belrora.browser.Browser"});
		waitFor("the browser screen", () -> Browser.instance != null && Browser.instance.screen != null);
	}

	/** Starts the MIDlet on a home page /home that reads "Start", once the loading screen has come. */
	public static void start() throws Exception {
		page("/home", "<p>Start</p>");
		pages.get("/home").delay = 1000;
		start("/home");
		waitPage("Start");
		waitFor("the tracker's request", () -> trackerRequests() == 1);
	}

	/** How many requests went to the tracker. */
	public static int trackerRequests() {
		int count = 0;
		for (Received request : received) {
			if (request.uri.startsWith("http://www.tracker.example/")) {
				count++;
			}
		}
		return count;
	}

	/** Makes html the home page and reloads it with key 2; waits until it shows expected. */
	public static void open(String html, String expected) {
		page("/home", html);
		press("2");
		waitPage(expected);
	}

	/** The first box laid out whose text holds part. */
	public static LayoutBox box(String part) {
		for (LayoutBox box : boxes()) {
			if (box.text != null && box.text.contains(part)) {
				return box;
			}
		}
		throw new AssertionError("no box with " + part + " in " + text());
	}

	/** Presses and releases a button of the phone: SOFT1, SOFT2, UP, DOWN, LEFT, RIGHT, SELECT, 0..9. */
	public static void press(String name) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Object button : DeviceFactory.getDevice().getButtons()) {
			J2SEButton b = (J2SEButton) button;
			if (b.getName().equals(name)) {
				char c = name.length() == 1 ? name.charAt(0) : 0;
				input.buttonPressed(b, c);
				input.buttonReleased(b, c);
				pause(150);
				return;
			}
		}
		fail("no button " + name);
	}

	/** Runs the command of the current screen that has this label, as its soft key or menu does. */
	public static void command(String label) throws Exception {
		Displayable screen = current();
		java.lang.reflect.Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		for (Object command : (Vector<?>) getCommands.invoke(screen)) {
			if (((Command) command).getLabel().equals(label)) {
				MIDletBridge.getMIDletAccess(Browser.instance).getDisplayAccess().commandAction((Command) command, screen);
				pause(150);
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}

	public static Displayable current() {
		return Display.getDisplay(Browser.instance).getCurrent();
	}

	/** The boxes laid out on the browser screen. */
	public static List<LayoutBox> boxes() {
		return new ArrayList<LayoutBox>((Vector<LayoutBox>) get(Browser.instance.screen, "elements"));
	}

	/** The text laid out on the browser screen, boxes joined by "|". */
	public static String text() {
		StringBuilder text = new StringBuilder();
		for (LayoutBox box : boxes()) {
			text.append(box.text).append('|');
		}
		return text.toString();
	}

	/** Waits until the browser screen is shown with a page laid out that holds this text. */
	public static void waitPage(String part) {
		waitFor("a page with \"" + part + "\"", () -> current() == Browser.instance.screen && text().contains(part));
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what + "; laid out: " + (Browser.instance == null ? "-" : text()));
			}
			pause(50);
		}
	}

	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (RuntimeException | AssertionError e) {
			return false;
		}
	}

	/** Reads a field, private or not, of an object. */
	public static Object get(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
