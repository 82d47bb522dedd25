/*
 * Holds the parts of a marked-up text and answers questions spanning all of them: which variables
 * and predicates exist, where a variable occurs, and which alternative statement sets the parts
 * yield. Each registered part's model-updated event is relayed to this object's subscribers, and
 * equality filter changes fire the same event. The equality filter is a symmetric relation mapping
 * each term to the terms declared equal to it.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.utils.CombinationsUtil;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

public class MarkupText {
	/* Паттерн проверки названия переменной с уже указанным вхождением */
	private static final Pattern COUNTER_PATTERN = Pattern
			.compile("(.+)_(\\d+)");

	private final List<MarkupTextPart> parts = new ArrayList<MarkupTextPart>();
	private final List<ModelLoadedHandler> partsAddedHandlers = new ArrayList<ModelLoadedHandler>();
	private final List<MarkupTextPart.ModelUpdatedHandler> modelUpdatedHandlers = new ArrayList<MarkupTextPart.ModelUpdatedHandler>();
	/**
	 * Kept symmetric by addToEqualityFilter and removeFromEqualityFilter; removal can leave empty
	 * sets in the map.
	 */
	private final Map<ITerm, Set<ITerm>> equalityFilters = new HashMap<ITerm, Set<ITerm>>();

	/**
	 * The anonymous handler ties each part's updates to this text's fireModelUpdated.
	 */
	void register(final MarkupTextPart part) {
		parts.add(part);
		part.addModelUpdatedHandler(new MarkupTextPart.ModelUpdatedHandler() {
			@Override
			public void onModelUpdated() {
				// Рассылаем уведомления подписчикам
				fireModelUpdated();
			}
		});
	}

	private void fireModelUpdated() {
		for (MarkupTextPart.ModelUpdatedHandler handler : modelUpdatedHandlers) {
			handler.onModelUpdated();
		}
	}

	/**
	 * Returns nothing: it throws IllegalArgumentException for an empty name or one equal to a
	 * predicate name in any part. Variable names are not checked.
	 */
	public void isVariableNameValid(final String variableName) {
		if (StringUtils.isEmpty(variableName)) {
			throw new IllegalArgumentException(
					"Название константы не может быть пустым.");
		}
		for (MarkupTextPart part : parts) {
			Collection<Predicate> predicates = part.getPredicates();
			for (Predicate predicate : predicates) {
				if (predicate.getName().equals(variableName)) {
					throw new IllegalArgumentException(
							"Существует предикат с таким именем.");
				}
			}
		}
	}

	/**
	 * Union of variable and predicate names across all parts, used as the taken names when
	 * generating new ones.
	 */
	public Set<String> getReservedNames() {
		Set<String> result = new HashSet<String>();
		// собираем имена всех переменных
		Collection<ITerm> variables = getVariables();
		for (ITerm variable : variables) {
			result.add(variable.getName());
		}
		// собираем имена всех предикатов
		Collection<Predicate> predicates = getPredicates();
		for (Predicate predicate : predicates) {
			result.add(predicate.getName());
		}
		return result;
	}

	/* Генерация нового имени переменной */
	public String generateNewVariableName(final String prefix) {
		return generateNewVariableName(prefix, true);
	}

	public String generateNewVariableName(final String prefix,
			final boolean allowExact) {
		return generateVariableName(prefix, allowExact, getReservedNames());
	}

	/**
	 * Example: "a b" with allowExact true and reserved {"a_b"} becomes "a_b", which is taken, then
	 * "a_b_0" if free. "x_3" with allowExact false strips to "x" and tries "x_4", "x_5" and so on.
	 */
	public static String generateVariableName(String name,
			final boolean allowExact, final Set<String> predicateNames) {
		// заменим все последовательности пробельных символов на подчеркивание
		name = name.replaceAll("\\s+", "_");

		if (allowExact) {
			if (!predicateNames.contains(name)) {
				return name;
			}
		}
		// определяем не входил ли уже в имя переменной счетчик в формате _3
		int counter = 0;
		Matcher alreadyWithCounter = COUNTER_PATTERN.matcher(name);
		if (alreadyWithCounter.matches()) {
			name = alreadyWithCounter.group(1);
			// A digit run too large for int makes Integer.valueOf throw NumberFormatException.
			counter = Integer.valueOf(alreadyWithCounter.group(2)) + 1;
		}
		// увеличиваем счетчик до тех пор пока не получим свободное имя
		while (predicateNames.contains(name + "_" + counter)) {
			counter++;
		}
		return name + "_" + counter;
	}

	public Collection<ITerm> getVariables() {
		Set<ITerm> result = new HashSet<ITerm>();
		for (MarkupTextPart part : parts) {
			// собираем все переменные
			result.addAll(part.getTerms());
		}
		return result;
	}

	public Collection<Predicate> getPredicates() {
		Set<Predicate> result = new HashSet<Predicate>();
		for (MarkupTextPart part : parts) {
			// собираем все предикаты
			result.addAll(part.getPredicates());
		}
		return result;
	}

	/**
	 * Each non-question part yields a list of alternatives, each a list of statements;
	 * CombinationsUtil regroups these per-part lists, and each regrouped entry is flattened into
	 * one statement list.
	 */
	public List<List<IStatement>> getModelAlternatives() {
		List<List<List<IStatement>>> partAlternatives = new ArrayList<List<List<IStatement>>>();
		/*
		 * Рассматриваем каждую отдельную часть текста
		 */
		for (MarkupTextPart part : parts) {
			if (!part.isQuestion()) {
				List<List<IStatement>> alternatives = ModelBuilder
						.buildModelAlternatives(part);

				partAlternatives.add(alternatives);
			}
		}

		List<List<List<IStatement>>> partsGathered = CombinationsUtil
				.andOr2OrAnd(partAlternatives);

		ArrayList<List<IStatement>> result = new ArrayList<List<IStatement>>();
		// This loop variable shadows the parts field; here it is one regrouped entry whose
		// statement lists are concatenated in order.
		for (List<List<IStatement>> parts : partsGathered) {
			List<IStatement> alternative = new ArrayList<IStatement>();
			for (List<IStatement> part : parts) {
				alternative.addAll(part);
			}
			result.add(alternative);
		}

		return result;
	}

	public void addModelUpdatedHandler(final MarkupTextPart.ModelUpdatedHandler handler) {
		modelUpdatedHandlers.add(handler);
	}

	public List<MarkupTextPart> getParts() {
		// Returns the live list, so changes made by callers affect this text.
		return parts;
	}

	public void addPartsAddedHandler(final ModelLoadedHandler handler) {
		partsAddedHandlers.add(handler);
	}

	public void firePartsAdded() {
		for (ModelLoadedHandler handler : partsAddedHandlers) {
			handler.onPartsAdded();
		}
	}

	/**
	 * Scans parts in order and returns the word at the first position found, or null if no part
	 * contains the variable.
	 */
	public Word findVariableWord(final ITerm variable) {
		for (MarkupTextPart part : parts) {
			WordPosition position = part.findVariablePosition(variable);
			if (position != null) {
				return part.getText().getWord(position);
			}
		}
		return null;
	}

	public void importText(final MarkupText importedText) {
		for (MarkupTextPart part : importedText.getParts()) {
			part.reattach(this);
		}
		// Each copied pair fires a model-updated event through addToEqualityFilter, so subscribers
		// may be notified many times during one import.
		for (Map.Entry<ITerm, Set<ITerm>> entry : importedText.equalityFilters
				.entrySet()) {
			ITerm term = entry.getKey();
			for (ITerm equalTerm : entry.getValue()) {
				addToEqualityFilter(term, equalTerm);
			}
		}
		firePartsAdded();
	}

	/**
	 * Inserts both directions so either term finds the other; repeated pairs are absorbed by the
	 * sets.
	 */
	public void addToEqualityFilter(final ITerm term1, final ITerm term2) {
		addToEqualityFilterUnidirectional(term1, term2);
		addToEqualityFilterUnidirectional(term2, term1);
		fireModelUpdated();
	}

	/**
	 * Removing a pair that was never added changes nothing but still fires the event.
	 */
	public void removeFromEqualityFilter(final ITerm term1, final ITerm term2) {
		removeFromEqualityFilterUnidirectional(term1, term2);
		removeFromEqualityFilterUnidirectional(term2, term1);
		fireModelUpdated();
	}

	private void addToEqualityFilterUnidirectional(final ITerm term1, final ITerm term2) {
		Set<ITerm> equal = equalityFilters.get(term1);
		if (equal == null) {
			equal = new HashSet<ITerm>();
			equalityFilters.put(term1, equal);
		}
		equal.add(term2);
	}

	private void removeFromEqualityFilterUnidirectional(final ITerm term1,
			final ITerm term2) {
		Set<ITerm> equalFirst = equalityFilters.get(term1);
		if (equalFirst != null) {
			equalFirst.remove(term2);
		}
	}

	public Set<ITerm> getOtherEqualTerms(final ITerm term) {
		Set<ITerm> result = equalityFilters.get(term);
		// Returns the live set when present, so changes made through it alter the filter;
		// otherwise returns an immutable empty set.
		return result != null ? result : Collections.<ITerm> emptySet();
	}

	/**
	 * Equal texts found in different parts collapse into one entry.
	 */
	public Set<String> getDescriptions(final ITerm term) {
		Set<String> descriptions = new HashSet<String>();
		for (MarkupTextPart part : getParts()) {
			WordPosition position = part.findVariablePosition(term);
			if (position != null) {
				String relatedText = part.extractRelatedText(position);
				descriptions.add(relatedText);
			}
		}
		return descriptions;
	}

	/**
	 * Subscribers notified by firePartsAdded, which importText calls once after copying parts and
	 * equality pairs.
	 */
	public interface ModelLoadedHandler {
		void onPartsAdded();
	}

}
