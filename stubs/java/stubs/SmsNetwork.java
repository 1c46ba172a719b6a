/*
 * Stand-in for the phone's SMS network: MicroEmulator's own sms connection answers nothing.
 * Given to the emulator with "--impl stubs.SmsNetwork", it serves the sms:// connections of
 * the MIDlet: receive() blocks until a text message is delivered to the connection's port, and
 * the connection's listener is told of each one. Messages are delivered by deliver(), or, when
 * the system property sms.gateway names a port, by an HTTP POST to 127.0.0.1 on that port:
 * the path is the SMS port, the query "from" the sender and the body the text (see README).
 */
package stubs;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

import com.sun.net.httpserver.HttpServer;

public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {

	/** The connections, by port */
	private static final Map ports = new HashMap();

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
		String gateway = System.getProperty("sms.gateway");
		if (gateway != null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(gateway)), 0);
				server.createContext("/", exchange -> {
					String query = exchange.getRequestURI().getRawQuery();
					String from = query != null && query.startsWith("from=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "unknown";
					deliver(exchange.getRequestURI().getPath().substring(1), from, new String(NewsSite.readAll(exchange.getRequestBody()), "UTF-8"));
					exchange.sendResponseHeaders(204, -1);
					exchange.close();
				});
				server.start();
			} catch (IOException e) {
				System.out.println("SMS gateway: " + e);
			}
		}
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	/** Opens sms://:port, the only form the MIDlet uses. */
	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		if (!name.startsWith("sms://:")) {
			throw new IOException("the SMS stand-in only serves sms://:port, not " + name);
		}
		return port(name.substring("sms://:".length()));
	}

	/** Delivers a text message from a sender to the connection on port. */
	public static void deliver(String port, String from, String text) {
		port(port).arrive(new Text("sms://" + from, text));
	}

	private static synchronized Port port(String number) {
		Port port = (Port) ports.get(number);
		if (port == null) {
			ports.put(number, port = new Port());
		}
		return port;
	}

	/** A server connection on one port: its messages wait in a queue until received. */
	private static final class Port implements MessageConnection {
		private final LinkedList queue = new LinkedList();
		private MessageListener listener;

		void arrive(Message message) {
			MessageListener toTell;
			synchronized (this) {
				queue.add(message);
				notifyAll();
				toTell = listener;
			}
			if (toTell != null) {
				toTell.notifyIncomingMessage(this);
			}
		}

		public synchronized Message receive() throws IOException {
			while (queue.isEmpty()) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException("receive interrupted");
				}
			}
			return (Message) queue.removeFirst();
		}

		public synchronized void setMessageListener(MessageListener messageListener) {
			listener = messageListener;
		}

		public Message newMessage(String type) {
			return newMessage(type, null);
		}

		public Message newMessage(String type, String address) {
			return new Text(address, null);
		}

		public int numberOfSegments(Message message) {
			return 1;
		}

		public void send(Message message) throws IOException {
			throw new IOException("the SMS stand-in only receives");
		}

		public void close() {
		}
	}

	/** A text message. */
	private static final class Text implements TextMessage {
		private String address;
		private String text;
		private final Date timestamp = new Date();

		Text(String address, String text) {
			this.address = address;
			this.text = text;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return timestamp;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
