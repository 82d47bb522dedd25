/*
 * Constant named term; it never equals a variable of the same name because NamedTerm compares
 * classes.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

public final class ConstantTerm extends NamedTerm {

    public ConstantTerm(String name) {
        super(name);
    }

    @Override
    public <T, E extends Throwable> T accept(TermHandler<T, E> termHandler) throws E {
        return termHandler.handleConstantTerm(this);
    }
}
