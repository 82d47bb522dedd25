/*
 * Reads a timeline page by page through the subclass's load hook and hands every status to a
 * reader until the reader declines one. readAllPages sends each request through the shared
 * RateLimitController and gathers pages until one comes back shorter than the request size. It
 * returns null when the reader stops. exhaust repeats such passes, each asking only for tweets
 * newer than the previous pass found. After each page and each finished pass it reports a
 * ReadProgress to the listeners, so a caller can save it and later resume.
 */
package ru.nsu.fit.makhasoeva.diploma.trends;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.nsu.fit.makhasoeva.diploma.trends.util.Reader;

import twitter4j.RateLimitStatus;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.TwitterException;

public abstract class AbstractTweetFeed implements ITweetFeed {

	/**
	 * Request size; a page shorter than this ends the current pass.
	 */
	private static final int MAX_REQUEST_TWEETS_COUNT = 20;

	private List<Reader<ReadProgress>> progressListeners = new ArrayList<Reader<ReadProgress>>();

	protected abstract ResponseList<Status> load(long lastId, int page, int count) throws TwitterException;

	public void exhaust(Reader<Status> reader) throws TwitterException {
		exhaust(reader, new ReadProgress());
	}

	public void exhaust(Reader<Status> reader, ReadProgress progress) throws TwitterException {
		long lastContinuouslyProcessedId = progress.lastContinuouslyProcessedId;
		while (true) {
			// True on the first pass and while the since-id still equals the saved one; only then
			// does paging resume after the saved page. Example: saved (100, 150, 3) first asks
			// since 100 from page 4.
			boolean isRestoring = lastContinuouslyProcessedId == progress.lastContinuouslyProcessedId;
			List<Status> allPages = readAllPages(reader, lastContinuouslyProcessedId,
					isRestoring ? (progress.lastProcessedPage + 1) : ReadProgress.START_PAGE);
			if (allPages == null) { // signal to stop
				break;
			}
			if (!allPages.isEmpty()) {
				// The next pass asks only for tweets after the newest one of this pass: its first
				// status, or, when it resumed after saved pages, the saved newest id (ids only grow).
				lastContinuouslyProcessedId = Math.max(allPages.get(0).getId(), progress.lastProcessedId); // all is processed
			} else { // empty list is returned
				// Continuing the example, an empty page 4 moves the since-id to 150, so
				// isRestoring turns false and the next pass starts at page 1.
				if (isRestoring) { // seems like actually nothing is processed yet (last page is empty)
					lastContinuouslyProcessedId = progress.lastProcessedId;
				}
			}
			// A finished pass is reported with both ids equal and page START_PAGE - 1, so resuming
			// from it starts at page 1 after that id.
			claimProgress(new ReadProgress(lastContinuouslyProcessedId, lastContinuouslyProcessedId,
					ReadProgress.START_PAGE - 1));
		}
	}

	private List<Status> readAllPages(final Reader<Status> reader, final long lastContinuouslyProcessedId, final int startPage) {
		List<Status> allPages = new ArrayList<Status>();
		Long newestId = null;
		int pageNumber = startPage;
		while (true) {
			final List<Status> page = new ArrayList<Status>();
			final int currentPageNumber = pageNumber;
			// The request goes through the controller so it can wait first and derive the next
			// wait from the returned rate limit status; the page is filled as a side effect
			// because the Callable returns that status.
			RateLimitController.getInstance().executeRequest(new Callable<RateLimitStatus>() {
				@Override
				public RateLimitStatus call() throws Exception {
					ResponseList<Status> response = load(lastContinuouslyProcessedId, currentPageNumber, MAX_REQUEST_TWEETS_COUNT);
					page.addAll(response);
					return response.getRateLimitStatus();
				}
			});
			allPages.addAll(page);
			for (Status status : page) {
				// The first status of the pass is taken as the newest, which relies on the
				// timeline listing newest first.
				if (newestId == null) {
					newestId = status.getId();
				}
				if (!reader.accept(status)) {
					// Null tells exhaust to stop; progress for this partly read page is not
					// reported, so a resume repeats it.
					return null;
				}
			}
			// Reported only after every status on the page was accepted, so a resume from it
			// starts at pageNumber + 1.
			claimProgress(new ReadProgress(lastContinuouslyProcessedId,
					newestId != null ? newestId : lastContinuouslyProcessedId, pageNumber));
			if (page.size() < MAX_REQUEST_TWEETS_COUNT) {
				break;
			}
			pageNumber += 1;
		}
		return allPages;
	}

	private void claimProgress(ReadProgress progress) {
		for (Reader<ReadProgress> listener : progressListeners) {
			listener.accept(progress);
		}
	}

	@Override
	public void addReadProgressListener(Reader<ReadProgress> listener) {
		progressListeners.add(listener);
	}
}
