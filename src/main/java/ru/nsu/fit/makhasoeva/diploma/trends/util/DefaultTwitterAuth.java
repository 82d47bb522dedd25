/*
 * Connects once with the literal consumer key and secret, then returns that cached TwitterAuth. A
 * failed connect leaves it null, so the next call retries.
 */
package ru.nsu.fit.makhasoeva.diploma.trends.util;

import java.io.IOException;

import ru.nsu.fit.makhasoeva.diploma.trends.TwitterAuth;

import twitter4j.TwitterException;

public class DefaultTwitterAuth {

    private static TwitterAuth INSTANCE = null;

    public static TwitterAuth getInstance() throws TwitterException, IOException {
        if (INSTANCE == null) {

            INSTANCE = TwitterAuth.connect("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        }
        return INSTANCE;
    }

}
