package com.brilerex.ebenezerbaptistchurch;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen holding the tab fragments and shared image lists. Broadcast receivers here react to
 * service results and refill the lists.
 */
public class MainActivity extends FragmentActivity {

	public static SocialFragment socialFragment;
	public static FacebookFragment facebookFragment;
	public static MediaFragment mediaFragment;
	public static List<Integer[]> tagContents;

	Variables variables = new Variables();

	public static boolean lowMemoryDevice;

	public List<String> facebookPic = new ArrayList<String>();
	public static List<Object[]> bitmapArray = new ArrayList<Object[]>();
	public static List<Object[]> bitmapPhotoArray = new ArrayList<Object[]>();

	public static boolean socialShowing;
	public static boolean photosShowing;
	public static boolean sermonShowing;
	public String currentTab;
	boolean flippingSocial = false;
	ImageView imageToFlip;

	boolean facebookShowing = false;

	private class DownloadImageTask extends AsyncTask<String, Bitmap, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Reset per task run. The count grows by one per URL, including URLs whose download
			// fails.
			facebookFeedImageCount = 0;
			for (int i = 0; i < urls.length; i++) {
				facebookFeedImageCount++;
				DownloadImage(urls[i]);
			}

			return "";
		}

		protected void onProgressUpdate(Bitmap... progress) {
		}

		protected void onPostExecute(Object[] bitmapsandText) {
			if (facebookShowing && socialShowing) {
				facebookFragment.gotFacebookFeed();
			}
		}

	}

	private class DownloadPhotoTask extends AsyncTask<String, Bitmap, String> {
		@Override
		protected String doInBackground(String... urls) {

			try {
				facebookAlbumImageCount = 0;
				for (int i = 0; i < urls.length; i++) {
					facebookAlbumImageCount++;
					DownloadPhoto(urls[i]);
				}

				return "";
			} catch (Exception e) {
				Log.v("Photo exception", e.toString());
				Object[] nullPhoto = { "" };
				return "";
			}
		}

		protected void onProgressUpdate(Bitmap... progress) {
		}

		protected void onPostExecute(Object[] bitmapPhotosandText) {

			Log.d("Photo Result", (String) bitmapPhotoArray.get(4)[0]);
			if (photosShowing) {
				photoFragment.refreshPhotos();
			}

		}

	}

	private BroadcastReceiver intentReceiverNoSermon = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("Got NO Sermon Broadcast", "No Sermon Fired in Main Activity");
			// Clears the flag so a new sermon request can start.
			SermonService.retrievingSermon = false;
			// socialShowing is set before anything else, so further broadcasts do nothing until it
			// is cleared elsewhere.
			if (!socialShowing) {
				socialShowing = true;
				// The dialog and the switch to the media tab happen only when the sermon tab was
				// showing and no flip is in progress.
				if (!flippingSocial && sermonShowing) {
					currentTab = "Social";

					AlertDialog noSermonAlertDialog;
					// Instantiate an AlertDialog.Builder with its constructor
					AlertDialog.Builder builder;
					// Holo dialog theme on Honeycomb and later, plain light theme on older
					// versions.
					builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new AlertDialog.Builder(
							new ContextThemeWrapper(MainActivity.this,
									android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
							: new AlertDialog.Builder(new ContextThemeWrapper(
									MainActivity.this,
									android.R.style.Theme_Light_NoTitleBar));

					// Set the dialog title
					builder.setCancelable(true);
					builder.setTitle("There are currently no Live sermons.")
					// Set the action buttons
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

					// Get the AlertDialog from create()
					noSermonAlertDialog = builder.create();
					noSermonAlertDialog.show();

					variables.loggingIntoFacebook = false;

					imageToFlip.setVisibility(View.GONE);

					// we have to swap the images back on the tabs
					LinearLayout tabStrip = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
					for (int count = 0; count < tagContents.size(); count++) {

						ImageView Image = (ImageView) tabStrip
								.findViewWithTag(count);
						// Each tagContents entry is read by index. When element 1 equals 3, the
						// image at index 3 is used, otherwise the one at index 2. Tags on the tab
						// images are their positions in the list.
						if (tagContents.get(count)[1] == 3) {

							Image.setImageResource(tagContents.get(count)[3]);
						} else {
							Image.setImageResource(tagContents.get(count)[2]);
						}
					}
					// bringing media fragment back up
					FragmentTransaction ft;
					ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left);
					ft.replace(R.id.replaceThisSilly, mediaFragment);
					ft.commit();
					photosShowing = false;
					sermonShowing = false;

				}
			}
		}
	};

	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// activityCheck is used as a probe. An exception means the fragment is not usable yet,
			// so the feed update is skipped.
			boolean fragmentLaunched = false;
			try {
				socialFragment.activityCheck();
				fragmentLaunched = true;
			} catch (Exception e) {

			}

			if (fragmentLaunched == true) {
				socialFragment.gotTwitterFeed();
			}

		}
	};

	private BroadcastReceiver intentReceiverVimeo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private BroadcastReceiver intentReceiverRSS = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				mediaFragment.refreshPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private BroadcastReceiver intentReceiverPhoto = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared before downloading so the photo list matches only the current links.
			bitmapPhotoArray.clear();
			try {
				String[] photoLinks = new String[PhotoService.links.size()];
				for (int i = 0; i < PhotoService.links.size(); i++) {
					photoLinks[i] = PhotoService.links.get(i).toString();
				}
				new DownloadPhotoTask().execute(photoLinks);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private BroadcastReceiver intentReceiverFacebook = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both lists are emptied first so each broadcast rebuilds them from the current feed
			// only.
			bitmapArray.clear();
			facebookPic.clear();

			Log.v("Facebook Retrieved Should Fire in Main",
					"Facebook Retrieved Should Fire in Main");
			if (facebookShowing && socialShowing) {
				facebookFragment.gotFacebookFeed();
			}

			// A JSON error ends the scan early. Pictures collected before the error are still
			// downloaded below.
			try {
				for (int v = 0; v < FacebookService.jsonArrayFacebook
						.length(); v++) {
					// Only posts whose "from" name contains this text contribute pictures. Posts
					// without a "picture" field are skipped.
					if (String.valueOf(
							FacebookService.jsonArrayFacebook.getJSONObject(v)
									.getJSONObject("from").getString("name"))
							.contains("Mosaic Cincinnati")) {
						if (!FacebookService.jsonArrayFacebook.getJSONObject(v)
								.isNull("picture")) {

							String pic = FacebookService.jsonArrayFacebook
									.getJSONObject(v).getString("picture");
							String pattern = "_s.";
							// request the larger picture variant
							if (!lowMemoryDevice) {
								pic = pic.replace(pattern, "_n.");
								String[] strSplit = pic.split("/");

								for (int count = 0; count < strSplit.length; count++) {
									if (count == 0) {
										pic = strSplit[0];
									} else {
										if (count != 3) {
											pic = pic + "/" + strSplit[count];
										} else {
											if (count == 3) {
												pic = (pic + "/" + strSplit[count])
														+ "/" + "s320x320";
											}
										}
									}
								}
							}
							Log.v("Pic String", "Pic: " + pic);
							facebookPic.add(pic);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copied into an array because execute takes varargs. An empty list starts a task with
			// no URLs.
			String[] pictures = new String[facebookPic.size()];
			for (int x = 0; x < facebookPic.size(); x++) {
				pictures[x] = facebookPic.get(x);
			}
			new DownloadImageTask().execute(pictures);

		}
	};

}
