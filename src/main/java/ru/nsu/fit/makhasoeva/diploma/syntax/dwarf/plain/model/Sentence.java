/*
 * Holds one parsed sentence: its words in input order, numbered from 1 by links and WordPosition,
 * and the links between them; the getters return the live lists.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model;

import java.util.ArrayList;
import java.util.List;

public class Sentence {
	private final List<Word> words = new ArrayList<>();
	private final List<SyntaxLink> links = new ArrayList<>();

	public Sentence() {
	}

	public List<Word> getWords() {
		return words;
	}

	public List<SyntaxLink> getLinks() {
		return links;
	}

	public void addWord(Word word) {
		words.add(word);
	}

	public void addLink(SyntaxLink link) {
		links.add(link);
	}
}
