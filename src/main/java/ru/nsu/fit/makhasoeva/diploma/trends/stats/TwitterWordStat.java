/*
 * Turns a status feed into a stream of words. Each tweet's text is printed and analysed by
 * SyntaxAnalyzer with the configured DwarfConfig. The getNorm value of each word carrying a
 * configured countable attribute goes to the word reader. When the word reader returns false, the
 * status reader returns false too, which stops the feed.
 */
package ru.nsu.fit.makhasoeva.diploma.trends.stats;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.DwarfConfig;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.SyntaxAnalyzer;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Sentence;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Text;
import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.model.Word;
import ru.nsu.fit.makhasoeva.diploma.trends.ITweetFeed;
import ru.nsu.fit.makhasoeva.diploma.trends.ReadProgress;
import ru.nsu.fit.makhasoeva.diploma.trends.util.Config;
import ru.nsu.fit.makhasoeva.diploma.trends.util.Reader;

import twitter4j.Status;
import twitter4j.TwitterException;

public class TwitterWordStat {

	public static void exhaust(ITweetFeed feed, final Reader<String> wordReader) throws TwitterException {
		// Default progress starts at page 1 with since-id START_ID.
		exhaust(feed, wordReader, new ReadProgress());
	}

	public static void exhaust(ITweetFeed feed, final Reader<String> wordReader, ReadProgress progress) throws TwitterException {
		feed.exhaust(new Reader<Status>() {
			@Override
			public boolean accept(Status tweet) {
				String text = getTweetText(tweet);
				System.out.println(text);
				for (String word : getWords(text)) {
					// Stops mid-tweet: the remaining words are not passed on and the feed ends.
					if (!wordReader.accept(word)) {
						return false;
					}
				}
				return true;
			}
		}, progress);
	}

	private static String getTweetText(Status tweet) {
		String text = tweet.getText();
		try {
			// Both sides of this round trip use UTF-8, so the text comes back unchanged. UTF-8 is
			// always supported, so the catch never runs.
			text = new String(text.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// do nothing
		}
		return text;
	}

	private static List<String> getWords(String text) {
		try {
			// Each tweet is analysed on its own, so sentences never span tweets.
			Text syntax = SyntaxAnalyzer.analyze(text, getDwarfConfig());
			List<String> result = new ArrayList<String>();
			for (Sentence sentence : syntax.getSentences()) {
				for (Word word : sentence.getWords()) {
					if (isCountableWord(word)) {
						// The getNorm value, not the text as written, is what reaches the reader.
						result.add(word.getNorm());
					}
				}
			}
			return result;
		} catch (IOException e) {
			// A failed analysis is printed and the tweet contributes no words; the feed carries
			// on.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	private static boolean isCountableWord(Word word) {
		// One matching attribute is enough; an empty attribute list means no word is counted.
		for (Integer attr : Config.getDwarfCountableWordAttributes()) {
			if (word.getAttributes().contains(attr)) {
				return true;
			}
		}
		return false;
	}

	private static DwarfConfig getDwarfConfig() {
		return Config.getDwarfConfig();
	}
}
