/*
 * Stand-in for the e-book store's web server, on 127.0.0.1 port 80 (stubs/hosts points the store's
 * names here). It serves the catalogue folder stubs/catalogue for the URLs the app calls:
 * versions.php gives the version in catalogue/version.txt; xmlfiles/, thumbnail/, samplepdf/ and
 * orginalpdf/ give that file, or 404; getflag.php says 300 (not bought) unless a test's own call
 * to markBought named the bookphone; billing is not rebuilt, so the voucher page always answers
 * unpaid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreServer {

	private static final File CATALOGUE = new File("stubs/catalogue");
	private static final String WEBSERVICES = "/cms/webservices/";

	/** The paths asked for, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Set<String> bought = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public StoreServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Marks "<productId>-<mobile>" as bought, as the store does after a payment. */
	public void markBought(String bookphone) {
		bought.add(bookphone);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = URI.create(uri.getRawPath().replaceAll("/+", "/")).normalize().getPath();
		String query = uri.getQuery() == null ? "" : uri.getQuery();
		String bookphone = query.replaceFirst("^(.*&)?bookphone=([^&]*).*$", "$2");
		requests.add(path);

		byte[] body = null;
		if (path.equals(WEBSERVICES + "versions.php")) {
			String version = new String(Files.readAllBytes(new File(CATALOGUE, "version.txt").toPath()),
					StandardCharsets.UTF_8).trim();
			body = json("\"version\":\"" + version + "\"");
		} else if (path.equals(WEBSERVICES + "getflag.php")) {
			body = json("\"code\":\"" + (bought.contains(bookphone) ? "200" : "300") + "\"");
		} else if (path.equals("/cms/pages/success_with_partial_voucher.php")) {
			body = json("\"code\":\"402\",\"msg\":\"Payment required\"");
		} else if (path.matches(WEBSERVICES + "(xmlfiles|thumbnail|samplepdf|orginalpdf)/[^/]+")) {
			File file = new File(CATALOGUE, path.substring(WEBSERVICES.length()));
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}

		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private static byte[] json(String fields) {
		return ("{\"response\":{" + fields + "}}").getBytes(StandardCharsets.UTF_8);
	}
}
