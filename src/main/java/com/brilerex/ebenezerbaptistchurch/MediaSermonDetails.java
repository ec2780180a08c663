/*
 * Builds a screen of details for one sermon, reading the chosen sermon's title, series, speaker,
 * date, audio, video and notes from static fields on MainActivity, and creating every widget in
 * code inside a container from the activity's layout. The screen plays the audio from a local mp3
 * when one exists and streams it otherwise, and it opens the video and notes links. A download
 * button starts AudioDownloadManager, or offers to delete the local file. Both paths edit the
 * shared downloadSeriesBitmapArray map and downloadSeriesKeys list, then start
 * DownloadSermonService or send broadcasts. onActivityCreated must run before
 * gotDownloadPermission or updateImageStatus, because it creates the downloadButton, darkView and
 * loadingSpinner fields those methods use.
 */
package com.brilerex.ebenezerbaptistchurch;

import static com.brilerex.ebenezerbaptistchurch.MainActivity.Measuredwidth;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.chosenSermonAudio;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.chosenSermonDate;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.chosenSermonNotes;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.chosenSermonSpeaker;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.chosenSermonTitle;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.chosenSermonVideo;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.chosenSeries;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.currentSeriesBitmap;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.currentlyDownloadingSermon;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.downloadSeriesBitmapArray;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.downloadSeriesKeys;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.downloadingSermonDate;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.inDownloaded;
import static com.brilerex.ebenezerbaptistchurch.MainActivity.isTablet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Swipe detection lives in an anonymous listener set on the content column in onActivityCreated,
 * not in the onTouch override at the end of the class, which returns false.
 */
@SuppressLint("NewApi") public class MediaSermonDetails extends Fragment implements OnItemClickListener, OnTouchListener {	
	
	/**
	 * Static, so every instance shares it. It is reset to false on ACTION_DOWN and set to true on
	 * ACTION_CANCEL or a large scroll change, and a swipe broadcast fires only while it is false.
	 */
	public static boolean scrolling;

	/**
	 * Minimum horizontal travel in pixels for a swipe, computed in onActivityCreated from 120
	 * units at the 160 dpi baseline; it stays 0 until then.
	 */
	int REL_SWIPE_MIN_DISTANCE;

	/**
	 * Pixel value computed in onActivityCreated from 250 units at the 160 dpi baseline.
	 */
	int REL_SWIPE_MAX_OFF_PATH;

	/**
	 * Pixel value computed in onActivityCreated from 200 units at the 160 dpi baseline.
	 */
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public View.OnTouchListener gestureListener;

	
	/**
	 * Shows the download image when no local mp3 exists and the delete image when one does. It is
	 * hidden while a download's progress image is showing, and it is null until onActivityCreated
	 * runs.
	 */
	ImageButton downloadButton;
	/**
	 * Progress image that takes the download button's place inside the same box while a download
	 * runs; updateImageStatus swaps its bitmap.
	 */
	ImageView darkView;
	
	/**
	 * Spinner centred over the progress image; it is shown and hidden together with darkView.
	 */
	ProgressBar loadingSpinner;
	
	int sermonTag;
	
	
	/**
	 * Root of the built view tree; onDestroy walks it to detach drawables.
	 */
	ScrollView sv;
	Button backToSermonsButton;
	View view;

	/**
	 * Scroll reading taken at ACTION_UP, compared with oldScroll to tell a vertical scroll from a
	 * horizontal swipe.
	 */
	float scrollPosition = 0.0f;
	/**
	 * Scroll reading taken at ACTION_DOWN.
	 */
	float oldScroll = 0.0f;


