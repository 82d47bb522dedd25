package ru.nsu.fit.makhasoeva.diploma.trends.util;

/**
 * Reader for all tweets.
 *
 * @param <T> element to be read
 */
public interface Reader<T> {

    /**
     * Judges one element. T may be any type despite the parameter name.
     */
    boolean accept(T tweet);
}
