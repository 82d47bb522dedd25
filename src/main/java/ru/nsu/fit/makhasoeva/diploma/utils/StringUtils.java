/*
 * Small string helpers: a blank-text test and a join that skips null or blank parts.
 */
package ru.nsu.fit.makhasoeva.diploma.utils;

import java.util.Arrays;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static String join(String separator, String... args) {
        return join(separator, Arrays.asList(args));
    }

    /**
     * The separator goes only between kept parts, so join(", ", "a", " ", null, "b") gives "a, b".
     * Kept parts are appended without trimming.
     */
    public static String join(String separator, Iterable<String> args) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String arg : args) {
            if (isEmpty(arg)) {
                continue;
            }
            if (!isFirst) {
                sb.append(separator);
            }
            sb.append(arg);
            isFirst = false;
        }
        return sb.toString();
    }

}
