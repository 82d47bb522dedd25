/*
 * Negation node whose only substatement is the negated statement; accept routes to the handler's
 * negation case.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

import com.google.common.collect.ImmutableSet;

import ru.nsu.fit.makhasoeva.diploma.model.Statement;

public final class NotStatement extends CompositeStatement {

    /**
     * The negated statement is the only substatement.
     */
    public NotStatement(Statement negationSubject) {
        // ImmutableSet.of rejects a null subject with NullPointerException.
        super(ImmutableSet.of(negationSubject));
    }

    @Override
    public <T, E extends Throwable> T accept(StatementHandler<T, E> statementHandler) throws E {
        return statementHandler.handleNotStatement(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Two negations are equal exactly when they negate equal statements.
        return getSubstatements().equals(((NotStatement) o).getSubstatements());
    }

    @Override
    public int hashCode() {
        return getSubstatements().hashCode();
    }
}
