/*
 * Tests the two dictionary converters end to end: each test writes a raw dictionary into a
 * temporary folder, runs the converter's main with input and output paths, and reads the output
 * back through DictionaryParser, so the format the converters write must stay one the parser
 * loads. One test reruns both converters in a child JVM whose default charset is ISO-8859-1, and
 * another captures standard error to check how bad arguments are reported.
 */
package ru.nsu.fit.makhasoeva.diploma.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.nsu.fit.makhasoeva.diploma.dict.efremova.EfremovaPlainFilter;
import ru.nsu.fit.makhasoeva.diploma.dict.rozental.RozentalPlainFilter;
import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryEntry;
import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryParser;

public class DictionaryConvertersTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so output files
     * never collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String text) throws Exception {
        File file = folder.newFile();
        // Writes explicit UTF-8 so the input bytes don't depend on the platform charset.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private List<DictionaryEntry> load(File file) throws Exception {
        try (InputStream is = new FileInputStream(file)) {
            return DictionaryParser.parse(is);
        }
    }

    @Test
    public void efremovaFilterWritesNominalizationsThatTheParserLoads() throws Exception {
        // ДОМ cites no verb, so only two entries are expected; the parenthesised objects and the
        // joining "и" must not turn up among the values.
        File in = write("ЧТЕНИЕ\nср.\n1. Процесс действия по знач. глаг.: читать (книгу, журнал), прочитать.\n"
            + "2. То, что читают.\n\n"
            + "ДОМ\nм.\n1. Жилое здание.\n\n"
            + "ПИСЬМО\nср.\n1. Действие по знач. глаг.: писать и написать.\n");
        // The output file is not created beforehand, so the filter must create it.
        File out = new File(folder.getRoot(), "nominalizations.txt");

        EfremovaPlainFilter.main(new String[] {in.getPath(), out.getPath()});

        List<DictionaryEntry> entries = load(out);
        assertEquals(2, entries.size());
        assertEquals("ЧТЕНИЕ", entries.get(0).getEntry());
        assertEquals(Arrays.asList("читать", "прочитать"), entries.get(0).getValues());
        assertEquals("ПИСЬМО", entries.get(1).getEntry());
        assertEquals(Arrays.asList("писать", "написать"), entries.get(1).getValues());
    }

    @Test
    public void rozentalFilterWritesQuestionsOfEveryHeadWordFromAllGroups() throws Exception {
        // Input with CRLF line ends: a head line naming two verbs, one followed by "(1)", then
        // question groups between @ signs, one of them spanning a line break; ДОМ has no groups
        // and must yield no entry.
        File in = write("ЧИТАТЬ (1), ПРОЧИТАТЬ\r\n   @что,\r\n   о чём.@ Читать книгу. @кому@ Читать детям.\r\n"
            + "ДОМ\r\n   Без вопросов.\r\n");
        File out = new File(folder.getRoot(), "questions.txt");

        RozentalPlainFilter.main(new String[] {in.getPath(), out.getPath()});

        List<DictionaryEntry> entries = load(out);
        assertEquals(2, entries.size());
        assertEquals("ЧИТАТЬ", entries.get(0).getEntry());
        assertEquals("ПРОЧИТАТЬ", entries.get(1).getEntry());
        // Each head word gets every question from all groups, with the trailing comma and full
        // stop dropped: "что," and "о чём." become "что" and "о чём".
        assertEquals(Arrays.asList("что", "о чём", "кому"), entries.get(1).getValues());
    }

    @Test
    public void bothFiltersWriteUtf8WhateverThePlatformCharset() throws Exception {
        File efremova = write("ЧТЕНИЕ\nср.\n1. Процесс действия по знач. глаг.: читать.\n");
        File rozental = write("ЧИТАТЬ\r\n   @что@ Читать книгу.\r\n");
        File nominalizations = new File(folder.getRoot(), "nominalizations.txt");
        File questions = new File(folder.getRoot(), "questions.txt");

        // The child JVM's default charset is ISO-8859-1, so a filter that wrote with the platform
        // charset would mangle the Cyrillic, and reading the output back as UTF-8 would show it.
        runWithLatin1Charset(EfremovaPlainFilter.class, efremova, nominalizations);
        runWithLatin1Charset(RozentalPlainFilter.class, rozental, questions);

        assertEquals("ЧТЕНИЕ", load(nominalizations).get(0).getEntry());
        assertEquals(Arrays.asList("что"), load(questions).get(0).getValues());
    }

    private static void runWithLatin1Charset(Class<?> filter, File in, File out) throws Exception {
        // Uses the running JVM's java.home and the same classpath, so the child finds the compiled
        // filters; inheritIO sends the child's output to the test console.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1",
            "-cp", System.getProperty("java.class.path"), filter.getName(), in.getPath(), out.getPath())
            .inheritIO().start();
        // A non-zero exit code fails the test, which also catches a filter throwing in the child.
        assertEquals(0, process.waitFor());
    }

    @Test
    public void aMissingInputFileIsReported() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The filters report these errors on System.err without throwing, so the stream is swapped
        // for a buffer; the finally block restores it even if a filter does throw.
        System.setErr(new PrintStream(captured));
        try {
            // The Efremova filter gets a missing input file, and the Rozental filter gets one
            // argument instead of two.
            EfremovaPlainFilter.main(new String[] {"no-such-file.txt", "out.txt"});
            RozentalPlainFilter.main(new String[] {"only-one-argument.txt"});
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("Error while reading 'no-such-file.txt'."));
        assertTrue(captured.toString().contains("Program has exactly two arguments"));
    }
}
