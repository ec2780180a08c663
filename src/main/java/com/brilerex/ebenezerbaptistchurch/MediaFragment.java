/*
 * Builds the media screen's scrollable list of sermon series and turns taps and horizontal drags
 * on it into app-wide broadcasts. When PodcastService.gotAllSermonInfo is set, onActivityCreated
 * and refreshPlayer both build the same structure: a ScrollView holding a banner and then one cell
 * per entry of MainActivity.seriesBitmapArray. Each entry is read as an array whose slot 1 is the
 * series Bitmap and slot 2 the series name. Tapping a cell stores the chosen series and two
 * derived bitmaps in MainActivity statics, then broadcasts CHOSE_SERIES. Drags are broadcast as
 * SWIPED_LEFT or SWIPED_RIGHT, and the static imageViews list lets changeImages swap bitmaps into
 * cells that already exist.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state lives in package fields shared by the build methods and their anonymous listeners;
 * the listeners read sv and the swipe threshold when they fire, not when they are made.
 */
public class MediaFragment extends Fragment implements OnItemClickListener, OnCompletionListener, OnTouchListener
{
	RelativeLayout.LayoutParams rlParams;
	/**
	 * Static and shared by every touch listener built here, so a cancel seen by any of them blocks
	 * swipe broadcasts until the next ACTION_DOWN resets it.
	 */
	public static boolean scrolling;
	StringBuffer buf;
	int seriesTag;
	TextView title, currentTime, endTime;
	/**
	 * Series image views in the same order as seriesBitmapArray, so index i always names the image
	 * of cell i; filled by the build loops and read by changeImages.
	 */
	public static List<ImageView> imageViews;
	String playTime, lengthTime;
	/**
	 * Set on ACTION_DOWN and ACTION_UP and compared to tell a vertical scroll apart from a
	 * horizontal swipe.
	 */
	float scrollPosition = 0, oldScroll = 0;
	/**
	 * Smallest horizontal drag, in pixels, that counts as a swipe; derived from 120 dp at the
	 * current screen density.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	ImageView currentSeries, secondSeries;
	boolean timerCreated, rewindPressed, fastForwardPressed, preparing, playingNow, wasPlaying, fragmentHidden, movingSlider, buffering;
	ProgressBar loadingSpinner;
	ProgressBar preppingPodcastSpinner;
	VideoView videoView;
	MediaController mediaController;
	ProgressBar timeline;
	MediaPlayer mediaPlayer;
	int positionToSwitchTo = 0, progressInt = 0, trackPosition = 0, locationMovingTo = 0, searchSpeed = 1000, fastForwardIterations = 0, rewindIterations = 0;
	ImageView slider;
	ImageView pauseButton, playPauseButton, playButton, rewindButton, fastForwardButton;
	View view;
	int timelineWidth;
	boolean movedSlider;
	Handler handler = new Handler();
	public OnTouchListener gestureListener;

	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	/**
	 * The list's ScrollView; refreshPlayer replaces it, and the listeners always read the current
	 * one.
	 */
	ScrollView sv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// Returns only the inflated layout; the list itself is added later, in onActivityCreated,
		// after the activity views it looks up exist.
		view = inflater.inflate(R.layout.media_fragment, container, false);


		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the views with ids 1501 and 4000 in landscape and shows them again in portrait;
		// 4000 is the id given to the list banner below.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			// findViewById returns null when no such view is attached, and the
			// NullPointerException from setVisibility is caught, so a missing view only skips that
			// step.
			try{
				((ImageView)getActivity().findViewById(1501)).setVisibility(View.GONE); // remove image shadow
			}
			catch(Exception e)
			{
				Log.v("Couldn't hide shadow", "No shadow hidden");
			}
			try{
				((ImageView)getActivity().findViewById(4000)).setVisibility(View.GONE);
			}
			catch(Exception e)
			{
			}
		}

		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{

			try{
				((ImageView)getActivity().findViewById(1501)).setVisibility(View.VISIBLE); // add image shadow
			}
			catch(Exception e)
			{
				Log.v("Couldn't unhide shadow", "No shadow unhidden");
			}
			try{
				((ImageView)getActivity().findViewById(4000)).setVisibility(View.VISIBLE);
			}
			catch(Exception e)
			{
			}
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// A new list is made on each call, so changeImages can only reach image views built after
		// the latest onActivityCreated.
		imageViews = new ArrayList<ImageView>();


		MainActivity.inDownloaded = false;
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Converts dp to pixels as dp × densityDpi / 160, rounded by adding 0.5 before truncation;
		// at densityDpi 320 this gives 120 × 2 + 0.5 = 240.5, so 240 px.
		REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);


		RelativeLayout principleLayout = (RelativeLayout)getActivity().findViewById(R.id.mainLayout);
		ContextThemeWrapper context;
		// The spinner is built with a light theme chosen by API level; a Holo theme only exists
		// from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
		} else {
			context = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar );
		}

		loadingSpinner = new ProgressBar(context);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Each call adds one more spinner to the activity's main layout, centred over it.
		principleLayout.addView(loadingSpinner, loadingParams);


		// Without all sermon info nothing is built here, and the list first appears when
		// refreshPlayer runs.
		if(PodcastService.gotAllSermonInfo)
		{
			if(MainActivity.seriesBitmapArray.size() > 0)
			{
				try{
					((ImageView)getActivity().findViewById(R.id.mediaDownloadMessage)).setVisibility(View.GONE);
					loadingSpinner.setVisibility(View.INVISIBLE);
				}
				catch(Exception e)
				{
				}
			}


			loadingSpinner.setVisibility(View.INVISIBLE);


			final RelativeLayout scrollHolder = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
			sv = new ScrollView(getActivity());
			sv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			sv.setBackgroundColor(Color.TRANSPARENT);
			sv.setVerticalFadingEdgeEnabled(false);

			LinearLayout linearLayout = new LinearLayout(getActivity());
			linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// Handles touches that land on the list itself rather than on a cell, and applies the
			// same swipe test as the cell listeners.
			linearLayout.setOnTouchListener(new OnTouchListener()
			{
				private int initialx=0, currentx = 0, padding = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{

					// ACTION_DOWN starts a gesture: it clears the shared scrolling flag and
					// records the start x and the starting scroll value.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						padding = 0;
						scrolling = false;
						initialx = (int)event.getX();
						currentx = (int)event.getX();
						// Both operands are ints, so this is integer division. The ScrollView's
						// height parameter is MATCH_PARENT, which is -1, so the stored value is
						// the negated vertical scroll offset in pixels.
						oldScroll = sv.getScrollY()/ sv.getLayoutParams().height;
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {

						currentx = (int)event.getX();

					}
					// When the ScrollView takes over a gesture for vertical scrolling, the child
					// gets ACTION_CANCEL; setting scrolling here stops the later ACTION_UP from
					// broadcasting a swipe.
					if (event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx = 0;
					}
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// Recomputed the same way as oldScroll, so their difference is the
						// vertical distance scrolled in pixels during this gesture, with its sign
						// removed below.
						scrollPosition = sv.getScrollY()/ sv.getLayoutParams().height;

						if(scrolling)
							Log.v("Scroll Check", "Was Scrolling");
						float difference;
						if(scrollPosition-oldScroll < 0)
							difference = -(scrollPosition-oldScroll);
						else
							difference = scrollPosition-oldScroll;

						// More than 20 px of vertical scrolling makes the gesture a scroll, not a
						// swipe. For example, a scroll offset going from 0 to 35 gives a
						// difference of 35 and blocks the swipe test.
						if(difference > 20)
						{
							scrolling = true;
						}
						if(initialx == 0)
						{
							Log.v("Returned", "Falsed");
						}
						// A leftward drag moves x down, so initialx − currentx is positive. With a
						// 240 px threshold, a drag from x=500 to x=200 (300 px) broadcasts
						// SWIPED_LEFT.
						if(initialx-currentx>REL_SWIPE_MIN_DISTANCE && !scrolling)
						{
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(intent);
							padding=0;initialx=0; currentx = 0;


							return true;
						}
						else if(-initialx+currentx > REL_SWIPE_MIN_DISTANCE && !scrolling)
						{
							Log.v("Swiped Right", "Media Swiped Right");
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							getActivity().sendBroadcast(intent);

							padding=0;initialx=0; currentx = 0;

							return true;
						}
						else
							if(scrolling)
							{
								Log.v("Flipped Scrolling", "Flipped");
							}
						padding=0;initialx=0; currentx = 0;



					}
					padding -=0; initialx-=0; currentx-=0;
					// This listener consumes every event it receives, so the list layout has no
					// click handling of its own.
					return true;
				}
			});

			sv.addView(linearLayout);

			final Point size;
			int width=0;
			int height=0;
			WindowManager wm = getActivity().getWindowManager();
			// Before API 13, Display.getSize is not available, so the older width and height
			// getters are used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = wm.getDefaultDisplay();
				// In landscape the two sides are swapped, so width always holds the
				// portrait-orientation width and the banner height below does not depend on the
				// current orientation.
				if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					width = display.getWidth(); // Deprecated
					height = display.getHeight(); // Deprecated
				}
				else
				{
					height = display.getWidth(); // Deprecated
					width = display.getHeight(); // Deprecated
				}
			} else {
				size = new Point();
				wm.getDefaultDisplay().getSize(size);

				if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					width = size.x;
					height= size.y;
				}
				else
				{
					height = size.x;
					width = size.y;
				}
			}


			ImageView banner = new ImageView(getActivity());
			// Banner height keeps a 1536:450 ratio to width, plus one pixel. With width 1080: 1080
			// × 450 / 1536 = 316 (truncated), so the height is 317.
			LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (width*450)/1536+1);
			// This id is the one onConfigurationChanged hides in landscape.
			banner.setId(4000);
			bannerParams.setMargins(-1, 0, -1, 0);
			banner.setImageResource(R.drawable.media_banner);
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			banner.setAdjustViewBounds(true);
			linearLayout.addView(banner, bannerParams);

			final float scale = getActivity().getResources().getDisplayMetrics().density;



			// An empty series array leaves the spinner showing, because no cells follow; otherwise
			// the spinner is removed from layout.
			if(MainActivity.seriesBitmapArray.size() < 1)
				loadingSpinner.setVisibility(View.VISIBLE);
			else
				loadingSpinner.setVisibility(View.GONE);

			// seriesTag counts up with i, so each cell's tag equals its index in
			// seriesBitmapArray; the click handler depends on this to find the cell's entry.
			seriesTag = 0;
			for(int i = 0; i < MainActivity.seriesBitmapArray.size(); i++)
			{

				final RelativeLayout mediaCell = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams mediaCellParams;
				if(MainActivity.isTablet)
					mediaCellParams= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(120 * scale));
				else
					mediaCellParams= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(70 * scale));
				mediaCell.setBackgroundColor(0xFFFFFFFF);
				mediaCell.setTag(seriesTag);

				ImageView seriesImage = new ImageView(getActivity());
				// Every cell's image gets id 400, which is unique within its own cell; the name
				// text is placed RIGHT_OF it.
				seriesImage.setId(400);
				RelativeLayout.LayoutParams pictureParams;
				if(MainActivity.isTablet)
					pictureParams = new RelativeLayout.LayoutParams((int)(231.0f * scale), (int)(120.0f * scale));
				else
					pictureParams = new RelativeLayout.LayoutParams((int)(135.0f * scale), (int)(70.0f * scale));
				pictureParams.setMargins(-4, 0, 0, 0);

				// Slot 1 of each series entry is cast to Bitmap; a different type there throws
				// ClassCastException while the list is being built.
				seriesImage.setImageBitmap((Bitmap) MainActivity.seriesBitmapArray.get(i)[1]);
				seriesImage.setAdjustViewBounds(true);
				seriesImage.setScaleType(ImageView.ScaleType.FIT_XY);
				// Added in loop order, so the entry at index i in imageViews matches cell i.
				imageViews.add(seriesImage);
				mediaCell.addView(seriesImage, pictureParams);

				TextView seriesNameTV = new TextView(getActivity().getBaseContext());
				seriesNameTV.setTextColor(Color.BLACK);

				seriesNameTV.setSingleLine(true);
				seriesNameTV.setEllipsize(TextUtils.TruncateAt.END);

				RelativeLayout.LayoutParams tvParams;

				if(!MainActivity.isTablet)
				{
					tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(60 * scale));

					seriesNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				else
				{
					tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(60 * scale));

					seriesNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				}

				// Slot 2 holds the series name; toString() throws if that slot is null.
				seriesNameTV.setText(MainActivity.seriesBitmapArray.get(i)[2].toString());



				seriesNameTV.setTypeface(MainActivity.openSans);

				seriesNameTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				seriesNameTV.setPadding((int)(10.0f * scale), 0, 0, 0);

				tvParams.addRule(RelativeLayout.RIGHT_OF, 400);
				tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mediaCell.addView(seriesNameTV, tvParams);

				View lineTop = new View(getActivity());
				RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lineTop.setBackgroundColor(Color.LTGRAY);
				mediaCell.addView(lineTop, lineParams);

				mediaCell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The tag holds an Integer, and the cast unboxes it to index the series
						// array.
						Log.v("Touched Cell", "Name: "+MainActivity.seriesBitmapArray.get((int)view.getTag())[2]);

						// Logs each podcast whose series equals the tapped series;
						// PodcastService.series, titles and vimeoLink are read with the same index
						// j.
						for(int j = 0; j < PodcastService.series.size(); j++)
						{

							if(PodcastService.series.get(j).equals(MainActivity.seriesBitmapArray.get((int)view.getTag())[2]))
							{
								Log.v("Podcast in Series", PodcastService.titles.get(j) + " is in " + MainActivity.seriesBitmapArray.get((int)view.getTag())[2] + " with Video: " + PodcastService.vimeoLink.get(j));
							}
						}
						// Publishes the chosen series name and index through MainActivity statics
						// before the broadcast, so receivers of CHOSE_SERIES can read them.
						MainActivity.chosenSeries = (String)MainActivity.seriesBitmapArray.get((int)view.getTag())[2];
						MainActivity.chosenSeriesInt = (int)view.getTag();

						// Both derived bitmaps are built from the original series image, not from
						// each other.
						MainActivity.currentSeriesBitmap = scaleBitmap((Bitmap)MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
						MainActivity.currentSeriesCorneredBitmap = getRoundedCornerBitmap((Bitmap)MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
						Intent intent = new Intent();
						intent.setAction("CHOSE_SERIES");
						getActivity().sendBroadcast(intent);
					}

				});

				// Cell listeners repeat the swipe test. They return false for non-swipe events, so
				// the cell's click still fires; returning true on a swipe's ACTION_UP stops that
				// tap from also choosing the series.
				mediaCell.setOnTouchListener(new OnTouchListener()
				{
					private int padding = 0, initialx=0, currentx = 0;
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							padding = 0;
							scrolling = false;
							initialx = (int)event.getX();
							currentx = (int)event.getX();
							Log.v("Touched Down", "Touched Down in media cell: "+ currentx+ " " + initialx);
							oldScroll = sv.getScrollY()/ sv.getLayoutParams().height;

						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {

							currentx = (int)event.getX();

						}
						if (event.getAction() == MotionEvent.ACTION_CANCEL)
						{
							scrolling = true;
							initialx = 0;

						}
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							Log.v("Touched Up", "Touched Down in media: "+ currentx+ " " + initialx);
							scrollPosition = sv.getScrollY()/ sv.getLayoutParams().height;
							float difference;
							if(scrollPosition-oldScroll < 0)
								difference = -(scrollPosition-oldScroll);
							else
								difference = scrollPosition-oldScroll;

							if(difference > 20)
							{
								scrolling = true;
							}
							if(initialx-currentx>REL_SWIPE_MIN_DISTANCE && !scrolling)
							{
								Intent intent = new Intent();
								intent.setAction("SWIPED_LEFT");
								getActivity().sendBroadcast(intent);
								padding=0;initialx=0; currentx = 0;


								return true;
							}
							else if(-initialx+currentx > REL_SWIPE_MIN_DISTANCE && !scrolling)
							{
								Intent intent = new Intent();
								intent.setAction("SWIPED_RIGHT");
								getActivity().sendBroadcast(intent);

								padding=0;initialx=0; currentx = 0;

								return true;
							}
							else
								if(scrolling)
								{

								}
							padding=0;initialx=0; currentx = 0;



						}
						padding -=0; initialx-=0; currentx-=0;
						return false;
					}
				});

				linearLayout.addView(mediaCell, mediaCellParams);



				seriesTag++;
			}


			// The ScrollView is attached only after every cell has been added to its layout.
			scrollHolder.addView(sv);
		}
	}

	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Setting the field to null after release makes a second call do nothing.
	 */
	public void destroyMediaPlayer()
	{
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;

		}
	}

	/**
	 * Formats a duration in milliseconds as zero-padded HH:MM:SS and reuses one buffer across
	 * calls.
	 */
	private String getTimeString(long millis) {
		if (buf == null) {
			buf = new StringBuffer();
		} else {
			buf.setLength(0);
		}

		// For example, 3,725,000 ms gives 1 hour, 125,000 ms left gives 2 minutes, and the final
		// 5,000 ms gives 5 seconds, so the result is "01:02:05". Hours are not capped at 24.
		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		buf.append(String.format("%02d", hours)).append(":")
				.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));

		return buf.toString();
	}

	public void hideFragment()
	{
		fragmentHidden = true;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public boolean onTouch(View view, MotionEvent event){
		return true;

	}
	/**
	 * Removes the list layout from the ScrollView but leaves the ScrollView attached, and shows
	 * the spinner until refreshPlayer rebuilds the list. It requires that onActivityCreated has
	 * already built sv.
	 */
	public void blankList()
	{
		sv.removeAllViews();

		loadingSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the whole series list from the current seriesBitmapArray; until all sermon info is
	 * in, it only shows the spinner and leaves any existing list alone. It needs imageViews and
	 * loadingSpinner from onActivityCreated.
	 */
	public void refreshPlayer()
	{
		if(!PodcastService.gotAllSermonInfo)
		{
			loadingSpinner.setVisibility(View.VISIBLE);
		}
		else
		{
			try{
				((ImageView)getActivity().findViewById(R.id.mediaDownloadMessage)).setVisibility(View.GONE);
			}
			catch(Exception e)
			{
			}

			DisplayMetrics dm = getResources().getDisplayMetrics();

			// The thresholds are recomputed in case the density changed since the first build; the
			// listeners read REL_SWIPE_MIN_DISTANCE when they fire.
			REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);


			// Cleared before the rebuild so that indices stay aligned with the new cells and with
			// seriesBitmapArray.
			imageViews.clear();

			loadingSpinner.setVisibility(View.INVISIBLE);

			final RelativeLayout scrollHolder = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
			// A new ScrollView is created and added to scrollHolder on every call, in place of the
			// one an earlier build added.
			scrollHolder.removeView(sv);
			sv = new ScrollView(getActivity());
			sv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			sv.setBackgroundColor(Color.TRANSPARENT);
			sv.setVerticalFadingEdgeEnabled(false);

			LinearLayout linearLayout = new LinearLayout(getActivity());
			linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// Same list-level swipe handling as in onActivityCreated; it reads sv when it fires,
			// so it sees the ScrollView built in this call.
			linearLayout.setOnTouchListener(new OnTouchListener()
			{
				private int initialx=0, currentx = 0, padding = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						padding = 0;
						scrolling = false;
						initialx = (int)event.getX();
						currentx = (int)event.getX();
						oldScroll = sv.getScrollY()/ sv.getLayoutParams().height;
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {

						currentx = (int)event.getX();

					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx = 0;
					}
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						scrollPosition = sv.getScrollY()/ sv.getLayoutParams().height;

						if(scrolling)
							Log.v("Scroll Check", "Was Scrolling");
						float difference;
						if(scrollPosition-oldScroll < 0)
							difference = -(scrollPosition-oldScroll);
						else
							difference = scrollPosition-oldScroll;

						if(difference > 20)
						{
							scrolling = true;
						}
						if(initialx == 0)
						{
							Log.v("Returned", "Falsed");
						}
						if(initialx-currentx>REL_SWIPE_MIN_DISTANCE && !scrolling)
						{
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(intent);
							padding=0;initialx=0; currentx = 0;


							return true;
						}
						else if(-initialx+currentx > REL_SWIPE_MIN_DISTANCE && !scrolling)
						{
							Log.v("Swiped Right", "Media Swiped Right");
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							getActivity().sendBroadcast(intent);

							padding=0;initialx=0; currentx = 0;

							return true;
						}
						else
							if(scrolling)
							{
								Log.v("Flipped Scrolling", "Flipped");
							}
						padding=0;initialx=0; currentx = 0;



					}
					padding -=0; initialx-=0; currentx-=0;
					return true;
				}
			});

			sv.addView(linearLayout);

			final Point size;
			int width=0;
			int height=0;
			WindowManager wm = getActivity().getWindowManager();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = wm.getDefaultDisplay();
				if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					width = display.getWidth(); // Deprecated
					height = display.getHeight(); // Deprecated
				}
				else
				{
					height = display.getWidth(); // Deprecated
					width = display.getHeight(); // Deprecated
				}
			} else {
				size = new Point();
				wm.getDefaultDisplay().getSize(size);
				if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					width = size.x;
					height= size.y;
				}
				else
				{
					height = size.x;
					width = size.y;
				}
			}

			ImageView banner = new ImageView(getActivity());
			// Same banner sizing as the first build, again with id 4000 so rotation can hide it.
			LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (width*450)/1536+1);
			banner.setId(4000);
			bannerParams.setMargins(-1, 0, -1, 0);
			banner.setImageResource(R.drawable.media_banner);
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			banner.setAdjustViewBounds(true);
			linearLayout.addView(banner, bannerParams);

			final float scale = getActivity().getResources().getDisplayMetrics().density;



			// The tag again equals the array index, which the click handler below uses.
			seriesTag = 0;
			for(int i = 0; i < MainActivity.seriesBitmapArray.size(); i++)
			{

				final RelativeLayout mediaCell = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams mediaCellParams;
				if(MainActivity.isTablet)
					mediaCellParams= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(120 * scale));
				else
					mediaCellParams= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(70 * scale));
				mediaCell.setBackgroundColor(0xFFFFFFFF);
				mediaCell.setTag(seriesTag);

				ImageView seriesImage = new ImageView(getActivity());
				seriesImage.setId(400);
				RelativeLayout.LayoutParams pictureParams;
				if(MainActivity.isTablet)
					pictureParams = new RelativeLayout.LayoutParams((int)(231.0f * scale), (int)(120.0f * scale));
				else
					pictureParams = new RelativeLayout.LayoutParams((int)(135.0f * scale), (int)(70.0f * scale));
				pictureParams.setMargins(-4, 0, 0, 0);

				seriesImage.setImageBitmap((Bitmap) MainActivity.seriesBitmapArray.get(i)[1]);
				seriesImage.setAdjustViewBounds(true);
				seriesImage.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(seriesImage);
				mediaCell.addView(seriesImage, pictureParams);

				TextView seriesNameTV = new TextView(getActivity().getBaseContext());
				seriesNameTV.setTextColor(Color.BLACK);

				seriesNameTV.setSingleLine(true);
				seriesNameTV.setEllipsize(TextUtils.TruncateAt.END);

				RelativeLayout.LayoutParams tvParams;

				if(!MainActivity.isTablet)
				{
					tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(60 * scale));

					seriesNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				else
				{
					tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(60 * scale));

					seriesNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				}

				seriesNameTV.setText(MainActivity.seriesBitmapArray.get(i)[2].toString());



				seriesNameTV.setTypeface(MainActivity.openSans);

				seriesNameTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				seriesNameTV.setPadding((int)(10.0f * scale), 0, 0, 0);

				tvParams.addRule(RelativeLayout.RIGHT_OF, 400);
				tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mediaCell.addView(seriesNameTV, tvParams);

				View lineTop = new View(getActivity());
				RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lineTop.setBackgroundColor(Color.LTGRAY);
				mediaCell.addView(lineTop, lineParams);

				// Same selection flow as the first build, without the logging: statics are set,
				// then the two bitmaps are derived, then CHOSE_SERIES is broadcast.
				mediaCell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {

						for(int j = 0; j < PodcastService.series.size(); j++)
						{

							if(PodcastService.series.get(j).equals(MainActivity.seriesBitmapArray.get((int)view.getTag())[2]))
							{
							}
						}
						MainActivity.chosenSeries = (String)MainActivity.seriesBitmapArray.get((int)view.getTag())[2];
						MainActivity.chosenSeriesInt = (int)view.getTag();

						MainActivity.currentSeriesBitmap = scaleBitmap((Bitmap)MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
						MainActivity.currentSeriesCorneredBitmap = getRoundedCornerBitmap((Bitmap)MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
						Intent intent = new Intent();
						intent.setAction("CHOSE_SERIES");
						getActivity().sendBroadcast(intent);
					}

				});

				mediaCell.setOnTouchListener(new OnTouchListener()
				{
					private int padding = 0, initialx=0, currentx = 0;
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							padding = 0;
							scrolling = false;
							initialx = (int)event.getX();
							currentx = (int)event.getX();
							oldScroll = sv.getScrollY()/ sv.getLayoutParams().height;
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {

							currentx = (int)event.getX();

						}
						if (event.getAction() == MotionEvent.ACTION_CANCEL)
						{
							scrolling = true;
							initialx = 0;

						}
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							scrollPosition = sv.getScrollY()/ sv.getLayoutParams().height;
							float difference;
							if(scrollPosition-oldScroll < 0)
								difference = -(scrollPosition-oldScroll);
							else
								difference = scrollPosition-oldScroll;

							if(difference > 20)
							{
								scrolling = true;
							}
							if(initialx-currentx>REL_SWIPE_MIN_DISTANCE && !scrolling)
							{
								Intent intent = new Intent();
								intent.setAction("SWIPED_LEFT");
								getActivity().sendBroadcast(intent);
								padding=0;initialx=0; currentx = 0;


								return true;
							}
							else if(-initialx+currentx > REL_SWIPE_MIN_DISTANCE && !scrolling)
							{
								Intent intent = new Intent();
								intent.setAction("SWIPED_RIGHT");
								getActivity().sendBroadcast(intent);

								padding=0;initialx=0; currentx = 0;

								return true;
							}
							else
								if(scrolling)
								{

								}
							padding=0;initialx=0; currentx = 0;



						}
						padding -=0; initialx-=0; currentx-=0;
						return false;
					}
				});

				linearLayout.addView(mediaCell, mediaCellParams);



				seriesTag++;
			}


			scrollHolder.addView(sv);
		}
	}


	/**
	 * Replaces each cell image with the current bitmap at the same index. It assumes imageViews
	 * holds at least seriesBitmapArray.size() entries; a longer array throws
	 * IndexOutOfBoundsException.
	 */
	public void changeImages()
	{
		for(int i = 0; i < MainActivity.seriesBitmapArray.size(); i++)
		{
			imageViews.get(i).setImageBitmap((Bitmap)MainActivity.seriesBitmapArray.get(i)[1]);
		}
	}

	/**
	 * Only a BitmapDrawable background is set to tile in both directions; a null background or any
	 * other drawable type is left unchanged.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			}
		}
	}

	/**
	 * Returns a new bitmap the same size as the input, with corners rounded to 20 dp; at density
	 * 2.0 the radius is 40 px.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {



		final float scale = getActivity().getResources().getDisplayMetrics().density;

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 20*scale;	

		paint.setAntiAlias(true);
		// The output starts fully transparent, so pixels outside the rounded rectangle stay
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination already has coverage, so the image
		// shows through only inside the rounded rectangle drawn before it.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Scales the bitmap to fit inside a box MainActivity.Measuredwidth wide with a 768:250 ratio,
	 * keeping its aspect ratio.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap) {

		Matrix m = new Matrix();
		// With Measuredwidth 768 the box is 768 × 250. A 1000 × 500 image scales by min(0.768,
		// 0.5) = 0.5 and comes out 500 × 250.
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, MainActivity.Measuredwidth, (MainActivity.Measuredwidth*250)/768), Matrix.ScaleToFit.CENTER);
		// The scaling is applied to the whole source, and filtering is turned on for smoother
		// resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), m, true);
	}


	@Override
	public void onCompletion(MediaPlayer arg0) {

	}


}
