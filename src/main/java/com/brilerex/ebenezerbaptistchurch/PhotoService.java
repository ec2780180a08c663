package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the photo list as JSON and rewrites each "source" URL to its 320x320 size. The results
 * go in the static links list, then PHOTO_RETRIEVED is broadcast.
 */
public class PhotoService extends Service {
	
/*	Class Photo Service: This is the JSON reader class that parses the photo data for this app. The access token is a placeholder.
 * 
 * 		
 * 	onStartCommand(): This is the method that is started when a startService call is made to this service. This is also called when the Service
 * 					  is started.
 * 
 * 	readJSONFeed: Accepts a URL, reads the response body line by line into a string buffer and returns it as a string.
 * 
 * 
 * 	DoBackgroundTask: This is the async thread that runs the code for this service. This is done since it's nice to not have heavy reading code
 * 					  on the main UI thread.
 * 	
 * 		DoBackgroundTask methods: doInBackground(): Here the readJSONFeed method is used to get the string from the URL and return it.
 * 
 * 								  onPostExecute(): Here we parse the JSON data. The section of the JSON that is required for url is "source", but because
 * 													we don't want to use the full size url as a thumbnail, the dimensions in the url are replaced
 * 													with 320x320. The resulting url is saved to a list.
 * 
 *  */
	
	public static Context context;
	String accessToken = "FAKE";
	
	public static List links;
	public static JSONArray jsonArrayFacebook;
	// When this service is started using a startService call, this is the
	// first method that is called.
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("Starting Photo Service", "Work better than Toast?");

		// Making sure the service runs in a different thread from the UI
		// thread.
		if(!MainActivity.loggedIntoTwitterSession){
			new DoBackgroundTask().execute("https://graph.facebook.com/215573411836732/photos?access_token="+ accessToken);
		}

		return Service.START_STICKY;
	}
	
	
	public String readJSONFeed(String URL) {
		Log.e("JSON Photos","Started");
		StringBuilder stringBuilder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Only a 200 response is read. Any other status or an exception returns an empty
			// string, which the JSON parse in onPostExecute rejects, leaving links empty.
			if (statusCode == HttpStatus.SC_OK) {
				
				Log.e("JSON","Good Facebook Photos code status");
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {					
					// readLine drops line breaks, so lines are joined without separators; JSON
					// does not need them.
					stringBuilder.append(line);
				}
			} else {
				Log.e("JSON", "Failed to download Photos file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	
	private class DoBackgroundTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {
			// A new list is made on every run, so the static field holds only the latest fetch.
			links = new ArrayList();
			Log.i("Is Facebook Photos Working?","STILL H-A-T-E Facebook");
		return readJSONFeed(url[0]);
		}

		@Override
		protected void onPostExecute(String feed) {
		
		try {
			
			//Get the url for the photos
			jsonArrayFacebook = new JSONObject(feed).getJSONArray("data");
			
			for(int i=0; i<jsonArrayFacebook.length() ; i++){	                    
			   
				String temp = jsonArrayFacebook.getJSONObject(i).get("source").toString();
				// For example, ".../s720x720/a.jpg" becomes ".../s320x320/a.jpg". A URL with none
				// of these sizes is kept unchanged.
				temp=(temp.replace("s2048x2048", "s320x320"));
				temp=(temp.replace("s720x720", "s320x320"));
				temp=(temp.replace("s600x600", "s320x320"));
				temp=(temp.replace("s480x480", "s320x320"));
				
			   links.add(temp); 		   
		   }
		
		}
			
			catch (Exception e) {
			// A parse error stops the loop but keeps the links already added. The broadcast below
			// is sent either way.
			e.printStackTrace();
		}

		Intent intent = new Intent();  
	    intent.setAction("PHOTO_RETRIEVED");  
	    getBaseContext().sendBroadcast(intent);

		PhotoService.this.stopSelf();
		}
	}
}
