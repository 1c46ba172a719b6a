/*
 * Stand-in for the news site the browser is made for: a loopback HTTP server that serves the
 * pages of a folder as they are, and answers form.php (a form's GET query or POST body) with
 * a page that lists the fields it received.
 * Usage: java stubs.NewsSite PORT [FOLDER]   (FOLDER defaults to stubs/site)
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class NewsSite {

	public static void main(String[] args) throws IOException {
		final File folder = new File(args.length > 1 ? args[1] : "stubs/site");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/form.php")) {
				String fields = "POST".equals(exchange.getRequestMethod())
						? new String(readAll(exchange.getRequestBody()), "UTF-8")
						: exchange.getRequestURI().getRawQuery();
				StringBuilder page = new StringBuilder("<html><body><h3>Received</h3><ul>");
				for (String field : (fields == null ? "" : fields).split("&")) {
					if (!field.isEmpty()) {
						page.append("<li>").append(escape(URLDecoder.decode(field, "UTF-8"))).append("</li>");
					}
				}
				reply(exchange, 200, page.append("</ul><a href=\"index.php\">Home</a></body></html>").toString().getBytes("UTF-8"));
				return;
			}
			File file = new File(folder, path.equals("/") ? "index.php" : path.substring(1));
			if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
				reply(exchange, 404, "Not found".getBytes("UTF-8"));
			} else {
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			}
		});
		server.start();
		System.out.println("News site on http://127.0.0.1:" + args[0] + "/ serving " + folder);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