	/**
	 * Only inflates the empty layout. All content is built in onActivityCreated, because that code
	 * looks views up through getActivity().findViewById, which needs this view attached to the
	 * activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.media_sermon_details, container, false);
	
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    }
	    else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	
	    }
	}


	
	Handler handler = new Handler();
	

	
	/**
	 * Builds the whole view tree. A ScrollView holds one vertical LinearLayout, which gets the
	 * series image, the title, the series label, a speaker and date block, a play and download
	 * row, and a video and notes row, in that order. The ScrollView is added to the activity's
	 * container as the last step.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        
        // Multiplier from dp to pixels, used below for every margin and button size.
        float density = getActivity().getResources().getDisplayMetrics().density; 
		FlurryAgent.logEvent("Viewed_Specific_Sermon");
        
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = dm.densityDpi;
        
        // Converts 120 units at 160 dpi into pixels and rounds with +0.5. For example, at 320 dpi
        // this is 120*320/160+0.5 = 240.5, which truncates to 240 px.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * scale / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * scale / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY =(int)(200.0f * scale / 160.0f + 0.5);
		
		
        // When opened from the downloads list, the activity's share button is hidden. If the
        // button is not in the activity's layout, findViewById returns null and the resulting
        // exception is swallowed.
        if (inDownloaded == true) {
			try {
				Button b = (Button) getActivity().findViewById(R.id.shareButton);
				b.setVisibility(View.GONE);
			} catch (Exception e) {	
				
			}
		}
        
		// Container in the activity's layout that receives sv at the end of this method.
		RelativeLayout addToScroll = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMediaSermons);

      sv = new ScrollView(getActivity());
	  sv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	  sv.setBackgroundColor(Color.TRANSPARENT);
	  // Turns off the faded top and bottom edges the ScrollView would otherwise draw.
	  sv.setVerticalFadingEdgeEnabled(false);
      

	  final LinearLayout lv = new LinearLayout(getActivity());
	  lv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	  lv.setBackgroundColor(Color.TRANSPARENT);
	  lv.setOrientation(LinearLayout.VERTICAL);
	  // A ScrollView takes one direct child, so every row below is appended to lv rather than to
	  // sv.
	  sv.addView(lv);

		
		// Header text in the activity's layout shows the sermon title on one line, cut with an
		// ellipsis at the end.
		TextView seriesNameTV = (TextView) getActivity().findViewById(R.id.seriesName);
		seriesNameTV.setSingleLine(true);
        seriesNameTV.setEllipsize(TruncateAt.END);
		
        seriesNameTV.setText(chosenSermonTitle);
		
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		
        // Records X on ACTION_DOWN and follows it on ACTION_MOVE. On ACTION_UP it compares the
        // travel against REL_SWIPE_MIN_DISTANCE and broadcasts SWIPED_LEFT or SWIPED_RIGHT for the
        // activity to handle, but only when no scroll was detected.
        lv.setOnTouchListener(new OnTouchListener() {

			private int padding = 0;

			// Finger X at ACTION_DOWN; both values are zeroed after each completed gesture.
			private int initialx = 0;
			private int currentx = 0;

			public boolean onTouch(View v, MotionEvent event) {
				// A new gesture clears the scrolling flag and starts travel at zero by setting
				// both X values to the touch point.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					padding = 0;
					scrolling = false;
					initialx = (int) event.getX();

					currentx = (int) event.getX();
					
					
					// Both operands are ints, so the division is integer division, done before the
					// result widens to float.
					oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					currentx = (int) event.getX();
				}

				// When the ScrollView takes over a vertical drag, the child receives
				// ACTION_CANCEL. Marking scrolling here stops that gesture's ACTION_UP from
				// counting as a swipe.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					scrolling = true;
					initialx = 0;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Same formula as at ACTION_DOWN, so the two readings can be subtracted.
					scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
					
					
					float scroll = 0.0f;
					
					// Takes the absolute difference between the up and down readings, so scrolling
					// in either direction counts.
					if ((scrollPosition - oldScroll) < 0)
					scroll = -(scrollPosition - (oldScroll));
					else scroll = (scrollPosition - (oldScroll));
					
					// A large scroll change means the gesture was a scroll, not a swipe
					if (scroll > 20)
					scrolling = true;
					

					
					// Positive when the finger moved left. For example, initialx 600 and currentx
					// 300 give 300, which beats a 240 px threshold at 320 dpi and sends
					// SWIPED_LEFT.
					int lengthlr = initialx - currentx;


					// Both X values are zeroed after the broadcast so a stray ACTION_UP cannot
					// reuse them.
					if (lengthlr > REL_SWIPE_MIN_DISTANCE && scrolling == false) 
					{
						Intent intent = new Intent();
						intent.setAction("SWIPED_LEFT");
						getActivity().sendBroadcast(intent);
						padding = 0;
						initialx = 0;
						currentx = 0;
						
						return true;
					} 
					else if ((-initialx+currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
						Intent intent = new Intent();
						intent.setAction("SWIPED_RIGHT");
						getActivity().sendBroadcast(intent);
						padding = 0;
						initialx = 0;
						currentx = 0;

						return true;
					}
					else {

						if (scrolling) padding = 0;
						else {
							padding = 0;
						}
						// No swipe matched, so the gesture state is cleared for the next touch.
						initialx = 0;
						currentx = 0;
					}
					
				}
				
				// Returning true for every event, ACTION_DOWN included, is what keeps the later
				// MOVE and UP events of the gesture coming to this listener.
				return true;
			}

		});
	  
		
		
		// Series banner across the full width. Its height is half of Measuredwidth, which gives a
		// 2:1 box, and FIT_XY stretches the bitmap to fill it.
		ImageView scImage = new ImageView(getActivity());

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Measuredwidth / 2);
		
		scImage.setId(4000);

		scImage.setAdjustViewBounds(true);
		scImage.setScaleType(ScaleType.FIT_XY);
		
		// A -1 px margin on each side pushes the image one pixel past the column's left and right
		// edges.
		imageParams.setMargins(-1, 0, -1, 0);
		
		// Shared static bitmap of the current series; the download code also writes it to disk as
		// a PNG.
		scImage.setImageBitmap(currentSeriesBitmap);
		
		// Visibility is chosen once, from the orientation at build time.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		    // code for portrait mode 

			scImage.setVisibility(LinearLayout.VISIBLE);
		} 
		else {
		    // code for landscape mode

			scImage.setVisibility(LinearLayout.GONE);
		}
		
		lv.addView(scImage, imageParams);
		

		
		// Title text is 25 dp on phones and 40 dp on tablets, with margins of 20, 10, 10 and 0 dp.
		TextView sc = new TextView(getActivity().getBaseContext());
		sc.setId(400);

		sc.setTextColor(Color.BLACK);

		LinearLayout.LayoutParams params;
		
		//Adding Sermon Title
		if (isTablet == false) {
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			
			  sc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

		} else {
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			  sc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);

		}
		
		sc.setText(chosenSermonTitle);
		params.setMargins((int) (20 * density), (int) (10 *density), (int) (10 * density), (int) (0 *density));

		lv.addView(sc, params);
		
			
		// Series label in bold, 18 dp on phones and 25 dp on tablets, drawn at 30% opacity where
		// View.setAlpha(float) is used.
		TextView sermonSeriesText = new TextView(getActivity().getBaseContext());
		sermonSeriesText.setId(400);
		sermonSeriesText.setTextColor(Color.BLACK);
		
		LinearLayout.LayoutParams seriesLabelParams;
		if (isTablet == false) {
			seriesLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			  sermonSeriesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		} else {
			seriesLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			  sermonSeriesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

		}
		//Adding Series Label
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { 
			sermonSeriesText.setAlpha(0.30f);
		} else {
			sermonSeriesText.setAlpha(100); 
		}
		
		
		sermonSeriesText.setTypeface(null, Typeface.BOLD);
		sermonSeriesText.setText(chosenSeries);
		
		seriesLabelParams.setMargins((int) (20 *density), (int) (0 * density), (int) (10 * density), (int) (0 *density));
		
		
		lv.addView(sermonSeriesText, seriesLabelParams);
		
		//Adding Speaker & Date Info
		RelativeLayout sermoninfoRL = new RelativeLayout(getActivity());
		
		LinearLayout.LayoutParams sermoninfoParams;
		
		sermoninfoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		sermoninfoRL.setBackgroundColor(Color.TRANSPARENT);
		
		
		TextView sermonSpeaker = new TextView(getActivity().getBaseContext());
		// The id 402 is what the date's BELOW rule points at, so it must be set before that rule
		// is added.
		sermonSpeaker.setId(402);

		sermonSpeaker.setTextColor(Color.DKGRAY);

		RelativeLayout.LayoutParams sermonSpeakerParams;
		if (isTablet == false) {
			sermonSpeakerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			  sermonSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			  

			  sermonSpeakerParams.setMargins((int) (20 * density), (int) (0 *density), (int) (0 * density), (int) (0 *density));

		} else {
			sermonSpeakerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			  sermonSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			  sermonSpeakerParams.setMargins((int) (20 * density), (int) (0 *density), (int) (0 * density), (int) (0 *density));

			  
		}
		
		// The speaker name stays on one line with an ellipsis at the end, so a long name cannot
		// push the date down.
		sermonSpeaker.setSingleLine(true);
	    sermonSpeaker.setEllipsize(TruncateAt.END);
		sermonSpeaker.setText(chosenSermonSpeaker);
		sermoninfoRL.addView(sermonSpeaker, sermonSpeakerParams);
		
		TextView sermonDate = new TextView(getActivity().getBaseContext());
		sermonDate.setId(403);

		sermonDate.setTextColor(Color.DKGRAY);
		
		RelativeLayout.LayoutParams sermonDateParams;
		if (isTablet == false) {
			sermonDateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			  sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			  sermonDateParams.setMargins((int) (20 * density), (int) (-3 *density),(int) (0 * density), (int) (5 *density));

		} else {
			sermonDateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			  sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			  sermonDateParams.setMargins((int) (20 * density), (int) (-3 *density),(int) (0 * density), (int) (10 *density));

		}
		
        
		sermonDate.setSingleLine(true);
	    sermonDate.setEllipsize(TruncateAt.END);
		sermonDate.setText(chosenSermonDate);
		// Resolves against the speaker's id 402.
		sermonDateParams.addRule(RelativeLayout.BELOW, sermonSpeaker.getId());
		sermoninfoRL.addView(sermonDate, sermonDateParams);
		

		lv.addView(sermoninfoRL, sermoninfoParams);
		
		//Adding Play, Download Buttons
		RelativeLayout playdownloadRL = new RelativeLayout(getActivity());
			
		LinearLayout.LayoutParams playdownloadParams;
		
		playdownloadParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		playdownloadRL.setBackgroundColor(Color.TRANSPARENT);
		playdownloadParams.setMargins((int) (20 * density), (int) (10 *density), (int) (20 * density), (int) (0 *density));
		
		lv.addView(playdownloadRL, playdownloadParams);
		
		//Play Button
		ImageButton playButton = new ImageButton(getActivity());
		// The download box's RIGHT_OF rule refers to this id, 800.
		playButton.setId(800);


		
		RelativeLayout.LayoutParams playButtonParams;
		if (isTablet == false) {
			// The width leaves room for the rest of the row. On a phone that is 20 dp left margin
			// + 20 dp right margin + 10 dp gap + 40 dp download box = 90 dp; on a tablet
			// 20+20+10+60 = 110 dp.
			playButtonParams = new RelativeLayout.LayoutParams((int) (Measuredwidth - (90 * density)), (int) (40 * density));
			
		} else {
			playButtonParams = new RelativeLayout.LayoutParams((int) (Measuredwidth - (110 * density)), (int) (60 * density));

		}
		playButton.setAdjustViewBounds(true);
		
		playButton.setPadding(0, (int)(0.5f * density), 0, 0);
        playButton.setImageResource(R.drawable.audio_button_overlay);
        playButton.setBackgroundResource(R.drawable.button_background);
        // Plays local audio if the mp3 for this sermon exists; otherwise it hands the stream URL
        // to any app that handles ACTION_VIEW for audio.
        playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Local path rule used throughout this class: external storage root, then
				// ChurchApp/, then the date with spaces turned into underscores, then ebc.mp3. For
				// example, a date "Week 1" becomes ChurchApp/Week_1ebc.mp3.
				File mFile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") +
						"ebc.mp3");

				if (!mFile.isFile()) {
				
					
					Log.v("Found File", "(PLAY FROM STREAM) No file so create");
	            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chosenSermonAudio));
	            	intent.setDataAndType(Uri.parse(chosenSermonAudio), "audio/*");
	            	// NEW_TASK lets the player start as its own task.
	            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	getActivity().startActivity(intent);
					
					
				}
				else {
					
					Log.v("No File", "(PLAY FROM FILE) Has file so create");
					
					Log.v("Trying to play", "Trying to play: " + Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") + "ebc.mp3");
			        
					File mAudioFile = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") + "ebc.mp3");
					
					Uri audioPath = null;
					
					 try {
						 // The authority must match a FileProvider declared for the app. If
						 // getUriForFile throws, the error is logged, audioPath stays null, and
						 // the intent is still sent with no data.
						 audioPath = FileProvider.getUriForFile(getActivity(),
				                    "com.brilerex.ebenezerbaptistchurch.provider",
				                    mAudioFile);
					 } catch (Exception e) {
						 Log.e("Play mp3", "Play mp3 exceptions: " + e.getMessage());
					 }
			        
			            Intent intent = new Intent(Intent.ACTION_VIEW);
			            intent.setDataAndType(audioPath, "audio/*");
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			            // The read grant lets the receiving player open the content URI from this
			            // app's provider.
			            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			            getActivity().startActivity(intent);
					
					
				}
			}
        	
        });
        
		playdownloadRL.addView(playButton, playButtonParams);
		
		
		
		RelativeLayout.LayoutParams downloadRLParams;
		
		// Fixed-size box (40 dp phone, 60 dp tablet) that stacks the download button, the progress
		// image and the spinner in one spot, so they can replace each other.
		RelativeLayout downloadRL = new RelativeLayout(getActivity());
		if (MainActivity.isTablet == false) {
			downloadRLParams = new RelativeLayout.LayoutParams((int) (40 * density), (int) (40 * density));

		}
		else {
			downloadRLParams = new RelativeLayout.LayoutParams((int) (60 * density), (int) (60 * density));

		}
		
		downloadRL.setBackgroundColor(Color.TRANSPARENT);
		downloadRLParams.setMargins((int) (20 * density), (int) (10 *density), (int) (20 * density), (int) (0 *density));
		
		downloadRL.setPadding(0, (int)(0.5f * density), 0, 0);
		downloadRLParams.setMargins((int) (10 *density), (int) (0 *density), (int) (0 * density), (int) (0 *density));
		// Places the box to the right of the play button, id 800.
		downloadRLParams.addRule(RelativeLayout.RIGHT_OF, 800);
		downloadRL.setBackgroundResource(R.drawable.button_background);
		
		playdownloadRL.addView(downloadRL, downloadRLParams);
		
		//Download Button
		
		downloadButton = new ImageButton(getActivity());


		
		RelativeLayout.LayoutParams downloadButtonParams;
		if (isTablet == false) {
			downloadButtonParams = new RelativeLayout.LayoutParams((int) (40 * density), (int) (40 * density));
			
		} else {
			downloadButtonParams = new RelativeLayout.LayoutParams((int) (60 * density), (int) (60 * density));

		}
		

        
        downloadButton.setPadding(0, (int)(0.5f * density), 0, 0);
        
        // The starting icon depends on whether this sermon's mp3 already exists: delete when it
        // does, download when it does not.
        File mFile = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") +
				"ebc.mp3");
        
		if (!mFile.isFile()) {
			downloadButton.setImageResource(R.drawable.download_button_overlay);
		} else {
			downloadButton.setImageResource(R.drawable.delete_button_overlay);
		}

		downloadButton.setAdjustViewBounds(true);
		
		
		
		
		// Centred in the box, which is the same size as the button.
		downloadButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Fully transparent, so the box's button_background shows through behind the icon.
		downloadButton.setBackgroundColor(Color.parseColor("#00000000"));
		
		// Starts a download or offers deletion, depending on whether the local mp3 exists.
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View mView) {
				
				// A download already in progress, as shown by the shared flag, makes this click do
				// nothing.
				if (currentlyDownloadingSermon) return;
				
				// Without WRITE_EXTERNAL_STORAGE the handler only broadcasts AUDIO_PERMISSION for
				// the activity to handle. The steps after this check are repeated in
				// gotDownloadPermission.
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
				        Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent();
					intent.setAction("AUDIO_PERMISSION");
					getActivity().sendBroadcast(intent);
				}
				else {
					
					File mFile = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") +
							"ebc.mp3");

					// No local file, so the UI switches to the progress state, the download
					// service starts, and the sermon is recorded in the downloads map.
					if (!mFile.isFile()) {
						
						// Starts from the zero-progress image, with rounded corners to match the
						// button background.
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zero_loaded);
				    	bitmap = getRoundedCornerBitmap(bitmap);
				        darkView.setImageBitmap(bitmap);
						downloadButton.setVisibility(ImageView.GONE);
						darkView.setVisibility(ImageView.VISIBLE);
						loadingSpinner.setVisibility(ProgressBar.VISIBLE);
						
						Log.v("No File", "No file so create");
						//DOESNT HAVE FILE SO DOWNLOAD NEEDS TO START
						downloadingSermonDate = chosenSermonDate;
						
						getActivity().startService(new Intent(getActivity(), AudioDownloadManager.class));
						
						//Setup GSON downloaded sermon array
						
						if (downloadSeriesBitmapArray.size() == 0) {
			            	Log.v("GSON", "GSON EMPTY");
			            	
			            	Context wrapper = null;
				            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				            	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				            } else {
				            	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
				            
				            }
							Builder builder = new AlertDialog.Builder(
							        wrapper);
							
							builder.setCancelable(true);
							builder.setTitle("Sermon Downloading");
							builder.setMessage("Once the sermon has finished downloading, the app will automatically use the downloaded version instead of streaming. You can access it like you normally do, or use the folder button at the top of the main Media page.");
							builder.setNegativeButton("Close",
							        new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							
							AlertDialog alert = builder.create();
							alert.show();
							
							
							//////// Bitmap save
							ContextWrapper cw = new ContextWrapper(getActivity());
							// app-private imageDir directory
							File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
							
							// File for the series bitmap
							File bitmapPath = new File(directory, chosenSermonDate);

							FileOutputStream fos = null;
							try {
								   
							   fos = new FileOutputStream(bitmapPath);
							   
							   // The quality value 100 does not matter for PNG, which is lossless.
							   currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							   
							   fos.close();
							   
							} 
							catch (Exception e) {
							   		e.printStackTrace();
							}
							
							////////

							
							
							String bitmapPathString = directory.getAbsolutePath() + "/" +  chosenSermonDate;
							
							Log.v("Location", "Bitmap Location: " + bitmapPathString);
							
							
							// Every entry carries the keys bitmap, series, title, date, notes,
							// video and speaker; the delete code matches on date.
							HashMap<String, String> sermonHashMap = new  HashMap<String, String>();
							sermonHashMap.put("bitmap", bitmapPathString);
							sermonHashMap.put("series", chosenSeries);
							sermonHashMap.put("title", chosenSermonTitle);
							sermonHashMap.put("date", chosenSermonDate);
							sermonHashMap.put("notes", chosenSermonNotes);
							sermonHashMap.put("video", chosenSermonVideo);
							sermonHashMap.put("speaker", chosenSermonSpeaker);
							
							Log.v("Step One", "GSON 1");
							
							ArrayList<HashMap<String, String>> sermonArray = new ArrayList<HashMap<String, String>>();
							
							sermonArray.add(sermonHashMap);
							
							downloadSeriesBitmapArray.put(chosenSeries, sermonArray);
							
							//Setup numbers and attributes
							
							downloadSeriesKeys.add(chosenSeries);
							

			            }
						else {
							//if Series there
							if (downloadSeriesBitmapArray.containsKey(chosenSeries)) {
		
								//Not Empty
								
								HashMap<String, String> sermonHashMap = new  HashMap<String, String>();
								
								
								sermonHashMap.put("series", chosenSeries);
								sermonHashMap.put("title", chosenSermonTitle);
								sermonHashMap.put("date", chosenSermonDate);
								sermonHashMap.put("notes", chosenSermonNotes);
								sermonHashMap.put("video", chosenSermonVideo);
								sermonHashMap.put("speaker", chosenSermonSpeaker);

								ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
								
								
								// The stored list itself, not a copy, so the insert below changes
								// it in place.
								dataArray =	downloadSeriesBitmapArray.get(chosenSeries);
								// If the list is empty, get(0) throws and the path stays "N/A".
								// Otherwise the new entry points at the image already saved for
								// the series' first entry, and no new file is written.
								String itemBitmapPath = "N/A";
								try {
									itemBitmapPath = dataArray.get(0).get("bitmap");
									Log.v("Location", "Bitmap Location: " + itemBitmapPath + chosenSermonDate);

								} catch (Exception e) {
									
								}
								
								sermonHashMap.put("bitmap", itemBitmapPath);
								
								// The newest download goes to index 0.
								dataArray.add(0, sermonHashMap);
								
								downloadSeriesBitmapArray.put(chosenSeries, dataArray);
								
							//Setup numbers and attributes
								
								if (downloadSeriesKeys.contains(chosenSeries)) {
									downloadSeriesKeys.remove(chosenSeries);
									
								} 
									
								downloadSeriesKeys.add(0, chosenSeries);
								
							}
							else {
								
								//New Series Doesnt Exist
			                	
			                	
			                	//////// Bitmap save
								ContextWrapper cw = new ContextWrapper(getActivity());
								// app-private imageDir directory
								File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
								
								// File for the series bitmap
								File bitmapPath = new File(directory, chosenSermonDate);

								FileOutputStream fos = null;
								try {
									   
								   fos = new FileOutputStream(bitmapPath);
								   
								   currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
								   
								   fos.close();
								   
								} 
								catch (Exception e) {
								   		e.printStackTrace();
								}
								
								////////

								
								
								String bitmapPathString = directory.getAbsolutePath() + "/" +  chosenSermonDate;
								
								Log.v("Location", "Bitmap Location: " + bitmapPathString);
								
								
								HashMap<String, String> sermonHashMap = new  HashMap<String, String>();
								sermonHashMap.put("bitmap", bitmapPathString);
								sermonHashMap.put("series", chosenSeries);
								sermonHashMap.put("title", chosenSermonTitle);
								sermonHashMap.put("date", chosenSermonDate);
								sermonHashMap.put("notes", chosenSermonNotes);
								sermonHashMap.put("video", chosenSermonVideo);
								sermonHashMap.put("speaker", chosenSermonSpeaker);
			                	
			                	Log.v("Step One", "GSON 1");
			                	
			                	ArrayList<HashMap<String, String>> sermonArray = new ArrayList<HashMap<String, String>>();
			                	
			                	sermonArray.add(sermonHashMap);
			                	Log.v("Check Items in ArrayList", "Items in Downloaded ArrayList: " + sermonArray.size());
			                	
			                	downloadSeriesBitmapArray.put(chosenSeries, sermonArray);
			                	Log.v("Check Items in ArrayList", "Items in Downloaded Finished: " + downloadSeriesBitmapArray.get(chosenSeries).size());
			                	
			                	//Setup numbers and attributes
			                	
			                	downloadSeriesKeys.add(0, chosenSeries);

							}
							
						}
						
					}
					else {
						//HAS FILE GIVE OPTION TO DELETE
						
						Log.v("Found File", "Delete file!");
						
						Context wrapper = null;
			            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			            	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			            } else {
			            	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
			            
			            }
						Builder builder = new AlertDialog.Builder(
						        wrapper);
						
						builder.setCancelable(true);
						builder.setTitle("Delete " + chosenSermonTitle + "?");
						builder.setMessage("Do you want to delete the sermon \"" + chosenSermonTitle + "\"? It will still be available to download or stream even if you delete it.");
						builder.setNegativeButton("Cancel",
						        new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						// Delete updates the map first, then resets the icon, then removes the
						// file.
						builder.setPositiveButton("Delete",
						        new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									//See if other items are there
									
									
									if (downloadSeriesBitmapArray.containsKey(chosenSeries) && downloadSeriesBitmapArray.get(chosenSeries).size() > 1) {
										//if more than one item
									
										ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
										
										array =	downloadSeriesBitmapArray.get(chosenSeries);
										
										for (int i = 0; i < array.size(); i++) {
											// Only the first entry with a matching date is
											// removed, then the loop stops.
											if (array.get(i).get("date").equals(chosenSermonDate)) {
												array.remove(i);
												break;
											}
										}
										
										downloadSeriesBitmapArray.put(chosenSeries, array);
										
										
										// Started after the map has been changed.
										getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));
										
										// DELETED_FROM_DOWNLOADS is broadcast only when this
										// screen was opened from the downloads list.
										if (inDownloaded == true) {
											 Intent intent = new Intent();
											 intent.setAction("DELETED_FROM_DOWNLOADS");
											 getActivity().sendBroadcast(intent);
										}
										
									} else {

										//if last item, or the series is not listed
										
										downloadSeriesBitmapArray.remove(chosenSeries);
										
										downloadSeriesKeys.remove(chosenSeries);
										
										getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));

										if (inDownloaded == true) {
											 Intent intent = new Intent();
											 intent.setAction("DELETED_FROM_DOWNLOADS");
											 getActivity().sendBroadcast(intent);
										}
									}
									
									
									downloadButton.setImageResource(R.drawable.download_button_overlay);
									
									
									File mFile = new File(Environment
											.getExternalStorageDirectory().getAbsolutePath()
											+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") +
											"ebc.mp3");
									// The result of delete() is not checked; the icon has already
									// been reset to download.
									mFile.delete();
									dialog.dismiss();
								}
							});
						
						AlertDialog alert = builder.create();
						alert.show();
						
						
						
					}
				}
			}
		});
		
		downloadRL.addView(downloadButton, downloadButtonParams);
		
		/////
		
		int btnHeight, btnWidth;
		
		// Same size as the download button and hidden at first. Its twenty_loaded image is
		// replaced with zero_loaded before it is first shown by a download start.
		darkView = new ImageView(getActivity());
		RelativeLayout.LayoutParams darkViewParams;
		
		if (isTablet) {
			btnHeight = (int) (60 * density);
        	btnWidth = (int) (60 * density);
        	
			darkViewParams = new RelativeLayout.LayoutParams(btnHeight,btnWidth);
		}
		else {
			btnHeight = (int) (40 * density);
        	btnWidth = (int) (40 * density);
        	
			darkViewParams = new RelativeLayout.LayoutParams(btnHeight,btnWidth);
		}
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.twenty_loaded);
    	bitmap = getRoundedCornerBitmap(bitmap);
        darkView.setImageBitmap(bitmap);
        
        darkView.setVisibility(ImageView.GONE);
        
        
        
        downloadRL.addView(darkView, darkViewParams);
        
    	// The spinner gets a themed context: Holo Light on API 11 and up, Light otherwise.
    	Context wrapper = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
        	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        }
        
        
        loadingSpinner = new ProgressBar(wrapper);
        
        loadingSpinner.setVisibility(ProgressBar.GONE);
        
		RelativeLayout.LayoutParams loadingSpinnerParams;
		
		// 45 dp on tablets and 30 dp on phones, centred in the 60 or 40 dp box.
		if (isTablet) {
			btnHeight = (int) (45 * density);
        	btnWidth = (int) (45 * density);
        	
        	loadingSpinnerParams = new RelativeLayout.LayoutParams(btnHeight,btnWidth);
		}
		else {
			btnHeight = (int) (30 * density);
        	btnWidth = (int) (30 * density);
        	
        	loadingSpinnerParams = new RelativeLayout.LayoutParams(btnHeight,btnWidth);
		}

        loadingSpinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        downloadRL.addView(loadingSpinner, loadingSpinnerParams);

		LinearLayout.LayoutParams linksRLParams;
		
		// Row with the video and notes buttons side by side.
		RelativeLayout externalLinksRL = new RelativeLayout(getActivity());
			
		linksRLParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		externalLinksRL.setBackgroundColor(Color.TRANSPARENT);
		linksRLParams.setMargins((int) (20 * density), (int) (10 *density), (int) (0 * density), (int) (5 *density));
		
		lv.addView(externalLinksRL, linksRLParams);
		
		//Video Button
		ImageButton videoButton = new ImageButton(getActivity());
		// The notes button's RIGHT_OF rule refers to this id, 900.
		videoButton.setId(900);


		
		RelativeLayout.LayoutParams videoButtonParams;
		if (isTablet == false) {
			// Each button is half the width minus 25 dp. For example, at width 1080 px and density
			// 3, each is 540-75 = 465 px; with a 60 px left margin and a 30 px gap that totals
			// 1020, which leaves 60 px (20 dp) on the right.
			videoButtonParams = new RelativeLayout.LayoutParams((Measuredwidth / 2) - (int) (25 * density), (int) (40 * density));

		} else {
			videoButtonParams = new RelativeLayout.LayoutParams((Measuredwidth / 2) - (int) (25 * density), (int) (60 * density));

		}
		

        
        videoButton.setPadding(0, (int)(0.5f * density), 0, 0);
        videoButton.setImageResource(R.drawable.video_button_overlay);
        videoButton.setBackgroundResource(R.drawable.button_background);

		videoButton.setAdjustViewBounds(true);
		
		
		// "N/A" marks a sermon without a video. In that case the button gets no click listener and
		// is dimmed instead.
		if (chosenSermonVideo.equals("N/A") == false) {
			videoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(chosenSermonVideo));
					// The chooser makes the user pick which app opens the video URL.
					startActivity(Intent.createChooser(webViewIntent, "View video with..."));
				}
				
			});
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { 
				videoButton.setAlpha(0.2f);
			} else {
				// ImageView.setAlpha(int) takes 0–255, so 50 is about 20% opacity, matching the
				// 0.2f branch.
				videoButton.setAlpha(50); 
			}
		}
		
		externalLinksRL.addView(videoButton, videoButtonParams);
		
		//Notes Button
		ImageButton notesButton = new ImageButton(getActivity());

		
		RelativeLayout.LayoutParams notesButtonParams;
		if (isTablet == false) {
			notesButtonParams = new RelativeLayout.LayoutParams((Measuredwidth / 2) - (int) (25 * density), (int) (40 * density));

		} else {
			notesButtonParams = new RelativeLayout.LayoutParams((Measuredwidth / 2) - (int) (25 * density), (int) (60 * density));

		}
		

        
        notesButton.setPadding(0, (int)(0.5f * density), 0, 0);
        
        notesButton.setImageResource(R.drawable.notes_button_overlay);
        notesButton.setBackgroundResource(R.drawable.button_background);

        notesButton.setAdjustViewBounds(true);
		
        notesButtonParams.setMargins((int) (10 * density), (int) (0 *density), (int) (0 * density), (int) (0 *density));
        notesButtonParams.addRule(RelativeLayout.RIGHT_OF, videoButton.getId());
        // Same "N/A" rule as the video button, applied to the notes URL.
        if (chosenSermonNotes.equals("N/A") == false) {
        	notesButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
		        	Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(chosenSermonNotes));
		        	startActivity(webViewIntent);
					
				}
	        	
	        });
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { 
				notesButton.setAlpha(0.2f);
			} else {
				notesButton.setAlpha(50); 
			}
		}
		
		externalLinksRL.addView(notesButton, notesButtonParams);
		
		// sv goes into the container only after every row has been added to lv.
		addToScroll.addView(sv);

	}

	/**
	 * Runs the same steps as the download button's click handler after its permission check. It
	 * starts a download and records the entry when the mp3 is absent, and shows the delete dialog
	 * when it exists. It needs onActivityCreated to have run first.
	 */
	public void gotDownloadPermission() {
		File mFile = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") +
				"ebc.mp3");

