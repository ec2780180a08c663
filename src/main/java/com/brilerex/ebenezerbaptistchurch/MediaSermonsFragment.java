/*
 * Builds the sermon list for the series chosen in MainActivity: a scrollable column with the
 * series banner on top, then one row per sermon showing its title, date and speaker. onCreateView
 * only inflates the layout; onActivityCreated builds every view in code from PodcastService's
 * index-aligned lists and adds the ScrollView to a holder inside that layout. Tapping a row copies
 * that sermon's fields into MainActivity statics and then broadcasts "SERMON_DETAILS". Horizontal
 * swipes broadcast "SWIPED_LEFT" or "SWIPED_RIGHT" instead. The two touch listeners share the
 * static scrolling flag and the scroll fields, and onConfigurationChanged finds the banner by id
 * 4000 to hide it in landscape.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MediaSermonsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

	View view;
	ScrollView sv;
	Button backToSermonsButton;
	Handler h = new Handler();
	/**
	 * Static, so it is shared by every instance and both touch listeners; it is cleared on
	 * ACTION_DOWN and set when the gesture turns out to be a vertical scroll.
	 */
	public static boolean scrolling;
	public View.OnTouchListener gestureListener;
	/**
	 * Scroll readings taken on ACTION_UP and ACTION_DOWN; only their absolute difference is used.
	 */
	float scrollPosition = 0;
	float oldScroll = 0;
    /**
     * Swipe thresholds in pixels, converted from dp in onActivityCreated; the listeners read only
     * REL_SWIPE_MIN_DISTANCE.
     */
    int REL_SWIPE_MIN_DISTANCE,REL_SWIPE_MAX_OFF_PATH,REL_SWIPE_THRESHOLD_VELOCITY;
    /**
     * Running row index, stored as each row's tag so the click handler can look the row up in the
     * sermon list.
     */
    int sermonTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.media_sermons_fragment, container,
				false);

		return view; // return the view
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The banner is the ImageView given id 4000 in onActivityCreated, so it can only be found
		// after that method has added it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			ImageView i = (ImageView) getActivity()
					.findViewById(4000);
			i.setVisibility(View.GONE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ImageView i = (ImageView) getActivity()
					.findViewById(4000);
			i.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

        // Converts 120 dp to pixels and rounds to nearest, since the +0.5 comes before the int
        // truncation: at densityDpi 320 this is 120*2 = 240 px, and at 240 dpi it is 180 px.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250 * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);

		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		// density is the dp-to-pixel factor used for all row sizes below, e.g. 2.0 turns 80 dp
		// into 160 px.
		final float scale = metrics.density;
		
		RelativeLayout scrollHolder = (RelativeLayout) getActivity().findViewById(
				R.id.addToScrollActualMediaSermons);

		// The ScrollView and its single vertical LinearLayout child are built in code; every
		// banner, divider and row is added to that LinearLayout.
		sv = new ScrollView(getActivity());
		sv.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.TRANSPARENT);
		sv.setVerticalFadingEdgeEnabled(false);

		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(linearLayout);

		

		TextView seriesName = (TextView) getActivity()
				.findViewById(R.id.seriesName);
		// The series title stays on one line and is cut with an ellipsis when it is too long.
		seriesName.setSingleLine(true);
		seriesName.setEllipsize(TextUtils.TruncateAt.END);
		seriesName.setText(MainActivity.chosenSeries);
		
		float bannerHeight = 0;
		int screenHeight = 0;
		int screenWidth = 0;
			
		
		Point size = new Point();
		WindowManager w = getActivity().getWindowManager();
		
		 // Display.getSize needs API 13; older devices use the deprecated getWidth/getHeight
		 // instead. In landscape the values are swapped, so screenWidth always holds the portrait
		 // width: a 1920x1080 landscape display gives screenWidth 1080.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		    {
		        w.getDefaultDisplay().getSize(size);

		        if (getActivity().getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		        	 screenWidth = size.x;
		        	 screenHeight = size.y;
		        	 } else {
		        	 screenWidth = size.y;
		        	 screenHeight = size.x;
		        	 }
		    }
		    else
		    {
		        Display d = w.getDefaultDisplay();
		        if (getActivity().getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		        	 screenWidth = d.getWidth();
		        	 screenHeight = d.getHeight();
		        	 } else {
		        	 screenWidth = d.getHeight();
		        	 screenHeight = d.getWidth();
		        	 } 
		    }
		 // The banner is half as tall as the portrait screen width.
		 bannerHeight =  screenWidth/2;

		final ImageView mainImage = new ImageView(getActivity());
		LinearLayout.LayoutParams layoutParamsImage = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)bannerHeight);

		// assign ID of 4000 to the image
		mainImage.setId(4000);
		mainImage.setAdjustViewBounds(true);
		// FIT_XY stretches the bitmap to fill the full width and bannerHeight, ignoring its aspect
		// ratio.
		mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// A -1 px margin on the left and right lets the image overhang each edge by one pixel.
		layoutParamsImage.setMargins(-1, 0, -1, 0);
		
		// Element [1] of the chosen series' entry is cast to Bitmap; a non-Bitmap there throws
		// ClassCastException.
		Bitmap bmp = (Bitmap) MainActivity.seriesBitmapArray
				.get(MainActivity.chosenSeriesInt)[1];
		
		mainImage.setImageBitmap(bmp);
		// The starting visibility follows the same rule as onConfigurationChanged: shown in
		// portrait, gone in landscape.
		if (getActivity().getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			 mainImage.setVisibility(View.VISIBLE);
			 }else{
				 mainImage.setVisibility(View.GONE);
			 }

        // Swipe detection for touches on the column itself. DOWN records the start x and scroll,
        // MOVE tracks x, CANCEL marks the gesture as a scroll, and UP decides whether it was a
        // swipe.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            private int padding = 0;

            private int initialx = 0;
            private int currentx = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    this.padding = 0;
                    scrolling = false;
                    initialx = (int) event.getX();
                    currentx = (int) event.getX();
                    // The ScrollView's layout height is MATCH_PARENT (-1), so this integer
                    // division yields the negated scroll offset: scrollY 300 gives -300. Only the
                    // difference from scrollPosition is used, so the sign cancels out.
                    oldScroll = sv
                            .getScrollY()
                            / sv.getLayoutParams().height;
                }

                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    currentx = (int) event.getX();
                }

                // Android sends ACTION_CANCEL when the parent ScrollView takes over the gesture to
                // scroll, so the touch counts as scrolling and the start x is dropped.
                if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    scrolling = true;
                    initialx = 0;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollPosition = sv
                            .getScrollY()
                            / sv.getLayoutParams().height;
                    if(scrolling){
                        Log.v("Scroll Check","Was Scrolling");
                    }
                    // Absolute change in scroll over the gesture: oldScroll -100 and
                    // scrollPosition -160 give 60.
                    float comparisonScroll = 0;
                    if ((scrollPosition-oldScroll)<0){
                        comparisonScroll =  -(scrollPosition-oldScroll);
                    } else{
                        comparisonScroll = (scrollPosition-oldScroll);
                    }

                    // More than 20 px of vertical scroll cancels any swipe, even when the finger
                    // also moved sideways far enough.
                    if(comparisonScroll>20){
                        scrolling = true;
                    }

                    if(initialx==0){
                        Log.v("Returned","Falsed");
                    }


                    // Left swipe: start x 500 and end x 200 give 300, which beats the 240 px
                    // threshold at 320 dpi. The right-swipe branch below mirrors this. Every
                    // branch resets the x fields for the next gesture.
                    if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                        Intent intent = new Intent();
                        intent.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(intent);
                        this.padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                        Log.v("Swiped Right","Media Swiped Right");
                        Intent intent = new Intent();
                        intent.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(intent);
                        this.padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    } else if(scrolling){
                            Log.v("Flipped Scrolling","Flipped");
                            this.padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;
                        } else{
                            this.padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;
                        }
                }



                // Returning true for every event keeps this view receiving the MOVE and UP events
                // that follow DOWN.
                return true;
            }

        });
		
		linearLayout.addView(mainImage, layoutParamsImage);
		
		View viewLine = new View(getActivity());
		// A 1 px light-gray line separates the banner from the first row.
		LinearLayout.LayoutParams layoutSeperator = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		viewLine.setBackgroundColor(Color.LTGRAY);
		
		linearLayout.addView(viewLine, layoutSeperator);


		// PodcastService keeps parallel lists aligned by index. Each matching index becomes
		// {title, speaker, date, audio link, video link, bible link, description}, and the click
		// handler reads these positions 0 to 6.
		List<Object[]> tempSeries = new ArrayList<Object[]>();

		for (int i = 0; i < PodcastService.series.size(); i++) {
			if (MainActivity.chosenSeries
					.equals(PodcastService.series.get(i))) {

                //This is where all the sermon information lives for when someone clicks on a sermon.
                Log.v("Vimeo Link Count", "Count: "+PodcastService.speaker.size());
                tempSeries.add(new Object[] { PodcastService.titles.get(i), PodcastService.speaker.get(i),PodcastService.dates.get(i), PodcastService.links.get(i), PodcastService.vimeoLink.get(i), PodcastService.bibleLink.get(i), PodcastService.descriptions.get(i)});


			}
		}

		sermonTag = 0;
		for (int i = 0; i < tempSeries.size(); i++) {
			
			RelativeLayout relativeLayout = new RelativeLayout(getActivity());
			
			if (!MainActivity.isTablet){
			// Rows are 80 dp tall on phones and 120 dp on tablets, e.g. 160 px or 240 px at
			// density 2.
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(80*scale)));

			}else{
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(120*scale)));		
			}

			relativeLayout.setBackgroundColor(Color.WHITE);
			
			// The tag equals the row's index in tempSeries, because sermonTag starts at 0 and
			// rises once per row in the same order.
			relativeLayout.setTag(sermonTag);

            // A final alias, so the anonymous click listener can capture the list.
            final List<Object[]> temp = tempSeries;

            TextView upperText = new TextView(getActivity().getBaseContext());
            // Id 400 is the anchor that bottomText's BELOW rule points to. Every row reuses it,
            // which works because RelativeLayout resolves rules only among children of the same
            // parent.
            upperText.setId(400);
            upperText.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams layoutParamsUpper;

			if (!MainActivity.isTablet) {

				layoutParamsUpper = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (40 * scale));
				upperText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				final int marginThing = (int)(10*scale);
				layoutParamsUpper.setMargins(marginThing,
						(int) (8 * scale), marginThing, 0);

			} else {
				layoutParamsUpper = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (60 * scale));
				upperText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				layoutParamsUpper.setMargins((int) (20 * scale),
						(int) (15 * scale), (int) (10 * scale), 0);
			}

            upperText.setSingleLine(true);
            upperText.setEllipsize(TextUtils.TruncateAt.END);
			upperText.setText((String) tempSeries.get(i)[0]);
	        upperText.setTypeface(MainActivity.openSans);
	        upperText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


	        relativeLayout.addView(upperText, layoutParamsUpper);
	        
	        TextView bottomText = new TextView(getActivity().getBaseContext());
	        bottomText.setTextColor(Color.GRAY);
	        RelativeLayout.LayoutParams layoutParamsBottom;

			if (!MainActivity.isTablet) {

				layoutParamsBottom = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (40 * scale));
				bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				// The negative top margin pulls the subtitle up 15 dp toward the title; tablets
				// use 25 dp.
				layoutParamsBottom.setMargins((int) (10 * scale),
						(int) (-15 * scale), 0, 0);
			} else {
				layoutParamsBottom = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (60 * scale));
				bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				layoutParamsBottom.setMargins((int) (20 * scale),
						(int) (-25 * scale), 0, 0);
			}

            // Subtitle reads "date | speaker". If building it throws, a fixed speaker name is used
            // in its place.
            try{
                bottomText.setText((String) tempSeries.get(i)[2] + " | " + (String) tempSeries.get(i)[1]);

            } catch (Exception e){
                bottomText.setText((String) tempSeries.get(i)[2] + " | " + "Sample Fellowship");

            }

	        bottomText.setTypeface(MainActivity.openSans);
	        bottomText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        bottomText.setBackgroundColor(Color.TRANSPARENT);



	        layoutParamsBottom.addRule(RelativeLayout.BELOW, 400);
	        relativeLayout.addView(bottomText, layoutParamsBottom);


            //Add the bottom divider.
            View viewLine2 = new View(getActivity());
            RelativeLayout.LayoutParams layoutSeperator2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Each row gets its own 1 px divider pinned to its bottom edge.
            layoutSeperator2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewLine2.setBackgroundColor(Color.LTGRAY);
            relativeLayout.addView(viewLine2, layoutSeperator2);
	        
	        relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The fields are all set before the broadcast is sent, so the receiver of
					// SERMON_DETAILS can read the chosen sermon from MainActivity's statics.
					MainActivity.chosenSermonTitle = (String) temp
							.get((Integer)v.getTag())[0];
					MainActivity.chosenSermonVideo = (String) temp
							.get((Integer)v.getTag())[4];
					MainActivity.chosenSermonNotes = (String) temp
							.get((Integer)v.getTag())[5];
					MainActivity.chosenSermonAudio = (String) temp
							.get((Integer)v.getTag())[3];
					MainActivity.chosenSermonDate = (String) temp
							.get((Integer)v.getTag())[2];
					MainActivity.chosenSeriesDescription = (String) temp
							.get((Integer)v.getTag())[6];
					MainActivity.chosenSermonSpeaker = (String) temp
							.get((Integer)v.getTag())[1];
                    Intent intent = new Intent();
                    intent.setAction("SERMON_DETAILS");
                    getActivity().sendBroadcast(intent);


				}
			});


            // Same swipe logic as the column listener, but it returns false except after a swipe.
            // Returning false lets the row's normal touch handling run, which fires the click
            // listener; returning true on UP after a swipe consumes the event, so no
            // SERMON_DETAILS follows the swipe.
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                private int padding = 0;

                private int initialx = 0;
                private int currentx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        this.padding = 0;
                        scrolling = false;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                        oldScroll = sv
                                .getScrollY()
                                / sv.getLayoutParams().height;
                    }

                    if(event.getAction() == MotionEvent.ACTION_MOVE){
                        currentx = (int) event.getX();
                    }

                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollPosition = sv
                                .getScrollY()
                                / sv.getLayoutParams().height;
                        float comparisonScroll = 0;
                        if ((scrollPosition-oldScroll)<0){
                            comparisonScroll =  -(scrollPosition-oldScroll);
                        } else{
                            comparisonScroll = (scrollPosition-oldScroll);
                        }

                        if(comparisonScroll>20){
                            scrolling = true;
                        }



                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);
                            this.padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;
                        } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);
                            this.padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;
                        } else if(scrolling){
                            this.padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return false;
                        } else{
                            this.padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return false;
                        }
                    }



                    return false;
                }

            });
	        
		    linearLayout.addView(relativeLayout);
		    
		    sermonTag++;
		    

		}

		// The ScrollView is attached only after all rows are built.
		scrollHolder.addView(sv);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so it never consumes events.
		return false;
	}
	
	/**
	 * Routes a back press through the series back button, so whatever click handler that button
	 * has does the navigation.
	 */
	public void backIntercepted(){
		Button b = (Button)getActivity().findViewById(R.id.backToSeriesButton);
		b.performClick();
		
	}

}
