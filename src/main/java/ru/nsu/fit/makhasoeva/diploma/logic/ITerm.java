/*
 * A named term of a formula that writes its own Prolog form; the kind enum is deprecated.
 */
package ru.nsu.fit.makhasoeva.diploma.logic;

public interface ITerm {

    String getName();

    String toPrologCode();

    @Deprecated
    VariableType getVariableType();

    @Deprecated
    enum VariableType {
        CONSTANT, VARIABLE, ACTION, PLACEHOLDER
    }
}
