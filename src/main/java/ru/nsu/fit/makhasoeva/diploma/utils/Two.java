/*
 * Immutable generic pair whose equality and hash combine both elements, so it can key a map or a
 * set; either element may be null.
 */
package ru.nsu.fit.makhasoeva.diploma.utils;

/**
 * An immutable pair, compared by both of its elements.
 */
public final class Two<A, B> {

    private final A first;
    private final B second;

    public Two(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Two<?, ?> two = (Two<?, ?>) o;

        // Null-aware comparison: two nulls match, and a null never matches a non-null.
        if (first != null ? !first.equals(two.first) : two.first != null) return false;
        if (second != null ? !second.equals(two.second) : two.second != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 × hash(first) + hash(second), with null counting as 0, so Two(a, b) and
        // Two(b, a) usually hash differently.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