		if (!mFile.isFile()) {
			
			// Progress state, as in the click handler: the zero-progress image is shown, the
			// download button is hidden, and the spinner is shown.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zero_loaded);
	    	bitmap = getRoundedCornerBitmap(bitmap);
	        darkView.setImageBitmap(bitmap);
			downloadButton.setVisibility(ImageView.GONE);
			darkView.setVisibility(ImageView.VISIBLE);
			loadingSpinner.setVisibility(ProgressBar.VISIBLE);
			
			Log.v("No File", "No file so create");
			//DOESNT HAVE FILE SO DOWNLOAD NEEDS TO START
			downloadingSermonDate = chosenSermonDate;
			
			getActivity().startService(new Intent(getActivity(), AudioDownloadManager.class));
			
			//Setup GSON downloaded sermon array
			
			if (downloadSeriesBitmapArray.size() == 0) {
            	Log.v("GSON", "GSON EMPTY");
            	
            	Context wrapper = null;
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	            } else {
	            	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
	            }
				Builder builder = new AlertDialog.Builder(
				        wrapper);
				
				builder.setCancelable(true);
				builder.setTitle("Sermon Downloading");
				builder.setMessage("Once the sermon has finished downloading, the app will automatically use the downloaded version instead of streaming. You can access it like you normally do, or use the folder button at the top of the main Media page.");
				builder.setNegativeButton("Close",
				        new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				
				AlertDialog alert = builder.create();
				alert.show();
				
				
				//////// Bitmap save
				ContextWrapper cw = new ContextWrapper(getActivity());
				// app-private imageDir directory
				File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
				
				// File for the series bitmap
				File bitmapPath = new File(directory, chosenSermonDate);

				FileOutputStream fos = null;
				try {
					   
				   fos = new FileOutputStream(bitmapPath);
				   
				   currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				   
				   fos.close();
				   
				} catch (Exception e) {
					e.printStackTrace();
				}
				////////

				
				
				String bitmapPathString = directory.getAbsolutePath() + "/" +  chosenSermonDate;
				
				Log.v("Location", "Bitmap Location: " + bitmapPathString);
				
				
				HashMap<String, String> sermonHashMap = new  HashMap<String, String>();
				sermonHashMap.put("bitmap", bitmapPathString);
				sermonHashMap.put("series", chosenSeries);
				sermonHashMap.put("title", chosenSermonTitle);
				sermonHashMap.put("date", chosenSermonDate);
				sermonHashMap.put("notes", chosenSermonNotes);
				sermonHashMap.put("video", chosenSermonVideo);
				sermonHashMap.put("speaker", chosenSermonSpeaker);
				
				Log.v("Step One", "GSON 1");
				
				ArrayList<HashMap<String, String>> sermonArray = new ArrayList<HashMap<String, String>>();
				
				sermonArray.add(sermonHashMap);
				
				downloadSeriesBitmapArray.put(chosenSeries, sermonArray);
				
				//Setup numbers and attributes
				
				downloadSeriesKeys.add(chosenSeries);
				

	        }
			else {
				//if Series there
				if (downloadSeriesBitmapArray.containsKey(chosenSeries)) {

					//Not Empty
					
					HashMap<String, String> sermonHashMap = new  HashMap<String, String>();
					
					
					sermonHashMap.put("series", chosenSeries);
					sermonHashMap.put("title", chosenSermonTitle);
					sermonHashMap.put("date", chosenSermonDate);
					sermonHashMap.put("notes", chosenSermonNotes);
					sermonHashMap.put("video", chosenSermonVideo);
					sermonHashMap.put("speaker", chosenSermonSpeaker);

					ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
					
					
					// The stored list is changed in place; the new entry goes in front and reuses
					// the first entry's image path, or "N/A".
					dataArray =	downloadSeriesBitmapArray.get(chosenSeries);
					String itemBitmapPath = "N/A";
					try {
						itemBitmapPath = dataArray.get(0).get("bitmap");
						Log.v("Location", "Bitmap Location: " + itemBitmapPath + chosenSermonDate);

					} catch (Exception e) {
						
					}
					
					sermonHashMap.put("bitmap", itemBitmapPath);
					
					dataArray.add(0, sermonHashMap);
					
					downloadSeriesBitmapArray.put(chosenSeries, dataArray);
					
				//Setup numbers and attributes
					
					if (downloadSeriesKeys.contains(chosenSeries)) {
						downloadSeriesKeys.remove(chosenSeries);
						
					} 
						
					downloadSeriesKeys.add(0, chosenSeries);
					
				}
				else {
					
					//New Series Doesnt Exist
	            	
	            	
	            	//////// Bitmap save
					ContextWrapper cw = new ContextWrapper(getActivity());
					// app-private imageDir directory
					File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
					
					// File for the series bitmap
					File bitmapPath = new File(directory, chosenSermonDate);

					FileOutputStream fos = null;
					try {
						   
					   fos = new FileOutputStream(bitmapPath);
					   
					   currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					   
					   fos.close();
					   
					} 
					catch (Exception e) {
					   		e.printStackTrace();
					}
					
					////////

					
					
					String bitmapPathString = directory.getAbsolutePath() + "/" +  chosenSermonDate;
					
					Log.v("Location", "Bitmap Location: " + bitmapPathString);
					
					
					HashMap<String, String> sermonHashMap = new  HashMap<String, String>();
					sermonHashMap.put("bitmap", bitmapPathString);
					sermonHashMap.put("series", chosenSeries);
					sermonHashMap.put("title", chosenSermonTitle);
					sermonHashMap.put("date", chosenSermonDate);
					sermonHashMap.put("notes", chosenSermonNotes);
					sermonHashMap.put("video", chosenSermonVideo);
					sermonHashMap.put("speaker", chosenSermonSpeaker);
	            	
	            	Log.v("Step One", "GSON 1");
	            	
	            	ArrayList<HashMap<String, String>> sermonArray = new ArrayList<HashMap<String, String>>();
	            	
	            	sermonArray.add(sermonHashMap);
	            	Log.v("Check Items in ArrayList", "Items in Downloaded ArrayList: " + sermonArray.size());

	            	downloadSeriesBitmapArray.put(chosenSeries, sermonArray);
	            	Log.v("Check Items in ArrayList", "Items in Downloaded Finished: " + downloadSeriesBitmapArray.get(chosenSeries).size());

	            	//Setup numbers and attributes
	            	
	            	downloadSeriesKeys.add(0, chosenSeries);

				}
				
			}
			
		}
		else {
		//HAS FILE GIVE OPTION TO DELETE
		
		Log.v("Found File", "Delete file!");
	
		Context wrapper = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
        	wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        
        }
		Builder builder = new AlertDialog.Builder(
		        wrapper);
		
