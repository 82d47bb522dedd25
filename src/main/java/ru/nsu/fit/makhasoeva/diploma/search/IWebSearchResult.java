/*
 * Read-only view of one web search hit: its URL, title and text snippets.
 */
package ru.nsu.fit.makhasoeva.diploma.search;

import java.util.List;

public interface IWebSearchResult {
	String getUrl();

	String getTitle();

	List<String> getContexts();
}
