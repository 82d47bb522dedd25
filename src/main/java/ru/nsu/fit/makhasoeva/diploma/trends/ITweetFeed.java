/*
 * Declares a feed that pushes statuses to a reader from the start or from a saved ReadProgress,
 * reporting progress to listeners added before exhaust runs.
 */
package ru.nsu.fit.makhasoeva.diploma.trends;

import ru.nsu.fit.makhasoeva.diploma.trends.util.Reader;

import twitter4j.Status;
import twitter4j.TwitterException;

public interface ITweetFeed {

	void exhaust(Reader<Status> reader) throws TwitterException;

	void exhaust(Reader<Status> reader, ReadProgress progress) throws TwitterException;

	void addReadProgressListener(Reader<ReadProgress> listener);

}
