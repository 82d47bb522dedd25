/*
 * Turns one dictionary entry into headword-to-questions pairs. The first line gives
 * comma-separated headwords, and the questions are the texts enclosed in pairs of @ signs anywhere
 * in the entry. Every headword receives the same list of questions, which has no repeats and keeps
 * the order in which they were first seen.
 */
package ru.nsu.fit.makhasoeva.diploma.dict.rozental;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryEntry;

public class RozentalQuestionFinder
{
    private static final String QUESTION_PATTERN_STRING = "@([^@]+)@";
    private static final Pattern QUESTION_PATTERN = Pattern.compile(QUESTION_PATTERN_STRING);

    public static List<DictionaryEntry> findQuestions(String entry)
    {
        List<DictionaryEntry> result = new ArrayList<DictionaryEntry>();

        // Lines are cut on CRLF only, so the headword line is everything before the first CRLF;
        // e.g. "A(1), B" gives the headwords A and B.
        String[] lines = entry.split("\r\n");

        String[] entryWords = lines[0].split("\\s*,\\s*");

        List<String> entryWordsList = new ArrayList<String>();
        for (String entryWord : entryWords)
        {
            entryWord = entryWord.replaceAll("\\(\\d*\\)", "").trim(); // Removing homonym numbers
            if (!entryWord.isEmpty())
            {
                entryWordsList.add(entryWord);
            }
        }

        if (entryWordsList.isEmpty())
        {
            return result;
        }

        List<String> questionsList = new ArrayList<String>();

        Matcher questionMatcher = QUESTION_PATTERN.matcher(entry);
        while (questionMatcher.find())
        {
            String questionsString = questionMatcher.group(1);

            questionsString = questionsString.replaceAll("\\.", ""); // Removing dots
            // Whitespace before a line break, the break itself and any whitespace after it
            // collapse into one space, e.g. "a \r\n  b" becomes "a b", so no \r reaches the split.
            questionsString = questionsString.replaceAll("[\\s&&[^\\n]]*\\n\\s*", " "); // New lines are replaced with spaces
            
            String[] questions = questionsString.split(",| и ");
            for (String question : questions)
            {
                question = question.trim();

                // A question already seen in an earlier @ group is not added again.
                if (!questionsList.contains(question))
                {
                    questionsList.add(question);
                }
            }
        }

        if (questionsList.isEmpty())
        {
            return result;
        }

        for (String entryWord : entryWordsList)
        {
            DictionaryEntry dictionaryEntry = new DictionaryEntry(entryWord);
            dictionaryEntry.getValues().addAll(questionsList);
            
            result.add(dictionaryEntry);
        }

        return result;
    }
}
