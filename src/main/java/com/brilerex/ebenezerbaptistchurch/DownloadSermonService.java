/*
 * Saves the downloads list held in MainActivity to shared preferences on a background thread, then
 * stops; AudioDownloadManager starts it after a download completes. Gson writes
 * downloadSeriesBitmapArray as a map and downloadSeriesKeys as a list into the "mosaicCincyPrefs"
 * file under keys of the same names. Code that reads them back must use these names and
 * deserialize the same types.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadSermonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The "NOTHING" argument is not read by doInBackground.
            new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "NOTHING");
        } else {
            new DoBackgroundTask().execute("NOTHING");
        }
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DoBackgroundTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // enableComplexMapKeySerialization writes maps whose keys are not plain strings as
            // arrays of key-value pairs instead of using each key's toString.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
            String downloadSeriesBitmapArray = gson.toJson(MainActivity.downloadSeriesBitmapArray, HashMap.class);
            String json = gson.toJson(MainActivity.downloadSeriesKeys, ArrayList.class);
            Log.v("Step One", "GSON 3: " + downloadSeriesBitmapArray.length());
            SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("mosaicCincyPrefs", MODE_PRIVATE).edit();
            editor.putString("downloadSeriesBitmapArray", downloadSeriesBitmapArray);
            editor.putString("downloadSeriesKeys", json);
            // commit writes synchronously, which is acceptable here because this runs on a worker
            // thread.
            editor.commit();
            return "nope";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.v("Saved", "Number of saved downloads: " + MainActivity.downloadSeriesBitmapArray.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopSelf();
        }
    }
}
