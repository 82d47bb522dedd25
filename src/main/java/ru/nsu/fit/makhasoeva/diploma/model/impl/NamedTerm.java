/*
 * Base of the constant and variable terms: it stores the name that equality, hashing and toString
 * all use, and leaves accept to each subclass.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

import ru.nsu.fit.makhasoeva.diploma.model.Term;

/**
 * A term known by its name; terms of the same class and name are equal.
 */
abstract class NamedTerm implements Term {

    private final String name;

    protected NamedTerm(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
            "name='" + name + '\'' +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check keeps ConstantTerm("x") unequal to VariableTerm("x").
        if (o == null || getClass() != o.getClass()) return false;

        // The name must be non-null, since equals and hashCode both dereference it.
        return name.equals(((NamedTerm) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
