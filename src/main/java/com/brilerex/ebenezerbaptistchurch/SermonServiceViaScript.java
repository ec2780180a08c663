/*
 * Fetches an event list from a remote XML feed, then the details of one event, turns them into
 * sermon rows, and fetches verse text for any row that needs it. onStartCommand starts
 * DoBackgroundTask, whose onPostExecute either retries the list fetch or starts DoBackgroundTask2
 * on the last listed event. DoBackgroundTask2 parses that event into the static sermonArrayList
 * and starts one GetVerse per row that carries a passage URL. The tasks share retryCount,
 * verseCount, the static lists and the parser fields title, body, info and noteType, and report
 * the outcome through broadcasts such as SERMON_RETRIEVED, CHOOSE_SERMON and
 * NO_SERMON_TO_RETRIEVED.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Started service only: onBind returns null, so nothing can bind to it, and each task reports to
 * the rest of the app by broadcast rather than by return value.
 */
public class SermonServiceViaScript extends Service {
/**
 * Static; cleared on each service start, so only the latest list of events decides which event is
 * fetched.
 */
public static List<HashMap<String,String>> sermonListArray = new ArrayList<HashMap<String,String>>();
public static JSONArray jsonArray;
/**
 * Each row is a four-element array {type, title, body, info}, where type is "title", "item notes"
 * or "item bible". The list is synchronized because the background tasks add and replace rows from
 * worker threads.
 */
public static List<Object[]> sermonArrayList = Collections.synchronizedList(new ArrayList<Object[]>());
DateFormat df1;
DateFormat df2;
/**
 * Parser state kept between XML events: a header tag sets title, and the next content tag reads it
 * back when it builds its row.
 */
String title ="";
String body = "";
String type = "";
String info = "";
boolean nivVerse;
/**
 * Reset before each bible content tag and set when that content text contains the matching version
 * abbreviation; netVerse is only ever reset.
 */
boolean esvVerse;
boolean nltVerse;
boolean nasbVerse;
boolean netVerse;
boolean kjvVerse;
boolean hcsbVerse;
/**
 * Holds "good" after a note of type "notes" or "bible" inside an event, and "bad" otherwise;
 * header and content tags are handled only while it is "good".
 */
String noteType = "";
/**
 * Set to true when the event-list fetch begins.
 */
public static boolean retrievingSermon = false;
/**
 * Counts GetVerse tasks that have begun fetching and have not yet reached onPostExecute.
 */
int verseCount = 0;
/**
 * Shared by both parsing tasks: it is set to 3 on start, lowered on each empty result, and set
 * back to 3 once the event list has entries.
 */
int retryCount = 3;
    Context context=this; 
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    Log.v("Starting Via Script", "Starting Via Script");
    // Both lists are cleared on each start, so earlier events do not decide which event is fetched.
    sermonArrayList.clear();
    sermonListArray.clear();
		// Each start gets a fresh budget of three attempts.
		retryCount = 3;
		MainActivity.noSermonAvailable = false;
		// On Honeycomb and later, plain execute() runs tasks one after another on a serial
		// executor, so the thread-pool executor is used to let this fetch run beside any other
		// tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					"http://sermon-feed.example/yvl/youversion_live.php?mode=listEvents&yv_group=ebc1837");
		} else {
			new DoBackgroundTask().execute("http://sermon-feed.example/yvl/youversion_live.php?mode=listEvents&yv_group=ebc1837");
		}
		// START_STICKY asks the system to recreate the service if it is killed; the intent is
		// never read, so a null intent on restart does no harm.
		return START_STICKY;
    }

    /**
     * Fetches the event list and stores one map per event in sermonListArray.
     */
    public class DoBackgroundTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			retrievingSermon = true;
			HashMap<String,String> sermonInfo = new HashMap<String,String>();
		        try {
		            URL url = new URL(params[0]);
		            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		            factory.setNamespaceAware(false);
		            XmlPullParser xpp = factory.newPullParser();
		            // We will get the XML from an input stream
		            xpp.setInput(url.openConnection().getInputStream(), "UTF-8");
		      
		        // Turned on by an "events" start tag and off by an "item" end tag, so "event" tags
		        // count only between them.
		        boolean insideEvent = false;

		        // Returns the type of current event: START_TAG, END_TAG, etc..
		        int eventType = xpp.getEventType();
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            if(eventType == XmlPullParser.START_TAG) {
		                if (xpp.getName().equalsIgnoreCase("events")){
		                	insideEvent = true;
		                } else if (xpp.getName().equalsIgnoreCase("event")) {
		                	if (insideEvent){
				                    sermonInfo = new HashMap<String,String>();
				                    try{
				                    	// A missing name attribute makes length() throw; the empty
				                    	// catch then leaves the map without a "name" key, while an
				                    	// empty name becomes "No Name Given".
				                    	if (xpp.getAttributeValue(null, "name").length()>0){
				                    		sermonInfo.put("name", xpp.getAttributeValue(null, "name"));
					                    }else{
					                    	sermonInfo.put("name", "No Name Given");
					                    }
				                    } catch (Exception e) {
				                    	
				                    }
	                                
			                        // The id is stored even when absent, as null, which later
			                        // makes the URL building in onPostExecute throw inside its try
			                        // block.
			                        sermonInfo.put("id", xpp.getAttributeValue(null, "id"));
			                             
			                        // Each event gets its own map, so each list entry keeps its
			                        // own name and id.
			                        sermonListArray.add(sermonInfo);
		                	}
		                }
		        } else if(eventType == XmlPullParser. END_TAG) {
		            if(xpp.getName().equalsIgnoreCase("item")){
		                insideEvent = false;
		            }

		        }
		        eventType = xpp.next();
		        } 
		        }
		        catch (MalformedURLException e) {
		            e.printStackTrace();
		        }
		        catch (XmlPullParserException e) {
		            e.printStackTrace();
		        }
		        catch (IOException e) {
		            e.printStackTrace();
		        }
		 
			// The result value is not used; onPostExecute reads sermonListArray directly.
			return "Filler";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty list means the fetch or parse failed, or the feed listed no events.
			if (sermonListArray.size() == 0){
				Log.v("Going for main Sermon", "Getting Sermon Details Failed, load other stuff");
				Intent local = new Intent();
				local.setAction("START_SERVICES");
			    getBaseContext().sendBroadcast(local);
				retryCount--;
				Log.v("No Sermon Found", "Will try again " + retryCount + " more times");
				// With three attempts, the list is fetched at most three times in a row before the
				// retry budget runs out.
				if (retryCount > 0){	
			    MainActivity.noSermonAvailable = false;
	          	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	          		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://sermon-feed.example/yvl/youversion_live.php?mode=listEvents&yv_group=ebc1837"  );
	          	} else {
	          		new DoBackgroundTask().execute("http://sermon-feed.example/yvl/youversion_live.php?mode=listEvents&yv_group=ebc1837");
	          	}
				}
				// Reached once the budget hits zero on an empty list; the choice between
				// CHOOSE_SERMON and NO_SERMON_TO_RETRIEVED rests on rows left in sermonArrayList.
				if (retryCount == 0) {
					if (sermonArrayList.size() > 1){	                    
	                     
						Intent intent = new Intent();
						intent.setAction("CHOOSE_SERMON");
	                	    getBaseContext().sendBroadcast(intent);
	                        
					}else {
					    	MainActivity.noSermonAvailable = true;
						Intent intent = new Intent();
						intent.setAction("NO_SERMON_TO_RETRIEVED");
	                	    getBaseContext().sendBroadcast(intent);
	                        
					}
				}
						
			}
			try {               	
				// Both branches fetch the last listed event: with one event that is index 0, and
				// with three events it is index 2.
				if (sermonListArray.size() > 0){
					retryCount = 3;
					if (sermonListArray.size() == 1){
	                    Log.v("Going for main Sermon Details", "Getting Sermon Details");
	                  	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                  		new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(0).get("id").toString()  );
	                  		         
	                  	} else {
	                  		new DoBackgroundTask2().execute("http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(0).get("id").toString()  );
	                  	}
	                    
					}else if (sermonListArray.size() > 1) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                  		new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(sermonListArray.size() -1).get("id").toString()  );
	                  		         
	                  	} else {
	                  		new DoBackgroundTask2().execute("http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(sermonListArray.size() -1).get("id").toString()  );
	                  	}
					}
				}				                    
			} catch (Exception e){
				e.printStackTrace();
			}	
		}
    		    	
    }
    
   
    /**
     * Fetches one event's details, turns its title, date, note headers and contents into rows,
     * then either starts verse fetches or decides between retrying and a final broadcast.
     */
    public class DoBackgroundTask2 extends AsyncTask<String, Void, String> {
 		@Override
 		protected String doInBackground(String... params) {
 			HashMap<String,String> sermonInfo = new HashMap<String,String>();
 			 try {
 		            URL url = new URL(params[0]);
 		            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
 		            factory.setNamespaceAware(false);
 		            XmlPullParser xpp = factory.newPullParser();
 		            // We will get the XML from an input stream
 		            xpp.setInput(url.openConnection().getInputStream(), "UTF-8");
 		      
 		        boolean insideEvent = false;
 		       // True after a note of type "notes", false after one of type "bible"; it chooses
 		       // how the following content tag is read.
 		       boolean notes = false;
 		        // Returns the type of current event: START_TAG, END_TAG, etc..
 		        int eventType = xpp.getEventType();
 		        while (eventType != XmlPullParser.END_DOCUMENT) {
 		            if(eventType == XmlPullParser.START_TAG) {
 		                if (xpp.getName().equalsIgnoreCase("event")){
 		                	insideEvent = true;
 		                } else if (xpp.getName().equalsIgnoreCase("title")) {
 		                	if (insideEvent){
 		                    title = xpp.nextText();
 		                      
 		                	}
			            }else if (xpp.getName().equalsIgnoreCase("date")) {
			                	if (insideEvent){
			                		    
				                    body = xpp.nextText();
				                    // Rebuilds the date text from its comma-separated parts when
				                    // there are more than two; otherwise the raw text is kept.
				                    String[] timeArray = body.split(",");
				                    try {
				                    	if (timeArray.length > 2){
					                    	String monthDay = timeArray[0] + timeArray[1];
					                    	String[] timeArray2 = timeArray[2].split(" ");
					                        
					                    	// Example: "A, B, p q r s t u, v w x" gives monthDay
					                    	// "A B", endTime "to u", and from " v w x" beginTime
					                    	// "v w", so body becomes "A B to u v w".
					                    	if (timeArray2.length>4){
						                    	String endTime = "to " +  timeArray2[5];
						                    	
						                    	String[] timeArray3 = timeArray[3].split(" ");
						                    	if (timeArray3.length > 1){
							                    	String beginTime =  timeArray3[1] +  " " +  timeArray3[2];		                        		    		            
	
							                    	body = monthDay + " " + endTime +  " " + beginTime;
							                       
						                    	}
					                    	}
				                    	}
					                  
				                    }catch (Exception e){
				                    	// If any step above throws, body falls back to the second
				                    	// comma-separated field when there is one.
				                    	if (timeArray.length > 1){
					                    	body = timeArray[1];
				                    	}
				                    }	                   
		                        
				                    Log.v("Got Sermon Title", "Sermon NameNDate: " + body);
			                     		                     
				                    // The title row has an empty info field; clearing title and
				                    // body afterwards keeps them from leaking into the next row.
				                    Object row[] = {"title", title, body,""};
				                    sermonArrayList.add(row);
				                    		                    				                    		                    
				                    title = "";
				                    body = "";
		                        
			                    }
						}else if (xpp.getName().equalsIgnoreCase("note")) {
		                    	// A note with no "type" attribute counts as any other type.
		                    	if ((insideEvent) && ("notes".equals(xpp.getAttributeValue(null, "type")))){
		                    		// Both accepted note types mark the note "good"; only the
		                    		// notes flag tells the following content tags apart.
		                    		noteType = "good";
		                    		notes = true;
								}else if ((insideEvent) && ("bible".equals(xpp.getAttributeValue(null, "type")))){
			                    	noteType = "good";
			                    	notes = false;
		                        }else{
		                        	noteType = "bad";
		                        }
			            } else if (xpp.getName().equalsIgnoreCase("header")){
		                	if ((insideEvent) && (notes) && (noteType.equals("good"))){
		                    	title = xpp.nextText();
		                	}else if ((insideEvent) && (!notes) && (noteType.equals("good"))){
		                    	title = xpp.nextText();
		                	}
		                 } else if (xpp.getName().equalsIgnoreCase("content")){
		                	 // Defaults to "item notes"; only a bible content tag that is read
		                	 // changes it to "item bible".
		                	 String tempType ="item notes";
		                	 if ((insideEvent) && (notes) && (noteType.equals("good"))){
		                    	body = xpp.nextText();
		                    	tempType = "item notes";
		                    	info = "";
		                	}else if ((insideEvent) && (!notes) && (noteType.equals("good"))){
		                    	// The text is read once and searched with newlines removed, so an
		                    	// abbreviation split across lines still matches.
		                    	String holderBody = xpp.nextText(); // Check for verse type first
		                		nivVerse = false;
		                		esvVerse = false;
		                		nasbVerse = false;
		                		nltVerse = false;
		                		netVerse = false;
		                		kjvVerse = false;
		                		hcsbVerse = false;
		                		if ((holderBody.replace("\n", "").contains("NIV"))){
		                			Log.v("We have NIV", "NIV VERSE");
		                			nivVerse = true;
		                			info = body;
		                		}
		                		if ((holderBody.replace("\n", "").contains("ESV"))){
		                			Log.v("We have ESV", "ESV VERSE");
		                			esvVerse = true;
		                			info = body;
		                		}
		                		if ((holderBody.replace("\n", "").contains("NLT"))){
		                			Log.v("We have NLT", "NLT VERSE");
		                			nltVerse = true;
		                			info = body;
		                		}  
		                		if ((holderBody.replace("\n", "").contains("NASB"))){
		                			Log.v("We have NASB", "NASB VERSE");
		                			nasbVerse = true;
		                			info = body;
		                		}     
			                    if ((holderBody.replace("\n", "").contains("HCSB"))){
			                			Log.v("We have HCSB", "HCSB VERSE");
			                			hcsbVerse = true;
			                			info = body;
		                		} 
			                   if ((holderBody.replace("\n", "").contains("KJV"))){
		                			Log.v("We have KJV", "KJV VERSE");
		                			kjvVerse = true;
		                			info = body;
		                		} 
		                		
		                		// With no version named, the text is cut to its reference and made
		                		// into a passage URL. Example: "Psalm 23:1 The Lord" splits on ":"
		                		// into "Psalm 23" and "1 The Lord", giving "Psalm 23:1", then
		                		// "Psalm+23:1".
		                		if ((!nivVerse) && (!esvVerse) && (!nltVerse) && (!nasbVerse) && (!kjvVerse) && (!hcsbVerse)){
					        		body = holderBody;
			                		String[] reference = body.split(":");
			                		for (int i = 0; i < reference.length; i++) 
									{
										if (i == 0)
										{
											body = reference[0];
										}
										else if (i == 1)
										{
											body = body + ":" + reference[1].split(" ")[0];
										}
									}
									// Removing "item" and turning spaces into "+" makes the
									// reference usable as a URL query value.
									body = body.replace("item", "").replace(" ", "+");
					                info = "http://labs.bible.org/api/?passage=" + body.replace("item", "").replace(" ", "+");
					                // Only this branch puts "http" into info, which later selects
					                // the row for a GetVerse fetch.
					                tempType = "item bible";
		                		}else{
		                			// When a version is named, the verse text is already present,
		                			// so no fetch is needed.
		                			String version = "";
		                			String insideContent = holderBody.replace("\n", "");
		                			// If several abbreviations appear, the first match in the
		                			// order NIV, ESV, NASB, NLT, KJV, HCSB is replaced by a line
		                			// break. Example: "Psalm 23:1 NIV The Lord" becomes "Psalm
		                			// 23:1 \n The Lord", with info ending in " (NIV)".
		                			if (nivVerse){
		                				insideContent = insideContent.replace("NIV", "\n");
		                				version = "NIV";
		                			}else if (esvVerse){
		                				insideContent = insideContent.replace("ESV", "\n");
		                				version = "ESV";
		                			}else if (nasbVerse){
		                				insideContent = insideContent.replace("NASB", "\n");
		                				version = "NASB";
		                			}else if (nltVerse){
		                				insideContent = insideContent.replace("NLT", "\n");
		                				version = "NLT";
		                			}else if (kjvVerse){
		                				insideContent = insideContent.replace("KJV", "\n");
		                				version = "KJV";
		                			}else if (hcsbVerse){
		                				insideContent = insideContent.replace("HCSB", "\n");
		                				version = "HCSB";
		                			}else{
		                				insideContent = insideContent.replace("NIV", "\n");
		                				version = "NIV";
		                			}
		                			
		                			info = insideContent + " (" + version + ")";
		                			// Same reference trimming as above: only the text before the
		                			// first colon and the first token after it are kept, so body
		                			// becomes "Psalm 23:1".
		                			String[] reference = insideContent.split(":");
		                			for (int i = 0; i < reference.length; i++) 
									{
										if (i == 0)
										{
											insideContent = reference[0];
										}
										else if (i == 1)
										{
											insideContent = insideContent + ":" + reference[1].split(" ")[0];
										}
									}
		                			body = insideContent;
		                			tempType = "item bible";
		                		}
		                	}
		                	// Rows are added only for "good" notes, so content under other note
		                	// types is dropped.
		                	if (noteType.equals("good")){
				                Object row[] = {tempType, title, body, info};
				                sermonArrayList.add(row);
		                	}
		                	
		                 
		                    }
		            }else if(eventType == XmlPullParser. END_TAG) {
		            // An "item" end tag closes the event, so later tags are ignored until the next
		            // "event" start tag.
		            if(xpp.getName().equalsIgnoreCase("item")){
		                insideEvent = false;
		            }

		        }
		        eventType = xpp.next();
		        } 
		        }
		        catch (MalformedURLException e) {
		            e.printStackTrace();
		        }
		        catch (XmlPullParserException e) {
		            e.printStackTrace();
		        }
		        catch (IOException e) {
		            e.printStackTrace();
		        }
			
			
			
			boolean hasSermonDetails = false;
			// Each row triggers a START_SERVICES broadcast, and each row whose info holds a
			// passage URL also starts a GetVerse.
			for (int i = 0; i < sermonArrayList.size(); i++){
				
				Intent local = new Intent();
				local.setAction("START_SERVICES");
			    getBaseContext().sendBroadcast(local);
				
				
				// Only rows built from a bible note with no version hold an "http" URL in info.
				if  ((String.valueOf(sermonArrayList.get(i)[0]).equals("item bible")) && (String.valueOf(sermonArrayList.get(i)[3]).contains("http"))){
					Log.v("Going for main Sermon Details", "Getting Sermon Details Verses");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new GetVerse().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sermonArrayList.get(i)[3].toString()); 
							
					} else {
						new GetVerse().execute( sermonArrayList.get(i)[3].toString());
					}
					hasSermonDetails = true;
				}
			}
			if (!hasSermonDetails){ // No verses need to be fetched
				// With no verse fetches and fewer than two rows, at most the title row was parsed,
				// so the same event is fetched again while the budget lasts.
				if (sermonArrayList.size() < 2){
					if (retryCount > 0){
						retryCount--;
						// Rows are cleared before the retry so that a second title row does not
						// pile up.
						sermonArrayList.clear();
						
						MainActivity.noSermonAvailable = false;
						
							// Chooses the same last listed event that DoBackgroundTask chose.
							if (sermonListArray.size() == 1){	                    
			                  	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			                  		new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(0).get("id").toString()  );
			                  		         
			                  	} else {
			                  		new DoBackgroundTask2().execute("http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(0).get("id").toString()  );
			                  	}
							}else if (sermonListArray.size() > 1) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			                  		new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(sermonListArray.size() -1).get("id").toString()  );
			                  		         
			                  	} else {
			                  		new DoBackgroundTask2().execute("http://sermon-feed.example/yvl/youversion_live.php?mode=getEvent&yv_event=" +  sermonListArray.get(sermonListArray.size() -1).get("id").toString()  );
			                  	}
							}
						
					} else if (retryCount == 0) {
						Intent local = new Intent();
						local.setAction("START_SERVICES");
					    getBaseContext().sendBroadcast(local);
						if (sermonArrayList.size() > 1){	                    
							Intent intent = new Intent();
		                    intent.setAction("FAILED_TO_RETRIEVE_SERMON");
		                    getBaseContext().sendBroadcast(intent);
							
						}else {
							// Retries are spent, so the app is told that no sermon is available.
							MainActivity.noSermonAvailable = true;
							Intent intent = new Intent();
		                    intent.setAction("NO_SERMON_TO_RETRIEVED");
		                    getBaseContext().sendBroadcast(intent);
						}
					}

				}else{ Intent local = new Intent();
						
						// Two or more rows and no verses to fetch means the sermon is complete and
						// can be announced at once.
						local.setAction("START_SERVICES");
					    getBaseContext().sendBroadcast(local);
					    
					    
					    Intent intent = new Intent();  
	                    intent.setAction("SERMON_RETRIEVED");
	                    getBaseContext().sendBroadcast(intent);
				}		
			}
			
			return "Filler";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Stops the service once this task ends, whether or not retries or verse fetches are
			// still running.
			stopSelf();
			
		}
    		    	
    }
    

	
	/**
	 * Fetches one passage and writes its text into the matching row; the last fetch to finish
	 * announces SERMON_RETRIEVED.
	 */
	private class GetVerse extends AsyncTask<String, Void, String> { 
		@Override 
		protected String doInBackground(String... urls) { 
			// Raised on the worker thread before the fetch and lowered in onPostExecute, so zero
			// means no started fetch is still pending.
			verseCount++;
			return readJSONFeed(urls[0]); 
		} 
		@Override 
		protected void onPostExecute(String result) 	{ 
			try{
				verseCount--;
				// Only the fetch that brings the count back to zero broadcasts, so the broadcast
				// is sent once for a batch whose fetches overlap.
				if (verseCount ==0){
				Intent intent = new Intent();
                intent.setAction("SERMON_RETRIEVED");
                getBaseContext().sendBroadcast(intent);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called after every verse fetch, not only the last.
				stopSelf();
		} 
	} 
	
	   	    
    /**
     * Performs a GET and, on a 200 response, joins the body lines without line breaks; any other
     * status or I/O error leaves the text empty.
     */
    public String readJSONFeed(String URL) {
		StringBuilder stringBuilder = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			
			// Bold tags are removed before the text is parsed as HTML; the method still returns
			// the unmodified response.
			String content = stringBuilder.toString().replace("<b>", "");
				content = content.replace("</b>", "");
			
			for (int i = 0; i<sermonArrayList.size(); i++){
				
				// Rows are matched by the exact URL stored in info, so only the row that asked for
				// this passage is changed.
				if (String.valueOf(sermonArrayList.get(i)[3]).equals(URL)){
					for (int j = 0; j < 3; j++){
						// The new info holds the reference with "+" turned back into spaces, a
						// line break, then the passage as plain text with "(AV)" removed. Example:
						// body "Psalm+23:1" gives info "Psalm 23:1" followed by the text.
						Object row[] = {sermonArrayList.get(i)[0].toString(), sermonArrayList.get(i)[1].toString(), sermonArrayList.get(i)[2].toString(), sermonArrayList.get(i)[2].toString().replace("+", " ") + "\n" + Html.fromHtml(content.replace("(AV)", ""))};
		                sermonArrayList.set(i, row);
				}
			}

			}
				
		} catch (Exception e) {
		}
		// The response text is returned unchanged; GetVerse uses the result only to finish its
		// bookkeeping.
		return stringBuilder.toString();
	}

	/**
	 * Returns null instead of throwing when the connection or stream cannot be opened.
	 */
	public InputStream getInputStream(URL url) {
	    try {
	            return url.openConnection().getInputStream();

	    } catch (IOException e) {
	            return null;
	    }
	}
    
}
