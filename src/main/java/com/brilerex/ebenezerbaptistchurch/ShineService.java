package com.brilerex.ebenezerbaptistchurch;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.Random;

/**
 * Turns the queued Parse results in MainActivity.parseObject into story maps in
 * MainActivity.shineStories. It downloads the pictures asynchronously and broadcasts
 * "SHINE_LOADED_MORE" once every story in the batch has been handled.
 */
public class ShineService extends Service {
	/**
	 * Counts the stories in the current batch that are still pending. Stories without a picture
	 * are counted down immediately, and the rest are counted down when their download finishes.
	 * Other classes treat 0 as meaning loading is done.
	 */
	public static int shineCount;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("Starting Service", "Starting Podcast Servie");
		// From API 11, AsyncTask.execute runs tasks one at a time, so the thread pool is asked for
		// explicitly so this task does not queue behind others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { "passingNothing" });
		} else {
			new DoBackgroundTask().execute(new String[] { "passingNothing" });
		}
		return START_STICKY;
	}

	/**
	 * Rounds the corners on normal devices, with a radius that scales with width. At 400 px wide
	 * and density 2, the radius is 10 * 2 * 400 / 400 = 20 px. Low-memory devices instead get a
	 * plain 200x200 copy with no rounding.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		if (MainActivity.lowMemoryDevice == false) {
			float scale = getBaseContext().getResources().getDisplayMetrics().density;
			try {
				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				final int color = 0xff424242;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight());
				Log.v("Widths", "Here are the widths: " + bitmap.getWidth());
				final RectF rectF = new RectF(rect);
				final float roundPx = 10 * scale * bitmap.getWidth()
						/ 400.0f;
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(color);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				// SRC_IN keeps the bitmap pixels only where the rounded rectangle was drawn, which
				// cuts away the corners.
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
				return output;
			} catch (Exception e) {
				return bitmap;
			}
		} else {
			Bitmap convertedLowScaledImage = Bitmap.createScaledBitmap(bitmap,
					200,
					200, true);
			Log.v("Widths",
					"Here are the widths: " + convertedLowScaledImage.getWidth());
			return convertedLowScaledImage;
		}
	}

	private void getImage(ParseFile fileTwo, final int ourIndex) {
		if (fileTwo != null) {
			fileTwo.getDataInBackground(new GetDataCallback() {
				@Override
				public void done(byte[] vData, ParseException e) {
					if (e == null) {
						Bitmap logoOne = null;
						// A corrupt payload makes the decode return null. In that case the story
						// keeps no picture, but it is still counted down below.
						logoOne = getRoundedCornerBitmap(BitmapFactory
								.decodeByteArray(vData, 0, vData.length));
						if (logoOne != null) {
							try {
								// The index comes from shineStoryIndex plus the loop position;
								// the loop adds the story before the download starts. A bad index
								// is ignored rather than thrown.
								MainActivity.shineStories.get(ourIndex).put(
										"picture", logoOne);
							} catch (Exception f) {

							}
						}
					} else {
						Log.e("paser after downloade", " null");
					}
					// The background loop counts down stories without a picture at the same time.
					countDownStory();
				}
			});
		} else {
			Log.e("parse file", " null");
		}
	}

	// Each story of the batch is counted down once, from the loop or from its picture's
	// download; the last one tells MainActivity the batch is in.
	private void countDownStory() {
		synchronized (ShineService.class) {
			shineCount--;
			if (shineCount == 0) {
				sendLoadedMore();
			}
		}
	}

	private void sendLoadedMore() {
		Intent notificationCenterIntent = new Intent();
		notificationCenterIntent.setAction("SHINE_LOADED_MORE");
		getBaseContext().sendBroadcast(notificationCenterIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... intros) {
			// Set before the loop so the counter covers the whole batch. Fewer than 20 results
			// means the server has no more stories to give.
			shineCount = MainActivity.parseObject.size();
			if (MainActivity.parseObject.size() < 20) {
				MainActivity.showedAllShineStories = true;
			}
			// An empty batch has nothing to count down, so it is done at once.
			if (shineCount == 0) {
				sendLoadedMore();
			}
			for (int i = 0; i < (MainActivity.parseObject.size()); i++) {
				ParseObject dedication = MainActivity.parseObject.get(i);
				final HashMap<String, Object> thisShineStory = new HashMap<String, Object>();
				thisShineStory.put("message", dedication.get("message"));
				// Each story is placed on the left or right at random. nextInt(100) returns 0 to
				// 99 and only values above 50 give "right", so "left" is slightly more likely (51
				// in 100).
				Random generator = new Random();
				int rand = generator.nextInt(100);
				String rightOrLeft = "left";
				if (rand > 50) {
					rightOrLeft = "right";
				}
				thisShineStory.put("alignment", rightOrLeft);
				// The story is in the list before its picture download starts or it is counted
				// down, so neither the download nor the done broadcast can miss it.
				MainActivity.shineStories.add(thisShineStory);
				if (dedication.containsKey("picture")
						&& dedication.get("picture") != null) {
					getImage((ParseFile) dedication.get("picture"),
							MainActivity.shineStoryIndex + i);
				} else {
					countDownStory();
				}
			}
			// Empties the queue so the same results are not added twice on the next run.
			MainActivity.parseObject.clear();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				for (int j = 0; j < MainActivity.shineStories.size(); j++) {
					Log.v("Shine Stories", "Shine Stories at the End: "
							+ MainActivity.shineStories.get(j).get("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopSelf();
		}
	}
}
