/*
 * Universal quantifier over one term. The Prolog form has no explicit quantifier: the body is
 * rendered through a wrapping renderer that prefixes the bound term with '_' and hands every other
 * term to the caller's renderer, while the readable form puts 'forall (name)' before the body. The
 * bound term is dropped from the reported terms, so enclosing statements see only free ones.
 */
package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import java.util.HashSet;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.logic.ILogicRenderer;
import ru.nsu.fit.makhasoeva.diploma.logic.IStatement;
import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;

/**
 * Forall statement
 */
public final class ForallStatement implements IStatement {

    private final ITerm variable;
    private final IStatement statement;

    public ForallStatement(ITerm variable, IStatement statement) {
        this.variable = variable;
        this.statement = statement;
    }

    @Override
    public String toPrologCode(final ILogicRenderer renderer) {
        // render(IStatement) passes the wrapper itself on, so the bound term gets its prefix at
        // any nesting depth inside the body.
        return statement.toPrologCode(new ILogicRenderer() {
            @Override
            public String render(IStatement statement) {
                return statement.toPrologCode(this);
            }

            @Override
            public String render(ITerm variable) {
                String string = renderer.render(variable);
                // Identity comparison: only this exact term object is prefixed, so if it renders
                // as X the output is _X, while an equal but distinct term is left unchanged.
                return variable == ForallStatement.this.variable ? "_" + string : string;
            }
        });
    }

    @Override
    public String toPrettyString() {
        return "forall (" + variable.getName() + ") " +
                StatementUtils.toPrettyStringWithParentheses(statement);
    }

    @Override
    public Set<ITerm> getVariables() {
        HashSet<ITerm> variables = new HashSet<ITerm>(statement.getVariables());
        variables.remove(variable);
        return variables;
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public String toString() {
        return toPrettyString();
    }

    public ITerm getVariable() {
        return variable;
    }

    public IStatement getStatement() {
        return statement;
    }
}
