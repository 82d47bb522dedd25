/*
 * Reads a UTF-8 text stream line by line and turns each line shaped like 'word [value, value]'
 * into a DictionaryEntry holding the trimmed word and its values, in input order; any line of
 * another shape is skipped silently.
 */
package ru.nsu.fit.makhasoeva.diploma.dict.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictionaryParser {

    /**
     * Group 1 is the non-empty text before the first '['; group 2 is the text inside the brackets,
     * which must close the line.
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("^([^\\[]+)\\[([^\\]]*)\\]$");

    public static List<DictionaryEntry> parse(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));

        List<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();

        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }

            Matcher matcher = LINE_PATTERN.matcher(line);
            if (!matcher.matches()) {
                continue;
            }

            String entry = matcher.group(1).trim();
            // For 'cat [animal , pet]' this gives 'cat' with values animal and pet; empty brackets
            // give a single empty-string value.
            String[] values = matcher.group(2).split("\\s*,\\s*");

            DictionaryEntry dictionaryEntry = new DictionaryEntry(entry);
            dictionaryEntry.getValues().addAll(Arrays.asList(values));

            entries.add(dictionaryEntry);
        }

        return entries;
    }

}
