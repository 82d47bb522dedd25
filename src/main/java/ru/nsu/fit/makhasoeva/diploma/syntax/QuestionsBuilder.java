/*
 * Generates follow-up question strings from the statement parts of a text; question parts give
 * none. For each predicate that has a word in the text, every placeholder argument outside the
 * action and subject roles becomes one question. Each question is made from the role name followed
 * by the text related to the predicate's word.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import static ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate.KEY_ACTION;
import static ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate.KEY_SUBJECT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map.Entry;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm.VariableType;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;

public class QuestionsBuilder {
	public static List<String> buildQuestions(List<MarkupTextPart> parts) {
		List<String> result = new ArrayList<String>();
		for (MarkupTextPart part: parts) {
			result.addAll(buildQuestions(part));
		}
		return result;
	}

	private static List<String> buildQuestions(MarkupTextPart part) {
		if (part.isQuestion()) {
			return Collections.emptyList();
		}
		List<String> result = new ArrayList<String>();
		for (Predicate predicate: part.getPredicates()) {
			result.addAll(buildQuestions(predicate, part));
		}
		return result;
	}

	private static List<String> buildQuestions(Predicate predicate, MarkupTextPart part) {
		List<String> result = new ArrayList<String>();
		WordPosition position = part.findPredicatePosition(predicate);
		Word predicateWord = position != null ? part.getText().getWord(position) : null;
		// Predicates without a located word yield no questions.
		if (predicateWord == null) {
			return Collections.emptyList();
		}
		String relatedText = part.extractRelatedText(part.findPredicatePosition(predicate));
		for (Entry<String, ITerm> entry: predicate.getArguments().entrySet()) {
			String role = entry.getKey();
			ITerm roleValue = entry.getValue();
			if (roleValue.getVariableType() == VariableType.PLACEHOLDER && !role.equals(KEY_ACTION) && !role.equals(KEY_SUBJECT)) {
				// Example: the role "at_place" becomes "At place", and the question reads "At
				// place", a space, the related text and "?".
				String rolePretty = role.replace("_", " ");
				rolePretty = String.valueOf(rolePretty.charAt(0)).toUpperCase() + rolePretty.substring(1);
				result.add(rolePretty + " " + relatedText + "?");
			}
		}
		return result;
	}
}
