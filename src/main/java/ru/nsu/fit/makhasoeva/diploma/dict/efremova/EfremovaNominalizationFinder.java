/*
 * Extracts a headword and the verbs it is derived from out of one dictionary entry. The headword
 * is the entry's first run of non-whitespace characters. The verbs come from every place where one
 * of the fixed tag phrases is followed by a colon, reading up to the next dot. That text is
 * stripped of parenthesised notes, split on commas and on " и ", and trimmed. The results are
 * gathered into one DictionaryEntry, or null when either the headword or the verbs are missing.
 */
package ru.nsu.fit.makhasoeva.diploma.dict.efremova;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryEntry;

public class EfremovaNominalizationFinder
{
    private static final String ENTRY_WORD_PATTERN_STRING = "([^\\s]+)";
    private static final Pattern ENTRY_WORD_PATTERN = Pattern.compile(ENTRY_WORD_PATTERN_STRING);

    private static final String[] TAGS = new String[] {
        "Состояние по знач. несов. глаг.",
        "Состояние по знач. глаг.",
        "Результат действия по знач. глаг.",
        "Процесс по знач. глаг.",
        "Процесс действия по знач. несов. глаг.",
        "Процесс действия по знач. глаг.",
        "Объект действия по знач. глаг.",
        "Объект действия по глаг.",
        "Действия по глаг.",
        "Действие по знач. несов. глаг.",
        "Действие по знач. глаг.",
        "Действие знач. глаг."
    };
    
    private static final String NOMINALIZATION_PATTERN_STRING;
    private static final Pattern NOMINALIZATION_PATTERN;

    /**
     * Joins the tags into one alternation, giving (tag1|tag2|...):([^.]+), so group 1 is the tag
     * and group 2 is the text after the colon up to, but not including, the first dot.
     */
    static
    {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        for (int i = 0; i < TAGS.length; i++)
        {
            if (i > 0)
            {
                builder.append('|');
            }
            builder.append(TAGS[i]);
        }
        builder.append("):([^\\.]+)");

        NOMINALIZATION_PATTERN_STRING = builder.toString();
        NOMINALIZATION_PATTERN = Pattern.compile(NOMINALIZATION_PATTERN_STRING);
    }

    public static DictionaryEntry findNominalization(String entry)
    {    
        Matcher entryWordMatcher = ENTRY_WORD_PATTERN.matcher(entry);
        // An empty or whitespace-only entry has no token, so it yields null.
        if (!entryWordMatcher.find())
        {
            return null;
        }
        
        String entryWord = entryWordMatcher.group(1);
        
        List<String> verbsList = new ArrayList<String>();
        
        Matcher verbMatcher = NOMINALIZATION_PATTERN.matcher(entry);
        while (verbMatcher.find())
        {
            String verbsString = verbMatcher.group(2);
            // Parenthesised text is dropped before splitting, e.g. "a (x), b и c" becomes "a , b и
            // c", which splits into "a ", " b" and "c".
            verbsString = verbsString.replaceAll("\\([^\\)]*\\)", "");
            
            String[] verbs = verbsString.split(",| и ");
            for (String verb : verbs)
            {
                // A piece left blank by the removal above is skipped.
                if (!verb.trim().isEmpty())
                {
                    verbsList.add(verb.trim());
                }
            }
        }
        
        if (verbsList.isEmpty())
        {
            return null;
        }
        
        DictionaryEntry dictionaryEntry = new DictionaryEntry(entryWord);
        dictionaryEntry.getValues().addAll(verbsList);
            
        return dictionaryEntry;
    }
}
