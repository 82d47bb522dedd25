/*
 * Wraps a parsed Text with the dictionaries and collects SpecifiedWord records, at most one per
 * word position. The constructor precomputes the nominalizations of each word's normal form.
 * Analyzers then add or extend specified words through makeSpecifiedWord and read the text through
 * the delegating accessors.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;

/**
 * Class that contains text and stores the specified words found in it.
 */
public class StructuredText
{
	private final Text text;
	private final Dictionaries dictionaries;
	private final Map<WordPosition, SpecifiedWord> specifiedWords = new HashMap<>();
	/**
	 * Only positions with a non-empty nominalization list are stored, so containsKey doubles as
	 * the nominalization test in canBeNominalization.
	 */
	private final Map<WordPosition, List<String>> possibleNominalizations = new HashMap<>();

	public StructuredText(Text text, Dictionaries dictionaries) {
		this.text = text;
		this.dictionaries = dictionaries;

		for (WordPosition position : text.getWords()) {
			Word word = text.getWord(position);
			List<String> possibleNominalizations = dictionaries.getNominalizations(word.getNorm());
			if (possibleNominalizations != null && !possibleNominalizations.isEmpty()) {
				this.possibleNominalizations.put(position, possibleNominalizations);
			}
		}
	}

	public Text getText() {
		return text;
	}

	public Word getWord(WordPosition position){
		return text.getWord(position);
	}

	public List<SyntaxLink> getLinksWith(WordPosition position) {
		return text.getLinksWith(position);
	}

	/**
	 * Returns the live view of the map's values, so words added later appear in it, and iteration
	 * follows HashMap order.
	 */
	public Iterable<SpecifiedWord> getSpecifiedWords() {
		return this.specifiedWords.values();
	}

	public SpecifiedWord findSpecifiedWord(WordPosition position) {
		return this.specifiedWords.get(position);
	}

	/**
	 * When the flag is set the word gets OBJ_ROLE; otherwise it is created or returned without
	 * adding roles.
	 */
	public SpecifiedWord makeSpecifiedWord(WordPosition position, boolean includeSubj) {
		List<String> roles = new ArrayList<>();
		if (includeSubj) roles.add(SpecifiedWord.OBJ_ROLE);

		return makeSpecifiedWord(position, roles);
	}

	/**
	 * Merges into an existing record instead of replacing it: roles already present keep their
	 * filled positions, and new roles start unfilled as null. Example: an existing {A: p1} plus
	 * roles [A, B] gives {A: p1, B: null}.
	 */
	public SpecifiedWord makeSpecifiedWord(WordPosition position, List<String> roles) {
		SpecifiedWord existingWord = findSpecifiedWord(position);
		if (existingWord != null) {
			for (String role : roles) {
				if (!existingWord.getRoles().containsKey(role)) {
					existingWord.getRoles().put(role, null);
				}
			}
			return existingWord;
		}

		SpecifiedWord result = new SpecifiedWord(position, roles);
		this.specifiedWords.put(position, result);
		return result;
	}

	public List<String> getPossibleNominalizations(WordPosition position) {
		List<String> nominalizations = this.possibleNominalizations.get(position);
		return nominalizations != null ? nominalizations : Collections.<String>emptyList();
	}

	public boolean canBeNominalization(WordPosition position) {
		return this.possibleNominalizations.containsKey(position);
	}

	@Deprecated
	public Dictionaries getDictionaries() {
		return this.dictionaries;
	}
}
