/*
 * Builds the list of videos for one Vimeo channel in the shared MainActivity.vimeoArray, then
 * fills in their thumbnails. onStartCommand clears the list, loads a placeholder bitmap and starts
 * DoBackgroundTask to fetch the channel feed. On the main thread, that task turns each entry into
 * a five-slot row of title, id, formatted upload date, thumbnail URL and bitmap, and starts one
 * DownloadImageTask per row. Each DownloadImage call puts its fetched bitmap into every row whose
 * URL matches and broadcasts GOT_NEW_VIMEO_IMAGE. VIMEO_RETRIEVED and gotAllVideoInfo signal that
 * the row list itself is complete.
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
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class VimeoService extends Service {

	  public static Context context;
	  
	  public static String stringToPass = "Pass this";
	  public static JSONArray jsonArray;
	  
	  @Override
	  public IBinder onBind(Intent arg0) {
	    return null;
	  }
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
	      
		  	// Clearing the list and resetting gotAllVideoInfo first keeps readers from mixing rows
		  	// from an earlier run with this one.
		  	MainActivity.vimeoArray.clear();
		  
		  	gotAllVideoInfo = false;
		  
	        stringToPass = "Pass this with started service";
	        
	        // The placeholder must exist before onPostExecute builds rows, because each row's
	        // image slot starts as this bitmap.
	        placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.lhm_placeholder);
	        
	        //do heavy work on a background thread
	        
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    	  new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
				          "http://vimeo.com/api/v2/channel/874776/videos.json");
		      }
		      else {
		    	  new DoBackgroundTask().execute("http://vimeo.com/api/v2/channel/874776/videos.json"); 
		    	  
		      }
	        
	        
	        return START_STICKY;
	  }
	  
	  @Override
	  public void onDestroy() {
	      super.onDestroy();
	      
	      stringToPass = "Pass this with service ended";
	      
	  }
	  
	  public String readJSONFeed(String f_url) {
		  
	        //download the file
	        StringBuilder stringBuilder = new StringBuilder();
	        HttpClient client = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(f_url);
	        
	          try {
	              HttpResponse response = client.execute(httpGet);
	              StatusLine statusLine = response.getStatusLine();
	              int statusCode = statusLine.getStatusCode();
	              // Only a 200 body is read; any other status or an IO error returns "", and lines
	              // are joined with no separator.
	              if (statusCode == HttpStatus.SC_OK) {
	                  HttpEntity entity = response.getEntity();
	                  InputStream content = entity.getContent();
	                  BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	                  String line;
	                  while ((line = reader.readLine()) != null) {
	                      stringBuilder.append(line);
	                  }
	              }
	          } catch (ClientProtocolException e) {  e.printStackTrace();  } 
	          catch (IOException e) {  e.printStackTrace();   }
	          return stringBuilder.toString();
	  }
	  
	  private class DownloadImageTask extends AsyncTask<String, Bitmap, String> {
		  @Override
		  protected String doInBackground(String... urls) {
			  // Each URL passed in is downloaded in turn; onPostExecute starts one task per row
			  // with a single URL.
			  for (int i = 0; i < urls.length; i++) {
				  DownloadImage(urls[i]);
			  }
			  return "";
		  }
		  
		  @Override
		  protected void onProgressUpdate(Bitmap... progress) {
		  }

		  protected void onPostExecute(Object[] imageInfo) {
		  }
	  }
	  
	  DateFormat df1;
	  DateFormat df2;
	  /**
	   * Static flag that becomes true only after every feed entry has been added as a row;
	   * thumbnails may still be loading at that point.
	   */
	  public static boolean gotAllVideoInfo = false;
	  
	  private class DoBackgroundTask extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... params) {
	    	return readJSONFeed(params[0]);
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	try {
	    		
	    		
		        jsonArray = new JSONArray(result);
		        
		        
		        
		        Log.i("Vimeo JSON", "Number of surveys in feed: " + jsonArray.length());
		        
		        // On an empty feed this throws, so no rows are added and no broadcast is sent.
		        Log.v("JSON Vimeo Object", "Here: " + jsonArray.getJSONObject(0).get("upload_date"));
		        
		        for (int i = 0; i <jsonArray.length(); i++) {
		        	
		        	// df1 parses the feed's "yyyy-MM-dd HH:mm:ss" form and df2 reprints it as
		        	// month abbreviation, two-digit day and year, dropping the time, both in the
		        	// default locale. A date that fails to parse throws ParseException, which ends
		        	// the loop, keeps the rows already added and skips the broadcast.
		        	df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        	df2 = new SimpleDateFormat("MMM dd yyyy");
		        	
		        	// title, id, formatted upload date, thumbnail URL, bitmap (placeholder until downloaded)
		        	Object[] infoObject = { 
		        		
		        		jsonArray.getJSONObject(i).get("title"),
		        		jsonArray.getJSONObject(i).get("id"),
		        		df2.format(df1.parse((String) jsonArray.getJSONObject(i).get("upload_date"))),
		        		jsonArray.getJSONObject(i).get("thumbnail_medium").toString().replace("\\", ""),
		        		placeholder
		        	};
		        	
		        	// Index 3 holds the backslash-stripped URL, which is the same string handed to
		        	// DownloadImageTask below, so DownloadImage can find this row with equals.
		        	MainActivity.vimeoArray.add(infoObject);
		        	
		        	// Check if device android 3.0/HoneyComb and up --> to run AsyncTask in parallel
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			        	// The thread pool lets thumbnails download in parallel instead of queuing
			        	// behind one another on the serial executor.
			        	new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
			    		          jsonArray.getJSONObject(i).get("thumbnail_medium").toString().replace("\\", ""));
			        }
			        else {
			        	new DownloadImageTask().execute(jsonArray.getJSONObject(i).get("thumbnail_medium").toString().replace("\\", ""));
			        }
		        	
		        }
		        
		         
		        Log.v("Vimeo Array", "Vimeo Count: " + MainActivity.vimeoArray.size());
		        
		        // Set after the loop so it is true only when all rows were added; the image tasks
		        // are still running.
		        gotAllVideoInfo = true;
			        
			    
				Intent i = new Intent();
				i.setAction("VIMEO_RETRIEVED");
				getBaseContext().sendBroadcast(i);
				
		        
	    	}
	    	catch (Exception e) {
       		 e.printStackTrace();
       	 	} 
				    	
	      // stopSelf does not wait for the thumbnail tasks started above, and it also runs after
	      // any error in the block.
	      stopSelf();
	       
	    }
	  }

	  Bitmap placeholder;
	  
	  /**
	   * Called from DownloadImageTask on a worker thread.
	   */
	  private Object[] DownloadImage(String f_url) {
		  Bitmap bm = null;
			try {
			    HttpGet httpGet = new HttpGet(f_url);
			    HttpEntity entity = new DefaultHttpClient().execute(httpGet).getEntity();
			    InputStream is = new BufferedHttpEntity(entity).getContent();
			    // BufferedHttpEntity reads the whole body into memory before decoding. If the
			    // request or the decode fails, bm stays null, and that null replaces the
			    // placeholder in the matching rows.
			    bm = BitmapFactory.decodeStream(is);
			    is.close();
			} catch (Exception e) {}

			// Every row whose URL matches is updated, so videos that share a thumbnail all receive
			// the same bitmap.
			for (int i = 0; i < MainActivity.vimeoArray.size(); i++) {
				
				if (MainActivity.vimeoArray.get(i)[3].equals(f_url)) {
					MainActivity.vimeoArray.get(i)[4] = bm;
				}
				
			}
			
			try {

				Intent i = new Intent();
				i.setAction("GOT_NEW_VIMEO_IMAGE");
				// One broadcast is sent per finished image so listeners can redraw as thumbnails
				// arrive; failures to send are ignored.
				getBaseContext().sendBroadcast(i);
			}
			catch (Exception e) {
				
			}

			return new Object[]{f_url, f_url};
	  }

	  private int DownloadFile(URL url) {
	      return 100;
	  } 

	}
