package ru.nsu.fit.makhasoeva.diploma.model.impl;

import com.google.common.collect.ImmutableSet;

import ru.nsu.fit.makhasoeva.diploma.model.Statement;

public final class NotStatement extends CompositeStatement {

    private final Statement negationSubject;

    public NotStatement(Statement negationSubject) {
        super(ImmutableSet.of(negationSubject));
        this.negationSubject = negationSubject;
    }

    public Statement getNegationSubject() {
        return negationSubject;
    }

    @Override
    public <T, E extends Throwable> T accept(StatementHandler<T, E> statementHandler) throws E {
        return statementHandler.handleNotStatement(this);
    }

    @Override
    public String toString() {
        return "NotStatement{" +
            "negationSubject=" + negationSubject +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotStatement that = (NotStatement) o;

        return negationSubject.equals(that.negationSubject);
    }

    @Override
    public int hashCode() {
        return negationSubject.hashCode();
    }
}
