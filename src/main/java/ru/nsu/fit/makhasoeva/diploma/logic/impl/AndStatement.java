/*
 * Conjunction of statements, printed as a comma-separated Prolog goal list or joined with ' & ' in
 * readable form. Each part passes through StatementUtils, so compound parts are parenthesised and
 * simple ones are not, and the reported terms are the union over all parts. It reports itself as
 * not simple, so an enclosing statement brackets it.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.utils.StringUtils;

public class AndStatement implements IStatement {

    private final List<? extends IStatement> statements;

    /**
     * Both constructors keep the given array or list without copying; Arrays.asList gives a
     * fixed-size list backed by the array.
     */
    public AndStatement(IStatement... statements) {
        this.statements = Arrays.asList(statements);
    }

    public AndStatement(List<? extends IStatement> statements) {
        this.statements = statements;
    }

    @Override
    public String toPrologCode(ILogicRenderer renderer) {
        List<String> strings = new ArrayList<String>(statements.size());
        for (IStatement statement : statements) {
            // For p(X) followed by a conjunction of q(X) and r(X), the result is 'p(X), (q(X),
            // r(X))'.
            strings.add(StatementUtils.toPrologCodeWithParentheses(statement, renderer));
        }
        return StringUtils.join(", ", strings);
    }

    @Override
    public String toPrettyString() {
        List<String> strings = new ArrayList<String>(statements.size());
        for (IStatement statement : statements) {
            strings.add(StatementUtils.toPrettyStringWithParentheses(statement));
        }
        return StringUtils.join(" & ", strings);
    }

    @Override
    public Set<ITerm> getVariables() {
        return StatementUtils.getVariables(statements);
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public String toString() {
        return toPrettyString();
    }

    public List<? extends IStatement> getStatements() {
        return statements;
    }
}
