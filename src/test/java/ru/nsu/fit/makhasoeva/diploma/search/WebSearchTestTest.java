/*
 * Runs WebSearchTest and the search engine against a local search service launched as a separate
 * process for the whole class: class setup starts the service and waits for its port, and teardown
 * kills it. One test checks the lines WebSearchTest prints; the other checks paging and empty
 * replies of the engine built by WebSearchEngineFactory.
 */
package ru.nsu.fit.makhasoeva.diploma.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebSearchTestTest {

    private static Process searchService;

    /** Starts the search stand-in where resources/config.properties points (port 8091). */
    @BeforeClass
    public static void startSearchService() throws Exception {
        // The single-file source launcher runs the service straight from its .java file, relative
        // to the working directory.
        searchService = new ProcessBuilder("java", "stubs/search/YandexXmlSearch.java").inheritIO().start();
        // Polls up to 100 times, 200 ms apart (about 20 seconds); a successful connect means the
        // port is open, and after the last try it returns anyway, so the tests then fail on
        // connection.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8091)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopSearchService() {
        // Kills the service process so it doesn't outlive the test class.
        searchService.destroy();
    }

    @Test
    public void printsOneLinePerHit() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured));
        try {
            WebSearchTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Splitting the trimmed output on newlines gives one entry per printed hit; the service
        // must return exactly one hit for this query.
        String[] lines = captured.toString().trim().split("\n");
        assertEquals(1, lines.length);
        assertTrue(lines[0], lines[0].startsWith("http://127.0.0.1:8091/docs/computer-virus.txt | Компьютерный вирус | "));
        assertTrue(lines[0], lines[0].contains("Антивирус находит и удаляет компьютерный вирус."));
        // The snippet must arrive as plain text, with no hlword markup left in it.
        assertFalse(lines[0], lines[0].contains("hlword"));
    }

    @Test
    public void aPageWithNothingOnItGivesNoResults() throws Exception {
        WebSearchEngine engine = WebSearchEngineFactory.create();
        List<? extends IWebSearchResult> firstPage = engine.search("кот", 0);
        assertEquals(1, firstPage.size());
        assertEquals("Кот и книга", firstPage.get(0).getTitle());
        // Pages are numbered from 0: page 1 of a one-hit query and a query with no hits both give
        // empty lists, not errors.
        assertTrue(engine.search("кот", 1).isEmpty());
        assertTrue(engine.search("жираф", 0).isEmpty());
    }
}
