/*
 * Loads the question, nominalization and case dictionaries through DictionaryParser and answers
 * lookups over them. Questions and nominalizations merge in an optional user file whose entries
 * override or extend the main ones. Those two are kept as maps keyed by entry word, while cases
 * stay a list indexed by Case ordinal and take no user file. The getAllQuestions variants combine
 * a word's own questions with those of its nominalizations and can narrow them to one case.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.structure;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryEntry;
import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryParser;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Case;
import ru.nsu.fit.makhasoeva.diploma.utils.Config;

public class Dictionaries
{
	private final Map<String, List<String>> questions;
	private final Map<String, List<String>> nominalizations;
	/**
	 * Indexed by Case.ordinal(), so the cases file must list entries in the enum's order. If it
	 * has fewer entries than a looked-up ordinal, the lookup throws IndexOutOfBoundsException.
	 */
	private final List<DictionaryEntry> cases;


	private Dictionaries(List<DictionaryEntry> questions,
			List<DictionaryEntry> nominalizations,
			List<DictionaryEntry> cases) {

		this.questions = makeDictionaryMap(questions);
		this.nominalizations = makeDictionaryMap(nominalizations);
		this.cases = cases;
	}

	/**
	 * When two entries share a word, the later one wins because put replaces the earlier value.
	 */
	private static Map<String, List<String>> makeDictionaryMap(List<DictionaryEntry> dictionary) {
		Map<String, List<String>> dictionaryMap = new HashMap<String, List<String>>();

		for (DictionaryEntry entry : dictionary) {
			dictionaryMap.put(entry.getEntry(), entry.getValues());
		}
		return dictionaryMap;
	}

	/**
	 * A missing word yields a fresh empty list rather than null, so callers can iterate without a
	 * null check.
	 */
	public List<String> getNominalizations(String word) {
		List<String> result = nominalizations.get(word);
		return result == null ? new ArrayList<String>() : result;
	}

	public boolean isNominalization(String word) {
		return !getNominalizations(word).isEmpty();
	}

	private List<String> getQuestions(String word) {
		List<String> result = this.questions.get(word);
		return result == null ? new ArrayList<String>() : result;
	}

	/**
	 * Concatenates the word's own questions with those of each nominalization in order, keeping
	 * duplicates. Example: if the word has [q1] and its nominalization n has [q2, q1], the result
	 * is [q1, q2, q1].
	 */
	public List<String> getAllQuestions(String word) {

		List<String> result = new ArrayList<String>();
		result.addAll(getQuestions(word));

		List<String> noms = getNominalizations(word);
		for (String nom : noms) {
			result.addAll(getQuestions(nom));
		}

		return result;
	}

	/**
	 * Keeps only questions also listed for the case, preserving order and duplicates. A null case
	 * gives an immutable empty list.
	 */
	public List<String> getAllQuestions(String word, Case wordCase) {
		if (wordCase == null) return Collections.emptyList();

		List<String> allQuestions = getAllQuestions(word);
		List<String> caseQuestions = this.cases.get(wordCase.ordinal()).getValues();

		List<String> result = new ArrayList<String>();
		for(String q : allQuestions){
			if(caseQuestions.contains(q)){
				result.add(q);
			}
		}

		return result;
	}

	/**
	 * Union of the values in the question dictionary only; nominalization entries add nothing
	 * here.
	 */
	public Set<String> getAllQuestions() {
		HashSet<String> result = new HashSet<String>();

		for (Map.Entry<String, List<String>> entry : this.questions.entrySet()) {
			result.addAll(entry.getValue());
		}

		return result;
	}

	public static Dictionaries loadDictionaries() throws IOException {
		return loadDictionaries(Config.getQuestionsDict(), Config.getNominalizationsDict(), Config.getCasesDict(),
				Config.getQuestionsUserDict(), Config.getNominalizationsUserDict());
	}

	private static Dictionaries loadDictionaries(String questionsPath, String nominalizationsPath, String casesPath,
			String questionsUserPath, String nominalizationsUserPath) throws IOException {

		return new Dictionaries(loadDictionary(questionsPath, questionsUserPath),
				loadDictionary(nominalizationsPath, nominalizationsUserPath), loadDictionary(casesPath));
	}

	private static List<DictionaryEntry> loadDictionary(String dictionaryPath) throws IOException {
		return loadDictionary(dictionaryPath, null);
	}

	/**
	 * The main file is opened before the try, so if opening the user file fails, finally still
	 * closes the main stream.
	 */
	private static List<DictionaryEntry> loadDictionary(String dictionaryPath, String userDictionaryPath) throws IOException {
		final FileInputStream dictionaryInputStream = new FileInputStream(dictionaryPath);
		FileInputStream userDictionaryInputStream = null;
		try {
			userDictionaryInputStream = userDictionaryPath != null ? new FileInputStream(userDictionaryPath) : null;
			final List<DictionaryEntry> dictionaryEntries = DictionaryParser.parse(dictionaryInputStream);
			final List<DictionaryEntry> userDictionaryEntries = userDictionaryInputStream != null
					? DictionaryParser.parse(userDictionaryInputStream) : Collections.<DictionaryEntry>emptyList();
			return updateDictionaryEntriesWithUserEntries(dictionaryEntries, userDictionaryEntries);
		}
		finally {
			dictionaryInputStream.close();
			if(userDictionaryInputStream != null) {
				userDictionaryInputStream.close();
			}
		}
	}

	/**
	 * User entries replace main entries with the same word in place, and user entries with new
	 * words are appended in HashMap order. Example: main [a, b, c] with user [b', d] gives [a, b',
	 * c, d]. Removing a used override stops it from being appended again, and a second main entry
	 * for b stays unchanged.
	 */
	private static List<DictionaryEntry> updateDictionaryEntriesWithUserEntries(final List<DictionaryEntry> dictionaryEntries,
			final List<DictionaryEntry> userDictionaryEntries) {
		if(userDictionaryEntries.isEmpty()) {
			return dictionaryEntries;
		}

		final HashMap<String, DictionaryEntry> overridenEntriesMap = new HashMap<String, DictionaryEntry>(userDictionaryEntries.size());
		for(final DictionaryEntry userDictionaryEntry : userDictionaryEntries) {
			overridenEntriesMap.put(userDictionaryEntry.getEntry(), userDictionaryEntry);
		}

		final ArrayList<DictionaryEntry> result = new ArrayList<DictionaryEntry>(dictionaryEntries.size());
		for(final DictionaryEntry dictionaryEntry : dictionaryEntries) {
			final DictionaryEntry overridenEntry = overridenEntriesMap.get(dictionaryEntry.getEntry());
			if(overridenEntry != null) {
				result.add(overridenEntry);
				overridenEntriesMap.remove(dictionaryEntry.getEntry());
			} else {
				result.add(dictionaryEntry);
			}
		}
		result.addAll(overridenEntriesMap.values());

		return result;
	}
}
