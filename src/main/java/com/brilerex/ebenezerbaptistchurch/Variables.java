package com.brilerex.ebenezerbaptistchurch;

import android.app.Activity;

/**
 * Holds per-feature flags as package-private fields, so they are read through an instance of this
 * class.
 */
public class Variables extends Activity {
	
	// Flags for each tab/service that Main can use to decide whether to show it
	
	// #1, Photos
	boolean hasPhotos = false;
	
	// #2, Twitter
	boolean hasTwitter = true;
	
	// #3, Facebook
	boolean hasFacebook = true;
	
	// #4, YouVersion Bible
	boolean hasYouVersion = true;
	
	// #5. YouTube
	boolean hasYouTube = false;
	
	// #6, Vimeo
	boolean hasVimeo = false;
	
	// #7, Blog
	boolean hasBlog = false;
	
	// #8, Giving
	boolean hasGiving = true;
	
	// #9, Podcast Feed
	boolean hasPodcastFeed = true;
	
	// #10, Calendar Events
	boolean hasCalendar = true;
	
	/**
	 * Facebook login state: in progress and done are kept as two separate flags.
	 */
	boolean loggingIntoFacebook = false;
	boolean loggedIntoFacebook = false;
	
	// Variable to check if need to get feed from Facebook API
	boolean gotFacebookFeed = false;
	

}
