/*
 * Shows the stories in MainActivity.shineStories as a list of bubble rows and turns horizontal
 * swipes over it into SWIPED_LEFT or SWIPED_RIGHT broadcasts. onCreateView must run first, since
 * the other methods find the list through the saved view. onActivityCreated rebuilds the static
 * row list from every held story and sets up adapter, footer and touch listener; gotTwitterFeed
 * appends stories from MainActivity.shineStoryIndex on, refreshes the adapter and clears
 * MainActivity.loadingShineStories so another batch can be requested. scrollToTop hides the list
 * behind the activity's spinner until gotTwitterFeed shows it again, and
 * TwitterArrayAdapter.scrolling is shared with the adapter's listeners.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class SocialFragment extends ListFragment {


	/**
	 * Static, so rows outlive this fragment instance; onActivityCreated rebuilds it from the stories
	 * held and every later load appends to the same list the adapter shows.
	 */
	public static ArrayList<TwitterDetails> twitterDetailsArray = new ArrayList<TwitterDetails>();
	/**
	 * Null until onActivityCreated builds it; gotTwitterFeed creates one itself if that setup
	 * threw first.
	 */
	TwitterArrayAdapter adapter;
	/**
	 * Found in the host activity's layout, not in this fragment's view, so the activity must
	 * contain loadingTwitterSpinner and twitterProgressBackground.
	 */
	ProgressBar loadingSpinner;
	ImageView loadingSpinnerBG;
	View view;

	boolean retrievingFeedFromPull = false;

	/**
	 * Set by onActivityCreated so gotTwitterFeed adds the blank footer only if that never
	 * happened, keeping the list to one footer.
	 */
	boolean addedFooter = false;
	boolean addedAdapter = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d("Social", "Creating");

		// Kept in a field because onActivityCreated, gotTwitterFeed and scrollToTop all look up
		// the list through it.
		view = inflater.inflate(R.layout.social_fragment, container, false);

		return view;

	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Log.v("Shine Activity", "Creating Shine Fragment");

		FragmentActivity fragmentActivity = SocialFragment.this.getActivity();

		// The layout must hold a ListView with android.R.id.list, the id ListFragment expects.
		ListView listView = (ListView)view.findViewById(android.R.id.list);
		loadingSpinner = (ProgressBar)getActivity().findViewById(R.id.loadingTwitterSpinner);
		loadingSpinnerBG = (ImageView)getActivity().findViewById(R.id.twitterProgressBackground);


		try{

			// With stories already held the spinner is hidden at once; with none it keeps the
			// layout's visibility, and if reading shineStories throws the catch makes it visible.
			if (MainActivity.shineStories.size() > 0){

				loadingSpinner.setVisibility(View.INVISIBLE);
				loadingSpinnerBG.setVisibility(View.INVISIBLE);

			}

		}
		catch(Exception e){

			loadingSpinner.setVisibility(View.VISIBLE);
			loadingSpinnerBG.setVisibility(View.VISIBLE);

		}

		try{

			// The static rows are rebuilt from every story held, so a fragment made again (a revisit,
			// a recreated activity) shows each story once; gotTwitterFeed appends later batches.
			twitterDetailsArray.clear();
			for (int c = 0; c < MainActivity.shineStories.size(); c++){

				// Each story is a map: message must be present, picture is an optional Bitmap and
				// alignment a String; a missing message throws and the catch below skips all
				// remaining setup, adapter included.
				String twitText = MainActivity.shineStories.get(c).get("message").toString();

				TwitterDetails tweetToAdd;

				if (MainActivity.shineStories.get(c).containsKey("picture")){

					Bitmap twitterBitMap = (Bitmap)MainActivity.shineStories.get(c).get("picture");

					tweetToAdd = new TwitterDetails(twitText, twitterBitMap, (String)MainActivity.shineStories.get(c).get("alignment"));

				}
				else{

					tweetToAdd = new TwitterDetails(twitText, null, (String)MainActivity.shineStories.get(c).get("alignment"));
				}
				twitterDetailsArray.add(tweetToAdd);

			}

			adapter = new TwitterArrayAdapter(fragmentActivity, R.layout.twitter_list_view, twitterDetailsArray);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Any scroll callback marks the list as scrolling, which stops the touch
					// listeners from treating the gesture as a swipe at ACTION_UP.
					TwitterArrayAdapter.scrolling = true;
				}
			});

			DisplayMetrics dm = getResources().getDisplayMetrics();

			float dpi = dm.densityDpi;
			// Converts 120, 250 and 200 density-independent units to pixels, rounding with the
			// +0.5: at 320 dpi the minimum swipe is 120 * 320 / 160 + 0.5 = 240.5, cast to 240 px.
			REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dpi / 160.0f + 0.5);

			// Each listener keeps its own start and latest x, both zeroed after every finished or
			// cancelled gesture.
			gestureListener = new View.OnTouchListener() {

				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;



				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// getAction is compared without masking, so multi-pointer actions match none
					// of these branches and fall through to return false.
					if (event.getAction() == MotionEvent.ACTION_DOWN){

						Log.v("Touched Down", "Touched Down in media");

						padding = 0;

						// A new touch starts with scrolling cleared, so only scroll callbacks
						// during this gesture can block the swipe.
						TwitterArrayAdapter.scrolling = false;

						initialx = (int) event.getX();
						currentx = (int) event.getX();

					}

					if (event.getAction() == MotionEvent.ACTION_MOVE){

						currentx = (int) event.getX();

					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL){

						Log.v("Return", "False");
						// A cancelled gesture marks scrolling, zeroes the start x and leaves the
						// event unconsumed.
						TwitterArrayAdapter.scrolling = true;


						initialx = 0;
						return false;

					}

					if (event.getAction() == MotionEvent.ACTION_UP){


						if (initialx == 0 || TwitterArrayAdapter.scrolling){

							Log.v("Returned", "Falsed");

						}

						// A positive difference is a leftward move: at 160 dpi the minimum is 120
						// px, so DOWN at 300 and UP at 150 gives 150 > 120 and sends SWIPED_LEFT;
						// returning true consumes the UP so the list does not also treat it as a
						// tap.
						if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !TwitterArrayAdapter.scrolling) {

							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(intent);

							padding = 0;

							initialx = 0;
							currentx = 0;

							return true;

						}
						else if (initialx - currentx < (-REL_SWIPE_MIN_DISTANCE) && !TwitterArrayAdapter.scrolling) {

							// The mirror case: DOWN at 150 and UP at 300 gives -150 < -120 and
							// sends SWIPED_RIGHT.
							Log.v("Swiped Right", "Media Swiped Right Parent");

							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							getActivity().sendBroadcast(intent);

							padding = 0;

							initialx = 0;
							currentx = 0;

							return true;

						}
						else{

							// A move under the threshold ends the gesture: scrolling is cleared,
							// positions are zeroed and the event passes on to the list.
							if (TwitterArrayAdapter.scrolling){

								TwitterArrayAdapter.scrolling = false;

							}

							padding = 0;

							initialx = 0;
							currentx = 0;

						}

					}

					int swipeAmount = padding;

					if (padding > 75){

						Log.v("Positive", "Positive Swipe");

					}
					if (padding < -75){

						Log.v("Negative", "Negative Swipe");

					}

					// Returning false for everything except a recognised swipe leaves scrolling
					// and item taps to the ListView.
					return false;
				}


			};

			// Replaces any earlier listener on the list; gotTwitterFeed later installs its own in
			// its place.
			listView.setOnTouchListener(gestureListener);

			addedFooter = true;

			// The footer goes in before setAdapter, the order older ListView releases require.
			listView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.blank_footer, null));

			addedAdapter = true;
			// The adapter reads the static twitterDetailsArray directly, so rows appended later
			// appear after notifyDataSetChanged.
			listView.setAdapter(adapter);

			Log.d("Social", "Added Adapter in Activity Initiation");


		}

		catch(Exception e){

			e.printStackTrace();

			Log.v("Failed", "Failed with adapter somewhere: " + e.getMessage());

		}


		Log.v("Finished Creating Social", "Finished Here");

	}

	/**
	 * Appends the stories from MainActivity.shineStoryIndex to the end of shineStories and
	 * refreshes the list, so that index must point at the first story not yet in
	 * twitterDetailsArray or rows repeat; with 10 rows shown and five new stories, index 10 adds
	 * positions 10 to 14.
	 */
	public void gotTwitterFeed(){

		Log.v("Finished Getting Shine Feed", "Starting to Show Shine List");

		try{

			for (int c = MainActivity.shineStoryIndex; c < MainActivity.shineStories.size(); c++){

				String twitText = MainActivity.shineStories.get(c).get("message").toString();

				Log.v("What is this Text", "What Text Do We Have???: " + twitText);

				TwitterDetails tweetToAdd;

				if (MainActivity.shineStories.get(c).containsKey("picture")){

					Bitmap twitterBitMap = (Bitmap)MainActivity.shineStories.get(c).get("picture");

					tweetToAdd = new TwitterDetails(twitText, twitterBitMap, (String)MainActivity.shineStories.get(c).get("alignment"));

				}
				else{

					tweetToAdd = new TwitterDetails(twitText, null, (String)MainActivity.shineStories.get(c).get("alignment"));

				}

				twitterDetailsArray.add(tweetToAdd);

			}

			ListView listView = (ListView)view.findViewById(android.R.id.list);

			DisplayMetrics dm = getResources().getDisplayMetrics();

			float dpi = dm.densityDpi;
			REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dpi / 160.0f + 0.5);

			// Unlike the listener from onActivityCreated, this one's ACTION_DOWN leaves scrolling
			// alone, so a flag set by an earlier scroll lasts until an UP under the threshold
			// clears it.
			gestureListener = new View.OnTouchListener() {

				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;



				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN){

						Log.v("Touched Down", "Touched Down in media");

						padding = 0;

						initialx = (int) event.getX();
						currentx = (int) event.getX();

					}

					if (event.getAction() == MotionEvent.ACTION_MOVE){

						currentx = (int) event.getX();

					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL){

						Log.v("Return", "False");
						TwitterArrayAdapter.scrolling = true;


						initialx = 0;
						return false;

					}

					if (event.getAction() == MotionEvent.ACTION_UP){

						if (initialx == 0){

							Log.v("Returned", "Falsed");

						}

						if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !TwitterArrayAdapter.scrolling) {

							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(intent);

							padding = 0;

							initialx = 0;
							currentx = 0;

							return true;

						}
						else if (initialx - currentx < (-REL_SWIPE_MIN_DISTANCE) && !TwitterArrayAdapter.scrolling) {

							Log.v("Swiped Right", "Media Swiped Right Parent");

							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");
							getActivity().sendBroadcast(intent);

							padding = 0;

							initialx = 0;
							currentx = 0;

							return true;

						}
						else{

							if (TwitterArrayAdapter.scrolling){

								TwitterArrayAdapter.scrolling = false;

							}

							padding = 0;

							initialx = 0;
							currentx = 0;

						}

					}

					int swipeAmount = padding;

					if (padding > 75){

						Log.v("Positive", "Positive Swipe");

					}
					if (padding < -75){

						Log.v("Negative", "Negative Swipe");

					}

					return false;
				}


			};


			listView.setOnTouchListener (gestureListener);

			// Adds the footer only if onActivityCreated never reached that step.
			if (!addedFooter){

				addedFooter = true;

				listView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.blank_footer, null));

			}

			// A null adapter means onActivityCreated threw before creating one.
			if (adapter == null){

				adapter = new TwitterArrayAdapter(getActivity(), R.layout.twitter_list_view, twitterDetailsArray);
				listView.setAdapter(adapter);

			}
			else{

				// reload swaps in the same static list, so the new rows are already in it;
				// notifyDataSetChanged is what makes the ListView ask getCount and getView again.
				adapter.reload(twitterDetailsArray);

				adapter.notifyDataSetChanged();


			}

			loadingSpinner.setVisibility(View.INVISIBLE);
			loadingSpinnerBG.setVisibility(View.INVISIBLE);

			// Undoes the GONE set by scrollToTop.
			listView.setVisibility(View.VISIBLE);

			// A start index of 0 means a first batch, so the list moves to its top row; later
			// batches keep the scroll position.
			if (MainActivity.shineStoryIndex == 0){

				listView.setSelection(0);

			}

			// Cleared last so the adapter's load-more row may broadcast LOAD_MORE_SHINE again; if
			// any step above throws, the flag stays true and no further load is asked for.
			MainActivity.loadingShineStories = false;

		}
		catch(Exception e){

			e.printStackTrace();

		}

	}

	/**
	 * Shows the activity's spinner, jumps to the first row and hides the list with GONE until
	 * gotTwitterFeed makes it visible; needs view from onCreateView and an attached activity.
	 */
	public void scrollToTop(){

		loadingSpinner = (ProgressBar)getActivity().findViewById(R.id.loadingTwitterSpinner);
		loadingSpinnerBG = (ImageView)getActivity().findViewById(R.id.twitterProgressBackground);

		loadingSpinner.setVisibility(View.VISIBLE);
		loadingSpinnerBG.setVisibility(View.VISIBLE);

		ListView listView = (ListView)view.findViewById(android.R.id.list);
		listView.setSelection(0);
		listView.setVisibility(View.GONE);

	}

	/**
	 * Swipe thresholds in pixels, recomputed from screen density each time a touch listener is
	 * built.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public View.OnTouchListener gestureListener;

	public void activityCheck(){

		Button backButton = (Button)getActivity().findViewById(R.id.backToShineButton);
		backButton.setVisibility(View.VISIBLE);

	}

	/**
	 * performClick runs the button's click listener as if it were tapped, so back handling goes
	 * through whatever the activity set on backToShineButton.
	 */
	public void backIntercepted(){

		Button backButton = (Button)getActivity().findViewById(R.id.backToShineButton);
		backButton.performClick();

	}


}
