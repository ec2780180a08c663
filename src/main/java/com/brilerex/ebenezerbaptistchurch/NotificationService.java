package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the service-times feed on a background task, fills the static serviceTime list, then sends
 * the GOT_SERVICE_TIMES broadcast and stops itself.
 */
public class NotificationService extends Service {
	
/*	Class Notification Service: Reads the service times from a spreadsheet XML feed.
 * 
 * 	onStartCommand(): Called when a startService call is made to this service. Starts the background read of the feed.
 * 
 * 	OpenHttpConnection: Opens a GET connection to the given URL and returns its input stream when the response is HTTP OK.
 * 
 * 	getInputStream(): Opens an input stream for the given URL, or returns null on failure.
 * 
 * 	DoBackgroundTask: The async task that reads the feed off the UI thread.
 * 	
 * 		DoBackgroundTask methods: doInBackground(): Downloads the feed and collects the text of every gsx:services element
 * 									found inside an entry.
 * 
 * 								  onPostExecute(): Logs the collected service times, sends the GOT_SERVICE_TIMES broadcast
 * 												   and stops the service.
 * */
	
	public static List<String> serviceTime;
	String serviceTimeHere = "";

	public static Context context;

	int iterationCount=0;
	
	//When this service is started using a startService call, this is the first method that is called.
	 @Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			 Log.d("Starting Service","Starting Notification Servie");
		        
			 
			 //Making sure the service runs in a different thread from the UI thread.
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				   // From Honeycomb on, plain execute() runs tasks one at a time on a shared
				   // serial queue. The thread pool lets this read run alongside other async tasks.
				   new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://spreadsheets.google.com/feeds/list/1WzceFMsOWxLy9KdifKflFUQjMdEG6hvDENbeRi6cobg/default/public/full");
			  } else {
				   new DoBackgroundTask().execute("https://spreadsheets.google.com/feeds/list/1WzceFMsOWxLy9KdifKflFUQjMdEG6hvDENbeRi6cobg/default/public/full");
			  }
		    
		    // START_STICKY asks the system to restart the service if its process is killed.
		    // onPostExecute stops the service once the read ends.
		    return Service.START_STICKY;
		}
	
		
		//This method is not used. It opens the connection to the URL and checks that the response is good.
		private InputStream OpenHttpConnection(String urlString) throws IOException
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
	    	// getResponseCode waits for the server's reply. Any status other than 200 leaves in as
	    	// null, so a caller must handle a null stream as well as an IOException.
	    	response = httpConn.getResponseCode();
	    	
	    	if (response == HttpURLConnection.HTTP_OK) { 
	    	in = httpConn.getInputStream(); 
	    	} 
	    	}catch (Exception ex) { 
	    		Log.d("Networking", ex.getLocalizedMessage());
	    		throw new IOException("Error connection"); 
	    	} 
	    	return in; 
	    } 
		
		//Opens an input stream for the given URL.
		public InputStream getInputStream(URL url) {
		    try {
		        // Any IOException, including a failed connect, gives null instead of an exception.
		        return url.openConnection().getInputStream();
		    } catch (IOException e) {
		        return null;
		    }
		}
			
		
		@Override
		public IBinder onBind(Intent arg0) {
			return null;
		}
		
		private class DoBackgroundTask extends AsyncTask<String, Void, String> {
			  
			   @Override
			   protected String doInBackground(String... url) {
				   // A new list is made on every run, so readers of the static field see only the
				   // latest read. If the read fails, the list stays empty.
				   serviceTime = new ArrayList<String>();
				  
			     try {
			       URL feedURL = new URL(url[0]);

			       //Set the URL building
			       XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			       // With namespace awareness off, element names keep their prefix, which is why
			       // the loop compares against "gsx:services".
			       factory.setNamespaceAware(false);
			       XmlPullParser readXML = factory.newPullParser();
			       try{
			    	   
			    	   /* Creating the URL and opening the connection. */
						HttpURLConnection connection = null;
						connection = (HttpURLConnection) feedURL.openConnection();
						//Set connection timeout and read timeout value
						connection.setConnectTimeout(5000);
						// Each timeout is 5000 ms. A stalled server costs about 5 s to connect,
						// plus up to 5 s for each blocking read.
						connection.setReadTimeout(5000);
						connection.setRequestMethod("GET");

						connection.connect();
						readXML.setInput(connection.getInputStream(), "UTF-8");

			       } catch(IOException e){
			    	   Log.v("Failed","Failed to get Podcast Feed");
			    	   
		    		   // This returns before the parse loop, but onPostExecute still runs and
		    		   // sends the broadcast with an empty list.
		    		   return "nothing";
			       }

					// insideItem stops gsx:services elements outside an entry from being
					// collected.
					boolean insideItem = false;
			       //Start the reading... the XML file reading in this case
					int eventType = readXML.getEventType();
             
					while (eventType != XmlPullParser.END_DOCUMENT){
						
						if(eventType == XmlPullParser.START_TAG){
							Log.v("Pased while","Start checkpoint");
                    
							if (readXML.getName().equalsIgnoreCase("entry")){
								Log.v("Inside","Inside Start Tag");
								insideItem = true;
							}
							else if (readXML.getName().equalsIgnoreCase("gsx:services")){
								if(insideItem==true){
									// nextText leaves the parser on this element's END_TAG, so the
									// next() below carries on after it.
									serviceTime.add(readXML.nextText());
								}
								Log.v("Got Service Item","Got Service Item");
							}
						}
						else if(eventType == XmlPullParser.END_TAG && (readXML.getName().equalsIgnoreCase("entry")))  {
							//Set the end inside item to false as soon as you finish reading the entry
							iterationCount++;
							insideItem = false;
						}

						eventType = readXML.next();
					}
					Log.v("Pased while","Passed WHile loop for checkpoint");
			       
			     } catch (MalformedURLException e) {
			        Log.v("Failed because of malformed URL Exception:","Malformed Exception: "+ e.toString());
			       e.printStackTrace();
			     } catch (XmlPullParserException e) {
				    	 Log.v("Failed because of pull parser Exception:","Pull Parser Exception: "+ e.toString());
					       e.printStackTrace();
				     }catch (IOException e) {
			        Log.v("Failed because of IO Exception:","IO Exception: "+ e.toString());
			       e.printStackTrace();
			     }
			     
			     
			     Log.v("RSS is here?","Services: "+ serviceTime.toString());
			     
			     // The returned string is only logged. onPostExecute reads the static list
			     // instead.
			     return serviceTime.toString();
			   }
		  
			   @Override
			   protected void onPostExecute(String feed) {
				   	try{
					     Log.v("Notification Count","Notifications: "+serviceTime.size());
					     for(int z=0; z<serviceTime.size(); z++){
					    	 Log.v("Notification Data","Notification Info: New: "+serviceTime.get(z));

					     }
				      
				      Intent intent = new Intent();  
				      intent.setAction("GOT_SERVICE_TIMES");  
				      getBaseContext().sendBroadcast(intent);
				    	} 
				   	catch (Exception e){
				   		e.printStackTrace();
				   	}
				   	
				    // The service stops whether or not the broadcast went out.
				    NotificationService.this.stopSelf();
			   }
		  
			}
		
}
