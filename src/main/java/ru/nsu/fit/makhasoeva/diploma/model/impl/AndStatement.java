/*
 * Conjunction node for the statement visitor: the conjuncts become the CompositeStatement
 * substatements, and accept routes to the handler's and-case.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

import com.google.common.collect.ImmutableSet;

import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.model.Statement;

public final class AndStatement extends CompositeStatement {

    /**
     * The conjuncts are the substatements; equal conjuncts collapse into one.
     */
    public AndStatement(List<Statement> statements) {
        // ImmutableSet keeps first-seen order and drops repeats, so [p, q, p] gives {p, q}; a null
        // conjunct throws NullPointerException.
        super(ImmutableSet.copyOf(statements));
    }

    @Override
    public <T, E extends Throwable> T accept(StatementHandler<T, E> statementHandler) throws E {
        return statementHandler.handleAndStatement(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AndStatement that = (AndStatement) o;

        // Equality looks only at the substatements, so two conjunctions built from the same
        // statements match.
        return getSubstatements().equals(that.getSubstatements());
    }

    @Override
    public int hashCode() {
        return getSubstatements().hashCode();
    }
}
