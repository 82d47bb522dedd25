/*
 * Builds the search engine the program uses: a Yandex engine with a fixed user and key whose
 * queries are restricted to language "ru".
 */
package ru.nsu.fit.makhasoeva.diploma.search;

import ru.nsu.fit.makhasoeva.diploma.search.yandex.YandexWebSearchEngine;

public class WebSearchEngineFactory {
	private static final String user = "";

	private static final String key = "YOUR_YANDEX_XML_KEY";

	public static WebSearchEngine create() {
		YandexWebSearchEngine yandexWebSearchEngine = new YandexWebSearchEngine(
				user, key);
		yandexWebSearchEngine.setLanguage("ru");
		return yandexWebSearchEngine;
	}

}
