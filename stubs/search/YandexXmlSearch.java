/*
 * Stand-in for the Yandex XML search service, which can't be reached here. It searches the plain
 * text documents of a folder (first line the title) and answers in the XML the project's
 * YandexWebSearchResultsStreamParsingHandler reads. A document is a hit when it holds every word
 * of the query as a whole word, case-insensitively; "name:value" operators such as lang:ru are skipped. Hits come
 * ten to a page, page counting from 0; passages are the sentences holding a query word, with those
 * words marked <hlword>. No hit gives error 15.
 *
 * Run as: java stubs/search/YandexXmlSearch.java [port] [documents folder]
 * (defaults: 8091 and stubs/search/docs); it answers at http://127.0.0.1:<port>/xmlsearch?
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class YandexXmlSearch {
	private static final int PAGE_SIZE = 10;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		File folder = new File(args.length > 1 ? args[1] : "stubs/search/docs");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/xmlsearch", exchange -> answer(exchange, folder, port));
		server.start();
		System.out.println("Yandex XML search stand-in at http://127.0.0.1:" + port + "/xmlsearch?");
	}

	private static void answer(HttpExchange exchange, File folder, int port) throws IOException {
		Map<String, String> parameters = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		List<String> words = new ArrayList<>();
		for (String word : parameters.getOrDefault("query", "").toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!word.isEmpty() && !word.contains(":")) words.add(word);
		}
		int page = Integer.parseInt(parameters.getOrDefault("page", "0"));

		List<File> hits = new ArrayList<>();
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String text = read(file);
			if (!words.isEmpty() && words.stream().allMatch(word -> wordPattern(Pattern.quote(word)).matcher(text).find())) {
				hits.add(file);
			}
		}
		List<File> pageHits = hits.subList(Math.min(hits.size(), page * PAGE_SIZE),
				Math.min(hits.size(), (page + 1) * PAGE_SIZE));

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<yandexsearch version=\"1.0\"><response>");
		if (pageHits.isEmpty()) {
			xml.append("<error code=\"15\">Sorry, there are no results for this search</error>");
		} else {
			xml.append("<found priority=\"all\">").append(hits.size()).append("</found><results><grouping>");
			for (File file : pageHits) {
				String[] lines = read(file).split("\n", 2);
				xml.append("<group><doc><url>http://127.0.0.1:").append(port).append("/docs/")
						.append(file.getName()).append("</url><title>").append(escape(lines[0].trim()))
						.append("</title><passages>");
				for (String sentence : (lines.length > 1 ? lines[1] : "").trim().split("(?<=[.!?])\\s+")) {
					String marked = mark(sentence.trim(), words);
					if (!marked.equals(escape(sentence.trim()))) {
						xml.append("<passage>").append(marked).append("</passage>");
					}
				}
				xml.append("</passages></doc></group>");
			}
			xml.append("</grouping></results>");
		}
		xml.append("</response></yandexsearch>\n");

		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** Escapes the sentence and wraps each run of it that is a query word in hlword. */
	private static String mark(String sentence, List<String> words) {
		StringBuilder result = new StringBuilder();
		Matcher matcher = wordPattern(words.stream().map(Pattern::quote).collect(Collectors.joining("|"))).matcher(sentence);
		int last = 0;
		while (matcher.find()) {
			result.append(escape(sentence.substring(last, matcher.start())))
					.append("<hlword>").append(escape(matcher.group())).append("</hlword>");
			last = matcher.end();
		}
		return result.append(escape(sentence.substring(last))).toString();
	}

	/** The quoted words (an alternation) as whole words, in any letter case. */
	private static Pattern wordPattern(String words) {
		return Pattern.compile("(?<!\\p{L})(?:" + words + ")(?!\\p{L})",
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
