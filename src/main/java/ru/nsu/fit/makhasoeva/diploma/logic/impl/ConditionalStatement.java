/*
 * Implication printed as a Prolog rule with the consequence first, 'head :- body', and as 'head <-
 * body' in readable form. Both sides go through StatementUtils, so compound sides get parentheses:
 * a predicate head and a conjunction body give 'p(X) :- (q(X), r(X))'. Its terms are the union of
 * both sides, and it reports itself as not simple.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;

public class ConditionalStatement implements IStatement {

    private final IStatement condition;
    private final IStatement consequence;

    public ConditionalStatement(IStatement condition, IStatement consequence) {
        this.condition = condition;
        this.consequence = consequence;
    }

    @Override
    public String toPrologCode(ILogicRenderer renderer) {
        // The order is reversed from the constructor's: the consequence is written before the
        // condition, as a Prolog rule needs.
        return String.format("%s :- %s",
                StatementUtils.toPrologCodeWithParentheses(consequence, renderer),
                StatementUtils.toPrologCodeWithParentheses(condition, renderer));
    }

    @Override
    public String toPrettyString() {
        return String.format("%s <- %s",
                StatementUtils.toPrettyStringWithParentheses(consequence),
                StatementUtils.toPrettyStringWithParentheses(condition));
    }

    @Override
    public Set<ITerm> getVariables() {
        return StatementUtils.getVariables(condition, consequence);
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public String toString() {
        return toPrettyString();
    }

    public IStatement getCondition() {
        return condition;
    }

    public IStatement getConsequence() {
        return consequence;
    }
}
