package ru.nsu.fit.makhasoeva.diploma.dict.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The whole text of a file, decoded as UTF-8 like the dictionaries DictionaryParser reads.
 */
public class FileCharSequence {

    public static CharSequence newInstance(String filename) throws IOException {
        return new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.UTF_8);
    }

}
