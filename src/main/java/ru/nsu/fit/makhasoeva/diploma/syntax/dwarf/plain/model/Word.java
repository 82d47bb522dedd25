/*
 * Holds one analyzed word: its surface and normal forms and a list of integer attribute codes
 * filled by PlainLinksParser. The part-of-speech and case queries test the list for fixed codes,
 * and both form getters show the two-dash code as a single dash.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model;

import java.util.LinkedList;
import java.util.List;

public class Word {
	private final static String DASH_CODE = "--";

	private final static String DASH_STR = "-";

	private final String form;
	private final String norm;
	private final List<Integer> attributes = new LinkedList<>();

	private final static int ATTR_NOUN = 1;
	private final static int ATTR_VERB = 2;
	private final static int ATTR_ADJECTIVE = 3;
	private final static int ATTR_PRONOUN = 6;
	private final static int ATTR_PASSIVE = 42;
	private final static int ATTR_PARTICIPLE = 7;
	private final static int ATTR_DEE = 8;

	final static int MIN_CASE_ATTR = 25;
	final static int MAX_CASE_ATTR = 30;

	public Word(String form, String norm) {
		this.form = form;
		this.norm = norm;
	}

	public String getForm() {
		return !form.equals(DASH_CODE) ? form : DASH_STR;
	}

	public String getNorm() {
		return !norm.equals(DASH_CODE) ? norm : DASH_STR;
	}

	public List<Integer> getAttributes() {
		return attributes;
	}

	public void addAttribute(int attribute) {
		attributes.add(attribute);
	}

	private boolean hasAttribute(int attribute) {
		return attributes.contains(attribute);
	}

	public boolean isNounOrPronoun() {
		return isNoun() || isPronoun();
	}

	public boolean isNoun() {
		return hasAttribute(ATTR_NOUN);
	}

	public boolean isPronoun() {
		return hasAttribute(ATTR_PRONOUN);
	}

	/**
	 * Code 42 alone makes a verb.
	 */
	public boolean isVerb() {
		return hasAttribute(ATTR_VERB)
				|| hasAttribute(ATTR_PASSIVE);
	}

	public boolean isAdjective() {
		return hasAttribute(ATTR_ADJECTIVE);
	}

	/**
	 * True for codes 7 or 8; code 42 does not count here.
	 */
	public boolean isPassive() {
		return hasAttribute(ATTR_PARTICIPLE)
				|| hasAttribute(ATTR_DEE);
	}

	public Case getCase() {
		for (int attr : attributes) {
			// The first code in 25 to 30 in list order wins: 27 gives Case.values()[2], DAT.
			// Without one, the result is null.
			if (attr >= MIN_CASE_ATTR && attr <= MAX_CASE_ATTR) {
				return Case.values()[attr - MIN_CASE_ATTR];
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return form;
	}
}
