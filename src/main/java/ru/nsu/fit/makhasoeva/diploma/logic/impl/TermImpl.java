package ru.nsu.fit.makhasoeva.diploma.logic.impl;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;

/**
 * A named term of a given type. Its Prolog code is the name itself; a forall or a question marks
 * it as a variable by putting "_" before it.
 */
public class TermImpl implements ITerm {

    private final String name;
    private final VariableType type;

    public TermImpl(String name, VariableType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toPrologCode() {
        return name;
    }

    @Override
    public VariableType getVariableType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TermImpl term = (TermImpl) o;

        if (name != null ? !name.equals(term.name) : term.name != null) {
            return false;
        }
        return type == term.type;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
