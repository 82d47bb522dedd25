/*
 * Quantifies a statement over one variable. The subject is passed to the base class as the only
 * substatement and is also kept separately, so getSubstatements returns exactly {forallSubject}.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

import com.google.common.collect.ImmutableSet;

import ru.nsu.fit.makhasoeva.diploma.model.Statement;

public final class ForallStatement extends CompositeStatement {

    private final VariableTerm variable;
    private final Statement forallSubject;

    public ForallStatement(VariableTerm variable, Statement forallSubject) {
        // getTerms is inherited from CompositeStatement, so the bound variable appears among the
        // terms only where the subject itself uses it.
        super(ImmutableSet.of(forallSubject));
        this.variable = variable;
        this.forallSubject = forallSubject;
    }

    public VariableTerm getVariable() {
        return variable;
    }

    public Statement getForallSubject() {
        return forallSubject;
    }

    @Override
    public <T, E extends Throwable> T accept(StatementHandler<T, E> statementHandler) throws E {
        return statementHandler.handleForallStatement(this);
    }

    @Override
    public String toString() {
        return "ForallStatement{" +
            "variable=" + variable +
            ", forallSubject=" + forallSubject +
            '}';
    }

    /**
     * Two foralls are equal when both their bound variables and their subjects are equal; hashCode
     * combines the same two fields with the factor 31.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ForallStatement that = (ForallStatement) o;

        if (!forallSubject.equals(that.forallSubject)) return false;
        if (!variable.equals(that.variable)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = variable.hashCode();
        result = 31 * result + forallSubject.hashCode();
        return result;
    }
}
