/*
 * Started service that downloads a spreadsheet list feed as XML on a background AsyncTask and
 * keeps the gsx:noteslink text found inside its entry elements. onStartCommand resets the public
 * static status fields and starts the task. onPostExecute runs on the main thread, clears
 * findingLink and, when the link is longer than five characters, sets foundLink and starts
 * NewYouVersionScriptService. The service then stops itself. Other code can poll findingLink,
 * foundLink and newYouVersionLinkToUse to follow progress.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class NewYouVersionService extends Service {

    /**
     * Reset to an empty list at the start of each background run; its toString is the task's
     * result.
     */
    public static List serviceTime;
    /**
     * True from onStartCommand until onPostExecute finishes.
     */
    public static boolean findingLink = false;
    public static String newYouVersionLinkToUse = "";
    public static Context context;
    public static boolean foundLink = false;
    /**
     * Counts closing entry tags. It is never reset, so the count carries over across starts
     * handled by the same service instance.
     */
    int iterationCount =0;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Cleared before the task starts, so readers never see a link from an earlier run while
        // this one is still running.
        findingLink = true;
        foundLink = false;
        newYouVersionLinkToUse = "";

        Log.d("Starting Service", "Starting Notification Servie");

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks, because plain execute is serial from Honeycomb on. It is only available from
        // API 11, so older devices fall back to execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/default/public/full");
        }
        else
        {
            new DoBackgroundTask().execute("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/default/public/full");
        }

        // With START_STICKY the system may restart the service with a null intent; onStartCommand
        // does not read the intent.
        return Service.START_STICKY;
    }

    private class DoBackgroundTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... urls) {
            URL url = null;
            XmlPullParserFactory factory = null;
            XmlPullParser parser = null;

            boolean insideTag = false;

            serviceTime = new ArrayList();

            try{
                url = new URL(urls[0]);
                factory = XmlPullParserFactory.newInstance();
                // With namespaces off, tag names keep their prefix, so the literal "gsx:noteslink"
                // matches.
                factory.setNamespaceAware(false);
                parser = factory.newPullParser();

                //try to start getting URL input stream
                try{
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Connecting and reading each give up after 5 seconds.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    parser.setInput(connection.getInputStream(), "UTF-8");

                } catch (IOException e){
                    Log.v("Failed","Failed to get Podcast Feed");
                    // On connection failure the task ends early with "nothing"; onPostExecute
                    // still runs and finds no link.
                    return "nothing";
                }

                int event = parser.getEventType();

                while(event != XmlPullParser.END_DOCUMENT){

                    if(event == XmlPullParser.START_TAG){

                        Log.v("Pased while","Start checkpoint");

                        // Only a noteslink inside an entry is taken. Each later
                        // entry overwrites the value, so the last one in the feed wins.
                        if(parser.getName().equalsIgnoreCase("entry"))
                        {
                            Log.v("Inside","Inside Start Tag");

                            insideTag = true;

                        }else if (parser.getName().equalsIgnoreCase("gsx:noteslink"))
                        {

                            if (insideTag){
                                // nextText returns the element's text and leaves the parser on its
                                // END_TAG.
                                newYouVersionLinkToUse = parser.nextText();

                            }
                            Log.v("Got Service Item","Got Service Item");

                        }

                    } else if (event == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("entry")) {
                        iterationCount++;
                        insideTag= false;
                    }

                    event = parser.next();
                }
                Log.v("Pased while","Passed WHile loop for checkpoint");
            }catch (MalformedURLException e) {
                Log.v("Failed because of malformed URL Exception:","Malformed Exception: "+e.toString());
                e.printStackTrace();
            } catch (XmlPullParserException e){
                Log.v("Failed because of pull parser Exception:","Pull Parser Exception: "+e.toString());
                e.printStackTrace();

            } catch (IOException e) {
                Log.v("Failed because of IO Exception:","IO Exception: "+e.toString());
                e.printStackTrace();
            }

            Log.v("RSS is here?","Services: "+serviceTime.toString());
            return serviceTime.toString();

        }
        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread after doInBackground. An empty or short value (five
            // characters or fewer) is treated as no link.
            try{

                findingLink=false;

                if (newYouVersionLinkToUse.length()>5){
                    Log.v("Found Link","We found the YouVersion Link: "+newYouVersionLinkToUse);
                    foundLink = true;

                    startService(new Intent(getBaseContext(), NewYouVersionScriptService.class));

                }else{
                    Log.v("No Link","No YouVersion Link Found");
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            // Stops the service whether or not a link was found, so each start performs exactly
            // one fetch.
            stopSelf();

        }
    }

    /**
     * Opens a GET connection that follows redirects and returns its stream only on HTTP 200,
     * otherwise null. Any failure during connect is rethrown as an IOException.
     */
    private InputStream OpenHttpConnection(String strURL)
            throws IOException{
        InputStream inputStream = null;
        int response = -1;
        URL url = new URL(strURL);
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
                inputStream = httpConn.getInputStream();
            }
        }
        catch (Exception ex)
        {
            Log.d("Networking", ex.getLocalizedMessage());
            throw new IOException("Error connection");
        }

        return inputStream;
    }

    /**
     * Returns the URL's stream, or null when opening it throws an IOException.
     */
    public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

}
