/*
 * Fetches a Twitter user timeline in the background using application-only auth, then publishes it
 * through static fields and a broadcast. onStartCommand starts DoBackgroundTask, whose getBearer
 * exchanges the consumer credentials for an access token and stores it in the bearer field. That
 * task's onPostExecute then starts DoBackgroundTask2, whose useBearer sends the token with the
 * timeline request. The parsed array goes into the static jsonArray, and a TWITTER_RETRIEVED
 * broadcast tells listeners to read it. Starting the second task from the first task's
 * onPostExecute is what ensures bearer is set before it is sent. readJSONFeed is a separate
 * OAuth-signed fetch that uses keys held in MainActivity.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterService extends Service {

	  public static Context context;
	  
	  /**
	   * Static so other code can read the service's last lifecycle stage without binding;
	   * onStartCommand and onDestroy overwrite it.
	   */
	  public static String stringToPass = "Pass this";
	  /**
	   * Holds the last timeline that parsed as a JSON array; it is left unchanged when a fetch or
	   * parse fails.
	   */
	  public static JSONArray jsonArray;
	  
	  @Override
	  public IBinder onBind(Intent arg0) {
	    // Returning null means clients can only start this service, not bind to it.
	    return null;
	  }
	  
	  public String urlToUse;
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
	      
	      stringToPass = "Pass this with started service";
	      
	      Log.d("Starting Twitter Service", "Work better than Toast?");
	      
	      //do heavy work on a background thread
	      new DoBackgroundTask().execute("https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name=ExampleChurch");
	      
	      // START_STICKY asks the system to recreate the service after it is killed and call
	      // onStartCommand again, which reruns the whole token-then-timeline chain.
	      return START_STICKY;
	  }
	  
	  @Override
	  public void onDestroy() {
	      super.onDestroy();
	      
	      stringToPass = "Pass this with service ended";
	      
	  }
	  
	  public JSONObject jOB;
	  /**
	   * Set by getBearer to "Bearer " plus the token, or to "empty" if the token response could
	   * not be parsed; useBearer sends it verbatim as the Authorization header.
	   */
	  public String bearer;
	  
	  public String useBearer(String f_url) throws ClientProtocolException, IOException {
		  DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

		  // The request URL is fixed here, and f_url is not read.
		  HttpGet httpget = new HttpGet("https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name=ExampleChurch");
		  
		  httpget.setHeader("Authorization", bearer);
		  httpget.setHeader("Content-type", "application/json");

		  HttpResponse response = httpClient.execute(httpget);
		  StringBuilder middleReceived = new StringBuilder();
		  String currentLine = "";

		      HttpEntity entity = response.getEntity();
		      InputStream content = entity.getContent();
		      BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"), 8);

		       // Each line is re-appended with "\n", so the result keeps its line breaks; JSON
		       // parsing later ignores that whitespace.
		       while ((currentLine = reader.readLine()) != null) {
		            middleReceived.append(currentLine + "\n");
		       }
		      Log.v ("Twitter Info", "Twitter: " + middleReceived);
		      
		      
		      return middleReceived.toString();
	  }
	  
	  public String getBearer(String f_url) throws ClientProtocolException, IOException {
		  
		  Log.v("Trying Bearer", "Trying Bearer");
		  
		  DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

		  HttpPost httppost = new HttpPost("https://api.twitter.com/oauth2/token");
		  
		  String temp = "YOUR_CONSUMER_KEY:YOUR_CONSUMER_SECRET";
		  // NO_WRAP keeps the Base64 text on one line with no trailing newline, which a header
		  // value cannot contain. For example, "a:b" encodes to "YTpi", giving the header "Basic
		  // YTpi".
		  String temp2 = Base64.encodeToString(temp.getBytes(), Base64.NO_WRAP);

		  httppost.setHeader("Authorization", "Basic " + temp2);
		  
		  httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		  
		  // This form body asks for an OAuth 2 client-credentials token, one that represents the
		  // application rather than a user.
		  httppost.setEntity(new StringEntity("grant_type=client_credentials"));

		  HttpResponse response = httpClient.execute(httppost);
		  StringBuilder middleReceived = new StringBuilder();
		  String currentLine = "";

		      HttpEntity entity = response.getEntity();
		      InputStream content = entity.getContent();
		      BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"), 8);

		       while ((currentLine = reader.readLine()) != null) {
		            middleReceived.append(currentLine + "\n");
		       }
		       
		       // "empty" marks that no token was parsed; it remains if the body is not a JSON
		       // object or lacks access_token.
		       bearer = "empty";
		      
		     	// Try to get JSON object  
				try {
					jOB = new JSONObject(middleReceived.toString());
					bearer = "Bearer " + jOB.getString("access_token");
				}
				catch (JSONException e) {
					Log.v("JSON Fail", "JSON!!!!!!!!!!");
					e.printStackTrace();
				}

				
		      Log.v("Got Bearer", "Bearer retrieved: " + !"empty".equals(bearer));
		      
		      // The token is passed on through the bearer field, not through this return value,
		      // which DoBackgroundTask's onPostExecute ignores.
		      return ("bearer");
	  }
	  
	  public String readJSONFeed(String f_url) {
		  
	        //download the file
	        StringBuilder stringBuilder = new StringBuilder();
	        HttpClient client = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(f_url);
	        BasicHttpParams httpParameters = new BasicHttpParams();
	        HttpProtocolParams.setUseExpectContinue(httpParameters, false);
	        
	        httpGet.setParams(httpParameters);
	        
	          try {            
	              
	              
	                	 String TWITTER_ACCESS_KEY = MainActivity.twitterUserKey;
	                 	 String TWITTER_ACCESS_SECRET = MainActivity.twitterUserSecret;
	                	
	                	 try {
	                         // Signs the request with the user's access key and secret; any
	                         // signing exception is swallowed, and the request is then sent
	                         // unsigned.
	                         MainActivity.httpOauthConsumer.setTokenWithSecret(TWITTER_ACCESS_KEY, TWITTER_ACCESS_SECRET);
	                         MainActivity.httpOauthConsumer.sign(httpGet);
	                	 } catch (Exception e) {  }
	                 
	              
	              HttpResponse response = client.execute(httpGet);
	              StatusLine statusLine = response.getStatusLine();
	              int statusCode = statusLine.getStatusCode();
	              // Only a 200 response body is read; any other status, or an IO error, yields an
	              // empty string. Lines are joined without separators.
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
	  
	  private class DoBackgroundTask2 extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
	    		Log.v ("Using Bearer", "Using Bearer");
	    		// Runs on a worker thread; either network exception falls through to return
	    		// "fail".
	    		return useBearer(params[0]);
			} catch (ClientProtocolException e) {
				Log.v("Failed in Do Background" , "Bearer fail");
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("Failed in Do Background" , "Bearer fail 2");
				e.printStackTrace();
			}
	    	return ("fail");
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	
	    	try {
		        // Parsing "fail", or an error body that is not an array, throws here, so the
		        // broadcast is skipped and jsonArray keeps its previous value; stopSelf runs
		        // either way.
		        jsonArray = new JSONArray(result);
		        
			    
				Intent i = new Intent();
				i.setAction("TWITTER_RETRIEVED");
				// The broadcast carries no data, so receivers read TwitterService.jsonArray.
				getBaseContext().sendBroadcast(i);
				
		        
	    	}
	    	catch (Exception e) {
       		 e.printStackTrace();
       	 	} 
				    	
	      stopSelf();
	       
	    }
	  }
	  
	  private class DoBackgroundTask extends AsyncTask<String, Void, String> {
		    @Override
		    protected String doInBackground(String... params) {
		    	try {
					return getBearer(params[0]);
				} catch (ClientProtocolException e) {
					Log.v("Failed in Do Background" , "Bearer fail");
					e.printStackTrace();
				} catch (IOException e) {
					Log.v("Failed in Do Background" , "Bearer fail 2");
					e.printStackTrace();
				}
		    	// On a network error the timeline request still starts afterwards and sends
		    	// whatever bearer holds, which may be null on a first run or a token from a
		    	// previous run.
		    	return ("fail");
		    }

		    @Override
		    protected void onPostExecute(String result) {
		    	try {
		    		
		    		// onPostExecute runs on the main thread after doInBackground has returned, so
		    		// bearer is already set when this second request starts.
		    		new DoBackgroundTask2().execute("https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name=ExampleChurch");
				    	
		    	}
		    	catch (Exception e) {
	       		 e.printStackTrace();
	       	 	} 
					    	
		      // stopSelf runs as soon as the second task is queued, without waiting for it; that
		      // task still completes and calls stopSelf again.
		      stopSelf();
		       
		    }
		  }
	  
	  private int DownloadFile(URL url) {
	      return 100;
	  } 

}
