/*
 * Helpers for the compound statements: they wrap a rendered sub-statement in parentheses unless it
 * reports itself simple, and gather the union of terms over several statements.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;

public class StatementUtils {

    public static String toPrologCodeWithParentheses(IStatement statement, ILogicRenderer renderer) {
        // Calling renderer.render rather than toPrologCode lets a wrapping renderer keep control
        // of nested output.
        String res = renderer.render(statement);
        return statement.isSimple() ? res : "(" + res + ")";
    }

    public static String toPrettyStringWithParentheses(IStatement statement) {
        String res = statement.toPrettyString();
        return statement.isSimple() ? res : "(" + res + ")";
    }

    public static Set<ITerm> getVariables(IStatement... statements) {
        return getVariables(Arrays.asList(statements));
    }

    public static Set<ITerm> getVariables(Collection<? extends IStatement> statements) {
        // A new set on each call; no statements give an empty set.
        Set<ITerm> result = new HashSet<ITerm>();
        for (IStatement statement : statements) {
            result.addAll(statement.getVariables());
        }
        return result;
    }
}
