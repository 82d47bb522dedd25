/*
 * Spaces out API requests through one shared instance: each request waits until the time set after
 * the previous response, then sets the next allowed time from the rate limit status it returns.
 */
package ru.nsu.fit.makhasoeva.diploma.trends;

import java.util.concurrent.Callable;

import twitter4j.RateLimitStatus;

public class RateLimitController {

	private static final RateLimitController INSTANCE = new RateLimitController();

	public static RateLimitController getInstance() {
		return INSTANCE;
	}

	/**
	 * Null until the first request completes, so the first request runs at once.
	 */
	private Long allowedTimeMillis = null;

	RateLimitController() {
	}

	public void executeRequest(Callable<RateLimitStatus> request) {
		while (true) {
			long now = System.currentTimeMillis();
			if ((allowedTimeMillis == null) || (now >= allowedTimeMillis)) {
				break;
			}
			try {
				// An interrupt is swallowed and the loop rechecks the clock, so waiting continues
				// until the allowed time.
				Thread.sleep(allowedTimeMillis - now);
			} catch (InterruptedException e) {
				// skip
			}
		}
		try {
			RateLimitStatus rateLimitStatus = request.call();
			if (rateLimitStatus.getRemaining() > 0) {
				// Spreads the remaining calls over the window: 900 s until reset with 15 remaining
				// gives a 60000 ms gap.
				allowedTimeMillis = System.currentTimeMillis() +
						Math.round(1.0 * (1000 * rateLimitStatus.getSecondsUntilReset()) / rateLimitStatus.getRemaining());
			} else {
				allowedTimeMillis = System.currentTimeMillis() +
						(1000 * rateLimitStatus.getSecondsUntilReset());
			}
		} catch (Exception e) {
			// Any failure of the call, TwitterException included, surfaces unchecked.
			throw new RuntimeException(e);
		}
	}
}
