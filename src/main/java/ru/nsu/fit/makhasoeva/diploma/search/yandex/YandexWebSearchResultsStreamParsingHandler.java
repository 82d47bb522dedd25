/*
 * SAX handler that collects Yandex search results from the XML reply into a list. Each doc element
 * starts a new result, and url, title, passage and headline elements fill in the most recently
 * started one. Character data is buffered per element, but hlword starts do not reset the buffer,
 * so highlighted words stay inside their enclosing text. An error element aborts parsing unless
 * its code means no results.
 */
package ru.nsu.fit.makhasoeva.diploma.search.yandex;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YandexWebSearchResultsStreamParsingHandler extends DefaultHandler {
	private static final Pattern IGNORED_TAGS_PATTERN = Pattern
			.compile("hlword");
	/**
	 * Error code treated as an empty result rather than a bad request.
	 */
	private static final int NO_RESULTS_ERROR_CODE = 15;

	private final CharArrayWriter elementCharacters = new CharArrayWriter();
	private Attributes elementAttributes;
	private final List<YandexWebSearchResult> searchResults = new ArrayList<YandexWebSearchResult>();

	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attr) throws SAXException {
		super.startElement(uri, localName, qName, attr);

		if (!IGNORED_TAGS_PATTERN.matcher(qName).matches()) {
			elementCharacters.reset();
			elementAttributes = attr;
		}

		if ("doc".equals(qName))
			setParsedSearchResult(new YandexWebSearchResult());

	}

	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if ("error".equals(qName)) {
			// elementAttributes holds the attributes of the last non-hlword element started, which
			// for an error element is the error element itself.
			if (!String.valueOf(NO_RESULTS_ERROR_CODE).equals(
					elementAttributes.getValue("code")))
				throw new IllegalArgumentException("Bad request: "
						+ getParsedElementTextContent());
		} else if ("url".equals(qName))
			getParsedSearchResult().setUrl(getParsedElementTextContent());
		else if ("title".equals(qName))
			getParsedSearchResult().setTitle(getParsedElementTextContent());
		else if ("passage".equals(qName) || "headline".equals(qName))
			getParsedSearchResult().addContext(getParsedElementTextContent());
	}

	private void setParsedSearchResult(final YandexWebSearchResult searchResult) {
		searchResults.add(searchResult);
	}

	private YandexWebSearchResult getParsedSearchResult() {
		// Throws IndexOutOfBoundsException if no doc has started yet, so url, title, passage and
		// headline must appear inside a doc.
		return searchResults.get(searchResults.size() - 1);
	}

	public void characters(final char[] chars, final int start,
			final int length) throws SAXException {
		super.characters(chars, start, length);

		// SAX may deliver one element's text in several chunks; they accumulate until the next
		// non-hlword element starts.
		elementCharacters.write(chars, start, length);
	}

	private String getParsedElementTextContent() {
		return elementCharacters.toString()
				.replaceAll("<" + IGNORED_TAGS_PATTERN.pattern() + ">", "")
				.replaceAll("</" + IGNORED_TAGS_PATTERN.pattern() + ">", "")
				.replaceAll("<" + IGNORED_TAGS_PATTERN.pattern() + "/>", "");
	}

	public List<YandexWebSearchResult> getSearchResults() {
		return searchResults;
	}

}
