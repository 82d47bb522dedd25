/*
 * Turns the model alternatives of a MarkupText into a Model and writes it to a stream.
 * extractModel maps each alternative to one ModelInstance through the recursive convertStatement
 * and convertTerm. It then attaches the role names from getAllPredicateRoles before exportModel
 * serializes the result.
 */
package ru.nsu.fit.makhasoeva.diploma.syntax.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.AndStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.ConditionalStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.ForallStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.NotStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.model.Model;
import ru.nsu.fit.makhasoeva.diploma.model.ModelInstance;
import ru.nsu.fit.makhasoeva.diploma.model.Statement;
import ru.nsu.fit.makhasoeva.diploma.model.Term;
import ru.nsu.fit.makhasoeva.diploma.model.impl.ConstantTerm;
import ru.nsu.fit.makhasoeva.diploma.model.impl.PredicateStatement;
import ru.nsu.fit.makhasoeva.diploma.model.impl.VariableTerm;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupText;
import ru.nsu.fit.makhasoeva.diploma.syntax.TextStructureAnalyzerFactory;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.Dictionaries;
import ru.nsu.fit.makhasoeva.diploma.syntax.structure.TextStructureAnalyzer;

public final class ModelExporter
{
	/**
	 * Serialization is left to Model.serialize; this method does not close os.
	 */
	public static void exportModel(MarkupText text, OutputStream os)
	{
		Model model = extractModel(text);
		model.serialize(os);
	}

	private static Model extractModel(MarkupText text)
	{
		// Order is kept: the i-th alternative becomes the i-th ModelInstance, and each instance's
		// statements follow the source list.
		List<List<IStatement>> alternatives = text.getModelAlternatives();
		List<ModelInstance> instances = new ArrayList<>(alternatives.size());
		for (List<IStatement> alternativeStatements : alternatives) {
			List<Statement> instanceStatements = new ArrayList<>(alternativeStatements.size());
			for (IStatement statement : alternativeStatements) {
				instanceStatements.add(convertStatement(statement));
			}
			instances.add(new ModelInstance(instanceStatements));
		}

		return new Model(instances, getAllPredicateRoles());
	}

	/**
	 * Recurses depth-first, mirroring the logic tree node for node. Fully qualified model class
	 * names are needed because logic classes with the same simple names are imported. Any other
	 * IStatement subtype raises IllegalStateException.
	 */
	private static Statement convertStatement(IStatement statement)
	{
		if (statement instanceof AndStatement) {
			List<Statement> substatements = new ArrayList<>();
			for (IStatement substatement : ((AndStatement) statement).getStatements()) {
				substatements.add(convertStatement(substatement));
			}
			return new ru.nsu.fit.makhasoeva.diploma.model.impl.AndStatement(substatements);
		}
		if (statement instanceof ConditionalStatement) {
			ConditionalStatement conditionalStatement = (ConditionalStatement) statement;
			return new ru.nsu.fit.makhasoeva.diploma.model.impl.ConditionalStatement(
					convertStatement(conditionalStatement.getCondition()),
					convertStatement(conditionalStatement.getConsequence())
			);
		}
		if (statement instanceof ForallStatement) {
			ForallStatement forallStatement = (ForallStatement) statement;
			// The quantified variable must report VariableType.VARIABLE so that convertTerm
			// returns a VariableTerm; a constant here fails the cast with ClassCastException.
			return new ru.nsu.fit.makhasoeva.diploma.model.impl.ForallStatement(
					(VariableTerm) convertTerm(forallStatement.getVariable()),
					convertStatement(forallStatement.getStatement())
			);
		}
		if (statement instanceof NotStatement) {
			return new ru.nsu.fit.makhasoeva.diploma.model.impl.NotStatement(convertStatement(((NotStatement) statement)
					.getNegationSubject()));
		}
		if (statement instanceof Predicate) {
			Predicate predicate = (Predicate) statement;
			List<PredicateStatement.Argument> arguments = new ArrayList<>();
			// Arguments follow the iteration order of the map returned by getArguments. Each one
			// pairs a role key with its converted term.
			for (Map.Entry<String, ITerm> argumentEntry : predicate.getArguments().entrySet()) {
				arguments.add(new PredicateStatement.Argument(argumentEntry.getKey(),
						convertTerm(argumentEntry.getValue())));
			}
			return new PredicateStatement(predicate.getName(), arguments);
		}

		throw new IllegalStateException("Unknown statement type: " + statement.getClass().getSimpleName());
	}

	private static Term convertTerm(ITerm term)
	{
		// Every type other than VARIABLE becomes a ConstantTerm.
		if (term.getVariableType() == ITerm.VariableType.VARIABLE) {
			return new VariableTerm(term.getName());
		} else {
			return new ConstantTerm(term.getName());
		}
	}

	/**
	 * Collects every question value in the question dictionary plus the action and subject keys.
	 * The HashSet removes duplicates, so a name shared by a question and a key appears once. An
	 * IOException from obtaining the analyzer is rethrown unchecked.
	 */
	@SuppressWarnings("WeakerAccess")
	public static Set<String> getAllPredicateRoles()
	{
		try {
			TextStructureAnalyzer analyzer = TextStructureAnalyzerFactory.getInstance();
			Dictionaries dictionaries = analyzer.getDictionaries();

			Set<String> result = new HashSet<>(dictionaries.getAllQuestions());
			result.add(Predicate.KEY_ACTION);
			result.add(Predicate.KEY_SUBJECT);

			return result;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
