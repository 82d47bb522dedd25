/*
 * Stand-in for the Twitter API, which can't be reached here. It is not Twitter: it answers the
 * few requests that twitter4j 4.0.7 sends for the OAuth 1.0a PIN sign-in and the home timeline,
 * and does not check signatures.
 * - POST /oauth/request_token gives a new request token; GET /oauth/authorize?oauth_token=...
 *   shows the PIN for it; POST /oauth/access_token gives an access token for a request token and
 *   its PIN (oauth_verifier), and 401 for a wrong PIN.
 * - GET /1.1/statuses/home_timeline.json?count=&page=&since_id= gives the tweets newer than
 *   since_id, newest first, count to a page (page from 1). The tweets are the lines of a text file,
 *   read anew on each request: line n is the tweet with id 100 + n, so a later line is a newer
 *   tweet (ids above 1, where a fresh read starts).
 *   Every timeline reply carries the rate-limit headers, counted in windows of a few seconds.
 *
 * Run as: java stubs/twitter/TwitterApi.java [port] [tweets file]
 * (defaults: 8092 and stubs/twitter/tweets.txt); the README gives twitter4j's settings for it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApi {
	private static final long FIRST_ID = 101;
	private static final int RATE_LIMIT = 15;
	private static final int RATE_WINDOW_SECONDS = 15;
	private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private static final Map<String, String> pins = new HashMap<>();
	private static final Random random = new Random();
	private static long windowReset;
	private static int remaining;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
		String tweets = args.length > 1 ? args[1] : "stubs/twitter/tweets.txt";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/oauth/request_token", exchange -> {
			String token = "request-" + Long.toHexString(random.nextLong());
			synchronized (pins) {
				pins.put(token, String.format("%07d", random.nextInt(10000000)));
			}
			send(exchange, 200, "application/x-www-form-urlencoded",
					"oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true");
		});
		server.createContext("/oauth/authorize", exchange -> {
			String token = query(exchange).get("oauth_token");
			String pin;
			synchronized (pins) {
				pin = pins.get(token);
			}
			if (pin == null) {
				send(exchange, 404, "text/html; charset=utf-8", "<html><body>Unknown request token.</body></html>");
			} else {
				send(exchange, 200, "text/html; charset=utf-8",
						"<html><body><p>The application asks to read your home timeline.</p>"
						+ "<p>Your PIN: <code>" + pin + "</code></p></body></html>");
			}
		});
		server.createContext("/oauth/access_token", exchange -> {
			Map<String, String> oauth = oauth(exchange);
			oauth.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String pin;
			synchronized (pins) {
				pin = pins.remove(oauth.get("oauth_token"));
			}
			if (pin == null || !pin.equals(oauth.get("oauth_verifier"))) {
				send(exchange, 401, "text/plain", "Invalid request token or PIN.");
			} else {
				send(exchange, 200, "application/x-www-form-urlencoded",
						"oauth_token=access-" + pin + "&oauth_token_secret=secret-" + pin
						+ "&user_id=1&screen_name=reader");
			}
		});
		server.createContext("/1.1/statuses/home_timeline.json", exchange -> homeTimeline(exchange, tweets));
		server.start();
		System.out.println("Twitter API stand-in at http://127.0.0.1:" + port + "/");
	}

	private static void homeTimeline(HttpExchange exchange, String tweetsFile) throws IOException {
		String token = oauth(exchange).get("oauth_token");
		if (token == null || !token.startsWith("access-")) {
			send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			return;
		}
		int limit, left;
		long reset;
		synchronized (TwitterApi.class) {
			long now = System.currentTimeMillis() / 1000;
			// A new window starts a second early: clients count whole seconds down to the reset.
			if (now >= windowReset - 1) {
				windowReset = now + RATE_WINDOW_SECONDS;
				remaining = RATE_LIMIT;
			}
			limit = RATE_LIMIT;
			left = remaining > 0 ? --remaining : -1;
			reset = windowReset;
		}
		exchange.getResponseHeaders().set("x-rate-limit-limit", String.valueOf(limit));
		exchange.getResponseHeaders().set("x-rate-limit-remaining", String.valueOf(Math.max(left, 0)));
		exchange.getResponseHeaders().set("x-rate-limit-reset", String.valueOf(reset));
		if (left < 0) {
			send(exchange, 429, "application/json", "{\"errors\":[{\"code\":88,\"message\":\"Rate limit exceeded\"}]}");
			return;
		}

		Map<String, String> query = query(exchange);
		int count = Integer.parseInt(query.getOrDefault("count", "20"));
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		long sinceId = Long.parseLong(query.getOrDefault("since_id", "0"));
		List<String> lines = Files.readAllLines(Paths.get(tweetsFile), StandardCharsets.UTF_8);
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		StringBuilder json = new StringBuilder("[");
		int skip = (page - 1) * count, written = 0;
		for (long id = FIRST_ID + lines.size() - 1; id > sinceId && id >= FIRST_ID && written < count; id--) {
			if (skip-- > 0) continue;
			String created = format.format(new Date(1500000000000L + id * 60000));
			json.append(written++ > 0 ? "," : "").append("{\"id\":").append(id).append(",\"id_str\":\"").append(id)
					.append("\",\"text\":\"").append(escape(lines.get((int) (id - FIRST_ID)))).append("\",\"created_at\":\"")
					.append(created).append("\",\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"Reader\","
							+ "\"screen_name\":\"reader\",\"created_at\":\"").append(created).append("\"}}");
		}
		send(exchange, 200, "application/json; charset=utf-8", json.append("]").toString());
	}

	/** The OAuth parameters of the Authorization header. */
	private static Map<String, String> oauth(HttpExchange exchange) throws IOException {
		Map<String, String> result = new HashMap<>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher matcher = OAUTH_PARAMETER.matcher(header == null ? "" : header);
		while (matcher.find()) {
			result.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
		}
		return result;
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		return form(exchange.getRequestURI().getRawQuery());
	}

	/** The parameters of a URL query or a form-encoded body. */
	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> result = new HashMap<>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return result;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
