/*
 * Runs the OAuth PIN flow: opens the authorization page in the desktop browser, asks for the PIN
 * in a Swing dialog and exchanges it for an access token. The consumer credentials are stored with
 * that token. Both connect and getTwitter use TwitterFactory's singleton, so they work on one
 * shared client.
 */
package ru.nsu.fit.makhasoeva.diploma.trends;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterAuth {

	private final String consumerKey;

	private final String consumerSecret;

	private final AccessToken token;

	public TwitterAuth(String consumerKey, String consumerSecret, AccessToken token) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.token = token;
	}

	public static TwitterAuth connect(String consumerKey, String consumerSecret) throws IOException, TwitterException {
		Twitter twitter = TwitterFactory.getSingleton();
		// Consumer credentials must be set on the client before a request token can be obtained.
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		RequestToken requestToken = twitter.getOAuthRequestToken();
		AccessToken accessToken = null;
		try {
			Desktop.getDesktop().browse(new URI(requestToken.getAuthorizationURL()));
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}

		String pin = JOptionPane.showInputDialog("Enter the PIN");

		// An empty PIN falls back to requesting the access token without a verifier.
		if (pin.length() > 0) {
			accessToken = twitter.getOAuthAccessToken(requestToken, pin);
		} else {
			accessToken = twitter.getOAuthAccessToken();
		}

		return new TwitterAuth(consumerKey, consumerSecret, accessToken);
	}

	public Twitter getTwitter() {
		// Returns the process-wide singleton, the same object connect configured; the stored
		// fields play no part here.
		return TwitterFactory.getSingleton();
	}
}
