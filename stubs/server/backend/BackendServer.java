// The backend replacement (stands for the app's HTTP backend, which cannot be had): a small HTTP
// server on 127.0.0.1 keeping real state in memory. It serves the API of util.ApiClient under
// /api/<operation>, the old API of utils.APIUtils under /FormHabits/<path>, and uploaded pictures
// under /images/<key>. Requests are form posts (urlencoded or multipart); answers are JSON
// {"resCode":1000,"resDes":message,"resContent":content}, resCode 1000 meaning success.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	static final int SUCCESS = 1000;
	static final int REFUSED = 1001;

	/** A parsed request: form fields, the uploaded files and the address the client used. */
	static class Form {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String path;
		/** "http://host:port" as the client addressed this server. */
		String base;

		String get(String name) {
			return fields.get(name);
		}
	}

	final Store store = new Store();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final NewApi newApi = new NewApi(store);
	private final OldApi oldApi = new OldApi(store);

	/** port 0 picks a free port. */
	public BackendServer(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		BackendServer backend = new BackendServer(port);
		backend.start();
		System.out.println("[backend] listening on http://127.0.0.1:" + backend.getPort());
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/images/")) {
			Store.Image image = store.image(path.substring("/images/".length()));
			if (image == null) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(exchange, 200, image.type, image.data);
			}
			return;
		}
		Form form = parse(exchange);
		Object answer;
		if (path.startsWith("/api/")) {
			form.path = path.substring("/api/".length());
			answer = run(newApi, form);
		} else if (path.startsWith("/FormHabits/")) {
			form.path = path.substring("/FormHabits/".length());
			answer = run(oldApi, form);
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, "application/json; charset=UTF-8",
				JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes("UTF-8"));
	}

	interface Api {
		/** The answer's content, Answer for a message of its own, or NOT_FOUND for an unknown path. */
		Object handle(Form form);
	}

	/** Success with a message besides the content. */
	static class Answer {
		final String message;
		final Object content;

		Answer(String message, Object content) {
			this.message = message;
			this.content = content;
		}
	}

	static final Object NOT_FOUND = new Object();

	private static Object run(Api api, Form form) {
		JSONObject answer = new JSONObject(true);
		try {
			Object result = api.handle(form);
			if (result == NOT_FOUND) {
				return null;
			}
			answer.put("resCode", SUCCESS);
			if (result instanceof Answer) {
				answer.put("resDes", ((Answer) result).message);
				answer.put("resContent", ((Answer) result).content);
			} else {
				answer.put("resDes", "成功");
				answer.put("resContent", result);
			}
		} catch (Store.Refused e) {
			answer.put("resCode", REFUSED);
			answer.put("resDes", e.getMessage());
			answer.put("resContent", null);
		}
		return answer;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- request parsing ----

	private static Form parse(HttpExchange exchange) throws IOException {
		Form form = new Form();
		String host = exchange.getRequestHeaders().getFirst("Host");
		form.base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseUrlEncoded(query, form);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			int at = type.indexOf("boundary=");
			String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
			int semicolon = boundary.indexOf(';');
			parseMultipart(body, semicolon < 0 ? boundary : boundary.substring(0, semicolon), form);
		} else if (body.length > 0) {
			parseUrlEncoded(new String(body, "UTF-8"), form);
		}
		return form;
	}

	private static void parseUrlEncoded(String text, Form form) throws UnsupportedEncodingException {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			form.fields.put(name, value);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Form form) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes("UTF-8");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length;
			if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
				break;
			}
			headersStart += 2; // CRLF
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), headersStart);
			if (headersEnd < 0) {
				break;
			}
			int next = indexOf(body, ("\r\n--" + boundary).getBytes("UTF-8"), headersEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			byte[] content = new byte[next - headersEnd - 4];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			if (fileName != null) {
				form.files.put(fileName.length() > 0 ? fileName : String.valueOf(name), content);
			} else if (name != null) {
				form.fields.put(name, new String(content, "UTF-8"));
			}
			start = next + 2;
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf("; " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 4;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