		builder.setCancelable(true);
		builder.setTitle("Delete " + chosenSermonTitle + "?");
		builder.setMessage("Do you want to delete the sermon \"" + chosenSermonTitle + "\"? It will still be available to download or stream even if you delete it.");
		builder.setNegativeButton("Cancel",
		        new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.setPositiveButton("Delete",
		        new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					//See if other items are there
					
					
					if (downloadSeriesBitmapArray.containsKey(chosenSeries) && downloadSeriesBitmapArray.get(chosenSeries).size() > 1) {
						//if more than one item
					
						ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
						
						array =	downloadSeriesBitmapArray.get(chosenSeries);
						
						for (int i = 0; i < array.size(); i++) {
							if (array.get(i).get("date").equals(chosenSermonDate)) {
								array.remove(i);
								break;
							}
						}
						
						downloadSeriesBitmapArray.put(chosenSeries, array);
						
						
						getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));
						
						if (inDownloaded == true) {
							 Intent intent = new Intent();
							 intent.setAction("DELETED_FROM_DOWNLOADS");
							 getActivity().sendBroadcast(intent);
						}
						
					} else {

						//if last item, or the series is not listed
						
						downloadSeriesBitmapArray.remove(chosenSeries);
						
						downloadSeriesKeys.remove(chosenSeries);
						
						getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));

						if (inDownloaded == true) {
							 Intent intent = new Intent();
							 intent.setAction("DELETED_FROM_DOWNLOADS");
							 getActivity().sendBroadcast(intent);
						}
						
					}
					
					

					downloadButton.setImageResource(R.drawable.download_button_overlay);
					
					File mFile = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ java.io.File.separator + "ChurchApp/" + chosenSermonDate.replace(" ", "_") +
							"ebc.mp3");
					// The file is removed after the map change, the service start and the
					// broadcast.
					mFile.delete();
					dialog.dismiss();
				}
			});
		
		AlertDialog alert = builder.create();
		alert.show();
		
		
	}
	}
	
	
	
	/**
	 * Detaches drawables from the whole built tree and empties it before the fragment goes away,
	 * then asks the VM to collect garbage.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unbindDrawables(sv);
		
		System.gc();
		
	}
	
	/**
	 * Depth-first walk. Each background's callback is cleared so the drawable stops pointing at
	 * its view, and each ViewGroup's children are removed only after the loop, so getChildCount
	 * stays stable while iterating.
	 */
	public static void unbindDrawables( View view )	{
	    if( view.getBackground() != null ) {
	        view.getBackground().setCallback(null);
	    }
	    if( view instanceof ViewGroup ) {
	    	
	        for( int i = 0; i < ((ViewGroup)view).getChildCount(); i++ ) {
	            unbindDrawables( ((ViewGroup)view).getChildAt( i ) );
	        }
	        ((ViewGroup)view).removeAllViews();
	    }
	    return;
	}

	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {


	}

	/**
	 * Handles back by clicking the activity's backToSeriesButton, so the activity's layout must
	 * contain that button.
	 */
	public void backIntercepted() {

		Button b = (Button) getActivity().findViewById(R.id.backToSeriesButton);
		b.performClick();
		
	}

	/**
	 * Maps AudioDownloadManager.downloadProgress to one of ten progress images in 10-point bands.
	 * At 99 or above it restores the download button. For example, 47 picks fourty_loaded, and 99
	 * ends the progress state.
	 */
	public void updateImageStatus() {
		
		// Forces the progress state on each call, so a call during a download always shows the
		// image and spinner.
		downloadButton.setVisibility(ImageView.GONE);
		darkView.setVisibility(ImageView.VISIBLE);
		loadingSpinner.setVisibility(ProgressBar.VISIBLE);
		
		Bitmap bitmap;
		
    	if (AudioDownloadManager.downloadProgress < 10) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zero_loaded);
    	else if (AudioDownloadManager.downloadProgress < 20) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ten_loaded);
    	else if (AudioDownloadManager.downloadProgress < 30) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.twenty_loaded);
    	else if (AudioDownloadManager.downloadProgress < 40) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thirty_loaded);
    	else if (AudioDownloadManager.downloadProgress < 50) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fourty_loaded);
    	else if (AudioDownloadManager.downloadProgress < 60) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_loaded);
    	else if (AudioDownloadManager.downloadProgress < 70) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sixty_loaded);
    	else if (AudioDownloadManager.downloadProgress < 80) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seventy_loaded);
    	else if (AudioDownloadManager.downloadProgress < 90) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eighty_loaded);
    	else if (AudioDownloadManager.downloadProgress < 99) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ninety_loaded);
    	else {
    		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ninety_loaded);
    		darkView.setVisibility(ImageView.GONE);
    		loadingSpinner.setVisibility(ProgressBar.GONE);
			downloadButton.setVisibility(ImageView.VISIBLE);
    		
    		// If the finished download was this screen's sermon, the button offers delete; if it
    		// was another sermon, the button keeps offering download.
    		if (downloadingSermonDate.equals(chosenSermonDate))	downloadButton.setImageResource(R.drawable.delete_button_overlay);
    		else downloadButton.setImageResource(R.drawable.download_button_overlay);
    	}
		
    	bitmap = getRoundedCornerBitmap(bitmap);
        darkView.setImageBitmap(bitmap);
	}

	/**
	 * Draws an opaque rounded rectangle with a 3 dp radius onto a blank ARGB_8888 bitmap of the
	 * same size, then draws the source with SRC_IN, so source pixels survive only inside the
	 * rectangle. For example, at density 2 the corner radius is 6 px.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		float density = getActivity().getResources().getDisplayMetrics().density; 
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
	    bitmap.getHeight(), Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	  	
	    final int color = 0xff424242;
	  	final Paint paint = new Paint();
	  	final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	  	final RectF rectF = new RectF(rect);
	  	final float roundPx = 3.0f * density;
	  	
	  	paint.setAntiAlias(true);
	  	// Starts from fully transparent pixels, so the cut-away corners stay clear.
	  	canvas.drawARGB(0, 0, 0, 0);
	  	paint.setColor(color);
	  	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	  	
	  	// With SRC_IN only the alpha of the grey rectangle matters; its colour is replaced by the
	  	// source's.
	  	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	  	canvas.drawBitmap(bitmap, rect, rect, paint);
	  	
	    return output;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
