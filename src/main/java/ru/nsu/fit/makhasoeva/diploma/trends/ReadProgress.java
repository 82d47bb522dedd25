/*
 * Immutable resume point: the since-id of the pass under way, the newest id seen in it, and the
 * last fully processed page. The default (START_ID, START_ID, START_PAGE - 1) makes a feed start
 * at page 1.
 */
package ru.nsu.fit.makhasoeva.diploma.trends;

public class ReadProgress {

	public static final int START_PAGE = 1;

	public static final long START_ID = 1;

	public final long lastContinuouslyProcessedId;

	public final long lastProcessedId;

	/**
	 * Paging resumes at this value plus one; START_PAGE - 1 means no page of the pass is done.
	 */
	public final int lastProcessedPage;

	public ReadProgress() {
		this(START_ID, START_ID, START_PAGE - 1);
	}

	public ReadProgress(long lastContinuouslyProcessedId, long lastProcessedId, int lastProcessedPage) {
		this.lastContinuouslyProcessedId = lastContinuouslyProcessedId;
		this.lastProcessedId = lastProcessedId;
		this.lastProcessedPage = lastProcessedPage;
	}
}
