/*
 * Base for engines that return one page of results per query; network and parse failures surface
 * as IOException.
 */
package ru.nsu.fit.makhasoeva.diploma.search;

import java.io.IOException;
import java.util.List;

public abstract class WebSearchEngine {
	public abstract List<? extends IWebSearchResult> search(final String query,
			final int pageNumber) throws IOException;
}
