/*
 * Lazily builds one shared TextStructureAnalyzer from dictionaries loaded on the first call and
 * returns that instance afterwards. A failed load leaves it unset, so the next call tries again.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import java.io.IOException;

import ru.nsu.fit.makhasoeva.diploma.syntax.structure.Dictionaries;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.TextStructureAnalyzer;

public class TextStructureAnalyzerFactory {
	private static TextStructureAnalyzer INSTANCE;
	public static TextStructureAnalyzer getInstance() throws IOException {
		if (INSTANCE == null) {
			INSTANCE = new TextStructureAnalyzer(Dictionaries.loadDictionaries());
		}
		return INSTANCE;
	}
}
