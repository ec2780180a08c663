/*
 * Looks up the first video in one Vimeo channel's feed and stores a player link for it in
 * MainActivity.vimeoNewsLink. onStartCommand starts DoBackgroundTask, which downloads the feed
 * with readJSONFeed on a worker thread. Back on the main thread, the task parses the feed and
 * takes the id of its first entry. The service stops itself after each attempt, whether or not a
 * link was found.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class VimeoNewsService extends Service {

	  
	  /**
	   * Holds the whole parsed feed and is replaced on every successful parse.
	   */
	  public static JSONArray jsonArray;
	  String renewalString = "blank";
	  int itemCount = 0;
	  
	  @Override
	  public IBinder onBind(Intent arg0) {
	    return null;
	  }
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
	      
		  Log.v("Starting Vimeo News Check", "Checking for Vimeo News Link");
	      
	      //do heavy work on a background thread
	      
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    	  // From Honeycomb on, execute() runs AsyncTasks one at a time on a shared serial
		    	  // executor, so the thread pool lets this fetch run alongside other tasks; older
		    	  // versions already run them in parallel.
		    	  new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
				          "http://vimeo.com/api/v2/channel/772886/videos.json");
		      }
		      else {
		    	  new DoBackgroundTask().execute("http://vimeo.com/api/v2/channel/772886/videos.json"); 
		    	  
		      }
		      
	      
	      return START_STICKY;
	  }
	  
	  @Override
	  public void onDestroy() {
	      super.onDestroy();
	      
	  }
	  
	  public String readJSONFeed(String f_url) {
		  	
		  	Log.e("JSON", "Started");
		  
	        //download the file
	        StringBuilder stringBuilder = new StringBuilder();
	        HttpClient client = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(f_url);
	        
	          try {
	              HttpResponse response = client.execute(httpGet);
	              StatusLine statusLine = response.getStatusLine();
	              int statusCode = statusLine.getStatusCode();
	              // Non-200 responses and network errors both leave the builder empty, so the
	              // method returns "".
	              if (statusCode == HttpStatus.SC_OK) {
	                  Log.e("JSON", "Good code status");
	                  HttpEntity entity = response.getEntity();
	                  InputStream content = entity.getContent();
	                  BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	                  String line;
	                  while ((line = reader.readLine()) != null) {
	                      stringBuilder.append(line);
	                  }
	              }
	              else {
	                  Log.e("JSON", "Failed to download file");
	              }
	          } catch (ClientProtocolException e) {  e.printStackTrace();  } 
	          catch (IOException e) {  e.printStackTrace();   }
	          return stringBuilder.toString();
	  }
	  
	  private class DoBackgroundTask extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... params) {
	      return readJSONFeed(params[0]);
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	try {
	    		
		        // An empty string or a non-array body throws here and leaves vimeoNewsLink
		        // unchanged; an empty array instead throws at getJSONObject(0), after jsonArray
		        // has already been replaced.
		        jsonArray = new JSONArray(result);
		        
		        Log.v ("Vimeo JSON Feed", "Vimeo News Link: " + jsonArray.getJSONObject(0).get("id"));
		        
		        // Uses the first entry in feed order; for example, an id of 12345 is appended to
		        // the fixed prefix, so the link ends in /video/12345.
		        MainActivity.vimeoNewsLink = "http://player.vimeo.com/video/" + jsonArray.getJSONObject(0).get("id");
				    	
	    	}
	    	catch (Exception e) {
        		 e.printStackTrace();
        	}
				    	
	      stopSelf();
	       
	    }
	  }

	}
