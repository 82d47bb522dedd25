package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model;

/**
 * A word of a text: 0-based sentence index and 1-based word number inside that sentence.
 */
public class WordPosition {
	private final int sentence;
	private final int word;

	public WordPosition(int sentence, int word) {
		this.sentence = sentence;
		this.word = word;
	}

	public int getSentence() {
		return sentence;
	}

	public int getWord() {
		return word;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		WordPosition that = (WordPosition) o;
		return sentence == that.sentence && word == that.word;
	}

	@Override
	public int hashCode() {
		return 31 * sentence + word;
	}
}
