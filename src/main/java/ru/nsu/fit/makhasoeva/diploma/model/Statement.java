/*
 * Defines the logical statement tree with a visitor: accept hands the statement to the matching
 * StatementHandler method, and the caller chooses the result type T and the checked exception E.
 */
package ru.nsu.fit.makhasoeva.diploma.model;

import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.model.impl.AndStatement;
import ru.nsu.fit.makhasoeva.diploma.model.impl.ConditionalStatement;
import ru.nsu.fit.makhasoeva.diploma.model.impl.ForallStatement;
import ru.nsu.fit.makhasoeva.diploma.model.impl.NotStatement;
import ru.nsu.fit.makhasoeva.diploma.model.impl.PredicateStatement;

public interface Statement {

    <T, E extends Throwable> T accept(StatementHandler<T, E> statementHandler) throws E;

    /**
     * Terms used in the statement; getSubstatements gives the nested statements and is empty for
     * leaves such as predicates.
     */
    Set<Term> getTerms();
    Set<Statement> getSubstatements();

    boolean equals(Object obj);
    int hashCode();

    public static interface StatementHandler<T, E extends Throwable> {
        T handleAndStatement(AndStatement statement) throws E;
        T handleForallStatement(ForallStatement statement) throws E;
        T handleNotStatement(NotStatement statement) throws E;
        T handlePredicateStatement(PredicateStatement statement) throws E;
        T handleConditionalStatement(ConditionalStatement statement) throws E;
    }

}
