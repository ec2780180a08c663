/*
 * Downloads an RSS sermon feed on a background AsyncTask and parses each item into static parallel
 * lists that other classes read. For each series seen for the first time, it starts an image
 * download. onStartCommand resets the retry counters and launches DoBackgroundTask, which rebuilds
 * the lists and collects each item's tag values. When an item closes, the task pads the lists so
 * index i in each describes the same sermon as titles.get(i). A failed feed open launches a fresh
 * task, up to five retries, before flagging MainActivity.failedToGetPodcasts. Each
 * DownloadImageTask swaps a series' placeholder bitmap in MainActivity.seriesBitmapArray and
 * broadcasts GOT_NEW_RSS_IMAGE.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PodcastService extends Service {
	
	/**
	 * Per-sermon lists replaced on every feed run; after each item closes, descriptions, lengths,
	 * dates, links, series, speaker, vimeoLink and bibleLink are padded so none is shorter than
	 * titles.
	 */
	public static List titles;
    public static List links;
    public static List descriptions;
    public static List lengths;
    public static List dates;
    public static List series;
    public static List seriesImage;
    public static List bibleLink;
    public static List vimeoLink;
    public static List speaker;
    /**
     * Distinct series names in order of first appearance; its size is also what the maxSeries cap
     * checks.
     */
    public static List listOfSeries;
    /**
     * Reset to false when a parse starts, set true by onPostExecute and again after each image
     * that decodes.
     */
    public static boolean gotAllSermonInfo = false;
    public static HashMap<String, Object> currentSeriesInfoToPass = new HashMap<String, Object>();
    public static HashMap<String, Object> secondSeriesInfoToPass = new HashMap<String, Object>();
    /**
     * Decoded from a resource on each run and stored as the bitmap of every new series until its
     * own image replaces it.
     */
    public static Bitmap placeholder;
	
    public static Context context;
    
    /**
     * Both formats are recreated for each pubDate tag.
     */
    DateFormat df1;
    DateFormat df2;
    /**
     * Incremented once per new series and decremented once per image that decodes.
     */
    int podcastPicCountdown = 0;
    /**
     * Parsing stops at the next item opening once listOfSeries holds more than 99 names, that is
     * at 100.
     */
    int maxSeries = 99;
    
    String seriesNameHere = new String("Stand Alone Sermons");
    String seriesImageHere = new String("StandAlone.jpg");
    String sermonNotes = new String("N/A");
    String sermonVideo = new String("N/A");
    String sermonDescription = new String("N/A");
    boolean createdStandAlone = false;
    /**
     * Counts failed feed opens across the chained retry tasks, which share this field through the
     * enclosing service.
     */
    int feedRetrievalCount = 0;
    /**
     * Incremented for each image whose bitmap could not be decoded.
     */
    int overallRetryCounter = 0;
    
    /**
     * Per-item values from category tags, reset when an item opens and read when it closes.
     */
    String imageString = new String("");
    String seriesTitleString = new String("");
    String vimeoString = new String("");
    String youversionString = new String("");
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Starting Service", "Starting Podcast Servie");
        // Reset so each start command gets a fresh set of feed retries.
        overallRetryCounter = 0;
        feedRetrievalCount = 0;
        
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets the
        // feed task run alongside image downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.sermonsite.example/sermons/feed/");
        }else {
        	new DoBackgroundTask().execute("http://www.sermonsite.example/sermons/feed/");
        }
        // START_STICKY lets the system recreate the service after killing it.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * doInBackground returns null after launching a retry, "nothing" on give-up or the series cap,
     * and otherwise the titles text; onPostExecute only distinguishes null.
     */
    private class DoBackgroundTask extends AsyncTask<String, Void, String>{

		protected String doInBackground(String... urls) {
            // New list objects are assigned rather than cleared, so code still holding the old
            // references keeps the previous run's data.
            titles = new ArrayList();
            links = new ArrayList();
            descriptions = new ArrayList();
            lengths = new ArrayList();
            dates = new ArrayList();
            series = new ArrayList();
            seriesImage = new ArrayList();
            speaker = new ArrayList();
            vimeoLink = new ArrayList();
            bibleLink = new ArrayList();
            listOfSeries = new ArrayList();
            gotAllSermonInfo = false;
            placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.ebenezer_placeholder);
            
            currentSeriesInfoToPass.clear();
            secondSeriesInfoToPass.clear();
            // Cleared here because DownloadImage looks entries up by URL and would otherwise
            // update stale ones.
            MainActivity.seriesBitmapArray.clear();
            
            URL url = null;
            try {
                url = new URL(urls[0]);
                
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces off, getName returns prefixed names such as itunes:duration
                // whole, which the name checks below depend on.
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();
                
                try {
                	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // A connect or read taking over 5 seconds raises IOException and takes the
                    // retry path below.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    InputStream is = conn.getInputStream();
                	xpp.setInput(is, "UTF-8");
                }catch(IOException e){
                	Log.v("Failed", "Failed to get Podcast Feed");
                	feedRetrievalCount++;
                	
            		// Failures one through five each start a new task; the sixth gives up.
            		if (feedRetrievalCount < 6) {
            			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	        	new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.sermonsite.example/sermons/feed/");
            	        }else {
            	        	new DoBackgroundTask().execute("http://www.sermonsite.example/sermons/feed/");
            	        }
            			// The retry reports the result and stops the service.
            			return null;
            		}else {
            			Log.v("Failed Retrieval Altogether", "We timed out 5 times for feed retrieval and gave up!");
            			// Returning non-null next lets onPostExecute still broadcast and stop the
            			// service.
            			MainActivity.failedToGetPodcasts = true;
            		}
                	return "nothing";
                }
                
                int eventType = xpp.getEventType();
                // Channel-level title and description tags sit outside any item and are skipped.
                boolean inItemTag = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                	
                    if (eventType == XmlPullParser.START_TAG) {
                    	
                    	// A new item starts: reset its tag values and stop once there are too many series
                    	if (xpp.getName().equalsIgnoreCase("item")) {
                    		inItemTag = true;
                    		seriesTitleString = "";
                    		imageString = "";
                    		vimeoString = "N/A";
                    		youversionString = "N/A";
                            // The return skips the failedToGetPodcasts update at the end of this
                            // method.
                            if(listOfSeries.size() > maxSeries){
                            	return "nothing";
                            }
                    	}else if (xpp.getName().equalsIgnoreCase("title")) {
                    		if(inItemTag){
                    			// nextText reads the text and moves the parser to the closing tag,
                    			// so the next() below steps past it.
                    			titles.add(xpp.nextText());
                    		}
                    	}else if (xpp.getName().equalsIgnoreCase("description")) {
                    		if(inItemTag){
                    			descriptions.add(xpp.nextText());
                    		}
                    	}else if (xpp.getName().equalsIgnoreCase("itunes:duration")) {
                    		if(inItemTag){
                    			lengths.add(xpp.nextText());
                    		}
                    	}else if (xpp.getName().equalsIgnoreCase("itunes:author")) {
                    		if(inItemTag){
                    			speaker.add(xpp.nextText());
                    		}
                    	}else if (xpp.getName().equalsIgnoreCase("category")) {
                    		if(inItemTag){
                    			// The text is split on commas and each piece is classified, with
                    			// later pieces overwriting earlier ones. Image names ending in
                    			// .jpg or .png have HTML entities decoded, video and Bible markers
                    			// go to their fields, and any other piece without "Sermon" becomes
                    			// the series title. For example, "Hope,Sermon,hope.jpg" gives
                    			// series "Hope" and image "hope.jpg".
                    			String stringToSplit = xpp.nextText();
                    			Log.v("String to Split", "Checking Tags with String to Split: " + stringToSplit);  
                    			String[] tags = stringToSplit.split(",");
                    			for(int q = 0; q < tags.length; q++){
                    				Log.v("Podcast Check", "Checking Tags: " + tags[q]);
                    				if(tags[q].contains(".jpg") || tags[q].contains(".png")){
                    					imageString = Html.fromHtml(tags[q]).toString();
                    				}else if (tags[q].contains("youtube.com")){
                    					vimeoString = tags[q];
                    				}else if (tags[q].contains("bible.com")){
                    					youversionString = tags[q];
                    				}else if (!tags[q].contains("Sermon")){
                    					seriesTitleString = tags[q];
                    				}
                    			}
                    		}
                    	}else if (xpp.getName().equalsIgnoreCase("pubDate")) {
                    		if(inItemTag){
                    			try{
                    				// df1 reads RFC 822 style dates in English; df2 writes month,
                    				// day and year using the default locale.
                    				df1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.ENGLISH);
                                    df2 = new SimpleDateFormat("MMM dd yyyy");
                    				
                                    dates.add(df2.format(df1.parse(xpp.nextText())));
                                    
                    			}catch(Exception e){
                    				// No date is added on failure; the padding at the item's end
                    				// supplies "N/A".
                    				e.printStackTrace();
                    			}
                    		}
                    	}else if (xpp.getName().equalsIgnoreCase("enclosure")) {
                    		if(inItemTag){
                    			// The null namespace is used because namespace processing is off.
                    			links.add(xpp.getAttributeValue(null, "url"));
                        	}
                    	}
                    }else if(eventType==XmlPullParser.END_TAG) {
                    	if(xpp.getName().equalsIgnoreCase("item")) {
                    		// An empty series title, or any of three spellings of Uncategorized,
                    		// becomes "Stand Alone"; an item without an image gets "none".
                    		boolean matchFound = false;
                            String seriesName = "Stand Alone", imageURL = "none";
                            if (seriesTitleString.length() > 0) {
                            	seriesName = seriesTitleString;
                            }
                            if (seriesName.equals("Uncategorized") || seriesName.equals("UNCATEGORIZED") || seriesName.equals("uncategorized")){
                            	seriesName = "Stand Alone";
                            }
                            if (imageString.length() > 0) {
                            	imageURL = imageString;
                            }
                            if (vimeoString.length() > 0) {
                            	vimeoLink.add(vimeoString);
                            }else {
                            	vimeoLink.add("N/A");
                            }
                            if (youversionString.length() > 0) {
                            	bibleLink.add(youversionString);
                            }else {
                            	bibleLink.add("N/A");
                            }
                            series.add(seriesName);
                            
                            // Only the first item of a series creates a bitmap entry and an image
                            // download, so later items of that series share the first item's
                            // image.
                            for(int w = 0; w < listOfSeries.size(); w++){
                                if(listOfSeries.get(w).equals(seriesName)){
                                    matchFound = true;
                                }
                            }
                    		if(!matchFound){
                                Log.v("And we'll add new series", "Series: " +seriesName+" and Image: "+imageURL);
                                listOfSeries.add(seriesName);
                                // Entry layout is {image URL, bitmap, series name}; DownloadImage
                                // replaces slot 1 and matches on slot 0.
                                Object[] addObjectsToArray = {imageURL, placeholder, seriesName};
                                MainActivity.seriesBitmapArray.add(addObjectsToArray);
                                podcastPicCountdown++;
                                // Series with no image keep the placeholder.
                                if(!imageURL.equals("none")){
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    	new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageURL);
                                    }else {
                                    	new DownloadImageTask().execute(imageURL);
                                    }
                                }
                    		}
                    		inItemTag = false;

                            // Pad missing fields so every list stays aligned with titles
                    		if(descriptions.size() < titles.size()){
                                descriptions.add("N/A");
                            }
                    		if(lengths.size() < titles.size()){
                                lengths.add("N/A");
                            }
                    		if(dates.size() < titles.size()){
                                dates.add("N/A");
                            }
                    		if(links.size() < titles.size()){
                                // A fixed placeholder URL stands in when the item has no
                                // enclosure.
                                links.add("http://www.google.com");
                            }
                    		if(series.size() < titles.size()){
                                series.add("Stand Alone");
                            }
                    		if(speaker.size() < titles.size()){
                                // A fixed default speaker name is used when itunes:author is
                                // absent.
                                speaker.add("Sample Ministry");
                            }
                    		if(vimeoLink.size() < titles.size()){
                                vimeoLink.add("N/A");
                            }
                    		if(bibleLink.size() < titles.size()){
                                bibleLink.add("N/A");
                            }
                    	}
                    }
                    eventType = xpp.next();
                }
                
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This also covers parser and I/O exceptions caught above: any run yielding no titles
            // is marked failed.
            if (titles.size() < 1){
            	MainActivity.failedToGetPodcasts = true;
            }else{
            	MainActivity.failedToGetPodcasts = false;
            }
            return titles.toString();
        }
        protected void onPostExecute(String result){
            // Null means a retry task is running and will broadcast and stop the service itself.
            if (result == null) return;
            try{
            	// Set before the broadcast so receivers already see it true.
            	gotAllSermonInfo = true;
   			 	Intent intent = new Intent();
   			 	intent.setAction("RSS_RETRIEVED");
   			 	getBaseContext().sendBroadcast(intent);
   			 	Log.v("Series Count", "Series: " + series.size());
            }catch(Exception e){
    			e.printStackTrace();
    		}
			stopSelf();
        }
    }
    
    /**
     * All work happens in doInBackground through DownloadImage; the task's result is not used.
     */
    private class DownloadImageTask extends AsyncTask<String, Bitmap, String> {
    	protected String doInBackground(String... urls) {
    		for (int i = 0; i < urls.length; i++){
    			DownloadImage(urls[i]);
    		}
			return "";
        }
    	
    	protected void onProgressUpdate( Bitmap... bitmaps) {
    		
    	}

        protected void onPostExecute(Object[] results) {
        	
		}
    }
    
    /**
     * Decodes a bitmap from the URL's content. On failure it returns early and the series keeps
     * its placeholder. On success it replaces every entry whose slot 0 equals the URL, keeping the
     * series name, then broadcasts GOT_NEW_RSS_IMAGE from this background thread. Either way it
     * returns {URL, URL}.
     */
    private Object[] DownloadImage(String URL)
    {            
        Bitmap bitmap = null;
        
        try {
            bitmap = BitmapFactory.decodeStream((InputStream) new URL(URL).getContent());
            Log.v("Got Here 2", "Got Here 2");
        } catch (Exception e) {
        	Log.v("Other Exception type for photos", "Catch?: "+URL);
        }
        
        // Throws when no bitmap could be decoded
        try{
        	Log.v("Adding Bitmap", "Adding Bitmap of length: " + bitmap.toString().length() + " for URL: " + URL);
        }catch(Exception e){
        	Log.d("Bitmap Issue", e.getLocalizedMessage() + "ADDING  YIKES!!!! Going to try " + URL + " again!");
        	
        	// Only the counter changes here; the entry keeps its placeholder bitmap.
        	overallRetryCounter++;
        	
        	return new Object[] {URL, URL};
        }
        
        // Every entry with this URL is updated, so two series sharing an image URL both receive
        // the bitmap.
        for(int i = 0; i < MainActivity.seriesBitmapArray.size(); i++){
        	if(MainActivity.seriesBitmapArray.get(i)[0].equals(URL)){
        		Object[] temp = {URL, bitmap, MainActivity.seriesBitmapArray.get(i)[2]};
        		MainActivity.seriesBitmapArray.set(i, temp);
        	}
        }
        
        Log.v("Got to end of retrieval", "For url: " + URL);
        podcastPicCountdown--;
        
        gotAllSermonInfo = true;
        
        Intent intent = new Intent();
        intent.setAction("GOT_NEW_RSS_IMAGE");
        getBaseContext().sendBroadcast(intent);
        return new Object[] {URL, URL};
    }
    
    /**
     * Returns the response stream only for HTTP 200 and null for any other status, following
     * redirects. Non-HTTP URLs and connection errors surface as IOException.
     */
    private InputStream OpenHttpConnection(String urlString) 
	        throws IOException
	        {
	            InputStream in = null;
	            int response = -1;
	                   
	            URL url = new URL(urlString); 
	            URLConnection conn = url.openConnection();
	                     
	            if (!(conn instanceof HttpURLConnection))                     
	                throw new IOException("Not an HTTP connection");
	            
	            try{
	                HttpURLConnection httpConn = (HttpURLConnection) conn;
	                httpConn.setAllowUserInteraction(false);
	                httpConn.setInstanceFollowRedirects(true);
	                httpConn.setRequestMethod("GET");
	                httpConn.connect(); 
	                response = httpConn.getResponseCode();                 
	                if (response == HttpURLConnection.HTTP_OK) {
	                    in = httpConn.getInputStream();                                 
	                }                     
	            }
	            catch (Exception ex)
	            {
	            	Log.d("Networking", ex.getLocalizedMessage());
	                throw new IOException("Error connection"); 
	            }
	            return in;     
	}
    
    /**
     * Returns null instead of throwing when the connection or stream fails, so callers must check
     * for null.
     */
    public InputStream getInputStream(URL url) {
    	
	    try {
	        return url.openConnection().getInputStream();
	    } catch (IOException e) {
	        return null;
	    }
	}
}
