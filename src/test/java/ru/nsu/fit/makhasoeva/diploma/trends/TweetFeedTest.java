/*
 * Exercises HomeTweetFeed and the word statistics against a local Twitter API process on port
 * 8092, which serves the lines of target/test-tweets.txt as the timeline. The class signs in once
 * through the twitter4j singleton; before each test the tweet file is rewritten with three tweets,
 * and the stats files stat.out and stat.progress in the working directory are deleted. Reading
 * runs on daemon threads, and tests wait by polling counts or the progress file. A test that stops
 * the API process to end a read starts it again afterwards, so the next test finds it running.
 */
package ru.nsu.fit.makhasoeva.diploma.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.nsu.fit.makhasoeva.diploma.trends.stats.InMemoryWordStat;
import ru.nsu.fit.makhasoeva.diploma.trends.stats.PersistableWordStat;
import ru.nsu.fit.makhasoeva.diploma.trends.stats.TwitterWordStat;
import ru.nsu.fit.makhasoeva.diploma.trends.util.Reader;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.TwitterObjectFactory;
import twitter4j.auth.RequestToken;

/**
 * Runs the feed and the word stats against the Twitter API stand-in, signed in through the
 * TwitterFactory singleton that TwitterAuth uses, with stubs/twitter/twitter4j.properties on the
 * classpath as the README runs the programs; the PIN is
 * read from the authorization page as the person running the program would.
 */
public class TweetFeedTest {

    /**
     * The API process reads this file; tests rewrite it and append to it while the process runs,
     * and appended lines show up as newer tweets.
     */
    private static final File TWEETS = new File("target/test-tweets.txt");
    /**
     * Files that PersistableWordStat writes and resumes from, relative to the working directory.
     */
    private static final File STAT_OUT = new File("stat.out");
    private static final File STAT_PROGRESS = new File("stat.progress");
    /**
     * Shared by all tests and replaced each time a test restarts the process.
     */
    private static Process twitterApi;
    private static Twitter twitter;

