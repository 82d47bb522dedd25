/*
 * Counts the words a feed yields in a concurrent map. In main, a timer prints the ten most
 * frequent every five seconds while the main thread runs the feed, so the timer thread reads the
 * map while the feed thread writes it.
 */
package ru.nsu.fit.makhasoeva.diploma.trends.stats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import ru.nsu.fit.makhasoeva.diploma.trends.HomeTweetFeed;
import ru.nsu.fit.makhasoeva.diploma.trends.ITweetFeed;
import ru.nsu.fit.makhasoeva.diploma.trends.util.DefaultTwitterAuth;
import ru.nsu.fit.makhasoeva.diploma.trends.util.Reader;

import twitter4j.TwitterException;

public class InMemoryWordStat {

	private final Map<String, Integer> wordCount = new ConcurrentHashMap<String, Integer>();

	public void exhaust(ITweetFeed feed) throws TwitterException {
		TwitterWordStat.exhaust(feed, new Reader<String>() {
			@Override
			public boolean accept(String obj) {
				// A word not yet in the map starts from 0, so its first occurrence stores 1.
				Integer count = wordCount.containsKey(obj) ?
						wordCount.get(obj) : 0;
				wordCount.put(obj, count + 1);
				// Always true, so counting never stops the feed.
				return true;
			}
		});

	}

	public Map<String, Integer> getWordCount() {
		// Returns the live map, so callers see later counts.
		return wordCount;
	}

	public static void main(String[] args) throws TwitterException, IOException {
		final InMemoryWordStat stat = new InMemoryWordStat();
		// First run after 1000 ms, then every 5000 ms, on the timer's own thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// A copy, so counts the feed thread keeps adding can't change the order while sorting.
				final Map<String, Integer> wordCount = new HashMap<String, Integer>(stat.getWordCount());
				ArrayList<String> words = new ArrayList<String>(wordCount.keySet());
				Collections.sort(words, new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						Integer c1 = wordCount.containsKey(o1) ?
								wordCount.get(o1) : null;
						Integer c2 = wordCount.containsKey(o2) ?
								wordCount.get(o2) : null;
						// The negation sorts counts descending: 5 against 3 gives -1, so the word
						// with 5 comes first. Both keys come from the copy, so neither count is
						// null.
						return -c1.compareTo(c2);
					}
				});
				// With fewer than ten words, all of them are printed.
				List<String> topWords = words.subList(0, Math.min(words.size(), 10));
				for (String topWord : topWords) {
					System.out.printf("%s (%d)\n", topWord, wordCount.get(topWord));
				}
				System.out.println("--");
			}
		}, 1000, 5000);
		// Blocks the main thread, since the reader never declines a word.
		stat.exhaust(new HomeTweetFeed(DefaultTwitterAuth.getInstance().getTwitter()));
	}
}
