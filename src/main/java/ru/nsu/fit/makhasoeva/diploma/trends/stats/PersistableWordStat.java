/*
 * Counts feed words and persists them so a later run continues. Saved counts load first. A
 * progress listener then registers, so each page and pass reported rewrites the stats file (words
 * by descending count as "word (n)") and the progress file ("id id page"). The feed resumes from
 * saved progress when some exists, otherwise from the start.
 */
package ru.nsu.fit.makhasoeva.diploma.trends.stats;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.nsu.fit.makhasoeva.diploma.trends.HomeTweetFeed;
import ru.nsu.fit.makhasoeva.diploma.trends.ITweetFeed;
import ru.nsu.fit.makhasoeva.diploma.trends.ReadProgress;
import ru.nsu.fit.makhasoeva.diploma.trends.util.Config;
import ru.nsu.fit.makhasoeva.diploma.trends.util.DefaultTwitterAuth;
import ru.nsu.fit.makhasoeva.diploma.trends.util.Reader;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class PersistableWordStat {

	/**
	 * Matches the lines storeWordCount writes; the greedy group takes everything before the last "
	 * (n)", so "tweet (12)" gives "tweet" and 12.
	 */
	private static final Pattern STAT_LINE_PATTERN = Pattern.compile("^(.+) \\((\\d+)\\)$");

	private final Map<String, Integer> wordCount = new ConcurrentHashMap<String, Integer>();

	public void exhaust(ITweetFeed feed) throws TwitterException {
		// Saved counts load before reading, so new occurrences add to them.
		loadWordCount();
		Reader<String> reader = new Reader<String>() {
			@Override
			public boolean accept(String obj) {
				Integer count = wordCount.containsKey(obj) ?
						wordCount.get(obj) : 0;
				wordCount.put(obj, count + 1);
				return true;
			}
		};
		// Registered before exhaust so the first page's progress is already saved.
		feed.addReadProgressListener(new Reader<ReadProgress>() {
			@Override
			public boolean accept(ReadProgress obj) {
				onReadProgressChanged(obj);
				return true;
			}
		});
		// Null when the progress file is missing, empty or unreadable, which starts the feed from
		// the beginning.
		ReadProgress progress = loadReadProgress(feed);
		if (progress == null) {
			TwitterWordStat.exhaust(feed, reader);
		} else {
			TwitterWordStat.exhaust(feed, reader, progress);
		}
	}

	private void loadWordCount() {
		try (BufferedReader is = new BufferedReader(new FileReader(Config.getStatOutFilename()))) {
			while (true) {
				String line = is.readLine();
				if (line == null) {
					break;
				}
				Matcher matcher = STAT_LINE_PATTERN.matcher(line);
				// Any line not in the "word (n)" form aborts loading with an exception that
				// escapes exhaust.
				if (!matcher.matches()) {
					throw new IllegalArgumentException();
				}
				// A word repeated in the file keeps the count of its last line.
				wordCount.put(matcher.group(1), Integer.valueOf(matcher.group(2)));
			}
		} catch (FileNotFoundException e) {
			// skip
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void onReadProgressChanged(ReadProgress progress) {
		try {
			// Counts are written before progress, so a stop between the two writes leaves counts
			// that include a page the progress file does not yet record.
			storeWordCount();
			storeReadProgress(progress);
		} catch (IOException e) {
			// Write errors are only printed; the feed keeps reading.
			e.printStackTrace();
		}
	}

	private void storeReadProgress(ReadProgress progress) throws IOException {
		String toWrite = String.format("%d %d %d", progress.lastContinuouslyProcessedId,
				progress.lastProcessedId, progress.lastProcessedPage);
		// false truncates, so the file always holds just the latest progress line.
		PrintWriter writer = new PrintWriter(new FileWriter(Config.getStatProgressFilename(), false));
		try {
			writer.append(toWrite);
			writer.flush();
		} finally {
			writer.close();
		}
	}

	private void storeWordCount() throws IOException {
		ArrayList<String> topWords = new ArrayList<String>(wordCount.keySet());
		Collections.sort(topWords, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				Integer c1 = wordCount.containsKey(o1) ?
						wordCount.get(o1) : null;
				Integer c2 = wordCount.containsKey(o2) ?
						wordCount.get(o2) : null;
				// Descending by count, as in InMemoryWordStat; both keys come from the map, which
				// only gains keys.
				return -c1.compareTo(c2);
			}
		});
		PrintWriter writer = new PrintWriter(new FileWriter(Config.getStatOutFilename(), false));
		try {
			for (String topWord : topWords) {
				// Same shape that STAT_LINE_PATTERN parses on the next load.
				String line = String.format("%s (%d)", topWord, wordCount.get(topWord));
				writer.append(line).append('\n');
			}
			writer.flush();
		} finally {
			writer.close();
		}
		System.out.println(">>> updated stats file");
	}

	private ReadProgress loadReadProgress(ITweetFeed feed) {
		try (BufferedReader is = new BufferedReader(new FileReader(Config.getStatProgressFilename()))) {
			String line = is.readLine();
			// An empty file, left by an interrupted write, is treated like a missing one.
			if (line == null) {
				return null;
			}
			String[] split = line.split("\\s");
			// Field order matches storeReadProgress: since-id, newest id, page.
			return new ReadProgress(Long.valueOf(split[0]), Long.valueOf(split[1]), Integer.valueOf(split[2]));
		} catch (FileNotFoundException e) {
			// return null
		} catch (IOException e) {
			// return null
		}
		return null;
	}

	public static void main(String[] args) throws TwitterException, IOException {
		Twitter twitter = DefaultTwitterAuth.getInstance().getTwitter();
		HomeTweetFeed feed = new HomeTweetFeed(twitter);
		PersistableWordStat stat = new PersistableWordStat();
		stat.exhaust(feed);
	}
}
