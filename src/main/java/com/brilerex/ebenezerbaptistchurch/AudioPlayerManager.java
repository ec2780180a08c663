package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class AudioPlayerManager extends Service {

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reads MainActivity.chosenSermonDate and chosenSermonAudio, so both must be set before
        // the service starts; a date "A B" maps to the file name "A_Bebc.mp3".
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ", "_") + "ebc.mp3");
        if (!file.isFile()) {
            Log.v("Found File", "(PLAY FROM STREAM) No file so create");
            Intent audioIntent = new Intent(Intent.ACTION_VIEW);
            audioIntent.setDataAndType(Uri.parse(MainActivity.chosenSermonAudio), "audio/*");
            // The context here is a service, not an activity, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(audioIntent);
        } else {
            Log.v("No File","(PLAY FROM FILE) Has file so create");
            Log.v("Trying to play", "Trying to play: " + Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ","_") + "ebc.mp3");

            File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ","_") + "ebc.mp3");

            Intent audioIntent = new Intent(Intent.ACTION_VIEW);
            audioIntent.setDataAndType(Uri.fromFile(file1), "audio/*");
            audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(audioIntent);
        }
        return START_STICKY;
    }

    /**
     * Recursively walks the tree, logging the path and name of each file; the empty-suffix test
     * matches every name. listFiles returns null for a non-directory or an unreadable folder,
     * which ends that branch.
     */
    public void getFilesFromDir(File directory) {
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (File aFile : files) {
                if (aFile.isDirectory()) {
                    getFilesFromDir(aFile);
                } else {
                    if (aFile.getName().endsWith("")) {
                        Log.v("File path", "HERE WE ARE WITH FILES: " + aFile.getAbsolutePath());
                        Log.v("File path", "HERE WE ARE WITH FILWS NAMES: " + aFile.getName());
                    }
                }
            }
        }
    }
    public class LocalBinder extends Binder {
        AudioPlayerManager getService() {
            return AudioPlayerManager.this;
        }
    }
}
