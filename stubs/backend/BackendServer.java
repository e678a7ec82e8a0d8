// Stands in for the app's backend: an HTTP server on 127.0.0.1 answering the app's *.action requests from in-memory state.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Start: java -cp target/classes backend.BackendServer 8080 (in the project root, which holds
 * stubs/backend/seed.txt). Tests: BackendServer.start(0) picks a free port, fresh state each time.
 */
public class BackendServer {

	public static final String SEED_FILE = "stubs/backend/seed.txt";

	private final HttpServer server;

	private BackendServer(HttpServer server) {
		this.server = server;
	}

	/** Loads the seed file and serves on the given port (0 = any free port) until stop(). */
	public static BackendServer start(int port) throws IOException {
		final Backend backend = Backend.load(Paths.get(SEED_FILE));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				String reply;
				try {
					Map<String, String> params = new HashMap<String, String>();
					readForm(exchange.getRequestURI().getRawQuery(), params);
					readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
					synchronized (backend) {
						reply = backend.handle(exchange.getRequestURI().getPath(), params);
					}
					if (reply == null) {
						status = 404;
						reply = new Json().put("error", "1").put("errorMsg", "接口不存在").toString();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					status = 500;
					reply = new Json().put("error", "1").put("errorMsg", "服务器内部错误").toString();
				}
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return new BackendServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds the pairs of an application/x-www-form-urlencoded (UTF-8) text; later ones win. */
	private static void readForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
		System.out.println("[backend] listening on http://127.0.0.1:" + server.port());
	}
}
