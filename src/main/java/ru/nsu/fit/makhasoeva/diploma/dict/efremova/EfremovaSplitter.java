/*
 * Cuts a text file into dictionary entries by splitting its whole content wherever a line is empty
 * or holds only whitespace.
 */
package ru.nsu.fit.makhasoeva.diploma.dict.efremova;

import java.io.IOException;
import java.util.regex.Pattern;

import ru.nsu.fit.makhasoeva.diploma.dict.util.FileCharSequence;

public class EfremovaSplitter
{
    public static String[] split(String filename) throws IOException
    {
        // Entries are separated by blank lines
        Pattern pattern = Pattern.compile("^\\s*$", Pattern.MULTILINE);

        CharSequence charSequence = FileCharSequence.newInstance(filename);

        return pattern.split(charSequence);
    }

}
