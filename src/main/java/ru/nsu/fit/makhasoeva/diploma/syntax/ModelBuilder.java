/*
 * Turns the predicates of one marked-up text part into lists of logical statements, one list per
 * reading of the text. First, predicates standing at words that hold a VARIABLE term are dropped.
 * Next, each argument joined by AND_CONJUNCTION, or equal to other terms, multiplies a predicate
 * into copies that stand side by side. Then each argument joined by OR_CONJUNCTION yields
 * alternative copies, which are recombined into alternative predicate sets. Every set is turned
 * into statements with conditions and negation, and a question part is folded into one universally
 * quantified statement.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax;

import static ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink.WordRole.conj_es;
import static ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink.WordRole.pt_es;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm.VariableType;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.AndStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.ConditionalStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.ForallStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.NotStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.SyntaxLink;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.WordPosition;
import ru.nsu.fit.makhasoeva.diploma.utils.CombinationsUtil;

public final class ModelBuilder {
	private static final String NEGATION_PARTICLE = "не";
	private static final String AND_CONJUNCTION = "и";
	private static final String OR_CONJUNCTION = "или";
	private static final Set<String> QUESTION_WORDS = new HashSet<String>();
	static {
		QUESTION_WORDS.add("кто");
		QUESTION_WORDS.add("что");
	}
	
	/**
	 * The AND expansion runs first so that each of its copies is then split over its OR
	 * alternatives. One statement list is returned per alternative predicate set, in the order the
	 * OR step produced the sets.
	 */
	public static List<List<IStatement>> buildModelAlternatives(MarkupTextPart text) {
		Collection<Predicate> syntaxPredicates = text.getPredicates();
		List<Predicate> predicatesWithoutConditionalPredicates = filterConditionalPredicates(syntaxPredicates, text);
		List<Predicate> andConjuctedPredicates = processAndConjuctions(predicatesWithoutConditionalPredicates, text);
		List<List<Predicate>> alternativePredicateSets = processOrConjunctions(andConjuctedPredicates, text);
		List<List<IStatement>> alternativeConditionalStatementSets = new ArrayList<List<IStatement>>(alternativePredicateSets.size());
		for (List<Predicate> predicateSet: alternativePredicateSets) {
			alternativeConditionalStatementSets.add(processConditionalStatements(predicateSet, text));
		}
		ArrayList<List<IStatement>> result = new ArrayList<List<IStatement>>(alternativeConditionalStatementSets.size());
		for (List<IStatement> statements: alternativeConditionalStatementSets) {
			// For a question part, each list becomes a one-element list, or an empty one when the
			// set held no statements.
			result.add(text.isQuestion() ? makeQuestion(statements) : statements);
		}
		return result;
	}

	private static List<Predicate> filterConditionalPredicates(Collection<Predicate> predicates, MarkupTextPart text) {
		List<Predicate> result = new ArrayList<Predicate>();
		for (Predicate predicate: predicates) {
			WordPosition predicatePosition = text.findPredicatePosition(predicate);
			// A predicate whose word cannot be located is dropped as well, not kept.
			if (predicatePosition == null) {
				continue;
			}
			// a predicate whose word holds a variable is a condition; keep only the others
			ITerm variableAtPredicatePosition = text.getVariable(predicatePosition);
			if (variableAtPredicatePosition == null
					|| variableAtPredicatePosition.getVariableType() != VariableType.VARIABLE) {
				result.add(predicate);
			}
		}
		return result;
	}

	private static List<IStatement> makeQuestion(
			List<IStatement> statements) {
		// In a question, the placeholder and action terms of every statement are the ones that get
		// quantified.
		Set<ITerm> placeholders = new HashSet<ITerm>();
		for (IStatement statement: statements) {
			for (ITerm variable: statement.getVariables()) {
				if (variable.getVariableType() == VariableType.PLACEHOLDER
						|| variable.getVariableType() == VariableType.ACTION) {
					placeholders.add(variable);
				}
			}
		}
		// The empty check is needed because gatherWithAnd returns null for an empty list.
		// Otherwise all statements are joined by AND and wrapped in one ForallStatement per
		// collected term.
		return !statements.isEmpty() ? Arrays.asList(eliminateVariables(gatherWithAnd(statements), placeholders)) : Collections.<IStatement>emptyList();
	}

	/**
	 * Each predicate gives exactly one statement. An argument whose word is a CLASS noun carrying
	 * its own predicate supplies that predicate as a condition. Example: for a subject x whose
	 * word carries cat(x), the result is a ForallStatement over x around a ConditionalStatement
	 * built from cat(x) and the main predicate, each negated if its word has the negation
	 * particle.
	 */
	private static List<IStatement> processConditionalStatements(List<Predicate> predicates, MarkupTextPart text) {
		List<IStatement> result = new ArrayList<IStatement>(predicates.size());
		for (Predicate predicate: predicates) {
			List<IStatement> conditions = new ArrayList<IStatement>();
			Set<ITerm> conditionalVariables = new HashSet<ITerm>();
			for (Entry<String, ITerm> argument: predicate.getArguments().entrySet()) {
				ITerm argumentTerm = argument.getValue();
				WordPosition argumentPosition = text.findVariablePosition(argumentTerm);
				if (argumentPosition != null && text.getNounType(argumentPosition) == NounType.CLASS) {
					Predicate condition = text.getPredicate(argumentPosition);
					// A predicate named by a main question word is not turned into a condition, so
					// its argument stays unquantified.
					if  (condition != null && !isMainQuestionWord(condition.getName())) {
						conditions.add(maybeNegated(condition, text, condition));
						conditionalVariables.add(argumentTerm);
					}
				}
			}
			// Without conditions, the predicate is kept as is and is only possibly negated.
			if (conditions.isEmpty()) {
				result.add(maybeNegated(predicate, text, predicate));
			} else {
				ConditionalStatement statement = new ConditionalStatement(
						gatherWithAnd(conditions), maybeNegated(predicate, text, predicate));
				result.add(eliminateVariables(statement, conditionalVariables));
			}
		}
		return result;
	}

	/**
	 * Builds, for each predicate, the cross product of the OR alternatives of its arguments.
	 * Example: arguments subject=x and object=y, with y in an OR group {y, z}, give two
	 * predicates, one with y and one with z. Each predicate's copies form one group, and the
	 * groups are handed to CombinationsUtil.andOr2OrAnd to form the returned alternative sets.
	 */
	private static List<List<Predicate>> processOrConjunctions(
			List<Predicate> predicates, MarkupTextPart text) {
		// find all groups
		Map<ITerm, Set<ITerm>> orConjunctionGroups = findConjunctionGroups(text, OR_CONJUNCTION);
		List<List<Predicate>> predicateAlternativesGroups = new ArrayList<List<Predicate>>();
		for (Predicate predicate: predicates) {
			List<LinkedHashMap<String, ITerm>> alternativeArgumentSets = new ArrayList<LinkedHashMap<String,ITerm>>();
			// The seed is one empty argument map, so a predicate without arguments still yields
			// one copy.
			alternativeArgumentSets.add(new LinkedHashMap<String, ITerm>());
			boolean isClassPredicate = isClassPredicate(predicate, text);
			for (Entry<String, ITerm> argument: predicate.getArguments().entrySet()) {
				String argumentRole = argument.getKey();
				ITerm argumentTerm = argument.getValue();
				Set<ITerm> argumentAlternatives = new HashSet<ITerm>();
				argumentAlternatives.add(argumentTerm);
				// skip conjunctions for predicates of a class (such as cat(x))
				if (!isClassPredicate) {
					Set<ITerm> orConjunctionGroup = orConjunctionGroups.get(argumentTerm);
					if (orConjunctionGroup != null) {
						argumentAlternatives.clear();
						argumentAlternatives.addAll(orConjunctionGroup);
					}
				}
				List<LinkedHashMap<String, ITerm>> extendedAlternativeArgumentSets = new ArrayList<LinkedHashMap<String,ITerm>>();
				for (LinkedHashMap<String, ITerm> argumentSet: alternativeArgumentSets) {
					// Alternatives come from a HashSet, so the order of the generated copies is
					// not fixed.
					for (ITerm argumentAlternative: argumentAlternatives) {
						LinkedHashMap<String, ITerm> extendedSet = new LinkedHashMap<String, ITerm>(argumentSet);
						extendedSet.put(argumentRole, argumentAlternative);
						extendedAlternativeArgumentSets.add(extendedSet);
					}
				}
				alternativeArgumentSets.clear();
				alternativeArgumentSets.addAll(extendedAlternativeArgumentSets);
			}
			// generate predicates with new sets of argument
			List<Predicate> predicateAlternatives = new ArrayList<Predicate>(alternativeArgumentSets.size());
			for (LinkedHashMap<String, ITerm> argumentSet: alternativeArgumentSets) {
				predicateAlternatives.add(new Predicate(predicate.getName(), argumentSet));
			}
			// add new predicates as a single alternative group
			predicateAlternativesGroups.add(predicateAlternatives);
		}
		// generate final alternatives of predicate sets
		return CombinationsUtil.andOr2OrAnd(predicateAlternativesGroups);
	}

	/**
	 * Having exactly one argument is what marks a class predicate here.
	 */
	private static boolean isClassPredicate(Predicate predicate, MarkupTextPart text) {
		return predicate.getArguments().size() == 1;
	}

	/**
	 * Unlike the OR step, all copies go into one flat list and so end up in the same predicate
	 * set. Example: a subject in an AND group {x, y} and an object with no group give two
	 * predicates, one with x and one with y.
	 */
	private static List<Predicate> processAndConjuctions(
			Collection<Predicate> predicates, MarkupTextPart text) {
		Map<ITerm, Set<ITerm>> andConjunctionGroups = findConjunctionGroups(text, AND_CONJUNCTION);
		List<Predicate> result = new ArrayList<Predicate>();
		for (Predicate predicate: predicates) {
			LinkedHashMap<String, List<ITerm>> argumentAlternatives = new LinkedHashMap<String, List<ITerm>>();
			boolean isClassPredicate = isClassPredicate(predicate, text);
			for (Entry<String, ITerm> argumentEntry: predicate.getArguments().entrySet()) {
				String role = argumentEntry.getKey();
				ITerm argumentTerm = argumentEntry.getValue();
				List<ITerm> termAlternatives = new ArrayList<ITerm>(2); 
				termAlternatives.add(argumentTerm);
				// skip conjunctions for predicates of a class (like cat(x))
				if (!isClassPredicate) {
					Set<ITerm> andConjunctionGroup = andConjunctionGroups.get(argumentTerm);
					if (andConjunctionGroup != null) {
						termAlternatives.clear();
						// The group already contains the term itself, because
						// findConjunctionGroups adds each term to its own group.
						termAlternatives.addAll(andConjunctionGroup);
					}
				}
				// add equal terms
				termAlternatives.addAll(text.getMarkupText().getOtherEqualTerms(argumentTerm));
				
				argumentAlternatives.put(role, termAlternatives);
			}
			result.addAll(varyPredicateArguments(predicate, argumentAlternatives));
		}
		return result;
	}

	/**
	 * Generates predicates from a given predicate by replacing their arguments with
	 * sets from {@code argumentAlternatives}.
	 * @param argumentAlternatives a map: (role of an argument in the predicate) 
	 *  to (list of corresponding variables) 
	 */
	private static List<Predicate> varyPredicateArguments(Predicate predicate,
			LinkedHashMap<String, List<ITerm>> argumentAlternatives) {
		List<Predicate> result = new ArrayList<Predicate>();
		List<Integer> maxAlternativeIndex = new ArrayList<Integer>(argumentAlternatives.size());
		for (Entry<String, List<ITerm>> entry: argumentAlternatives.entrySet()) {
			maxAlternativeIndex.add(entry.getValue().size() - 1);
		}
		// Each index list is read position by position in the same entry order in which
		// maxAlternativeIndex was filled. Both walks go over the same LinkedHashMap, which keeps
		// that order stable.
		for (List<Integer> alternativeIndices: CombinationsUtil.iterateSelections(maxAlternativeIndex)) {
			LinkedHashMap<String, ITerm> argumentsSet = new LinkedHashMap<String, ITerm>(argumentAlternatives.size());
			int argumentIndex = 0;
			for (Iterator<Entry<String, List<ITerm>>> iterator = argumentAlternatives.entrySet().iterator(); iterator.hasNext(); ++argumentIndex) {
				Entry<String, List<ITerm>> alternatives = iterator.next();
				Integer alternativeIndex = alternativeIndices.get(argumentIndex);
				argumentsSet.put(alternatives.getKey(), alternatives.getValue().get(alternativeIndex));
			}
			result.add(new Predicate(predicate.getName(), argumentsSet));
		}
		return result;
	}
	
	/**
	 * Maps each term that has at least one conjunct to a group set shared by all its members.
	 * Terms without conjuncts are absent, so lookups return null for them. A term already placed
	 * in a group is skipped, so each group is built from whichever of its members text.getTerms()
	 * yields first.
	 */
	private static Map<ITerm, Set<ITerm>> findConjunctionGroups(MarkupTextPart text, String conjunction) {
		Map<ITerm, Set<ITerm>> termToGroup = new HashMap<ITerm, Set<ITerm>>();
		for (ITerm term: text.getTerms()) {
			if (termToGroup.containsKey(term)) {
				continue;
			}
			HashSet<ITerm> group = new HashSet<ITerm>(findConjuctedTerms(term, conjunction, text));
			group.add(term);
			// A group of size one means no conjunct was found.
			if (group.size() > 1) {
				for (ITerm groupItem: group) {
					termToGroup.put(groupItem, group);
				}
			}
		}
		return termToGroup;
	}
	
	/**
	 * Collects the terms in the same sentence that are linked to the given term through a
	 * conjunction word whose normal form equals conjunction. Terms without a word, words with no
	 * noun type, and nominalizations have no conjuncts.
	 */
	private static List<ITerm> findConjuctedTerms(ITerm term, String conjunction, MarkupTextPart text) {
		WordPosition position = text.findVariablePosition(term);
		if (position == null
			|| text.getNounType(position) == null
			|| text.getNounType(position) == NounType.NOMINALIZATION) {
			return Collections.emptyList();
		}
		List<ITerm> result = new ArrayList<ITerm>();
		for (SyntaxLink linkWithArgument: text.getText().getLinksWith(position)) {
			if (!linkWithArgument.hasRole(conj_es)) {
				continue;
			}
			// The major word of a conj_es link is the conjunction itself, and its own links then
			// lead to the other conjuncts.
			WordPosition conjPosition = new WordPosition(position.getSentence(),
					linkWithArgument.getMajorWord(conj_es));
			String conjNorm = text.getText().getWord(conjPosition).getNorm();
			if (conjNorm.equals(conjunction)) {
				for (SyntaxLink linkWithConjugate: text.getText().getLinksWith(conjPosition)) {
					int conjuctedWord = linkWithConjugate.getMinorWord(conj_es);
					WordPosition conjuctedWordPosition = new WordPosition(position.getSentence(), conjuctedWord);
					// The starting word is also linked to the conjunction, so it is skipped here.
					if (conjuctedWordPosition.equals(position)) {
						continue;
					}
					// Only noun words that hold a variable are returned.
					if (text.getNounType(conjuctedWordPosition) != null) {
						ITerm andConjuctedTerm = text.getVariable(conjuctedWordPosition);
						if (andConjuctedTerm != null) {
							result.add(andConjuctedTerm);
						}		
					}
				}
			}
		}
		return result;
	}

	/**
	 * Each variable wraps the current result in a new ForallStatement, so the first variable
	 * iterated ends up innermost. An empty set returns the statement unchanged.
	 */
	private static IStatement eliminateVariables(IStatement statement,
			Set<ITerm> variables) {
		IStatement result = statement;
		for (ITerm variable: variables) {
			result = new ForallStatement(variable, result);
		}
		return result;
	}

	/**
	 * Negation is decided from the predicate's word but applied to toWrap, which every caller here
	 * passes as that same predicate.
	 */
	private static IStatement maybeNegated(Predicate predicate,
			MarkupTextPart model, IStatement toWrap) {
		return isNegated(predicate, model) ? new NotStatement(toWrap) : toWrap;
	}

	/**
	 * Returns null for an empty list, which callers must guard against, and returns a single
	 * statement without wrapping it.
	 */
	private static IStatement gatherWithAnd(List<? extends IStatement> statements) {
		if (statements.isEmpty()) {
			return null;
		}
		if (statements.size() == 1) {
			return statements.get(0);
		}
		return new AndStatement(statements); 
	}
	
	public static boolean isNegated(Predicate predicate, MarkupTextPart model) {
		WordPosition position = model.findPredicatePosition(predicate);
		// A predicate varied by "и", "или" or equal terms is found at the word of its action term.
		if (position == null) {
			position = model.findVariablePosition(predicate.getRoleVariable(Predicate.KEY_ACTION));
		}
		if (position == null) {
			return false;
		}
		// A predicate is negated when its word has a pt_es link to a particle whose normal form is
		// NEGATION_PARTICLE.
		List<SyntaxLink> links = model.getText().getLinksWith(position);
		for (SyntaxLink link: links) {
			if (link.hasRole(pt_es)) {
				Word particle = model.getText().getWord(new WordPosition(position.getSentence(), link.getMajorWord(pt_es)));
				if (particle.getNorm().equals(NEGATION_PARTICLE)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The norm is lower-cased before lookup, so a capitalized question word at the start of a
	 * sentence still matches.
	 */
	static boolean isMainQuestionWord(String norm) {
		return QUESTION_WORDS.contains(norm.toLowerCase());
	}
}
