/*
 * A leaf statement: a predicate name applied to an ordered list of role-labelled arguments, each
 * pairing a role name with a term. The argument list is copied into an immutable list, so order
 * matters and equality compares the name and the arguments position by position. getTerms and
 * getSubstatements give the same Statement view that composite statements offer, with no
 * substatements here.
 */
package ru.nsu.fit.makhasoeva.diploma.model.impl;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import ru.nsu.fit.makhasoeva.diploma.model.Statement;
import ru.nsu.fit.makhasoeva.diploma.model.Term;

public final class PredicateStatement implements Statement {

    /**
     * A value pair of role name and term; equality and hash code cover both, so two arguments
     * match only when role and term both match.
     */
    public static final class Argument {
        private final String roleName;
        private final Term term;

        public Argument(String roleName, Term term) {
            this.roleName = roleName;
            this.term = term;
        }

        public String getRoleName() {
            return roleName;
        }

        public Term getTerm() {
            return term;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Argument argument = (Argument) o;

            if (!roleName.equals(argument.roleName)) return false;
            if (!term.equals(argument.term)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = roleName.hashCode();
            result = 31 * result + term.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Argument{" +
                "roleName='" + roleName + '\'' +
                ", term=" + term +
                '}';
        }
    }

    private final String predicateName;
    /**
     * Kept as a list rather than a map, so argument order is part of the statement's identity:
     * p(agent=a, patient=b) does not equal p(patient=b, agent=a).
     */
    private final List<Argument> roleToTerm;

    public PredicateStatement(String predicateName, List<Argument> roleToTerm) {
        this.predicateName = predicateName;
        // ImmutableList.copyOf throws NullPointerException on a null argument.
        this.roleToTerm = ImmutableList.copyOf(roleToTerm);
    }

    public String getPredicateName() {
        return predicateName;
    }

    public List<Argument> getRoleToTerm() {
        return roleToTerm;
    }

    @Override
    public <T, E extends Throwable> T accept(StatementHandler<T, E> statementHandler) throws E {
        return statementHandler.handlePredicateStatement(this);
    }

    @Override
    public Set<Term> getTerms() {
        // The transformed view is copied at once into a new HashSet, so repeated terms collapse:
        // arguments (agent, x) and (patient, x) give the single term {x}.
        return Sets.newHashSet(
            Collections2.transform(roleToTerm, new Function<Argument, Term>() {
                @Override
                public Term apply(@Nullable Argument input) {
                    return input.getTerm();
                }
            }));
    }

    @Override
    public Set<Statement> getSubstatements() {
        // Predicates are the leaves of the statement tree, so this set is always empty.
        return Collections.emptySet();
    }

    @Override
    public String toString() {
        return "PredicateStatement{" +
            "predicateName='" + predicateName + '\'' +
            ", roleToTerm=" + roleToTerm +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PredicateStatement that = (PredicateStatement) o;

        if (!predicateName.equals(that.predicateName)) return false;
        if (!roleToTerm.equals(that.roleToTerm)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = predicateName.hashCode();
        result = 31 * result + roleToTerm.hashCode();
        return result;
    }
}
