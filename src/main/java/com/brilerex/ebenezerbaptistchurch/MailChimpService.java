/*
 * Downloads the newsletter feed on a background task and takes the text of the first link element
 * inside an item. On the main thread it stores that text in the static MainActivity.mailChimpLink,
 * then the service stops itself.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the newsletter archive feed and sets MainActivity.mailChimpLink to the link of its newest
 * campaign (the feed's first item).
 */
public class MailChimpService extends Service {

	  @Override
	  public IBinder onBind(Intent arg0) {
	    return null;
	  }
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {

		  Log.v("Starting MailChimp Check", "Checking for MailChimp Link");

		      // From Honeycomb on, plain execute() runs AsyncTasks one at a time on a shared
		      // serial executor. The thread pool keeps this fetch from waiting behind other tasks.
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    	  new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				          "http://campaign-archive.example/feed?u=YOUR_MAILCHIMP_USER&id=YOUR_MAILCHIMP_LIST");
		      }
		      else {
		    	  new DoBackgroundTask().execute("http://campaign-archive.example/feed?u=YOUR_MAILCHIMP_USER&id=YOUR_MAILCHIMP_LIST");
		      }

	      return START_STICKY;
	  }

	  private class DoBackgroundTask extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
	    		xpp.setInput(new URL(params[0]).openConnection().getInputStream(), "UTF-8");
	    		boolean insideItem = false;
	    		// Walks parser events to the end of the document. The insideItem flag keeps a link
	    		// element that comes before the first item from being taken.
	    		for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
	    			if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("item")) {
	    				insideItem = true;
	    			} else if (eventType == XmlPullParser.START_TAG && insideItem && xpp.getName().equalsIgnoreCase("link")) {
	    				// nextText reads the element's text. The first item link found ends the
	    				// scan, so later items are never read.
	    				return xpp.nextText().trim();
	    			}
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	// Any exception, or a feed with no link inside an item, yields the empty string, which
	    	// onPostExecute ignores.
	    	return "";
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	// A failed or empty feed leaves mailChimpLink unchanged.
	    	if (result.length() > 0) {
	    		Log.v("MailChimp Feed", "MailChimp Link: " + result);
	    		MainActivity.mailChimpLink = result;
	    	}
	      stopSelf();
	    }
	  }

	}
