/*
 * Fetches upcoming events from a public Google Calendar feed and flattens each one into a string
 * map for the UI. onStartCommand resets the shared static state and starts DoBackgroundTask, which
 * downloads the JSON text off the main thread. That task's onPostExecute hands the text to
 * DoBackgroundParsing and stops the service. Parsing appends one map per event to calendarArray,
 * then sets gotCalendar and sends a "CALENDAR_RETRIEVED" broadcast. Readers should wait for that
 * flag or broadcast, because the list is filled from a worker thread.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class CalendarService extends Service {

    /**
     * Each map holds the keys month, day, DayOfWeek, Time, start, end, endForCal, title, details
     * and location, plus extraName and extra when the description contains matching HTML.
     */
    public static List<HashMap<String, String>> calendarArray = new ArrayList<HashMap<String, String>>();
    public static boolean gotCalendar;
    public static JSONArray jsonArrayCalendar;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing first means a restart drops events from the last fetch; gotCalendar stays false
        // until the new parse ends.
        gotCalendar = false;
        Log.v("Start Calendar Service", "Starting Calnedar");
        calendarArray.clear();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZ");
        // Replacing the space gives a timeMin such as "2014-01-05T10:00:00-0500", so the query
        // only returns events from now on; it is URL-encoded so a "+" offset stays a plus.
        String date = Uri.encode(sdf.format(new Date()).replace(" ", "T"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The query asks for at most 25 events starting from timeMin, expanded into single
            // occurrences and ordered by start time. From Honeycomb on, AsyncTask runs tasks one
            // after another by default, so executeOnExecutor puts this one on the thread pool to
            // run alongside others.
            new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://www.googleapis.com/calendar/v3/calendars/calendar-owner@mail.example/events?key=YOUR_API_KEY&timeMin=" + date + "&sortOrder=ascending&orderBy=starttime&singleEvents=true&maxResults=25");
        } else {
            new DoBackgroundTask().execute("https://www.googleapis.com/calendar/v3/calendars/calendar-owner@mail.example/events?key=YOUR_API_KEY&timeMin=" + date + "&sortOrder=ascending&orderBy=starttime&singleEvents=true&maxResults=25");
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A blocking GET that returns the body lines joined without line breaks, so it must run off
     * the main thread. A non-200 status or an I/O error yields an empty string, which then fails
     * parsing and adds no events.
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
        return stringBuilder.toString();
    }

    /**
     * Any exception, such as a missing "summary" or an unparseable date, ends the loop; events
     * added before it stay in the list.
     */
    public String parseJSONFeed(String jsonFeed) {
        try {

            // MAIN JSON OBJECT
            JSONObject jsonObject = new JSONObject(jsonFeed);

            // EACH CALENDAR ITEM
            for (int b = 0; b < jsonObject.getJSONArray("items").length(); b++) {

                HashMap<String, String> map = new HashMap<String, String>();

                String start;

                // Timed events carry "dateTime" in their start object while all-day events carry
                // only "date"; the test is made on the object's JSON text.
                if (!jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("start").toString().contains("dateTime")) {
                    start = jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("start").get("date").toString();

                } else {
                    start = jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("start").get("dateTime").toString();
                }

                if (jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("start").toString().contains("dateTime")) {
                    String dateStart = start.split("/")[0].replace("T", " ");
                    // The pattern gives a month abbreviation, day number, weekday abbreviation and
                    // a 12-hour time such as "10:00 AM", joined by dashes. Splitting on "-" yields
                    // those four pieces in order, since the time itself holds no dash.
                    SimpleDateFormat transform = new SimpleDateFormat("MMM-d-EEE-h:mm a", Locale.US);
                    String strStart = transform.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZ").parse(dateStart));
                    String[] dateTime = strStart.split("-");
                    map.put("month", dateTime[0]);
                    map.put("day", dateTime[1]);
                    map.put("DayOfWeek", dateTime[2]);
                    map.put("Time", dateTime[3]);
                    transform = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm", Locale.US);
                    // "start" and "endForCal" get the full "EEE, MMM dd, yyyy HH:mm" form, while
                    // "end" keeps only the 12-hour time.
                    String normalStart = jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("start").get("dateTime").toString().replace("T", " ");
                    map.put("start", transform.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZ").parse(normalStart)));

                    String end = jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("end").get("dateTime").toString().split("/")[0].replace("T", " ");
                    transform = new SimpleDateFormat("h:mm a", Locale.US);
                    end = transform.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZ").parse(end));
                    map.put("end", end);
                    transform = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm", Locale.US);
                    end = jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("end").get("dateTime").toString().replace("T", " ");
                    map.put("endForCal", transform.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZ").parse(end)));

                } else {
                    // All-day dates parse as midnight in the device time zone, so Time and end
                    // both read "12:00 AM".
                    SimpleDateFormat transform = new SimpleDateFormat("MMM-d-EEE-h:mm a", Locale.US);
                    String strStart = transform.format(new SimpleDateFormat("yyyy-MM-dd").parse(start));
                    String[] dateTime = strStart.split("-");
                    map.put("month", dateTime[0]);
                    map.put("day", dateTime[1]);
                    map.put("DayOfWeek", dateTime[2]);
                    map.put("Time", dateTime[3]);
                    map.put("start", new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("start").get("date").toString().replace("T", " "))));
                    String end = jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("end").get("date").toString();

                    end = new SimpleDateFormat("h:mm a", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(end));
                    map.put("end", end);
                    map.put("endForCal", new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getJSONArray("items").getJSONObject(b).getJSONObject("end").get("date").toString())));
                }

                map.put("title", jsonObject.getJSONArray("items").getJSONObject(b).get("summary").toString());

                String detailsEntire = "";
                if (jsonObject.getJSONArray("items").getJSONObject(b).has("description")) {
                    detailsEntire = jsonObject.getJSONArray("items").getJSONObject(b).get("description").toString();
                }

                try {
                    // An event with no description, or an empty one, gets placeholder text.
                    if (detailsEntire.length() < 1 || detailsEntire == null) {
                        detailsEntire = "There are no additional details for this event.";
                    }
                } catch (Exception e) {
                    detailsEntire = "There are no additional details for this event.";
                }

                // Captures text between a ">" and the next "<"; each match overwrites the previous
                // one, so extraName ends up as the last match.
                Matcher m = Pattern.compile(">([^\"<]+)<")
                        .matcher(detailsEntire);
                while (m.find()) {
                    map.put("extraName",m.group(1));
                }
                String details = detailsEntire;
                // Each anchor's href goes into "extra", keeping the last one, and the whole anchor
                // is removed from details.
                m = Pattern.compile("<a href=\"(.*?)\">.*?</a>")
                        .matcher(details);
                while (m.find()) {
                    map.put("extra",m.group(1));
                    details = details.replace(m.group(0), "");
                }
                map.put("details",details);

                map.put("location","N/A");

                calendarArray.add(map);
            }
        } catch (Exception e) {
            Log.v("Hit an exception", "Calendar Exception");
        }

        // The returned text is not read by DoBackgroundParsing.
        return "unused string";
    }

    private class DoBackgroundTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            return readJSONFeed(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new CalendarService.DoBackgroundParsing().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
                } else {
                    new CalendarService.DoBackgroundParsing().execute(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // stopSelf runs as soon as the parse task is queued, without waiting for parsing to
            // finish.
            stopSelf();
        }
    }
    private class DoBackgroundParsing extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return parseJSONFeed(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Reached whether or not parsing succeeded, so the flag and broadcast mean only
                // that the attempt is over; calendarArray may be empty.
                gotCalendar = true;
                Log.v("Finished Calendar", "Finished Calendar");

                Intent intent = new Intent();
                intent.setAction("CALENDAR_RETRIEVED");
                getBaseContext().sendBroadcast(intent);
            } catch (Exception e) {
            }
        }
    }
}
