/*
 * Base for statements built from other statements. It keeps an immutable copy of the substatements
 * and derives its terms as the union of theirs. getTerms collects them into a new HashSet on each
 * call, so callers may change the result without affecting the statement.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

import ru.nsu.fit.makhasoeva.diploma.model.Statement;
import ru.nsu.fit.makhasoeva.diploma.model.Term;

public abstract class CompositeStatement implements Statement {

    private final Set<Statement> substements;

    protected CompositeStatement(Set<Statement> substements) {
        this.substements = ImmutableSet.copyOf(substements);
    }

    @Override
    public Set<Term> getTerms() {
        HashSet<Term> terms = Sets.newHashSet();

        for (Statement substatement : substements) {
            terms.addAll(substatement.getTerms());
        }

        return terms;
    }

    @Override
    public Set<Statement> getSubstatements() {
        return substements;
    }

    @Override
    public String toString() {
        return "CompositeStatement{" +
            "substements=" + substements +
            '}';
    }
}
