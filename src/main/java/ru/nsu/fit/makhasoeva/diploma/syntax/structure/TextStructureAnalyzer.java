/*
 * Runs the external syntax analyzer on raw input and enriches its result with role specifications
 * held in a shared StructuredText. The constructor fixes two analyzer lists. analyze first makes a
 * word pass, in which every accepting word analyzer handles every word, then a link pass over each
 * sentence's links. Because the whole word pass finishes first, link analyzers see every specified
 * word the word analyzers stored.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.DwarfConfig;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.SyntaxAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Sentence;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.AdjectiveAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.DictionaryRolesAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.ObjectAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.ObjectThroughVerbAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.ParticipleAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.PassiveAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.PrepositionAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.analyzers.TextRolesAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.utils.Config;

public class TextStructureAnalyzer
{
	private final Dictionaries dictionaries;
	private final List<IWordAnalyzer> wordAnalyzers = new ArrayList<>();
	private final List<ILinkAnalyzer> linkAnalyzers = new ArrayList<>();

	/**
	 * Analyzers run in the order added here, so reordering changes which analyzer touches a shared
	 * SpecifiedWord first.
	 */
	public TextStructureAnalyzer(Dictionaries dictionaries)
	{
		this.dictionaries = dictionaries;

		wordAnalyzers.add(new AdjectiveAnalyzer());
		wordAnalyzers.add(new ParticipleAnalyzer());
		wordAnalyzers.add(new DictionaryRolesAnalyzer(dictionaries));
		linkAnalyzers.add(new TextRolesAnalyzer(dictionaries));
		linkAnalyzers.add(new PrepositionAnalyzer(dictionaries));
		linkAnalyzers.add(new ObjectAnalyzer());
		linkAnalyzers.add(new PassiveAnalyzer());
		linkAnalyzers.add(new ObjectThroughVerbAnalyzer());
	}

	public StructuredText analyze(String input) throws IOException, InterruptedException {
		// The parser's run command, input, output and encoding settings come from Config. I/O and
		// interruption errors propagate to the caller.
		final Text text = SyntaxAnalyzer.analyze(input, new DwarfConfig(Config.getDwarfRunCommand(),
				Config.getDwarfInput(), Config.getDwarfOutput(), Config.getDwarfEncoding()));
		final StructuredText structuredText = new StructuredText(text, dictionaries);

		// Apply word analyzers to every word.
		final List<WordPosition> words = text.getWords();
		for (WordPosition pos : words) {
			Word word = text.getWord(pos);
			// A word may be processed by several analyzers; each one whose checkWord accepts it
			// runs, in list order.
			for (IWordAnalyzer wordAnalyzer : wordAnalyzers) {
				if (wordAnalyzer.checkWord(word)) {
					wordAnalyzer.findSpecifications(pos, structuredText);
				}
			}
		}

		// The sentence index i becomes the first part of each WordPosition, paired with the word
		// the link reports for the given role.
		for (int i = 0; i < text.getSentences().size(); i++) {
			final Sentence sentence = text.getSentences().get(i);
			final List<SyntaxLink> links = sentence.getLinks();

			for (SyntaxLink link : links) {
				final SyntaxLink.WordRole leftRole = link.getLeftRole();
				final SyntaxLink.WordRole rightRole = link.getRightRole();

				// Left and right roles are checked independently. An analyzer accepting both roles
				// is therefore called twice for one link, each time with the major and minor words
				// resolved from that role.
				for (ILinkAnalyzer linkAnalyzer : linkAnalyzers) {
					if (linkAnalyzer.checkRole(leftRole)) {
						final WordPosition majorPosition = new WordPosition(i, link.getMajorWord(leftRole));
						final WordPosition minorPosition = new WordPosition(i, link.getMinorWord(leftRole));
						linkAnalyzer.findSpecifications(majorPosition, minorPosition, link, structuredText);
					}
					if (linkAnalyzer.checkRole(rightRole)) {
						final WordPosition majorPosition = new WordPosition(i, link.getMajorWord(rightRole));
						final WordPosition minorPosition = new WordPosition(i, link.getMinorWord(rightRole));
						linkAnalyzer.findSpecifications(majorPosition, minorPosition, link, structuredText);
					}
				}
			}

		}
		return structuredText;
	}

	public Dictionaries getDictionaries() {
		return dictionaries;
	}
}
