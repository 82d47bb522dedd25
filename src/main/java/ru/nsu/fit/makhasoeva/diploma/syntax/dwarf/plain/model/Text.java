/*
 * Holds the parsed sentences with the input string they came from and answers queries by
 * WordPosition, whose sentence index counts from 0 and word number from 1. getWordOffset maps a
 * position back to a character offset by re-splitting the original text with two regexes, so its
 * result is only meaningful where that split lines up with the analyzer's.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Text {

	/**
	 * A word is a run without whitespace, comma, period, ? or !; each of those four marks is a
	 * token of its own.
	 */
	private static final Pattern WORD_PATTERN = Pattern.compile("([^\\s,\\.\\?!]+)|,|\\.|\\?|!");
	/**
	 * A sentence runs up to and including its trailing . ? or ! marks; trailing text without one
	 * is still a sentence.
	 */
	private static final Pattern SENTENCE_PATTERN = Pattern.compile("([^\\.\\?!]+[\\.\\?!]*)");

	private String originalText;
	private final List<Sentence> sentences = new ArrayList<>();

	public void setOriginalText(String text) {
		this.originalText = text;
	}

	public String getOriginalText() {
		return originalText;
	}

	public int getWordOffset(WordPosition position) {
		if (originalText == null) {
			return -1;
		}

		int sentence = position.getSentence();
		int word = position.getWord() - 1;

		// match sentence
		Matcher sentenceMatcher = SENTENCE_PATTERN.matcher(originalText);
		// find runs sentence+1 times, so index 2 takes the third match; with too few matches,
		// group throws IllegalStateException.
		do {
			sentenceMatcher.find();
		} while (sentence-- > 0);

		// match word
		String sentenceText = sentenceMatcher.group(1);
		Matcher wordMatcher = WORD_PATTERN.matcher(sentenceText);
		// Word 1 becomes 0 and finds once, giving the first token.
		do {
			wordMatcher.find();
		} while (word-- > 0);

		// The word's start is relative to the sentence text, so adding the sentence's start makes
		// it absolute: sentence at 20, word at 4 gives 24.
		return sentenceMatcher.start() + wordMatcher.start();
	}

	public Word getWord(WordPosition position) {
		Sentence sentence = getSentences().get(position.getSentence());
		return sentence.getWords().get(position.getWord() - 1);
	}

	/**
	 * Keeps a position if its word has any listed attribute; null keeps every word, an empty array
	 * keeps none.
	 */
	public List<WordPosition> getWords(int[] orFilterAttributes) {
		List<WordPosition> result = new ArrayList<>();
		for (int i = 0; i < getSentences().size(); i++) {
			Sentence sentence = getSentences().get(i);
			for (int j = 0; j < sentence.getWords().size(); j++) {
				WordPosition position = new WordPosition(i, j + 1);
				if (orFilterAttributes != null) {
					Word word = sentence.getWords().get(j);
					for (int attr : orFilterAttributes) {
						if (word.getAttributes().contains(attr)) {
							// filtered
							result.add(position);
							break;
						}
					}
				} else {
					result.add(position);
				}
			}
		}
		return result;
	}

	public List<WordPosition> getWords() {
		return getWords(null);
	}

	public List<SyntaxLink> getLinksWith(WordPosition position) {
		List<SyntaxLink> links = new ArrayList<>();
		Sentence sentence = getSentences().get(position.getSentence());
		for (SyntaxLink link : sentence.getLinks()) {
			if (link.getLeftWord() == position.getWord() || link.getRightWord() == position.getWord()) {
				links.add(link);
			}
		}
		return links;
	}

	public List<Sentence> getSentences() {
		return sentences;
	}

	public void addSentence(Sentence sentence) {
		sentences.add(sentence);
	}
}
