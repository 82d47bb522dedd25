/*
 * Implication node: condition and consequence are kept in their own fields for ordered comparison
 * and also passed up as the CompositeStatement substatements; accept routes to the handler's
 * conditional case.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

import com.google.common.collect.ImmutableSet;

import ru.nsu.fit.makhasoeva.diploma.model.Statement;

public final class ConditionalStatement extends CompositeStatement {

    private final Statement condition;
    private final Statement consequence;

    public ConditionalStatement(Statement condition, Statement consequence) {
        // ImmutableSet.of merges equal arguments, so when condition equals consequence only one
        // substatement remains; a null argument throws NullPointerException.
        super(ImmutableSet.of(condition, consequence));
        this.condition = condition;
        this.consequence = consequence;
    }

    @Override
    public <T, E extends Throwable> T accept(StatementHandler<T, E> statementHandler) throws E {
        return statementHandler.handleConditionalStatement(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConditionalStatement that = (ConditionalStatement) o;

        // Equality uses the ordered fields, not the substatement set, so "p implies q" differs
        // from "q implies p".
        if (!condition.equals(that.condition)) return false;
        if (!consequence.equals(that.consequence)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = condition.hashCode();
        result = 31 * result + consequence.hashCode();
        return result;
    }
}
