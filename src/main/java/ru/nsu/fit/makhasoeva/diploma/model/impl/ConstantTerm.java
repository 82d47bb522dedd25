package ru.nsu.fit.makhasoeva.diploma.model.impl;

import ru.nsu.fit.makhasoeva.diploma.model.Term;

public final class ConstantTerm implements Term {

    private final String name;

    public ConstantTerm(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public <T, E extends Throwable> T accept(TermHandler<T, E> termHandler) throws E {
        return termHandler.handleConstantTerm(this);
    }

    @Override
    public String toString() {
        return "ConstantTerm{" +
            "name='" + name + '\'' +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return name.equals(((ConstantTerm) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
