/*
 * Supplies the authenticated account's home timeline to AbstractTweetFeed; main prints the text of
 * every tweet and never stops the feed.
 */
package ru.nsu.fit.makhasoeva.diploma.trends;

import java.io.IOException;

import ru.nsu.fit.makhasoeva.diploma.trends.util.DefaultTwitterAuth;
import ru.nsu.fit.makhasoeva.diploma.trends.util.Reader;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class HomeTweetFeed extends AbstractTweetFeed {
	private final Twitter twitter;

	public HomeTweetFeed(Twitter twitter) {
		this.twitter = twitter;
	}

	@Override
	protected ResponseList<Status> load(long lastId, int page, int count) throws TwitterException {
		// Paging(page, count, sinceId) limits results to ids greater than lastId, in pages of
		// count.
		return twitter.getHomeTimeline(new Paging(page, count, lastId));
	}

	public static void main(String[] args) throws TwitterException, IOException {
		Twitter twitter = DefaultTwitterAuth.getInstance().getTwitter();
		HomeTweetFeed feed = new HomeTweetFeed(twitter);
		feed.exhaust(new Reader<Status>() {
			@Override
			public boolean accept(Status tweet) {
				System.out.println(tweet.getText());
				return true;
			}
		});
	}
}
