/*
 * A named term, either variable or constant, with a visitor: accept passes the term to the
 * TermHandler method for its kind, which returns T or throws E.
 */
package ru.nsu.fit.makhasoeva.diploma.model;

import ru.nsu.fit.makhasoeva.diploma.model.impl.ConstantTerm;
import ru.nsu.fit.makhasoeva.diploma.model.impl.VariableTerm;

public interface Term {

    String getName();
    <T, E extends Throwable> T accept(TermHandler<T, E> termHandler) throws E;

    boolean equals(Object obj);
    int hashCode();

    public static interface TermHandler<T, E extends Throwable> {
        T handleVariableTerm(VariableTerm variableTerm) throws E;
        T handleConstantTerm(ConstantTerm constantTerm) throws E;
    }

}