    @BeforeClass
    public static void signIn() throws Exception {
        startTwitterApi();
        // OAuth sign-in: get a request token, fetch the authorization page, take the PIN from it,
        // and exchange the PIN for an access token.
        twitter = TwitterFactory.getSingleton();
        twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        RequestToken requestToken = twitter.getOAuthRequestToken();
        String page;
        // The page is read whole as UTF-8, so a failed match can print all of it.
        try (InputStream is = new URL(requestToken.getAuthorizationURL()).openStream()) {
            page = new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first run of digits inside <code>…</code> as the PIN; the assertion message
        // shows the page when none is found.
        Matcher pin = Pattern.compile("<code>(\\d+)</code>").matcher(page);
        assertTrue(page, pin.find());
        twitter.getOAuthAccessToken(requestToken, pin.group(1));
    }

    private static void startTwitterApi() throws Exception {
        twitterApi = new ProcessBuilder("java", "stubs/twitter/TwitterApi.java", "8092", TWEETS.getPath())
            .inheritIO().start();
        // Same port poll as for the search service: up to 100 tries, 200 ms apart.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8092)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(200);
            }
        }
    }

    /** Stops the stand-in and waits for the thread reading from it to fail and end. */
    private static void stopTwitterApi(Thread reading) throws Exception {
        // Killing the process makes the reading thread's next request fail; waitFor ensures the
        // process is gone before any restart, and join waits up to 60 seconds for the thread to
        // end.
        twitterApi.destroy();
        twitterApi.waitFor();
        reading.join(60000);
    }

    @AfterClass
    public static void stop() {
        // Also kills a process that a test started again after stopping it.
        twitterApi.destroy();
        STAT_OUT.delete();
        STAT_PROGRESS.delete();
    }

    @Before
    public void writeTweets() throws Exception {
        // Three base tweets; the assertions below expect the newest of n lines to carry id 100 +
        // n, for example 103 for these three.
        Files.write(TWEETS.toPath(), Arrays.asList("Кот читает книгу.", "Мама читает книгу.", "Собака любит кота."),
            StandardCharsets.UTF_8);
        // With no stats files, each PersistableWordStat run starts from nothing unless a test
        // seeds the files.
        STAT_OUT.delete();
        STAT_PROGRESS.delete();
    }

    private static void addTweets(String... tweets) throws Exception {
        // Appended lines become the newest tweets of the timeline.
        Files.write(TWEETS.toPath(), Arrays.asList(tweets), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    private static Thread inBackground(final Callable<?> task) {
        // An exception from the task, such as the connection dropping when the API process is
        // killed, is printed rather than rethrown, and the thread ends.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception e) {
                    System.err.println("reading ended: " + e);
                }
            }
        };
        // Daemon status keeps a reader that never finishes from holding the JVM open after the
        // tests.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 600 times, 100 ms apart (about a minute), before failing.
        for (int i = 0; i < 600; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    @Test
    public void theFeedPagesThroughTheTimelineAndThenReadsOnlyNewerTweets() throws Exception {
        // Adds tweets 4 to 25, so the timeline holds 25 tweets, more than the first page of 20.
        List<String> more = new ArrayList<String>();
        for (int i = 4; i <= 25; i++) {
            more.add("Твит " + i);
        }
        addTweets(more.toArray(new String[0]));
        final List<String> read = new ArrayList<String>();
        final List<ReadProgress> progress = new ArrayList<ReadProgress>();
        HomeTweetFeed feed = new HomeTweetFeed(twitter);
        // Records every ReadProgress the feed reports, in order.
        feed.addReadProgressListener(new Reader<ReadProgress>() {
            @Override
            public boolean accept(ReadProgress obj) {
                progress.add(obj);
                return true;
            }
        });
        Thread reading = inBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                feed.exhaust(new Reader<Status>() {
                    @Override
                    public boolean accept(Status tweet) {
                        read.add(tweet.getText());
                        // Returning false on the 26th tweet stops exhaust, so the thread ends by
                        // itself once the newer tweet has been read.
                        return read.size() < 26;
                    }
                });
                return null;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All 25 existing tweets are read before a newer one is added, so "Кот спит." can
                // only come from the feed reading newer tweets after paging.
                return read.size() == 25;
            }
        });
        addTweets("Кот спит.");
        reading.join(60000);

        // Paging goes newest first: index 0 is tweet 25, index 19 (tweet 6) ends the first page of
        // 20, and index 24 is the oldest tweet.
        assertEquals("Твит 25", read.get(0));
        assertEquals("Твит 6", read.get(19));
        assertEquals("Кот читает книгу.", read.get(24));
        assertEquals("Кот спит.", read.get(25));
        // After page 1 the highest id seen is 125, but nothing has been processed without gaps
        // yet, so the continuous id is still START_ID; by the third report it has reached 125.
        ReadProgress firstPage = progress.get(0);
        assertEquals(ReadProgress.START_ID, firstPage.lastContinuouslyProcessedId);
        assertEquals(125, firstPage.lastProcessedId);
        assertEquals(1, firstPage.lastProcessedPage);
        assertEquals(125, progress.get(2).lastContinuouslyProcessedId);
    }

    @Test
    public void inMemoryStatCountsTheNounsOfTheTweets() throws Exception {
        // Counts nouns in base form: the three base tweets give кот 2 (from "Кот" and "кота"),
        // книга 2, мама 1 and собака 1.
        final InMemoryWordStat stat = new InMemoryWordStat();
        final HomeTweetFeed feed = new HomeTweetFeed(twitter);
        Thread reading = inBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                stat.exhaust(feed);
                return null;
            }
        });
        final Map<String, Integer> counts = stat.getWordCount();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getWordCount is fetched once before reading finishes, so the map must reflect
                // later counts; four words with кот at 2 means every base tweet has been counted.
                return counts.size() == 4 && counts.get("кот") == 2;
            }
        });
        assertEquals(Integer.valueOf(2), counts.get("книга"));
        assertEquals(Integer.valueOf(1), counts.get("мама"));
        assertEquals(Integer.valueOf(1), counts.get("собака"));
        // This stat never stops by itself; killing the API process ends the thread, and the
        // restart leaves a running service for the next test.
        stopTwitterApi(reading);
        startTwitterApi();
    }

    @Test
    public void persistableStatResumesWithoutCountingOldTweetsAgain() throws Exception {
        Thread reading = inBackground(statRun());
        // Waits for the progress text naming id 103, the newest of the three tweets, so stat.out
        // holds their counts once the run stops.
        awaitProgress("103 103 0");
        stopTwitterApi(reading);
        // stat.out may order equal counts any way; sortedStats requires counts not to rise from
        // line to line and orders ties by word.
        assertEquals(Arrays.asList("книга (2)", "кот (2)", "мама (1)", "собака (1)"), sortedStats());

        // One newer tweet with id 104; the second run must count only this one, taking кот to 3
        // and adding письмо.
        addTweets("Кот читает письмо.");
        startTwitterApi();
        reading = inBackground(statRun());
        awaitProgress("104 104 0");
        stopTwitterApi(reading);
        startTwitterApi();
        assertEquals(Arrays.asList("кот (3)", "книга (2)", "мама (1)", "письмо (1)", "собака (1)"), sortedStats());
    }

    @Test
    public void persistableStatResumedBetweenPagesCountsEachTweetOnce() throws Exception {
        List<String> tweets = new ArrayList<String>(Collections.nCopies(5, "Кот спит."));
        tweets.addAll(Collections.nCopies(20, "Собака спит."));
        Files.write(TWEETS.toPath(), tweets, StandardCharsets.UTF_8);
        // As saved when a run stopped after page 1 (tweets 125 to 106) of its first pass.
        Files.write(STAT_OUT.toPath(), Arrays.asList("собака (20)"), StandardCharsets.UTF_8);
        Files.write(STAT_PROGRESS.toPath(), "1 125 1".getBytes(StandardCharsets.UTF_8));
        // The resumed run must skip page 1, already counted in stat.out, and count only the five
        // older cat tweets, ending at собака 20 and кот 5.
        Thread reading = inBackground(statRun());
        awaitProgress("125 125 0");
        stopTwitterApi(reading);
        startTwitterApi();
        assertEquals(Arrays.asList("собака (20)", "кот (5)"), sortedStats());
    }

    @Test
    public void tweetWordsAreCountedWhateverThePlatformCharset() throws Exception {
        // Runs WordsOfATweet in a child JVM whose default charset is ISO-8859-1; exit code 0 means
        // the nouns came out right despite that charset.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1",
            "-cp", System.getProperty("java.class.path"), WordsOfATweet.class.getName()).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    /** Exits with 0 when the words of a tweet are the nouns it holds. */
    public static class WordsOfATweet {
        public static void main(String[] args) throws Exception {
            // Builds the status from JSON, so this check needs neither the API process nor a
            // sign-in.
            final Status tweet = TwitterObjectFactory.createStatus("{\"id\": 1, \"text\": \"Кот читает книгу.\"}");
            final List<String> words = new ArrayList<String>();
            // Minimal feed that passes its single tweet to whatever reader it gets and ignores
            // progress listeners.
            TwitterWordStat.exhaust(new ITweetFeed() {
                @Override
                public void exhaust(Reader<Status> reader) {
                    reader.accept(tweet);
                }

                @Override
                public void exhaust(Reader<Status> reader, ReadProgress progress) {
                    reader.accept(tweet);
                }

                @Override
                public void addReadProgressListener(Reader<ReadProgress> listener) {
                }
            }, new Reader<String>() {
                @Override
                public boolean accept(String word) {
                    // List.add returns true, so the word reader never asks to stop.
                    return words.add(word);
                }
            });
            // Expects only the nouns, in sentence order and base form: кот, then книга, and no
            // verb.
            System.exit(words.equals(Arrays.asList("кот", "книга")) ? 0 : 1);
        }
    }

    /**
     * "книга" lacks the "(count)" part, so loading stat.out must throw IllegalArgumentException
     * and end the run.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aMalformedStatsLineStopsTheRun() throws Exception {
        Files.write(STAT_OUT.toPath(), Arrays.asList("кот (2)", "книга"), StandardCharsets.UTF_8);
        new PersistableWordStat().exhaust(new HomeTweetFeed(twitter));
    }

    /**
     * Each call makes a fresh PersistableWordStat and a fresh feed, so a run can resume only
     * through the files on disk.
     */
    private static Callable<Object> statRun() {
        return new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new PersistableWordStat().exhaust(new HomeTweetFeed(twitter));
                return null;
            }
        };
    }

    private static void awaitProgress(final String progress) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Compares the whole file text exactly, so a trailing newline or an extra field
                // never matches and the wait times out.
                return STAT_PROGRESS.exists()
                    && new String(Files.readAllBytes(STAT_PROGRESS.toPath()), StandardCharsets.UTF_8).equals(progress);
            }
        });
    }

    /** The stats lines, highest count first and, within a count, in word order. */
    private static List<String> sortedStats() throws Exception {
        List<String> lines = Files.readAllLines(STAT_OUT.toPath(), StandardCharsets.UTF_8);
        List<String> sorted = new ArrayList<String>(lines);
        // Sorts a copy by count, highest first, then by word, so the assertions don't depend on
        // how the stat orders equal counts.
        sorted.sort((a, b) -> {
            int byCount = Integer.compare(count(b), count(a));
            return byCount != 0 ? byCount : a.compareTo(b);
        });
        // The file itself must already be in non-increasing count order.
        for (int i = 1; i < lines.size(); i++) {
            assertTrue(lines.toString(), count(lines.get(i - 1)) >= count(lines.get(i)));
        }
        return sorted;
    }

    private static int count(String line) {
        // Takes the digits in the final parentheses, so "кот (3)" gives 3; a line without them is
        // left unchanged and parseInt throws.
        return Integer.parseInt(line.replaceAll(".*\\((\\d+)\\)$", "$1"));
    }
}
