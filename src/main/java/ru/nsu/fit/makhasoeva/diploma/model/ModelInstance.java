/*
 * Holds one model alternative as an immutable list of statements; equality and hash go by that
 * list, so statement order matters and equal instances can serve as set or map keys.
 */
package ru.nsu.fit.makhasoeva.diploma.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The statements of one model alternative, copied into an immutable list as Model keeps its own.
 */
public final class ModelInstance {

    private final List<Statement> statements;

    public ModelInstance(List<Statement> statements) {
        // Guava's copyOf rejects a null list or null element with NullPointerException, and later
        // changes to the caller's list never reach this copy.
        this.statements = ImmutableList.copyOf(statements);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModelInstance that = (ModelInstance) o;

        return statements.equals(that.statements);
    }

    @Override
    public int hashCode() {
        return statements.hashCode();
    }

    @Override
    public String toString() {
        return "ModelInstance{" +
            "statements=" + statements +
            '}';
    }
}
