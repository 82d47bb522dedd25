/*
 * Mutable holder for one search hit: a parser sets the url and the title and appends context
 * snippets, and readers get them through the IWebSearchResult getters.
 */
package ru.nsu.fit.makhasoeva.diploma.search.yandex;

import java.util.ArrayList;
import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.search.IWebSearchResult;

/**
 * One hit of a Yandex XML reply, filled by the parsing handler as its elements end.
 */
public class YandexWebSearchResult implements IWebSearchResult {
	private String url;
	private String title;
	/**
	 * Snippets accumulate in arrival order and are never cleared; getContexts hands out this same
	 * list.
	 */
	private final List<String> contexts = new ArrayList<String>();

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	@Override
	public List<String> getContexts() {
		return contexts;
	}

	public void addContext(final String context) {
		contexts.add(context);
	}

	@Override
	public String toString() {
		// Gives "url | title | [c1, c2]"; an unset url or title prints as null.
		return url + " | " + title + " | " + contexts;
	}
}
