package ru.nsu.fit.makhasoeva.diploma.dict.rozental;

import java.io.IOException;
import java.util.regex.Pattern;

import ru.nsu.fit.makhasoeva.diploma.dict.util.FileCharSequence;

public class RozentalSplitter
{
    public static String[] split(String filename) throws IOException
    {
        // A new entry starts at every line that begins with a non-whitespace character
        Pattern pattern = Pattern.compile("^(?=[^\\s])", Pattern.MULTILINE);

        CharSequence charSequence = FileCharSequence.newInstance(filename);

        return pattern.split(charSequence);
    }

}
