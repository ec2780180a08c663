package com.brilerex.ebenezerbaptistchurch;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

/**
 * Service that queues one sermon through the system DownloadManager, polls its progress on a
 * worker thread, and starts DownloadSermonService when the download completes.
 */
public class AudioDownloadManager extends Service {

    /**
     * Percent complete from 0 to 100, read by whoever receives the "UPDATE_DOWNLOAD" broadcast.
     */
    public static int downloadProgress;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.v("Attempted to Start", "Trying to start Download To Location");
        MainActivity.currentlyDownloadingSermon = true;

        String url = MainActivity.chosenSermonAudio;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(MainActivity.chosenSeries);
        request.setTitle(MainActivity.chosenSermonTitle);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Spaces in the date become underscores, e.g. "Jan 5 2014" gives "Jan_5_2014ebc.mp3";
        // AudioPlayerManager rebuilds the same name to find the file.
        String outputFile = MainActivity.chosenSermonDate.replace(" ", "_") + "ebc.mp3";
        Log.v("Download To", "Download To Location: " + outputFile);
        File folder = new File(Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

        if (!folder.exists()) {
            folder.mkdirs();
        }
        String foldername = "ChurchApp";
        // Saves under the public "ChurchApp" directory rather than the Downloads folder created
        // above. Given as a file uri: from API 29 setDestinationInExternalPublicDir takes only the
        // standard directories and throws on "ChurchApp".
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), foldername + "/" + outputFile)));

        final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        final long downloadId = manager.enqueue(request);

        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;

                // Polls with no delay until the status reads successful or failed, or the download
                // is gone, broadcasting after each query.
                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor cursor = manager.query(q);
                    // A download that was cancelled or removed has no row left.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        MainActivity.currentlyDownloadingSermon = false;
                        stopSelf();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = false;
                    }

                    // Widening to long before multiplying keeps bytes times 100 from overflowing
                    // int. Total size is unknown (-1 or 0) until the server reports it; progress
                    // stays 0 until then.
                    final long dl_progress = bytes_total > 0 ? bytes_downloaded * 100L
                            / bytes_total : 0;

                    downloadProgress = (int) dl_progress;

                    Intent intent = new Intent();
                    intent.setAction("UPDATE_DOWNLOAD");
                    getBaseContext().sendBroadcast(intent);

                    final String statusMessage = statusMessage(cursor);

                    cursor.close();

                    // Only the successful state triggers saving the download list; a failed one
                    // ends the poll without it. The loop keeps running on paused or pending states,
                    // which the system resumes.
                    if (statusMessage.equals("Download complete!")) {
                        MainActivity.currentlyDownloadingSermon = false;

                        getBaseContext().startService(new Intent(getBaseContext(), DownloadSermonService.class));
                        stopSelf();
                    } else if (statusMessage.equals("Download failed!")) {
                        downloading = false;
                        MainActivity.currentlyDownloadingSermon = false;
                        stopSelf();
                    }
                }
            }
        }).start();
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }


    /**
     * Maps a DownloadManager status code to a message; the successful text is compared literally
     * in the polling loop.
     */
    private String statusMessage(Cursor c) {
        String msg = "???";
        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;
            default:
                msg = "Download is nowhere in sight";
                break;
        }
        return (msg);
    }
}
