/*
 * Contract for word analyzers: checkWord decides whether findSpecifications runs for that word's
 * position.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;

public interface IWordAnalyzer
{
	boolean checkWord(Word word);
	void findSpecifications(WordPosition position, StructuredText structuredText);
}
