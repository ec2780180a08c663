/*
 * Reads the first line returned by a renewal-check URL on a background task. It broadcasts
 * RENEWAL_FAILED only when that line equals one fixed value. Any other reply sends nothing, and so
 * does a failed fetch, which leaves the default "blank".
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class RenewCheckService extends Service {

	/**
	 * Written by doInBackground and read by onPostExecute; the default never matches the compared
	 * value.
	 */
	String renewalString = new String("blank");
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("Starting Renew Check", "Checking for renewal status");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://renewals.example/info/renew_check.php?renewal_key=YOUR_RENEWAL_KEY");
        }else {
        	new DoBackgroundTask().execute("http://renewals.example/info/renew_check.php?renewal_key=YOUR_RENEWAL_KEY");
        }
		return Service.START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class DoBackgroundTask extends AsyncTask<String, Void, String>{
		
		protected String doInBackground(String... urls) {
			try{
				URL url = new URL(urls[0]);
				BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));				
				// On an empty body readLine returns null and toString throws, so the catch leaves
				// renewalString unchanged.
				renewalString = br.readLine().toString();
				Log.v("Renew Check Result", "1");
				Log.v("Renew Check Result", "2");
				br.close();
				
			}catch (Exception e){
				Log.v("Renew Check Issue", "Bummer");
				e.printStackTrace();
			}
			return "Filler";
		}
		
		@Override
	    protected void onPostExecute(String result) {
			Log.v("Renewal String", renewalString);
			// Compared against one fixed marker value; only an exact match triggers the broadcast.
			if (renewalString.equals("AlexSample061015")){
				Intent intent = new Intent();
				intent.setAction("RENEWAL_FAILED");
				getBaseContext().sendBroadcast(intent);
			}
		}
	}


}
