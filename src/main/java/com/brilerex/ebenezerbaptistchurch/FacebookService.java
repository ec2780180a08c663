/*
 * Fetches the page feed on an AsyncTask and parses the response's data array into the static
 * jsonArrayFacebook on the main thread. It then broadcasts FACEBOOK_RETRIEVED and stops the
 * service. Readers should wait for that broadcast before reading the array.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the church page's Facebook feed into jsonArrayFacebook, then broadcasts
 * FACEBOOK_RETRIEVED.
 */
public class FacebookService extends Service {

	String accessToken = "FAKE";
	public static JSONArray jsonArrayFacebook = new JSONArray();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DoBackgroundTask().execute("https://graph.facebook.com/215573411836732/feed?access_token=" + accessToken);
		return START_STICKY;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				InputStream in = new URL(url[0]).openStream();
				byte[] buffer = new byte[8192];
				// Copies until read returns -1 at the end of the stream. An exception ends the
				// copy and keeps whatever bytes arrived, possibly none.
				for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return body.toString();
		}

		@Override
		protected void onPostExecute(String feed) {
			try {
				// An empty or unparsable body throws here and leaves the previous array in place,
				// yet the broadcast below still goes out.
				jsonArrayFacebook = new JSONObject(feed).getJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setAction("FACEBOOK_RETRIEVED");
			getBaseContext().sendBroadcast(intent);
			// Stops the service after each fetch; every new start command runs a fresh fetch.
			stopSelf();
		}
	}
}
