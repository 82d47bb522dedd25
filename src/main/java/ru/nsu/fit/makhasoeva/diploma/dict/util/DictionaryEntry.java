package ru.nsu.fit.makhasoeva.diploma.dict.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A head word with its values. toString gives the line that DictionaryParser reads back, e.g.
 * "чтение [читать, прочитать]".
 */
public class DictionaryEntry {

    private final String entry;
    private final List<String> values = new ArrayList<String>();

    public DictionaryEntry(String entry) {
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    /**
     * Returns the live list, which callers fill.
     */
    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // List.toString gives "[a, b]", the bracketed list DictionaryParser expects.
        return entry + " " + values;
    }
}
