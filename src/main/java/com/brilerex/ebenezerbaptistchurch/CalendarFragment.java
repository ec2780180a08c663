/*
 * Shows a scrollable list of calendar events from CalendarService.calendarArray, one row per event
 * with a weekday image, month and day, title, time range and buttons to show details, add the
 * event to the device calendar or open an RSVP link. onActivityCreated adds a centred loading
 * spinner and builds the list at once when CalendarService.gotCalendar is set. Otherwise the
 * spinner keeps showing until refreshCalendar hides it and builds the list; blankCalendar empties
 * the list and shows the spinner again. The list container, every row and every button carry a
 * touch listener that broadcasts SWIPED_LEFT or SWIPED_RIGHT when horizontal travel passes a
 * density-scaled threshold, unless the scroll offset changed by more than 20 pixels. Those
 * listeners share the static scrolling flag and the oldScroll and scrollPosition fields, and
 * button clicks recover their row index from view tags into the shared chosenCell field.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment whose rows are built in code, not inflated; the finished ScrollView goes into the view
 * with id addToScrollActualMedia, found through the activity's view tree.
 */
public class CalendarFragment extends Fragment implements
 OnItemClickListener, OnCompletionListener, OnTouchListener{

	VideoView videoView;
	/**
	 * Centred progress spinner placed in the activity's main layout; it shows while no list is
	 * built and is hidden whenever a list is built.
	 */
	ProgressBar loadingSpinner;
	View view;
	/**
	 * Scroll container for the event list. refreshCalendar replaces it with a new instance, and
	 * every touch listener reads it to measure vertical scrolling, so it must be set before those
	 * listeners fire and before blankCalendar is called.
	 */
	ScrollView sv;
	MediaController mediaController;
	/**
	 * Copied from MainActivity only when MainActivity.gotAddress is true; otherwise both keep
	 * their default 0.0.
	 */
	double latitude, longitude;
	
	/**
	 * Minimum horizontal travel in pixels for a swipe, derived in onActivityCreated from 120 dp;
	 * it is 0 until then.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public View.OnTouchListener gestureListener;
	/**
	 * Static, so it is shared by every instance and every touch listener: cleared on ACTION_DOWN,
	 * set on ACTION_CANCEL or when the list moved more than 20 pixels between down and up, and
	 * checked before any swipe broadcast.
	 */
	public static boolean scrolling;
	/**
	 * Scroll measure taken at ACTION_UP: the integer quotient of sv.getScrollY() by sv's layout
	 * height, stored as a float.
	 */
	float scrollPosition = 0;
	/**
	 * The same measure taken at ACTION_DOWN; a touch starting on any view overwrites whatever
	 * another listener stored here.
	 */
	float oldScroll = 0;
	RelativeLayout.LayoutParams rlParams;
	
	/**
	 * Row counter reset to 0 before each build and stored as each row layout's tag, so a row's tag
	 * equals its index in calendarArray.
	 */
	int seriesTag;
	
	/**
	 * Index of the event whose button was last pressed; each click sets it from the button tag,
	 * and the details dialog's positive-button callback reads it again when pressed.
	 */
	int chosenCell;
	
	/**
	 * Weekday images decoded once in onActivityCreated and shared by every row's day image in both
	 * builds.
	 */
	Bitmap monday, tuesday, wednesday, thursday, friday, saturday, sunday, bar;
	
	StringBuffer buf;
	boolean buffering;
	TextView currentTime;
	TextView endTime;
	ImageView fastForwardButton;
	boolean fastForwardPressed;
	boolean fragmentHidden;
	String lengthTime;
	MediaPlayer mediaPlayer;
	boolean movedSlider;
	boolean movingSlider;
	ImageView pauseButton;
	ImageView playButton;
	ImageView playPauseButton;
	String playTime;
	boolean playingNow;
	boolean preparing;
	ProgressBar preppingPodcastSpinner;
	ImageView rewindButton;
	boolean rewindPressed;
	ImageView slider;
	ProgressBar timeline;
	int timelineWidth;
	boolean timerCreated;
	TextView title;
	boolean wasPlaying;
	Handler handler = new Handler();
	int progressInt = 0;
	int trackPosition = 0;
	int positionToSwitchTo = 0;
	int locationMovingTo = 0;
	int searchSpeed = 1000;
	int fastForwardIterations = 0;
	int rewindIterations = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {				
		// attachToRoot is false, so the framework, not the inflater, adds this view to the
		// container.
		view = inflater.inflate(R.layout.calendar_fragment,container, false);
		return view;
	}

	
	 /**
	  * Hides the banner image, which the list builders give id 4000, in landscape and shows it
	  * again in portrait.
	  */
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        
	        try{
	        

	        	// Orientations other than landscape and portrait leave the banner as it is. If no
	        	// view with id 4000 exists yet, findViewById returns null, the call throws, and
	        	// the empty catch ignores it.
	        	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        		
	        		((ImageView) getActivity().findViewById(4000)).setVisibility(View.GONE);
	        	   
	        	    

	        	} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	            		
	            		((ImageView) getActivity().findViewById(4000)).setVisibility(View.VISIBLE);
	               
	                
	            	
	            }
	        	
	        	
	        }catch (Exception e){
	        	
	        }
	    	
	    	
	    }
	
	/**
	 * Adds the spinner, derives the swipe threshold and decodes the weekday images, then builds
	 * the list only if CalendarService.gotCalendar is already set; otherwise sv stays null and the
	 * spinner keeps showing until refreshCalendar runs. The threshold and bitmaps set here are
	 * also used by refreshCalendar, so this must run first.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	 super.onActivityCreated(savedInstanceState);
	 
	 // Coordinates are copied only once MainActivity reports an address; the log line compares the
	 // copy with its source.
	 if(MainActivity.gotAddress){
		 
		 latitude = MainActivity.latitude;
		 longitude = MainActivity.longitude;
		 
		 Log.v("Success Comparison", "Lat: " + latitude + " vs " + MainActivity.latitude);
	 }

	 // Records a Flurry analytics event each time onActivityCreated runs.
	 FlurryAgent.logEvent( "Viewed_Calendar" );
	 
	 
	 RelativeLayout landingLayout = (RelativeLayout) getActivity().findViewById(R.id.mainLayout);
	 
	 Context context = null;
	 
		// The spinner gets a themed context: the Holo light dialog theme from API 11 (HONEYCOMB)
		// on, the older light no-title theme below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ContextThemeWrapper contextThemed = new ContextThemeWrapper(getActivity(),
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

			context = contextThemed;
		} else {
			
			ContextThemeWrapper contextThemed = new ContextThemeWrapper(getActivity(),
					android.R.style.Theme_Light_NoTitleBar);

			context = contextThemed;

		}

	 loadingSpinner = new ProgressBar(context);

	 RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	 
	 // CENTER_IN_PARENT puts the spinner in the middle of the main layout whatever its size.
	 loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	 
	 landingLayout.addView(loadingSpinner, loadingParams);

	 
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		
		// Converts 120 dp to pixels: densityDpi over the default 160, plus 0.5 so the int cast
		// rounds. E.g. densityDpi 320 gives 120*320/160 = 240.0, plus 0.5, cast to 240; densityDpi
		// 240 gives 180.
		REL_SWIPE_MIN_DISTANCE = (int)((120.0f * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT) + 0.5);
	    REL_SWIPE_MAX_OFF_PATH = (int)((250.0f * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT) + 0.5);
	    REL_SWIPE_THRESHOLD_VELOCITY = (int)((200.0f * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT) + 0.5);
	    


		
	    // Decoded here rather than per row so every row reuses one Bitmap per weekday.
	    monday = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_monday);
	    tuesday = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_tuesday);
	    wednesday = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_wednesday);
	    thursday = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_thursday);
	    friday = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_friday);
	    saturday = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_saturday);
	    sunday = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_sunday);
	    bar = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcal_bar);
	    
	    // The list is built only when the calendar data is already loaded; the spinner is hidden
	    // first.
	    if(CalendarService.gotCalendar){
	    	
	    	
	    	loadingSpinner.setVisibility(View.INVISIBLE);
	    	
		// The finished ScrollView is added to this container, looked up through the activity.
		RelativeLayout addTo = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);
		
		
		sv = new ScrollView(getActivity());
		
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		
		
		sv.setLayoutParams(scrollViewParams);
		sv.setBackgroundColor(Color.TRANSPARENT);
		sv.setVerticalFadingEdgeEnabled(false);
		
		
		
		// Vertical LinearLayout holding the banner followed by one RelativeLayout per event; a
		// ScrollView takes a single direct child, so everything goes through this layout.
		LinearLayout internalLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams internalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		internalLayout.setLayoutParams(internalParams);
		internalLayout.setBackgroundColor(Color.TRANSPARENT);
		internalLayout.setOrientation(LinearLayout.VERTICAL);
		
		

		// Swipe detector for the list container. Unlike the row and button listeners it returns
		// true for every event, so once it gets ACTION_DOWN it keeps receiving the rest of that
		// gesture.
		internalLayout.setOnTouchListener(new View.OnTouchListener() {
			
        	// Per-listener state: initialx is the x at ACTION_DOWN and currentx the latest x, both
        	// reset after each ACTION_UP.
        	private int padding=0;
			private int initialx=0;
			private int currentx=0;
			
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	        		
	        	// Each action is tested with a separate if, but getAction yields one value per
	        	// event, so at most one block runs; pointer actions of extra fingers match none
	        	// and fall to the return.
	        	if(event.getAction() == MotionEvent.ACTION_DOWN){
	        		padding=0;
	        		
	        		// Clears the shared flag at the start of every gesture so a scroll in a
	        		// previous gesture does not block this swipe.
	        		scrolling = false;
	        		
	        		initialx = (int) event.getX();
	        		currentx = (int) event.getX();

					// sv's layout params have MATCH_PARENT (-1) as height, so this integer
					// division gives the scroll offset negated; e.g. getScrollY() of 300 stores
					// -300.0.
					oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	        	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	        		
	        		// Only x is tracked; vertical movement is judged from the scroll offset at
	        		// ACTION_UP instead.
	        		currentx = (int) event.getX();
	        
	        	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	        		
	        		// ACTION_CANCEL arrives when a parent, such as the ScrollView starting a
	        		// vertical drag, takes the gesture away; the flag then blocks any swipe and
	        		// initialx is cleared.
	        		scrolling = true;
	        
	        		initialx = 0;
	        	}if(event.getAction() == MotionEvent.ACTION_UP){

					// Same negated offset as at ACTION_DOWN, so the difference below is the scroll
					// distance with its sign flipped.
					scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
					
					if(scrolling){
						
						Log.v("Scroll Check", "Was Scrolling");
						
					}if((scrollPosition-oldScroll)<0){
						
						// Either direction counts as scrolling once the offset changed by more
						// than 20 pixels. E.g. scrollY 0 at down and 300 at up: oldScroll 0,
						// scrollPosition -300, difference -300, negated to 300 > 20, so scrolling
						// becomes true and no swipe fires.
						float positive = -(scrollPosition-oldScroll);
						
						if(positive > 20){
							
							scrolling = true;
						}
						
					}else{
						
						// A change of exactly 20 pixels is not counted; only more than 20 marks a
						// scroll.
						if((scrollPosition-oldScroll)>20){
							
							scrolling=true;
						}
					}if(initialx==0){
	        			
	        			
	        			Log.v("Returned", "Falsed");
	        		}
	        		// Finger moved left by more than the threshold: e.g. with
	        		// REL_SWIPE_MIN_DISTANCE 240, down at x 600 and up at x 300 gives 300 > 240,
	        		// so SWIPED_LEFT is broadcast and the event is consumed.
	        		if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
	        			
	        			
	        			Intent intent = new Intent();
	        			
	        			
	        			intent.setAction("SWIPED_LEFT");
	        			// The intent carries only the action string; any receiver registered for
	        			// SWIPED_LEFT gets it.
	        			getActivity().sendBroadcast(intent); 
	        		
	        			
	        			
	        			padding=0;
	        			initialx=0;
	        			currentx=0;
	        			
	        			return true;
	        			
	        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
	        			
	        			
	        			// Mirror case: rightward travel over the threshold broadcasts
	        			// SWIPED_RIGHT.
	        			Log.v("Swiped Right", "Media Swiped Right");
	        			
	        			Intent intent = new Intent();
	        			intent.setAction("SWIPED_RIGHT");
	        			
	        			getActivity().sendBroadcast(intent); 
	        			
	        			
	        			
	        			padding=0;
	        			initialx=0;
	        			currentx=0;
	        			
	        			return true;
	        			
	        		}
	        		
	        		if(scrolling){
	        			
	        			Log.v("Flipped Scrolling", "Flipped");
	        		}
	        			
	        		
	        		// No swipe: positions are reset and the event is still consumed by the return
	        		// below.
	        		padding=0;
	        		initialx=0;
	        			currentx=0;
	        	}
	        	
	        	
	        	return true;
	        }
	        });
		
		
		
		sv.addView(internalLayout);
		
		
		
		
		ImageView calendarImage = new ImageView(getActivity());
		
		
		
		
		// Banner height scales with MainActivity.Measuredwidth in integer arithmetic: width 1080
		// gives 1080*450 = 486000, divided by 1536 is 316, plus 1 is 317 pixels.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((MainActivity.Measuredwidth*450)/1536)+1);
		
		
		// onConfigurationChanged finds this banner by id 4000 to hide or show it on rotation.
		calendarImage.setId(4000);
		
		// Negative side margins of 1 pixel stretch the banner one pixel past each edge.
		imageParams.setMargins(-1, 0, -1, 0);
						
		calendarImage.setImageResource(R.drawable.calendar_banner);
		
		// FIT_CENTER with adjustViewBounds keeps the image's aspect ratio inside the computed box.
		calendarImage.setScaleType(ScaleType.FIT_CENTER);
		calendarImage.setAdjustViewBounds(true);
		internalLayout.addView(calendarImage, imageParams);
		
		
		// Display scale factor (1.0 at 160 dpi, 2.0 at 320 dpi); every dp size below is multiplied
		// by it and truncated by the int cast.
		float densityCal = getActivity().getResources().getDisplayMetrics().density;
		
		
		seriesTag = 0;
		
		// One row per entry of CalendarService.calendarArray, in list order; each entry is a map
		// read by the keys DayOfWeek, month, day, title, Time and end here, and start, endForCal,
		// details, extra and extraName in the buttons. month, day, title, Time and end must be
		// non-null, since toString is called on them; an empty array leaves only the banner.
		for(int i = 0; i < CalendarService.calendarArray.size(); i++){
			
			RelativeLayout calendarLayout = new RelativeLayout(getActivity());
			
			RelativeLayout.LayoutParams calendarLayoutParams;
			
				// Both branches build the same MATCH_PARENT by WRAP_CONTENT params, so each row's
				// height comes from its children.
				if(MainActivity.isTablet){
					
					calendarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
				}else{
					
					calendarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
				}
			
			// The row's tag is its index, because seriesTag starts at 0 and rises by one per row.
			calendarLayout.setTag(seriesTag);
			
			
			
			ImageView calendarDot = new ImageView(getActivity());
			
			// Ids 400 to 405, 500, 5500 and 5501 repeat in every row; that works because
			// RelativeLayout rules look up only siblings within the same row layout.
			calendarDot.setId(400);

			
			RelativeLayout.LayoutParams dotParams;
			
			if(MainActivity.isTablet){
				
				// Tablet image is 40 by 133.5 dp, phone 25 by 84 dp; e.g. at density 2.0 the phone
				// image is 50 by 168 pixels.
				dotParams = new RelativeLayout.LayoutParams((int) (40.0f*densityCal), (int) (133.5*densityCal));
				
			}else{
				
				dotParams = new RelativeLayout.LayoutParams((int) (25.0f*densityCal), (int) (84*densityCal));
		
				
			}
			
			// Shared 10 dp spacing, used for the image's left margin, the title and time padding
			// and the centre spacer width; 20 pixels at density 2.0.
			int margin = (int) (10.0f*densityCal);
			
			dotParams.setMargins(margin, 0, 0, 0);

			
			// DayOfWeek must be one of the abbreviations Mon to Sun to get an image; any other
			// value leaves the image empty, and a missing key throws on equals.
			if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Mon")){
				
				calendarDot.setImageBitmap(monday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Tue")){
				
				calendarDot.setImageBitmap(tuesday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Wed")){
				calendarDot.setImageBitmap(wednesday);
				
				// Wednesday alone also gets a top margin of one margin, moving its image down.
				dotParams.setMargins(margin, margin, 0, 0);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Thu")){
				
				calendarDot.setImageBitmap(thursday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Fri")){
				
				calendarDot.setImageBitmap(friday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Sat")){
				
				calendarDot.setImageBitmap(saturday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Sun")){
				
				calendarDot.setImageBitmap(sunday);
				
			}
			
			
			
			
			calendarLayout.addView(calendarDot, dotParams);
			
			
			
			TextView monthText = new TextView(getActivity().getBaseContext());

			monthText.setId(401);

			
			monthText.setTextColor(Color.BLACK);


			RelativeLayout.LayoutParams monthTextParams;
			

			// Phone column is 60 dp wide with 25 dp text; tablet 85 dp wide with 42 dp text.
			if (!(MainActivity.isTablet)) {

				monthTextParams = new RelativeLayout.LayoutParams(
						(int) (60.0f * densityCal), LayoutParams.WRAP_CONTENT);

				monthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				
			} else {
				
				monthTextParams = new RelativeLayout.LayoutParams(
						(int) (85.0f * densityCal), LayoutParams.WRAP_CONTENT);

				monthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
				

				
			}

			monthText.setTypeface(MainActivity.openSans);
		
			monthText.setText(CalendarService.calendarArray.get(i).get("month").toString());
			monthText.setGravity(Gravity.CENTER);
			
			monthText.setPadding(0, 0, 0, 0);
			

			// Placed right of the weekday image; the -5 dp left margin pulls it slightly into the
			// image's space.
			monthTextParams.addRule(RelativeLayout.RIGHT_OF, calendarDot.getId());

			monthTextParams.setMargins((int) (-5.0f * densityCal),
					(int) (6.0f * densityCal), 0, (int) (5.0f * densityCal));
			calendarLayout.addView(monthText, monthTextParams);

			
			
			
			TextView dayText = new TextView(getActivity().getBaseContext());

			dayText.setId(402);

			
			dayText.setTextColor(Color.BLACK);

			RelativeLayout.LayoutParams dayTextParams;

			

			if (!(MainActivity.isTablet)) {

				dayTextParams = new RelativeLayout.LayoutParams(
						(int) (60.0f * densityCal), LayoutParams.WRAP_CONTENT);

				dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
				
			} else {

				dayTextParams = new RelativeLayout.LayoutParams(
						(int) (85.0f * densityCal), LayoutParams.WRAP_CONTENT);

				dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 65);

			}

			dayText.setTypeface(MainActivity.openSans);
			
			dayText.setText(CalendarService.calendarArray.get(i).get("day").toString());
			dayText.setGravity(Gravity.CENTER);
			
			dayText.setPadding(0, 0, 0, 0);

			dayTextParams.addRule(RelativeLayout.RIGHT_OF, calendarDot.getId());
			dayTextParams.addRule(RelativeLayout.BELOW, monthText.getId());

			
			// The day number sits below the month; the -15 dp top margin pulls it up into the
			// space below the month.
			dayTextParams.setMargins((int) (-5.0f * densityCal),
					(int) (-15.0f * densityCal), 0, 0);
			calendarLayout.addView(dayText, dayTextParams);
			
			
			
			
			
			
			TextView dayLine = new TextView(getActivity());
			
			dayLine.setId(403);

			RelativeLayout.LayoutParams dayLineParams;
			
			if(MainActivity.isTablet){
				
				// A 1 dp wide vertical line right of the month column, 100 dp tall on tablets and
				// 50 dp on phones, both 23 dp from the top.
				dayLineParams = new RelativeLayout.LayoutParams((int) (1*densityCal), (int) (100.0f*densityCal));
			
				dayLineParams.setMargins(margin, (int) (23.0f*densityCal), 0, 0);
				 
				
			}else{
				
				dayLineParams = new RelativeLayout.LayoutParams((int) (1*densityCal), (int) (50.0f*densityCal));
			
				dayLineParams.setMargins((int) (2.0f*densityCal), (int) (23.0f*densityCal), 0, 0);
				 
			
			}
			
			
			dayLine.setBackgroundColor(Color.parseColor("#5aaef7"));
						
			dayLineParams.addRule(RelativeLayout.RIGHT_OF, monthText.getId());
			
			calendarLayout.addView(dayLine, dayLineParams);
			
			
			
			
			
			
			TextView calendarTitle = new TextView(getActivity().getBaseContext());

			calendarTitle.setTextColor(Color.BLACK);
			
			calendarTitle.setId(404);
			
			// Titles longer than two lines are cut with an ellipsis at the end.
			calendarTitle.setMaxLines(2);
			calendarTitle.setEllipsize(TruncateAt.END);
			

				RelativeLayout.LayoutParams calendarTitleParams;
			

			if (!(MainActivity.isTablet)) {

				calendarTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				calendarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				
			} else {

				calendarTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				calendarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

			}
		
			calendarTitle.setTypeface(MainActivity.openSans);
			
			calendarTitle.setText(CalendarService.calendarArray.get(i).get("title").toString());
			calendarTitle.setGravity(Gravity.CENTER);
			
			calendarTitle.setPadding(margin, 0, margin, 0);
			

			// Title and time fill the width right of the line, with the time placed below the
			// title.
			calendarTitleParams.addRule(RelativeLayout.RIGHT_OF, dayLine.getId());

			calendarTitleParams.setMargins(0, (int) (13.0f*densityCal), 0, 0);
			calendarLayout.addView(calendarTitle, calendarTitleParams);
			

			
			
			TextView timeText = new TextView(getActivity().getBaseContext());

			timeText.setTextColor(Color.DKGRAY);
			
			
			timeText.setId(405);
			

				RelativeLayout.LayoutParams timeTextParams;
			

			if (!(MainActivity.isTablet)) {

				timeTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				
			} else {

				timeTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);

			}
		
			timeText.setTypeface(MainActivity.openSans);
			
			// Joins the two strings with " to ", so Time A and end B display as "A to B".
			timeText.setText(CalendarService.calendarArray.get(i).get("Time").toString() + " to " + CalendarService.calendarArray.get(i).get("end").toString());
			timeText.setGravity(Gravity.CENTER);
			
			timeText.setPadding(margin, 0, margin, 0);
			

			timeTextParams.addRule(RelativeLayout.RIGHT_OF, dayLine.getId());

			timeTextParams.addRule(RelativeLayout.BELOW, calendarTitle.getId());
			calendarLayout.addView(timeText, timeTextParams);

			

			// Holds the centre spacer, the two action buttons and, for RSVP events, the RSVP
			// button below them.
			RelativeLayout buttonLayout = new RelativeLayout(getActivity());
			
			buttonLayout.setId(5500);
			
			RelativeLayout.LayoutParams buttonsParams;
			
			if(!(MainActivity.isTablet)){
				
				
				// Taller button area (82 dp instead of 50, on tablets 130 instead of 80) when the
				// event has an extra whose extraName is RSVP, leaving room for the RSVP button
				// under the two buttons; an entry with extra but no extraName throws here.
				if((CalendarService.calendarArray.get(i).containsKey("extra"))&&(CalendarService.calendarArray.get(i).get("extraName").equals("RSVP"))){
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (82*densityCal));

				}else{
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50*densityCal));
			
				}
				
			}else{
				
				
				if((CalendarService.calendarArray.get(i).containsKey("extra"))&&(CalendarService.calendarArray.get(i).get("extraName").equals("RSVP"))){
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (130*densityCal));

				}else{
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (80*densityCal));
			
				}
				
			}
			
			
			// Invisible spacer, one margin wide and centred: the details button is placed to its
			// right and the calendar button to its left, so the pair straddles the centre with a
			// gap of one margin.
			TextView buttonCenter = new TextView(getActivity().getBaseContext());
			buttonCenter.setId(500);
			
			
			RelativeLayout.LayoutParams buttonCenterParams;
			
			if(!(MainActivity.isTablet)){
				
				buttonCenterParams = new RelativeLayout.LayoutParams(margin, (int)(45*densityCal));
				
			}else{
				
				buttonCenterParams = new RelativeLayout.LayoutParams(margin, (int)(40*densityCal));
				
			}
			
			buttonCenter.setBackgroundColor(Color.TRANSPARENT);
			
			buttonCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			buttonLayout.addView(buttonCenter, buttonCenterParams);
			
			
			
			Button detailsButton = new Button(getActivity());
			
			// Tag 350+i stores the row index for the click handler, since the loop variable i
			// changes and so cannot be captured by the anonymous listener; row 2 gets 352.
			detailsButton.setTag(350+i);
			
			RelativeLayout.LayoutParams detailsParams;
			
			if(!(MainActivity.isTablet)){
				
				detailsParams = new RelativeLayout.LayoutParams((int) (103*densityCal), (int) (42*densityCal));
				
				// Both sizes use the same background drawable; only the box differs, 103 by 42 dp
				// on phones and 194 by 79 dp on tablets.
				detailsButton.setBackgroundResource(R.drawable.gcal_get_directions_big);
				
			}else{
				
				detailsParams = new RelativeLayout.LayoutParams((int) (194*densityCal), (int) (79*densityCal));
				
				detailsButton.setBackgroundResource(R.drawable.gcal_get_directions_big);
				
				
			}
			
			
			
			
			detailsParams.addRule(RelativeLayout.RIGHT_OF, buttonCenter.getId());
			
			// Shows an AlertDialog with the event's title and details, plus a positive button when
			// the event has an extra.
			detailsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FlurryAgent.logEvent( "Viewed_Details_About_Calendar_Event" );
					

					// Recovers the row index: tag 352 minus 350 gives row 2, stored in chosenCell
					// for the dialog callbacks.
					int analyze = ((Integer) v.getTag()-350);
    				
					Log.v("Pressed this Details", "Deatails is: " + analyze);
					
					chosenCell = analyze;
					
					// Any exception while building or showing the dialog, such as a missing title
					// or details value, is caught and ignored, and no dialog appears.
					try{

					Context context = null;

					// Same API 11 theme choice as for the spinner, so the dialog matches it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						ContextThemeWrapper contextThemed = new ContextThemeWrapper(
								getActivity(),
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

						context = contextThemed;
					} else {
						
						ContextThemeWrapper contextThemed = new ContextThemeWrapper(
								getActivity(),
								android.R.style.Theme_Light_NoTitleBar);

						context = contextThemed;

					}

					AlertDialog.Builder builder = new Builder(context);
					// Cancelable, so the back key closes the dialog as well as the Close button.
					builder.setCancelable(true);
				
					
					builder.setTitle(CalendarService.calendarArray.get(chosenCell).get("title").toString());

					builder.setMessage(CalendarService.calendarArray.get(chosenCell).get("details").toString());

					builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								
					
								@Override
								public void onClick(DialogInterface dialog, int which) {
																	    
									dialog.dismiss();
									
								}
							});
					
					// The positive button appears only when extra is non-null; its label is the
					// extraName text, so extraName must be present too.
					if((CalendarService.calendarArray.get(chosenCell).get("extra")!=null)){

					
					builder.setPositiveButton(CalendarService.calendarArray.get(chosenCell).get("extraName").toString(), new DialogInterface.OnClickListener() {
						

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
							// extraName picks the action: Email opens a mail composer addressed to
							// extra with the subject "Contacting about " plus the title; any other
							// value opens extra as a URI through a chooser titled for RSVP or for
							// a general event link.
							if(CalendarService.calendarArray.get(chosenCell).get("extraName").equals("Email")){
								
								
								
								
								// Uri.fromParts with the mailto scheme makes extra the address
								// part, so in this branch extra is an address, not a full URI.
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
										"mailto", CalendarService.calendarArray.get(chosenCell).get("extra"), null));
								intent.putExtra(Intent.EXTRA_SUBJECT, "Contacting about "+CalendarService.calendarArray.get(chosenCell).get("title"));
								// Wrapping the intent in a chooser makes the user pick the app
								// each time instead of using a default.
								startActivity(Intent.createChooser(intent, "Send email with..."));
								
							}else{
							
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("extra").toString()));
							
							if(CalendarService.calendarArray.get(chosenCell).get("extraName").equals("RSVP")){
								
								startActivity(Intent.createChooser(intent, "RSVP With..."));

							}else{
								
								startActivity(Intent.createChooser(intent, "View Event Link With..."));

								
							}
							
							
							dialog.dismiss();
							
							}
						}
					});
				
					}
				
					AlertDialog dialog = builder.create();

					dialog.show();
			
				}catch(Exception e){
					
				}
					
				}
			});
			
			// Same swipe test as the container's listener, but it returns false unless a swipe
			// fires. Returning false lets the Button's own touch handling run, so a tap still
			// reaches onClick; returning true on a swipe's ACTION_UP skips that handling, so the
			// swipe does not also click.
			detailsButton.setOnTouchListener(new View.OnTouchListener() {
				
	        	private int padding=0;
				private int initialx=0;
				private int currentx=0;
				
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	            		padding=0;
	            		
	            		scrolling = false;
	            		
	            		initialx = (int) event.getX();
	            		currentx = (int) event.getX();

						// sv is read through the fragment field, so this always measures the
						// ScrollView current at the moment of the touch.
						oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	            		
	            		currentx = (int) event.getX();
	            
	            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	            		
	            		scrolling = true;
	            
	            		initialx = 0;
	            	}if(event.getAction() == MotionEvent.ACTION_UP){

						scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
						
						if((scrollPosition-oldScroll)<0){
							
							float positive = -(scrollPosition-oldScroll);
							
							if(positive > 20){
								
								scrolling = true;
							}
							
						}else{
							
							if((scrollPosition-oldScroll)>20){
								
								scrolling=true;
							}
						}
	        			// Swipe tests run only after the scroll check, so a vertical scroll of
	        			// more than 20 pixels during the same touch suppresses both broadcasts.
	        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			
		        			Intent intent = new Intent();
		        			
		        			
		        			intent.setAction("SWIPED_LEFT");
		        			getActivity().sendBroadcast(intent); 
		        		
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;
		        			
		        			
		        			return true;
		        			
		        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			Intent intent = new Intent();
		        			intent.setAction("SWIPED_RIGHT");
		        			
		        			getActivity().sendBroadcast(intent); 
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;

		        			
		        			return true;
		        		}
	            		
	            		padding=0;
	            		initialx=0;
	        			currentx=0;
	            	}
	            	
	            	
	            	// false for DOWN, MOVE and a non-swipe UP, leaving the click to the Button.
	            	return false;
	            }
	            });
			
			
			// Button text is empty; what the user sees comes from the background drawable.
			detailsButton.setText("");
			
			
			if(!(MainActivity.isTablet)){
				
				detailsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			
			}else{
				
				detailsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

			}
			
			
			
			detailsButton.setPadding(0, (int)(2*densityCal), 0, 0);
			buttonLayout.addView(detailsButton, detailsParams);
			
			
			
			Button calendarButton = new Button(getActivity());
			
			// Tag 1350+i: row 0 gets 1350, row 4 gets 1354.
			calendarButton.setTag(1350+i);
			
			// Id 5501 is the anchor the RSVP button uses to sit below this button.
			calendarButton.setId(5501);
			
			RelativeLayout.LayoutParams calendarButtonParams;
			
			if(!(MainActivity.isTablet)){
				
				calendarButtonParams = new RelativeLayout.LayoutParams((int) (103*densityCal), (int) (42*densityCal));
				
				calendarButton.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);


				
			}else{
				
				calendarButtonParams = new RelativeLayout.LayoutParams((int) (194*densityCal), (int) (79*densityCal));
				
				calendarButton.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);
				
			}
			
			
			
			
			// Left of the spacer, mirroring the details button on its right.
			calendarButtonParams.addRule(RelativeLayout.LEFT_OF, buttonCenter.getId());
			
			// Opens the device's calendar editor prefilled with the event's start, end and title,
			// after logging an analytics event.
			calendarButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FlurryAgent.logEvent( "Added_Calendar_Event_To_Device" );
					

					// Tag 1354 minus 1350 gives row 4.
					int analyze = ((Integer) v.getTag()-1350);
    				
					Log.v("Pressed this Calendar", "Cal is: " + analyze);
					
					chosenCell = analyze;
					
					
					// start and endForCal must be non-null, since toString is called on both
					// before the try.
					final String startDate = CalendarService.calendarArray.get(chosenCell).get("start").toString(); 
					
					final String endDate = CalendarService.calendarArray.get(chosenCell).get("endForCal").toString(); 
					
					Log.v("Start Date", "We are working with: " + CalendarService.calendarArray.get(chosenCell).get("endForCal").toString());
					
					
					// Both are assigned only after both strings parse, so one string that fails to
					// parse leaves both at 0 through the empty catch, and the intent is still sent
					// with those times.
					long startTime = 0;
					long endTime = 0;
					
					try{
						
						// Start and end strings must match this pattern, e.g. "Mon, Mar 04, 2013
						// 18:30"; all-day events are stored at 00:00 of their start and end dates.
						SimpleDateFormat calendarDF = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm", Locale.US);
					
						// Locale.US makes the weekday and month names parse as English whatever
						// the device locale; parsing uses the device's default time zone.
						Date startDir = calendarDF.parse(startDate);
						
						Date endDir = calendarDF.parse(endDate);
						
						
						Log.v("Start Time Before", "Here we go: " + startDir);
						
						// getTime gives milliseconds since the epoch, the unit the beginTime and
						// endTime extras take.
						startTime = startDir.getTime(); 
	
						endTime = endDir.getTime(); 

					}catch(Exception e){
						
					}

		            
					// ACTION_EDIT with the event item MIME type asks a calendar app for its
					// new-event editor; the extras below prefill it.
					Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
					
					calendarIntent.setType("vnd.android.cursor.item/event");
					
					Log.v("Start Time", "Both times: " + startTime + " " + endTime);
					
					// Both branches add the same three extras, so the intent does not depend on
					// the API level.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						
						calendarIntent.putExtra("beginTime",startTime);
						calendarIntent.putExtra("endTime",endTime);
						
						calendarIntent.putExtra("title",CalendarService.calendarArray.get(chosenCell).get("title").toString());
					}else{
						
						calendarIntent.putExtra("beginTime",startTime);
						calendarIntent.putExtra("endTime",endTime);
						
						calendarIntent.putExtra("title",CalendarService.calendarArray.get(chosenCell).get("title").toString());
					}		
					// Started without a chooser, so the system uses the default calendar handler
					// or shows its own picker.
					startActivity(calendarIntent);
					
				}
			});
			
			
			// Same swipe detector as on the details button, with its own initialx and currentx, so
			// a swipe starting on this button broadcasts instead of clicking.
			calendarButton.setOnTouchListener(new View.OnTouchListener() {
				
	        	private int padding=0;
				private int initialx=0;
				private int currentx=0;
				
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	            		padding=0;
	            		
	            		scrolling = false;
	            		
	            		initialx = (int) event.getX();
	            		currentx = (int) event.getX();

						// oldScroll is a fragment field shared with every other listener; each
						// ACTION_DOWN overwrites it.
						oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	            		
	            		currentx = (int) event.getX();
	            
	            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	            		
	            		scrolling = true;
	            
	            		initialx = 0;
	            	}if(event.getAction() == MotionEvent.ACTION_UP){

						scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
						
						if((scrollPosition-oldScroll)<0){
							
							float positive = -(scrollPosition-oldScroll);
							
							if(positive > 20){
								
								scrolling = true;
							}
							
						}else{
							
							if((scrollPosition-oldScroll)>20){
								
								scrolling=true;
							}
						}
	        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			
		        			Intent intent = new Intent();
		        			
		        			
		        			intent.setAction("SWIPED_LEFT");
		        			getActivity().sendBroadcast(intent); 
		        		
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;
		        			
		        			
		        			return true;
		        			
		        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			Intent intent = new Intent();
		        			intent.setAction("SWIPED_RIGHT");
		        			
		        			getActivity().sendBroadcast(intent); 
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;

		        			
		        			return true;
		        		}
	            		
	            		padding=0;
	            		initialx=0;
	        			currentx=0;
	            	}
	            	
	            	
	            	return false;
	            }
	            });
			
			
			
			calendarButton.setText("");
			
			if(!(MainActivity.isTablet)){
				
				calendarButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			
			}else{
				
				calendarButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

			}
			
			
			
			calendarButton.setPadding(0, (int)(1*densityCal), 0, 0);
			buttonLayout.addView(calendarButton, calendarButtonParams);
			
			
			
			// The button area sits right of the day number and below the time text.
			buttonsParams.addRule(RelativeLayout.RIGHT_OF, dayText.getId());
			buttonsParams.addRule(RelativeLayout.BELOW, timeText.getId());
			calendarLayout.addView(buttonLayout, buttonsParams);
			
			
			// Only events whose extraName is RSVP get this extra button; other extras are reached
			// through the details dialog's positive button.
			if((CalendarService.calendarArray.get(i).containsKey("extra"))&&(CalendarService.calendarArray.get(i).get("extraName").equals("RSVP"))){
				
				Button rsvpButton = new Button(getActivity());
				
				// 11350+i, turned back into the row index in the click handler.
				rsvpButton.setTag(11350+i);
				
				RelativeLayout.LayoutParams rsvpButtonParams;
				
				if(!(MainActivity.isTablet)){
					
					// Wider than one action button: 215 dp on phones, 405 dp on tablets. The
					// negative top margin lifts it toward the buttons above: -13 dp is -26 pixels
					// at density 2.0, while the tablet value of -25 is in raw pixels.
					rsvpButtonParams = new RelativeLayout.LayoutParams((int) (215*densityCal), (int) (42*densityCal));
					
					rsvpButton.setBackgroundResource(R.drawable.rsvp_for_event);
					
					rsvpButtonParams.topMargin = -(int)(13.0f*densityCal);
					
				}else{
					
					rsvpButtonParams = new RelativeLayout.LayoutParams((int) (405*densityCal), (int) (79*densityCal));
					
					rsvpButton.setBackgroundResource(R.drawable.rsvp_for_event);
					
					rsvpButtonParams.topMargin = -25;

				}
				
				
				// Centred in buttonLayout and placed below the calendar button, inside the taller
				// area chosen for RSVP rows.
				rsvpButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, buttonLayout.getId());

				rsvpButtonParams.addRule(RelativeLayout.BELOW, calendarButton.getId());
				
				// Logs the RSVP analytics event, then opens extra as a URI through a chooser, the
				// same target as the dialog's RSVP action.
				rsvpButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						

						FlurryAgent.logEvent( "RSVP_From_Calendar" );
						
						
						// Row 3's tag 11353 minus 11350 gives 3.
						int analyze = ((Integer) v.getTag()-11350);
	    				

						chosenCell = analyze;
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("extra")));
						
						startActivity(Intent.createChooser(intent, "RSVP With..."));
						
					}
				});
				
				
				// Another copy of the button swipe detector, so a horizontal swipe starting on the
				// RSVP button broadcasts instead of clicking.
				rsvpButton.setOnTouchListener(new View.OnTouchListener() {
					
		        	private int padding=0;
					private int initialx=0;
					private int currentx=0;
					
		    		
		    		@Override
		    		public boolean onTouch(View v, MotionEvent event) {
		    			
		            	if(event.getAction() == MotionEvent.ACTION_DOWN){
		            		padding=0;
		            		
		            		scrolling = false;
		            		
		            		initialx = (int) event.getX();
		            		currentx = (int) event.getX();

							oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

		            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
		            		
		            		currentx = (int) event.getX();
		            
		            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
		            		
		            		scrolling = true;
		            
		            		initialx = 0;
		            	}if(event.getAction() == MotionEvent.ACTION_UP){

							scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
							
							if((scrollPosition-oldScroll)<0){
								
								float positive = -(scrollPosition-oldScroll);
								
								if(positive > 20){
									
									scrolling = true;
								}
								
							}else{
								
								if((scrollPosition-oldScroll)>20){
									
									scrolling=true;
								}
							}
		        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
			        			
			        			
			        			Intent intent = new Intent();
			        			
			        			
			        			intent.setAction("SWIPED_LEFT");
			        			getActivity().sendBroadcast(intent); 
			        		
			        			
			        			
			        			padding=0;
			        			initialx=0;
			        			currentx=0;
			        			
			        			
			        			return true;
			        			
			        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
			        			
			        			Intent intent = new Intent();
			        			intent.setAction("SWIPED_RIGHT");
			        			
			        			getActivity().sendBroadcast(intent); 
			        			
			        			
			        			padding=0;
			        			initialx=0;
			        			currentx=0;

			        			
			        			return true;
			        		}
		            		
		            		padding=0;
		            		initialx=0;
		        			currentx=0;
		            	}
		            	
		            	
		            	return false;
		            }
		            });
				
				
				
				rsvpButton.setText("");
				
				if(!(MainActivity.isTablet)){
					
					rsvpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				
				}else{
					
					rsvpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

				}
				
				
				
				rsvpButton.setPadding(0, (int)(1*densityCal), 0, 0);
				buttonLayout.addView(rsvpButton, rsvpButtonParams);
				
			}
			

			
			// Row-level copy of the swipe detector that also logs the x values at down and up; it
			// returns false unless a swipe fires, leaving the event to the row's own handling and
			// its parents.
			calendarLayout.setOnTouchListener(new OnTouchListener() {
				
	        	private int padding=0;
				private int initialx=0;
				private int currentx=0;
				
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	            		padding=0;
	            		
	            		scrolling = false;
	            		
	            		initialx = (int) event.getX();
	            		currentx = (int) event.getX();
	            		Log.v("Touched Down", "Touched Down in media cell: " + currentx + " " +initialx);
	            		
	            		
						oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	            		
	            		currentx = (int) event.getX();
	            
	            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	            		
	            		scrolling = true;
	            
	            		initialx = 0;
	            	}if(event.getAction() == MotionEvent.ACTION_UP){
	            		
	            		Log.v("Touched Up", "Touched Down in media: " + currentx + " " +initialx);
	            		

						scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
						
						if((scrollPosition-oldScroll)<0){
							
							float positive = -(scrollPosition-oldScroll);
							
							if(positive > 20){
								
								scrolling = true;
							}
							
						}else{
							
							if((scrollPosition-oldScroll)>20){
								
								scrolling=true;
							}
						}
	        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			
		        			Intent intent = new Intent();
		        			
		        			
		        			intent.setAction("SWIPED_LEFT");
		        			getActivity().sendBroadcast(intent); 
		        		
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;
		        			
		        			
		        			return true;
		        			
		        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			Intent intent = new Intent();
		        			intent.setAction("SWIPED_RIGHT");
		        			
		        			getActivity().sendBroadcast(intent); 
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;

		        			
		        			return true;
		        		}
	            		
	            		padding=0;
	            		initialx=0;
	        			currentx=0;
	            	}
	            	
	            	
	            	return false;
	            }
	            });
			
			
			
			// A 1-pixel light grey line pinned to the bottom of each row separates the events.
			View divider2 = new View(getActivity());
			

			RelativeLayout.LayoutParams dividerParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			dividerParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			divider2.setBackgroundColor(Color.LTGRAY);
			calendarLayout.addView(divider2, dividerParams2);
			
			
			// Rows are appended after the banner in calendarArray order.
			internalLayout.addView(calendarLayout, calendarLayoutParams);
			
			seriesTag++;
		}
		
		// Added once all rows exist; unlike refreshCalendar, this path does not clear addTo first.
		addTo.addView(sv);

	    }
	}
	 
	 
		
	/**
	 * Empties the list and shows the spinner. Needs sv and loadingSpinner to exist: sv is created
	 * only when a list has been built, so calling this before then throws.
	 */
	public void blankCalendar(){
		
		
		// Removes the LinearLayout, and with it the banner and every row, but keeps the empty sv
		// in addTo; refreshCalendar later discards it with addTo.removeAllViews.
		sv.removeAllViews();
		loadingSpinner.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Rebuilds the whole list from the current CalendarService.calendarArray: hides the spinner,
	 * clears addTo, creates a new ScrollView with the banner and one row per event, and adds it.
	 * It runs whether or not CalendarService.gotCalendar is set, so calendarArray must be
	 * non-null, and onActivityCreated must have run first for loadingSpinner, the weekday bitmaps
	 * and REL_SWIPE_MIN_DISTANCE.
	 */
	public void refreshCalendar(){
		
		Log.v("Fired Refesh", "Fired Refresh Calendar IN Calendar");
		
		loadingSpinner.setVisibility(View.INVISIBLE);
		
		RelativeLayout addTo = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);
		
		// Drops the previous ScrollView and anything else in addTo, so repeated refreshes do not
		// stack lists.
		addTo.removeAllViews();
		
		// The new instance replaces the sv field, so every touch listener reads this one from now
		// on.
		sv = new ScrollView(getActivity());
		
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		
		
		sv.setLayoutParams(scrollViewParams);
		sv.setBackgroundColor(Color.TRANSPARENT);
		sv.setVerticalFadingEdgeEnabled(false);
		
		
		
		LinearLayout internalLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams internalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		internalLayout.setLayoutParams(internalParams);
		internalLayout.setBackgroundColor(Color.TRANSPARENT);
		internalLayout.setOrientation(LinearLayout.VERTICAL);
		
		

		// Container swipe detector; it returns true for every event, so it receives the whole
		// gesture once it gets ACTION_DOWN.
		internalLayout.setOnTouchListener(new View.OnTouchListener() {
			
        	private int padding=0;
			private int initialx=0;
			private int currentx=0;
			
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	        		
	        	if(event.getAction() == MotionEvent.ACTION_DOWN){
	        		padding=0;
	        		
	        		scrolling = false;
	        		
	        		initialx = (int) event.getX();
	        		currentx = (int) event.getX();

					// Stored negated, because sv's layout height is MATCH_PARENT (-1).
					oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	        	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	        		
	        		currentx = (int) event.getX();
	        
	        	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	        		
	        		scrolling = true;
	        
	        		initialx = 0;
	        	}if(event.getAction() == MotionEvent.ACTION_UP){

					scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
					
					if(scrolling){
						
						Log.v("Scroll Check", "Was Scrolling");
						
					}if((scrollPosition-oldScroll)<0){
						
						// Down at scrollY 100 and up at 500: -500 minus -100 is -400, negated to
						// 400 > 20, so the gesture counts as a scroll.
						float positive = -(scrollPosition-oldScroll);
						
						if(positive > 20){
							
							scrolling = true;
						}
						
					}else{
						
						// Scrolling back, from 500 at down to 100 at up: -100 minus -500 is 400 >
						// 20, so this branch marks a scroll.
						if((scrollPosition-oldScroll)>20){
							
							scrolling=true;
						}
					}if(initialx==0){
	        			
	        			
	        			Log.v("Returned", "Falsed");
	        		}
	        		// With threshold 180 (densityDpi 240), down at x 100 and up at x 400 fails
	        		// this test but passes the SWIPED_RIGHT one: -100 + 400 = 300 > 180.
	        		if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
	        			
	        			
	        			Intent intent = new Intent();
	        			
	        			
	        			intent.setAction("SWIPED_LEFT");
	        			getActivity().sendBroadcast(intent); 
	        		
	        			
	        			
	        			padding=0;
	        			initialx=0;
	        			currentx=0;
	        			
	        			return true;
	        			
	        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
	        			
	        			
	        			Log.v("Swiped Right", "Media Swiped Right");
	        			
	        			Intent intent = new Intent();
	        			intent.setAction("SWIPED_RIGHT");
	        			
	        			getActivity().sendBroadcast(intent); 
	        			
	        			
	        			
	        			padding=0;
	        			initialx=0;
	        			currentx=0;
	        			
	        			return true;
	        			
	        		}
	        		
	        		if(scrolling){
	        			
	        			Log.v("Flipped Scrolling", "Flipped");
	        		}
	        			
	        		
	        		padding=0;
	        		initialx=0;
	        			currentx=0;
	        	}
	        	
	        	
	        	// true even for a non-swipe ACTION_UP, so touches on the container go no further.
	        	return true;
	        }
	        });
		
		
		
		sv.addView(internalLayout);
		
		
		
		
		ImageView calendarImage = new ImageView(getActivity());
		
		
		
		
		// Same banner height rule: width 720 gives 720*450 = 324000, divided by 1536 is 210, plus
		// 1 is 211 pixels.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((MainActivity.Measuredwidth*450)/1536)+1);
		
		
		// addTo was just cleared, so only this banner carries id 4000 when onConfigurationChanged
		// looks it up.
		calendarImage.setId(4000);
		
		imageParams.setMargins(-1, 0, -1, 0);
						
		calendarImage.setImageResource(R.drawable.calendar_banner);
		
		calendarImage.setScaleType(ScaleType.FIT_CENTER);
		calendarImage.setAdjustViewBounds(true);
		internalLayout.addView(calendarImage, imageParams);
		
		
		// E.g. 1.5 at 240 dpi, where the 10 dp margin becomes 15 pixels.
		float densityCal = getActivity().getResources().getDisplayMetrics().density;
		
		
		seriesTag = 0;
		
		// An empty calendarArray leaves only the banner in the list.
		for(int i = 0; i < CalendarService.calendarArray.size(); i++){
			
			RelativeLayout calendarLayout = new RelativeLayout(getActivity());
			
			RelativeLayout.LayoutParams calendarLayoutParams;
			
				if(MainActivity.isTablet){
					
					calendarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
				}else{
					
					calendarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
				}
			
			calendarLayout.setTag(seriesTag);
			
			
			
			ImageView calendarDot = new ImageView(getActivity());
			
			// The RIGHT_OF and BELOW rules below find the row's views by these ids.
			calendarDot.setId(400);

			
			RelativeLayout.LayoutParams dotParams;
			
			if(MainActivity.isTablet){
				
				dotParams = new RelativeLayout.LayoutParams((int) (40.0f*densityCal), (int) (133.5*densityCal));
				
			}else{
				
				// At density 1.5 the phone image is 37 by 126 pixels: 37.5 and 126.0 truncated by
				// the int cast.
				dotParams = new RelativeLayout.LayoutParams((int) (25.0f*densityCal), (int) (84*densityCal));
		
				
			}
			
			int margin = (int) (10.0f*densityCal);
			
			dotParams.setMargins(margin, 0, 0, 0);

			
			// A missing DayOfWeek key makes equals throw and stops the rebuild part-way, after
			// addTo was already cleared.
			if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Mon")){
				
				calendarDot.setImageBitmap(monday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Tue")){
				
				calendarDot.setImageBitmap(tuesday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Wed")){
				calendarDot.setImageBitmap(wednesday);
				
				// Only Wednesday gets this extra top offset.
				dotParams.setMargins(margin, margin, 0, 0);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Thu")){
				
				calendarDot.setImageBitmap(thursday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Fri")){
				
				calendarDot.setImageBitmap(friday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Sat")){
				
				calendarDot.setImageBitmap(saturday);
				
			}else if(CalendarService.calendarArray.get(i).get("DayOfWeek").equals("Sun")){
				
				calendarDot.setImageBitmap(sunday);
				
			}
			
			
			
			
			calendarLayout.addView(calendarDot, dotParams);
			
			
			
			TextView monthText = new TextView(getActivity().getBaseContext());

			monthText.setId(401);

			
			monthText.setTextColor(Color.BLACK);


			RelativeLayout.LayoutParams monthTextParams;
			

			if (!(MainActivity.isTablet)) {

				monthTextParams = new RelativeLayout.LayoutParams(
						(int) (60.0f * densityCal), LayoutParams.WRAP_CONTENT);

				// Sizes in dip scale with screen density but not with the user's font-size
				// setting.
				monthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				
			} else {
				
				monthTextParams = new RelativeLayout.LayoutParams(
						(int) (85.0f * densityCal), LayoutParams.WRAP_CONTENT);

				monthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
				

				
			}

			monthText.setTypeface(MainActivity.openSans);
		
			monthText.setText(CalendarService.calendarArray.get(i).get("month").toString());
			monthText.setGravity(Gravity.CENTER);
			
			monthText.setPadding(0, 0, 0, 0);
			

			monthTextParams.addRule(RelativeLayout.RIGHT_OF, calendarDot.getId());

			// -5 dp left, 6 dp top and 5 dp bottom margins around the month column.
			monthTextParams.setMargins((int) (-5.0f * densityCal),
					(int) (6.0f * densityCal), 0, (int) (5.0f * densityCal));
			calendarLayout.addView(monthText, monthTextParams);

			
			
			
			TextView dayText = new TextView(getActivity().getBaseContext());

			dayText.setId(402);

			
			dayText.setTextColor(Color.BLACK);

			RelativeLayout.LayoutParams dayTextParams;

			

			if (!(MainActivity.isTablet)) {

				dayTextParams = new RelativeLayout.LayoutParams(
						(int) (60.0f * densityCal), LayoutParams.WRAP_CONTENT);

				dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
				
			} else {

				dayTextParams = new RelativeLayout.LayoutParams(
						(int) (85.0f * densityCal), LayoutParams.WRAP_CONTENT);

				dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 65);

			}

			dayText.setTypeface(MainActivity.openSans);
			
			dayText.setText(CalendarService.calendarArray.get(i).get("day").toString());
			dayText.setGravity(Gravity.CENTER);
			
			dayText.setPadding(0, 0, 0, 0);

			dayTextParams.addRule(RelativeLayout.RIGHT_OF, calendarDot.getId());
			dayTextParams.addRule(RelativeLayout.BELOW, monthText.getId());

			
			// Pulls the day number 15 dp up into the space below the month.
			dayTextParams.setMargins((int) (-5.0f * densityCal),
					(int) (-15.0f * densityCal), 0, 0);
			calendarLayout.addView(dayText, dayTextParams);
			
			
			
			
			
			
			TextView dayLine = new TextView(getActivity());
			
			dayLine.setId(403);

			RelativeLayout.LayoutParams dayLineParams;
			
			if(MainActivity.isTablet){
				
				// 1 dp wide; at density 1.5 the int cast gives 1 pixel.
				dayLineParams = new RelativeLayout.LayoutParams((int) (1*densityCal), (int) (100.0f*densityCal));
			
				dayLineParams.setMargins(margin, (int) (23.0f*densityCal), 0, 0);
				 
				
			}else{
				
				dayLineParams = new RelativeLayout.LayoutParams((int) (1*densityCal), (int) (50.0f*densityCal));
			
				dayLineParams.setMargins((int) (2.0f*densityCal), (int) (23.0f*densityCal), 0, 0);
				 
			
			}
			
			
			dayLine.setBackgroundColor(Color.parseColor("#5aaef7"));
						
			// Placed right of the month column; the title and time start right of this line.
			dayLineParams.addRule(RelativeLayout.RIGHT_OF, monthText.getId());
			
			calendarLayout.addView(dayLine, dayLineParams);
			
			
			
			
			
			
			TextView calendarTitle = new TextView(getActivity().getBaseContext());

			calendarTitle.setTextColor(Color.BLACK);
			
			calendarTitle.setId(404);
			
			calendarTitle.setMaxLines(2);
			calendarTitle.setEllipsize(TruncateAt.END);
			

				RelativeLayout.LayoutParams calendarTitleParams;
			

			if (!(MainActivity.isTablet)) {

				calendarTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				calendarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				
			} else {

				calendarTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				calendarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

			}
		
			calendarTitle.setTypeface(MainActivity.openSans);
			
			calendarTitle.setText(CalendarService.calendarArray.get(i).get("title").toString());
			calendarTitle.setGravity(Gravity.CENTER);
			
			// Horizontal padding of one margin keeps the centred text clear of the line and the
			// right edge.
			calendarTitle.setPadding(margin, 0, margin, 0);
			

			calendarTitleParams.addRule(RelativeLayout.RIGHT_OF, dayLine.getId());

			calendarTitleParams.setMargins(0, (int) (13.0f*densityCal), 0, 0);
			calendarLayout.addView(calendarTitle, calendarTitleParams);
			

			
			
			TextView timeText = new TextView(getActivity().getBaseContext());

			timeText.setTextColor(Color.DKGRAY);
			
			
			timeText.setId(405);
			

				RelativeLayout.LayoutParams timeTextParams;
			

			if (!(MainActivity.isTablet)) {

				timeTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				
			} else {

				timeTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);

			}
		
			timeText.setTypeface(MainActivity.openSans);
			
			// Time and end must both be present; a null value throws on toString.
			timeText.setText(CalendarService.calendarArray.get(i).get("Time").toString() + " to " + CalendarService.calendarArray.get(i).get("end").toString());
			timeText.setGravity(Gravity.CENTER);
			
			timeText.setPadding(margin, 0, margin, 0);
			

			timeTextParams.addRule(RelativeLayout.RIGHT_OF, dayLine.getId());

			timeTextParams.addRule(RelativeLayout.BELOW, calendarTitle.getId());
			calendarLayout.addView(timeText, timeTextParams);

			

			RelativeLayout buttonLayout = new RelativeLayout(getActivity());
			
			RelativeLayout.LayoutParams buttonsParams;
			
			if(!(MainActivity.isTablet)){
				
				
				// Phone areas are 82 or 50 dp, tablet areas 130 or 80 dp; at density 2.0 an RSVP
				// row's area is 164 pixels tall against 100 for the others.
				if((CalendarService.calendarArray.get(i).containsKey("extra"))&&(CalendarService.calendarArray.get(i).get("extraName").equals("RSVP"))){
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (82*densityCal));

				}else{
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50*densityCal));
			
				}
				
			}else{
				
				
				if((CalendarService.calendarArray.get(i).containsKey("extra"))&&(CalendarService.calendarArray.get(i).get("extraName").equals("RSVP"))){
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (130*densityCal));

				}else{
					
					buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (80*densityCal));
			
				}
				
			}
			
			
			TextView buttonCenter = new TextView(getActivity().getBaseContext());
			buttonCenter.setId(500);
			
			
			RelativeLayout.LayoutParams buttonCenterParams;
			
			if(!(MainActivity.isTablet)){
				
				// One margin wide; 45 dp tall on phones, 40 dp on tablets.
				buttonCenterParams = new RelativeLayout.LayoutParams(margin, (int)(45*densityCal));
				
			}else{
				
				buttonCenterParams = new RelativeLayout.LayoutParams(margin, (int)(40*densityCal));
				
			}
			
			buttonCenter.setBackgroundColor(Color.TRANSPARENT);
			
			buttonCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			buttonLayout.addView(buttonCenter, buttonCenterParams);
			
			
			
			Button detailsButton = new Button(getActivity());
			
			// Row index plus 350, decoded in the click handler below.
			detailsButton.setTag(350+i);
			
			RelativeLayout.LayoutParams detailsParams;
			
			if(!(MainActivity.isTablet)){
				
				detailsParams = new RelativeLayout.LayoutParams((int) (103*densityCal), (int) (42*densityCal));
				
				detailsButton.setBackgroundResource(R.drawable.gcal_get_directions_big);
				
			}else{
				
				detailsParams = new RelativeLayout.LayoutParams((int) (194*densityCal), (int) (79*densityCal));
				
				detailsButton.setBackgroundResource(R.drawable.gcal_get_directions_big);
				
				
			}
			
			
			
			
			detailsParams.addRule(RelativeLayout.RIGHT_OF, buttonCenter.getId());
			
			// Details dialog for the row found from the button's tag.
			detailsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					

					// Row 0's tag 350 gives 0.
					int analyze = ((Integer) v.getTag()-350);
					
    				
					Log.v("Pressed this Details", "Deatails is: " + analyze);
					
					chosenCell = analyze;
					
					try{

					Context context = null;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						ContextThemeWrapper contextThemed = new ContextThemeWrapper(
								getActivity(),
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

						context = contextThemed;
					} else {
						
						ContextThemeWrapper contextThemed = new ContextThemeWrapper(
								getActivity(),
								android.R.style.Theme_Light_NoTitleBar);

						context = contextThemed;

					}

					AlertDialog.Builder builder = new Builder(context);
					builder.setCancelable(true);
				
					
					builder.setTitle(CalendarService.calendarArray.get(chosenCell).get("title").toString());

					builder.setMessage(CalendarService.calendarArray.get(chosenCell).get("details").toString());

					builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								
					
								@Override
								public void onClick(DialogInterface dialog, int which) {
																	    
									dialog.dismiss();
									
								}
							});
					
					// The positive button needs a non-null extra; Close is always present.
					if((CalendarService.calendarArray.get(chosenCell).get("extra")!=null)){

					
					builder.setPositiveButton(CalendarService.calendarArray.get(chosenCell).get("extraName").toString(), new DialogInterface.OnClickListener() {
						

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
							// Email goes to a mail composer; RSVP and any other extraName open
							// extra as a URI.
							if(CalendarService.calendarArray.get(chosenCell).get("extraName").equals("Email")){
								
								
								
								
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
										"mailto", CalendarService.calendarArray.get(chosenCell).get("extra"), null));
								intent.putExtra(Intent.EXTRA_SUBJECT, "Contacting about "+CalendarService.calendarArray.get(chosenCell).get("title"));
								startActivity(Intent.createChooser(intent, "Send email with..."));
								
							}else{
							
							// extra is parsed as a URI; ACTION_VIEW hands it to whichever app
							// handles that scheme.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("extra").toString()));
							
							if(CalendarService.calendarArray.get(chosenCell).get("extraName").equals("RSVP")){
								
								startActivity(Intent.createChooser(intent, "RSVP With..."));

							}else{
								
								startActivity(Intent.createChooser(intent, "View Event Link With..."));

								
							}
							
							
							dialog.dismiss();
							
							}
						}
					});
				
					}
				
					AlertDialog dialog = builder.create();

					dialog.show();
			
				}catch(Exception e){
					
				}
					
				}
			});
			
			// Returns false unless a swipe fires, so a tap still reaches the Button's own click
			// handling while a swipe's ACTION_UP is consumed before it can click.
			detailsButton.setOnTouchListener(new View.OnTouchListener() {
				
	        	private int padding=0;
				private int initialx=0;
				private int currentx=0;
				
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	            		padding=0;
	            		
	            		scrolling = false;
	            		
	            		initialx = (int) event.getX();
	            		currentx = (int) event.getX();

						oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	            		
	            		currentx = (int) event.getX();
	            
	            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	            		
	            		scrolling = true;
	            
	            		initialx = 0;
	            	}if(event.getAction() == MotionEvent.ACTION_UP){

						scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
						
						if((scrollPosition-oldScroll)<0){
							
							float positive = -(scrollPosition-oldScroll);
							
							if(positive > 20){
								
								scrolling = true;
							}
							
						}else{
							
							if((scrollPosition-oldScroll)>20){
								
								scrolling=true;
							}
						}
	        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			
		        			Intent intent = new Intent();
		        			
		        			
		        			intent.setAction("SWIPED_LEFT");
		        			getActivity().sendBroadcast(intent); 
		        		
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;
		        			
		        			
		        			return true;
		        			
		        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			Intent intent = new Intent();
		        			intent.setAction("SWIPED_RIGHT");
		        			
		        			getActivity().sendBroadcast(intent); 
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;

		        			
		        			return true;
		        		}
	            		
	            		padding=0;
	            		initialx=0;
	        			currentx=0;
	            	}
	            	
	            	
	            	// false for DOWN, MOVE and a non-swipe UP, so the Button still handles the
	            	// tap.
	            	return false;
	            }
	            });
			
			
			detailsButton.setText("");
			
			
			if(!(MainActivity.isTablet)){
				
				detailsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			
			}else{
				
				detailsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

			}
			
			
			
			detailsButton.setPadding(0, (int)(2*densityCal), 0, 0);
			buttonLayout.addView(detailsButton, detailsParams);
			
			
			
			// Add-to-calendar button, tagged 1350+i and given id 5501 as the RSVP button's anchor.
			Button calendarButton = new Button(getActivity());
			
			calendarButton.setTag(1350+i);
			
			calendarButton.setId(5501);
			
			RelativeLayout.LayoutParams calendarButtonParams;
			
			if(!(MainActivity.isTablet)){
				
				calendarButtonParams = new RelativeLayout.LayoutParams((int) (103*densityCal), (int) (42*densityCal));
				
				calendarButton.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);


				
			}else{
				
				calendarButtonParams = new RelativeLayout.LayoutParams((int) (194*densityCal), (int) (79*densityCal));
				
				calendarButton.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);
				
			}
			
			
			
			
			calendarButtonParams.addRule(RelativeLayout.LEFT_OF, buttonCenter.getId());
			
			// Prefills the device calendar editor from row chosenCell's start, endForCal and
			// title.
			calendarButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					

					int analyze = ((Integer) v.getTag()-1350);
    				
					Log.v("Pressed this Calendar", "Cal is: " + analyze);
					
					chosenCell = analyze;
					
					
					final String startDate = CalendarService.calendarArray.get(chosenCell).get("start").toString(); 
					
					final String endDate = CalendarService.calendarArray.get(chosenCell).get("endForCal").toString(); 
					
					Log.v("Start Date", "We are working with: " + CalendarService.calendarArray.get(chosenCell).get("endForCal").toString());
					
					
					long startTime = 0;
					long endTime = 0;
					
					try{
						
						// Locale.US so English day and month abbreviations parse on any device;
						// the parse uses the default time zone.
						SimpleDateFormat calendarDF = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm", Locale.US);
					
						Date startDir = calendarDF.parse(startDate);
						
						Date endDir = calendarDF.parse(endDate);
						
						
						Log.v("Start Time Before", "Here we go: " + startDir);
						
						startTime = startDir.getTime(); 
	
						// A string not matching the pattern throws ParseException before these
						// assignments, leaving both times at 0.
						endTime = endDir.getTime(); 

					}catch(Exception e){
						
					}

		            
					Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
					
					calendarIntent.setType("vnd.android.cursor.item/event");
					
					Log.v("Start Time", "Both times: " + startTime + " " + endTime);
					
					// Both branches add the same extras, so the API level does not change the
					// intent.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						
						calendarIntent.putExtra("beginTime",startTime);
						calendarIntent.putExtra("endTime",endTime);
						
						calendarIntent.putExtra("title",CalendarService.calendarArray.get(chosenCell).get("title").toString());
					}else{
						
						calendarIntent.putExtra("beginTime",startTime);
						calendarIntent.putExtra("endTime",endTime);
						
						calendarIntent.putExtra("title",CalendarService.calendarArray.get(chosenCell).get("title").toString());
					}		
					startActivity(calendarIntent);
					
				}
			});
			
			
			// Same swipe detector as on the details button, with its own start and current x.
			calendarButton.setOnTouchListener(new View.OnTouchListener() {
				
	        	private int padding=0;
				private int initialx=0;
				private int currentx=0;
				
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	            		padding=0;
	            		
	            		scrolling = false;
	            		
	            		initialx = (int) event.getX();
	            		currentx = (int) event.getX();

						// Overwrites the shared oldScroll at the start of every touch on this
						// button.
						oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	            		
	            		currentx = (int) event.getX();
	            
	            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	            		
	            		scrolling = true;
	            
	            		initialx = 0;
	            	}if(event.getAction() == MotionEvent.ACTION_UP){

						scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
						
						if((scrollPosition-oldScroll)<0){
							
							float positive = -(scrollPosition-oldScroll);
							
							if(positive > 20){
								
								scrolling = true;
							}
							
						}else{
							
							if((scrollPosition-oldScroll)>20){
								
								scrolling=true;
							}
						}
	        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			
		        			Intent intent = new Intent();
		        			
		        			
		        			intent.setAction("SWIPED_LEFT");
		        			getActivity().sendBroadcast(intent); 
		        		
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;
		        			
		        			
		        			return true;
		        			
		        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			Intent intent = new Intent();
		        			intent.setAction("SWIPED_RIGHT");
		        			
		        			getActivity().sendBroadcast(intent); 
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;

		        			
		        			return true;
		        		}
	            		
	            		padding=0;
	            		initialx=0;
	        			currentx=0;
	            	}
	            	
	            	
	            	return false;
	            }
	            });
			
			
			
			calendarButton.setText("");
			
			if(!(MainActivity.isTablet)){
				
				calendarButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			
			}else{
				
				calendarButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

			}
			
			
			
			calendarButton.setPadding(0, (int)(1*densityCal), 0, 0);
			buttonLayout.addView(calendarButton, calendarButtonParams);
			
			
			
			buttonsParams.addRule(RelativeLayout.RIGHT_OF, dayText.getId());
			buttonsParams.addRule(RelativeLayout.BELOW, timeText.getId());
			calendarLayout.addView(buttonLayout, buttonsParams);
			
			
			// The RSVP button is added only for rows whose extraName is RSVP, matching the taller
			// button area chosen above.
			if((CalendarService.calendarArray.get(i).containsKey("extra"))&&(CalendarService.calendarArray.get(i).get("extraName").equals("RSVP"))){
				
				Button rsvpButton = new Button(getActivity());
				
				rsvpButton.setTag(11350+i);
				
				RelativeLayout.LayoutParams rsvpButtonParams;
				
				if(!(MainActivity.isTablet)){
					
					rsvpButtonParams = new RelativeLayout.LayoutParams((int) (215*densityCal), (int) (42*densityCal));
					
					rsvpButton.setBackgroundResource(R.drawable.rsvp_for_event);
					
					rsvpButtonParams.topMargin = -(int)(13.0f*densityCal);
					
				}else{
					
					rsvpButtonParams = new RelativeLayout.LayoutParams((int) (405*densityCal), (int) (79*densityCal));
					
					rsvpButton.setBackgroundResource(R.drawable.rsvp_for_event);
					
					// The tablet lift is -25 raw pixels, not scaled by density.
					rsvpButtonParams.topMargin = -25;

				}
				
				
				rsvpButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 5500);

				// Below id 5501, the calendar button in this row's buttonLayout.
				rsvpButtonParams.addRule(RelativeLayout.BELOW, calendarButton.getId());
				
				// Logs the RSVP analytics event, then opens extra through a chooser.
				rsvpButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						FlurryAgent.logEvent( "RSVP_From_Calendar" );
						

						// Row 1's tag 11351 minus 11350 gives 1.
						int analyze = ((Integer) v.getTag()-11350);
	    				

						chosenCell = analyze;
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("extra")));
						
						startActivity(Intent.createChooser(intent, "RSVP With..."));
						
					}
				});
				
				
				// Swipe detector for the RSVP button, so a horizontal swipe starting on it
				// broadcasts instead of clicking.
				rsvpButton.setOnTouchListener(new View.OnTouchListener() {
					
		        	private int padding=0;
					private int initialx=0;
					private int currentx=0;
					
		    		
		    		@Override
		    		public boolean onTouch(View v, MotionEvent event) {
		    			
		            	if(event.getAction() == MotionEvent.ACTION_DOWN){
		            		padding=0;
		            		
		            		scrolling = false;
		            		
		            		initialx = (int) event.getX();
		            		currentx = (int) event.getX();

							oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

		            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
		            		
		            		currentx = (int) event.getX();
		            
		            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
		            		
		            		scrolling = true;
		            
		            		initialx = 0;
		            	}if(event.getAction() == MotionEvent.ACTION_UP){

							scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
							
							if((scrollPosition-oldScroll)<0){
								
								float positive = -(scrollPosition-oldScroll);
								
								if(positive > 20){
									
									scrolling = true;
								}
								
							}else{
								
								if((scrollPosition-oldScroll)>20){
									
									scrolling=true;
								}
							}
		        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
			        			
			        			
			        			Intent intent = new Intent();
			        			
			        			
			        			intent.setAction("SWIPED_LEFT");
			        			getActivity().sendBroadcast(intent); 
			        		
			        			
			        			
			        			padding=0;
			        			initialx=0;
			        			currentx=0;
			        			
			        			
			        			return true;
			        			
			        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
			        			
			        			Intent intent = new Intent();
			        			intent.setAction("SWIPED_RIGHT");
			        			
			        			getActivity().sendBroadcast(intent); 
			        			
			        			
			        			padding=0;
			        			initialx=0;
			        			currentx=0;

			        			
			        			return true;
			        		}
		            		
		            		padding=0;
		            		initialx=0;
		        			currentx=0;
		            	}
		            	
		            	
		            	return false;
		            }
		            });
				
				
				
				rsvpButton.setText("");
				
				if(!(MainActivity.isTablet)){
					
					rsvpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				
				}else{
					
					rsvpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

				}
				
				
				
				rsvpButton.setPadding(0, (int)(1*densityCal), 0, 0);
				buttonLayout.addView(rsvpButton, rsvpButtonParams);
				
			}
			

			
			// Row-level swipe detector; it returns false unless a swipe fires.
			calendarLayout.setOnTouchListener(new OnTouchListener() {
				
	        	private int padding=0;
				private int initialx=0;
				private int currentx=0;
				
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	            		padding=0;
	            		
	            		scrolling = false;
	            		
	            		initialx = (int) event.getX();
	            		currentx = (int) event.getX();
	            		// initialx and currentx are equal on ACTION_DOWN, so both logged values
	            		// match.
	            		Log.v("Touched Down", "Touched Down in media cell: " + currentx + " " +initialx);
	            		
	            		
						oldScroll = (sv.getScrollY())/sv.getLayoutParams().height;

	            	}if(event.getAction() == MotionEvent.ACTION_MOVE){
	            		
	            		currentx = (int) event.getX();
	            
	            	}if(event.getAction() == MotionEvent.ACTION_CANCEL){
	            		
	            		scrolling = true;
	            
	            		initialx = 0;
	            	}if(event.getAction() == MotionEvent.ACTION_UP){
	            		
	            		Log.v("Touched Up", "Touched Down in media: " + currentx + " " +initialx);
	            		

						scrollPosition = (sv.getScrollY())/sv.getLayoutParams().height;//checks if scrollview was dragged
						
						if((scrollPosition-oldScroll)<0){
							
							float positive = -(scrollPosition-oldScroll);
							
							if(positive > 20){
								
								scrolling = true;
							}
							
						}else{
							
							if((scrollPosition-oldScroll)>20){
								
								scrolling=true;
							}
						}
	        			if( (initialx - currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			
		        			Intent intent = new Intent();
		        			
		        			
		        			intent.setAction("SWIPED_LEFT");
		        			getActivity().sendBroadcast(intent); 
		        		
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;
		        			
		        			
		        			return true;
		        			
		        		}else if((-initialx + currentx > REL_SWIPE_MIN_DISTANCE)&&!scrolling){
		        			
		        			Intent intent = new Intent();
		        			intent.setAction("SWIPED_RIGHT");
		        			
		        			getActivity().sendBroadcast(intent); 
		        			
		        			
		        			padding=0;
		        			initialx=0;
		        			currentx=0;

		        			
		        			return true;
		        		}
	            		
	            		padding=0;
	            		initialx=0;
	        			currentx=0;
	            	}
	            	
	            	
	            	return false;
	            }
	            });
			
			
			
			View divider2 = new View(getActivity());
			

			// 1 raw pixel tall regardless of density.
			RelativeLayout.LayoutParams dividerParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			dividerParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			divider2.setBackgroundColor(Color.LTGRAY);
			calendarLayout.addView(divider2, dividerParams2);
			
			
			// Rows are appended after the banner in calendarArray order.
			internalLayout.addView(calendarLayout, calendarLayoutParams);
			
			seriesTag++;
		}
		
		// Adds the new list to the just-cleared container.
		addTo.addView(sv);

	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		 
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	private boolean isAppInstalled(String packageName) {
	    PackageManager pm = getActivity().getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}

}
