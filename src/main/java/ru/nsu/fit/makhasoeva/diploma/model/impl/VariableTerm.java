/*
 * Named term that the visitor handles as a variable; it equals only variables of the same name.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

public final class VariableTerm extends NamedTerm {

    public VariableTerm(String name) {
        super(name);
    }

    @Override
    public <T, E extends Throwable> T accept(TermHandler<T, E> termHandler) throws E {
        return termHandler.handleVariableTerm(this);
    }
}
