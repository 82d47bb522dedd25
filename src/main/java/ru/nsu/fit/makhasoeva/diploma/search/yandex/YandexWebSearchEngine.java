/*
 * Queries the Yandex XML search service over HTTP and turns the XML reply into result objects.
 * search adds an optional language filter to the query, opens the URL stream for the requested
 * page, and parses it with a SAX handler. The stream is closed whether parsing succeeds or fails.
 * language is the only mutable state and is read on every search, so it must be set before
 * searching.
 */
package ru.nsu.fit.makhasoeva.diploma.search.yandex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import ru.nsu.fit.makhasoeva.diploma.search.IWebSearchResult;
import ru.nsu.fit.makhasoeva.diploma.search.WebSearchEngine;
import ru.nsu.fit.makhasoeva.diploma.utils.Config;

public class YandexWebSearchEngine extends WebSearchEngine {
	private static final String ENCODING = "UTF-8";
	private static final String AND = "&";

	private final String user;
	private final String key;

	/**
	 * Null means no lang: filter is added to the query.
	 */
	private String language = null;

	public YandexWebSearchEngine(final String user, final String key) {
		super();
		this.user = user;
		this.key = key;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	@Override
	public List<? extends IWebSearchResult> search(final String query,
			final int pageNumber) throws IOException {
		InputStream resultsStream = null;
		try {
			resultsStream = openResultsStream(buildQuery(query), pageNumber);

			return parseResultsStream(resultsStream);
		} finally {
			// resultsStream stays null if opening failed, so there is nothing to close.
			if (resultsStream != null)
				resultsStream.close();
		}
	}

	private String buildQuery(final String query) {
		// For example, query "virus" with language "ru" becomes "virus lang:ru".
		return language != null ? query + " lang:" + language : query;
	}

	/**
	 * Protected, so a subclass can override where the response stream comes from.
	 */
	protected InputStream openResultsStream(final String query,
			final int pageNumber) throws IOException {
		StringBuilder address = new StringBuilder(Config.getSearchUrl());
		// Only the query is URL-encoded; user and key are appended exactly as given.
		address.append("user=").append(user).append(AND).append("key=")
				.append(key).append(AND).append("query=")
				.append(URLEncoder.encode(query, ENCODING))
				.append(AND).append("page=").append(pageNumber);
		URL url = new URL(address.toString());
		return url.openStream();
	}

	private List<? extends IWebSearchResult> parseResultsStream(
			final InputStream resultsStream) throws IOException {
		try {
			XMLReader xmlReader = XMLReaderFactory.createXMLReader();
			// внешние сущности в ответе сервера не разрешаем
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			YandexWebSearchResultsStreamParsingHandler handler = new YandexWebSearchResultsStreamParsingHandler();
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(resultsStream));

			return handler.getSearchResults();
		} catch (SAXException e) {
			// SAX failures become IOException, so search has one checked failure type; the
			// handler's IllegalArgumentException for a bad request is unchecked and passes through
			// unchanged.
			throw new IOException(e);
		}
	}

}
