/*
 * Command-line check that sends one fixed query through the factory-built engine and prints each
 * result's toString; any IOException from the network or parsing is rethrown unchecked.
 */
package ru.nsu.fit.makhasoeva.diploma.search;

import java.io.IOException;
import java.util.List;

public class WebSearchTest {
	public static void main(String[] args) {
		String query = "компьютерный вирус";

		WebSearchEngine searchEngine = WebSearchEngineFactory.create();
		try {
			printQueryResults(searchEngine, query);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void printQueryResults(WebSearchEngine searchEngine,
			String query) throws IOException {
		// Only page 0 is requested.
		List<? extends IWebSearchResult> searchResults = searchEngine.search(
				query, 0);

		for (IWebSearchResult searchResult : searchResults) {
			System.out.println(searchResult.toString());
		}

	}

}
