/*
 * Builds a vertically scrolling list of sermon videos from MainActivity.vimeoArray, one cell per
 * entry with a thumbnail, a title and a speaker line, and opens the tapped entry's Vimeo player
 * URL through an app chooser. onActivityCreated builds the list, and refreshVideos rebuilds it,
 * but only once VimeoService.gotAllVideoInfo is true; before that refreshVideos shows the loading
 * spinner instead. Horizontal swipes on the list or on a cell become SWIPED_LEFT or SWIPED_RIGHT
 * broadcasts, and the shared static scrolling flag plus the vertical scroll offset suppress them
 * when the gesture was really a scroll. vimeoImageViews holds the thumbnails in vimeoArray order,
 * so changeImages can swap bitmaps without a rebuild, and blankVideos empties the list and shows
 * the spinner before a reload.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The OnItemClickListener and OnTouchListener methods at the end of the class are empty; the touch
 * handling that has an effect lives in the anonymous listeners set on the feed and on each cell.
 */
public class VimeoFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {
    ProgressBar loadingSpinner;
    /**
     * Static, so one flag is shared by every listener and every instance of the fragment. Each
     * ACTION_DOWN clears it, and a cancel or a large vertical scroll sets it; while it is true, no
     * swipe broadcast is sent on ACTION_UP.
     */
    public static boolean scrolling;

    View view;
    Handler handler = new Handler();
    /**
     * Static, and kept in the same index order as MainActivity.vimeoArray, so changeImages can
     * pair list position i with array entry i.
     */
    public static List<ImageView> vimeoImageViews;
    /**
     * A new ScrollView is created on every build. The listeners read this field when each event
     * arrives, not when they were created, so they always measure the most recently built scroll
     * view.
     */
    ScrollView sv;
    public View.OnTouchListener gestureListener;
    Button backToSermonsButton;
    /**
     * Minimum horizontal travel in pixels for a swipe, converted from 120 dp in onActivityCreated
     * and refreshVideos.
     */
    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;
    /**
     * Both receive integer quotients computed at ACTION_DOWN (oldScroll) and ACTION_UP
     * (scrollPosition); only their absolute difference is used.
     */
    float scrollPosition = 0;
    float oldScroll = 0;
    /**
     * Counter that gives each cell its position as a tag; it is reset to 0 before each build so
     * the tags match vimeoArray indices.
     */
    int sermonTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.vimeo_fragment, container, false);

        return view;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The view with id 4000 is hidden in landscape and shown again in portrait. Any other
        // orientation value leaves it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                // If the lookup returns null or a view that is not an ImageView, the resulting
                // exception is caught and ignored, so a rotation never fails here.
                ImageView logo = (ImageView) getActivity().findViewById(4000);
                logo.setVisibility(View.GONE);

            } catch (Exception e) {

            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                ImageView logo = (ImageView) getActivity().findViewById(4000);
                logo.setVisibility(View.VISIBLE);

            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        LinearLayout video_feed;

        // Reset on every activity creation, even when no cells are built below, so changeImages
        // and refreshVideos always find a list.
        vimeoImageViews = new ArrayList<ImageView>();


        // Without complete video info nothing is built here. The list appears only after
        // refreshVideos runs with the flag set.
        if (VimeoService.gotAllVideoInfo) {

            loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.vimeoSpinner);
            // The spinner keeps its space but is hidden once all video info is present.
            loadingSpinner.setVisibility(View.INVISIBLE);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // This is the standard dp-to-pixel rounding. For example, at densityDpi 320 the result
            // is 120 * 320 / 160 + 0.5 = 240.5, which truncates to 240 px.
            REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
            // Computed the same way as the minimum distance. Here the int product is formed first
            // and then divided as a float, which gives the same value: at 320 dpi this is 500 px,
            // and the next line gives 400 px.
            REL_SWIPE_MAX_OFF_PATH = (int) (250 * dm.densityDpi / 160.0f + 0.5);
            REL_SWIPE_THRESHOLD_VELOCITY = (int) (200 * dm.densityDpi / 160.0f + 0.5);

            // Container in the activity layout that receives the scroll view built below.
            RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualVideo);
            sv = new ScrollView(getActivity());
            // The scroll view fills the container. Its height is stored as MATCH_PARENT, and the
            // touch handlers below divide by that stored height.
            sv.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            sv.setBackgroundColor(Color.TRANSPARENT);
            sv.setVerticalFadingEdgeEnabled(false);

            video_feed = new LinearLayout(getActivity());
            // WRAP_CONTENT height lets the feed grow with each added cell, so the scroll view has
            // content taller than itself to scroll.
            video_feed.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            video_feed.setBackgroundColor(Color.TRANSPARENT);
            video_feed.setOrientation(LinearLayout.VERTICAL);
            // Listener for touches that land on the feed outside the cells. It always returns
            // true, so the feed consumes every event it receives.
            video_feed.setOnTouchListener(new View.OnTouchListener() {
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A new gesture starts here: the shared scrolling flag is cleared and both x
                    // positions start at the touch point, so a tap with no movement has zero
                    // horizontal travel.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        padding = 0;
                        scrolling = false;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                        // getLayoutParams().height is MATCH_PARENT, whose constant value is -1, so
                        // this integer quotient is the vertical scroll offset with its sign
                        // flipped. Only its difference from the value taken at ACTION_UP matters.
                        oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                    }
                    // A parent such as the ScrollView sends ACTION_CANCEL when it takes over the
                    // gesture to scroll. This marks the gesture as a scroll, so no swipe fires.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                        if (scrolling == true) {
                            Log.v("Scroll Check", "Was Scrolling");
                        }
                        // Absolute value of the scroll change. For example, an offset that goes
                        // from 100 to 150 pixels gives a difference of 50, which exceeds 20 and
                        // marks the gesture as a scroll.
                        float scrollDiff = (scrollPosition - oldScroll < 0) ? -(scrollPosition - oldScroll) : scrollPosition - oldScroll;
                        if (scrollDiff > 20) {
                            scrolling = true;
                        }

                        if (initialx == 0) {
                            Log.v("Returned", "Falsed");

                        }
                        // Left swipe: the finger ended more than REL_SWIPE_MIN_DISTANCE to the
                        // left of where it started. At 320 dpi, going down at x=400 and last
                        // moving to x=100 gives 300 > 240, so SWIPED_LEFT is broadcast.
                        if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

                            Intent swipeLeftIntent = new Intent();
                            swipeLeftIntent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(swipeLeftIntent);
                            currentx = initialx = padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                            Log.v("Swiped Right", "Media Swiped Right");
                            Intent swipeRightIntent = new Intent();
                            swipeRightIntent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(swipeRightIntent);
                            currentx = initialx = padding = 0;
                            return true;
                        }
                        if (scrolling == true) {
                            Log.v("Flipped Scrolling", "Flipped");
                        }
                        // Positions are cleared after every ACTION_UP, so the next gesture cannot
                        // reuse stale coordinates.
                        currentx = initialx = padding = 0;
                    }

                    return true;
                }
            });


            sv.addView(video_feed);

            // ADD THE VIDEOS
            final float density = getActivity().getResources().getDisplayMetrics().density;

            // Each cell's tag is this counter, which advances with i, so a cell's tag equals its
            // index in vimeoArray.
            sermonTag = 0;
            for (int i = 0; i < MainActivity.vimeoArray.size(); i++) {
                RelativeLayout rel = new RelativeLayout(getActivity());
                // Cell height is 80 dp on phones and 120 dp on tablets, converted with the display
                // density. For example, a density of 2.0 gives 160 px or 240 px.
                if (!MainActivity.isTablet)
                    rel.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, (int) (80.0f * (density))));
                else {

                    rel.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, (int) (120.0f * (density))));
                }

                rel.setBackgroundResource(R.drawable.podcast_cell_fixed);
                // The click listener reads this tag back to find the entry to open.
                rel.setTag(sermonTag);

                ImageView imageMediaOutlet = new ImageView(getActivity());
                RelativeLayout.LayoutParams lp;
                // Every cell reuses ids 1400 and 400 for its image and title. RelativeLayout rules
                // resolve only among siblings, so the RIGHT_OF and BELOW rules in each cell find
                // that cell's own views.
                imageMediaOutlet.setId(1400);
                if (MainActivity.isTablet)
                    lp = new RelativeLayout.LayoutParams((int) (160.0f * (density)), (int) (119.5 * (density)));
                else
                    lp = new RelativeLayout.LayoutParams((int) (107.0f * (density)), (int) (79.5 * (density)));
                // These margins are raw pixels, not dp, so they do not scale with density.
                lp.setMargins(-4, 0, 5, 0);
                // Element 4 of each vimeoArray entry is cast to a Bitmap for the thumbnail. Adding
                // the view to vimeoImageViews in loop order keeps the index pairing that
                // changeImages depends on.
                imageMediaOutlet.setImageBitmap((Bitmap) MainActivity.vimeoArray.get(i)[4]);
                vimeoImageViews.add(imageMediaOutlet);
                rel.addView(imageMediaOutlet, lp);

                TextView mediaTitle = new TextView(getActivity().getBaseContext());
                mediaTitle.setId(400);
                RelativeLayout.LayoutParams mediaTitleLayoutParams;
                if (!MainActivity.isTablet)
                    mediaTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (40.0f * (density)));
                else {
                    mediaTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (60.0f * (density)));
                    mediaTitle.setPadding((int) (10.0f * (density)), 0, (int) (10.0f * (density)), 0);
                }

                mediaTitle.setTextColor(Color.BLACK);

                if (!MainActivity.isTablet)
                    mediaTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                else
                    mediaTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                // Long titles stay on one line and end in an ellipsis instead of wrapping past the
                // fixed 40 dp or 60 dp title height.
                mediaTitle.setSingleLine(true);
                mediaTitle.setEllipsize(TextUtils.TruncateAt.END);
                // Element 0 of the entry is the title text.
                mediaTitle.setText((String) MainActivity.vimeoArray.get(i)[0]);
                mediaTitle.setTypeface(MainActivity.openSans);
                mediaTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


                if (!MainActivity.isTablet)
                    mediaTitleLayoutParams.setMargins((int) (10.0f * (density)), (int) (8.0f * (density)), (int) (10.0f * (density)), 0);
                else {
                    mediaTitleLayoutParams.setMargins((int) (10.0f * (density)), (int) (8.0f * (density)), (int) (10.0f * (density)), 0);
                }


                // The title sits to the right of the thumbnail (id 1400).
                mediaTitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1400);


                rel.addView(mediaTitle, mediaTitleLayoutParams);

                TextView mediaSpeaker = new TextView(getActivity().getBaseContext());
                RelativeLayout.LayoutParams mediaSpeakerLayoutParams;
                if (!MainActivity.isTablet)
                    mediaSpeakerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (40.0f * (density)));
                else {

                    mediaSpeakerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (60.0f * (density)));
                }

                mediaSpeaker.setTextColor(Color.GRAY);
                if (!MainActivity.isTablet) {
                    mediaSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    mediaSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    mediaSpeaker.setPadding((int) (10.0f * (density)), 0, (int) (10.0f * (density)), 0);
                }


                // Element 2 of the entry is the speaker line.
                mediaSpeaker.setText((String) MainActivity.vimeoArray.get(i)[2]);
                mediaSpeaker.setTypeface(MainActivity.openSans);

                mediaSpeaker.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // Both branches use a -15 dp top margin, which pulls the speaker line up into the
                // lower part of the title's fixed-height box.
                if (MainActivity.isTablet)
                    mediaSpeakerLayoutParams.setMargins((int) (10.0f * (density)), (int) (-15.0f * (density)), 0, 0);
                else
                    mediaSpeakerLayoutParams.setMargins((int) (10.0f * (density)), (int) (-15.0f * (density)), 0, 0);
                // Placed below the title (id 400) and to the right of the thumbnail, so the text
                // stacks beside the image.
                mediaSpeakerLayoutParams.addRule(RelativeLayout.BELOW, 400);
                mediaSpeakerLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1400);


                rel.addView(mediaSpeaker, mediaSpeakerLayoutParams);


                rel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.v("Checking Vimeo Press", "Here: " + MainActivity.vimeoArray.get(((Integer) v.getTag()).intValue())[1]);

                        int getPos = ((Integer) v.getTag()).intValue();
                        // Element 1 of the tagged entry becomes the path segment after /video/,
                        // and autoplay=1 is appended to the query. The URL is opened with
                        // ACTION_VIEW.
                        Intent openVimeoVideo = new Intent(Intent.ACTION_VIEW, Uri.parse("http://player.vimeo.com/video/" + MainActivity.vimeoArray.get(getPos)[1].toString() + "?autoplay=1"));
                        // A chooser is wrapped around the intent, so the user picks the app even
                        // if a default handler exists.
                        startActivity(Intent.createChooser(openVimeoVideo, "View video with..."));

                        Log.v("Touched Cell", "Tag: " + (Integer) v.getTag());
                    }
                });

                // This cell listener follows the same swipe rules as the feed listener, but it
                // returns false unless a swipe was broadcast. Returning false lets the cell's
                // normal touch handling turn a tap into the click above, while returning true
                // after a swipe withholds the ACTION_UP, so a swipe does not also open the video.
                rel.setOnTouchListener(new View.OnTouchListener() {
                    private int padding = 0;
                    private int initialx = 0;
                    private int currentx = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            padding = 0;
                            scrolling = false;
                            initialx = (int) event.getX();
                            currentx = (int) event.getX();
                            oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            currentx = (int) event.getX();


                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            scrolling = true;
                            initialx = 0;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Same sign-flipped offset as at ACTION_DOWN. A difference above 20
                            // pixels marks the gesture as a vertical scroll and blocks both swipe
                            // branches.
                            scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
                            float scrollDiff = (scrollPosition - oldScroll < 0) ? -(scrollPosition - oldScroll) : scrollPosition - oldScroll;
                            if (scrollDiff > 20) {
                                scrolling = true;
                            }
                            if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

                                Intent swipeLeftIntent = new Intent();
                                swipeLeftIntent.setAction("SWIPED_LEFT");
                                getActivity().sendBroadcast(swipeLeftIntent);
                                currentx = initialx = padding = 0;
                                return true;


                            } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                Intent swipeRightIntent = new Intent();
                                swipeRightIntent.setAction("SWIPED_RIGHT");
                                getActivity().sendBroadcast(swipeRightIntent);
                                currentx = initialx = padding = 0;
                                return true;
                            }
                            currentx = initialx = padding = 0;
                        }

                        // Returned for ACTION_DOWN and ACTION_MOVE as well, so the cell still
                        // receives the press it needs to recognise a click.
                        return false;
                    }
                });

                video_feed.addView(rel);


                sermonTag++;
            }

            // The finished scroll view becomes a child of the container only after all cells are
            // added.
            rl.addView(sv);
        }


    }

    // BLANKS THE VIDEOS SO IT CAN LOAD NEW STUFF LATER
    public void blankVideos() {
        // Empties the current scroll view and shows the spinner while new data loads.
        sv.removeAllViews();
        // Requires a prior build to have set sv, and the spinner to exist in the activity layout.
        loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.vimeoSpinner);
        loadingSpinner.setVisibility(View.VISIBLE);


    }

    /**
     * Replaces each thumbnail's bitmap with element 4 of the matching vimeoArray entry, without
     * rebuilding the cells. vimeoImageViews must hold at least as many views as vimeoArray has
     * entries, so it must come from a build over an array of that size.
     */
    public void changeImages() {
        for (int i = 0; i < MainActivity.vimeoArray.size(); i++) {
            vimeoImageViews.get(i).setImageBitmap((Bitmap) MainActivity.vimeoArray.get(i)[4]);
        }
    }

    /**
     * Rebuilds the whole list from vimeoArray when all video info is present, or shows the spinner
     * when it is not. This uses the same layout and swipe rules as onActivityCreated, but the
     * first cell gets a different background.
     */
    public void refreshVideos() {
        LinearLayout video_feed;



        // if - Means video is currently loading
        if (!VimeoService.gotAllVideoInfo) {
            // Enable spinner
            loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.vimeoSpinner);
            loadingSpinner.setVisibility(View.VISIBLE);

            // else - Means videoData now exists and we can load the videos
        } else {
            // Hide spinner
            loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.vimeoSpinner);
            loadingSpinner.setVisibility(View.INVISIBLE);

            // Clears the old images
            vimeoImageViews.clear();

            // Recomputed on every refresh, so a density change between builds is reflected in the
            // swipe thresholds.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
            REL_SWIPE_MAX_OFF_PATH = (int) (250 * dm.densityDpi / 160.0f + 0.5);
            REL_SWIPE_THRESHOLD_VELOCITY = (int) (200 * dm.densityDpi / 160.0f + 0.5);

            RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualVideo);


            // A fresh scroll view replaces the sv field, so the touch listeners measure this one
            // from now on. blankVideos only empties the previous scroll view; it is not removed
            // from rl here.
            sv = new ScrollView(getActivity());
            sv.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            sv.setBackgroundColor(Color.TRANSPARENT);
            sv.setVerticalFadingEdgeEnabled(false);

            video_feed = new LinearLayout(getActivity());
            video_feed.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            video_feed.setBackgroundColor(Color.TRANSPARENT);
            video_feed.setOrientation(LinearLayout.VERTICAL);
            // Same always-consuming feed listener as in onActivityCreated; see the comments there
            // for the scroll and swipe thresholds.
            video_feed.setOnTouchListener(new View.OnTouchListener() {
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        padding = 0;
                        scrolling = false;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                        oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

                        if (scrolling == true) {
                            Log.v("Scroll Check", "Was Scrolling");
                        }
                        float scrollDiff = (scrollPosition - oldScroll < 0) ? -(scrollPosition - oldScroll) : scrollPosition - oldScroll;
                        if (scrollDiff > 20) {
                            scrolling = true;
                        }

                        if (initialx == 0) {
                            Log.v("Returned", "Falsed");
                        }
                        if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

                            Intent swipeLeftIntent = new Intent();
                            swipeLeftIntent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(swipeLeftIntent);
                            currentx = initialx = padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                            Log.v("Swiped Right", "Media Swiped Right");
                            Intent swipeRightIntent = new Intent();
                            swipeRightIntent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(swipeRightIntent);
                            currentx = initialx = padding = 0;
                            return true;
                        }
                        if (scrolling == true) {
                            Log.v("Flipped Scrolling", "Flipped");
                        }
                        currentx = initialx = padding = 0;
                    }

                    return true;
                }
            });


            sv.addView(video_feed);

            final float density = getActivity().getResources().getDisplayMetrics().density;

            sermonTag = 0;
            for (int i = 0; i < MainActivity.vimeoArray.size(); i++) {
                RelativeLayout rel = new RelativeLayout(getActivity());
                if (!MainActivity.isTablet)
                    rel.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, (int) (80.0f * (density))));
                else {

                    rel.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, (int) (120.0f * (density))));
                }

                // The first cell (index 0) uses the podcast_cell_no_sides background, and every
                // later cell uses podcast_cell_fixed. onActivityCreated gives all cells
                // podcast_cell_fixed.
                if (i == 0)
                    rel.setBackgroundResource(R.drawable.podcast_cell_no_sides);
                else
                    rel.setBackgroundResource(R.drawable.podcast_cell_fixed);
                // Tags again run from 0, so taps map to vimeoArray indices in the rebuilt list.
                rel.setTag(sermonTag);

                ImageView imageMediaOutlet = new ImageView(getActivity());
                RelativeLayout.LayoutParams lp;
                imageMediaOutlet.setId(1400);
                if (MainActivity.isTablet)
                    lp = new RelativeLayout.LayoutParams((int) (160.0f * (density)), (int) (119.5 * (density)));
                else
                    lp = new RelativeLayout.LayoutParams((int) (107.0f * (density)), (int) (79.5 * (density)));
                lp.setMargins(-4, 0, 5, 0);
                imageMediaOutlet.setImageBitmap((Bitmap) MainActivity.vimeoArray.get(i)[4]);
                // vimeoImageViews was cleared above, so after this loop it holds exactly one view
                // per vimeoArray entry.
                vimeoImageViews.add(imageMediaOutlet);
                rel.addView(imageMediaOutlet, lp);

                TextView mediaTitle = new TextView(getActivity().getBaseContext());
                mediaTitle.setId(400);
                RelativeLayout.LayoutParams mediaTitleLayoutParams;
                if (!MainActivity.isTablet)
                    mediaTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (40.0f * (density)));
                else {
                    mediaTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (60.0f * (density)));
                    mediaTitle.setPadding((int) (10.0f * (density)), 0, (int) (10.0f * (density)), 0);
                }

                mediaTitle.setTextColor(Color.BLACK);
                if (!MainActivity.isTablet)
                    mediaTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                else
                    mediaTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                mediaTitle.setSingleLine(true);
                mediaTitle.setEllipsize(TextUtils.TruncateAt.END);
                mediaTitle.setText((String) MainActivity.vimeoArray.get(i)[0]);
                mediaTitle.setTypeface(MainActivity.openSans);
                mediaTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


                if (!MainActivity.isTablet)
                    mediaTitleLayoutParams.setMargins((int) (10.0f * (density)), (int) (8.0f * (density)), (int) (10.0f * (density)), 0);
                else {
                    mediaTitleLayoutParams.setMargins((int) (10.0f * (density)), (int) (8.0f * (density)), (int) (10.0f * (density)), 0);
                }


                mediaTitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1400);


                rel.addView(mediaTitle, mediaTitleLayoutParams);

                TextView mediaSpeaker = new TextView(getActivity().getBaseContext());
                RelativeLayout.LayoutParams mediaSpeakerLayoutParams;
                if (!MainActivity.isTablet)
                    mediaSpeakerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (40.0f * (density)));
                else {

                    mediaSpeakerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (60.0f * (density)));
                }

                mediaSpeaker.setTextColor(Color.GRAY);
                if (!MainActivity.isTablet)
                    mediaSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                else {
                    mediaSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    mediaSpeaker.setPadding((int) (10.0f * (density)), 0, (int) (10.0f * (density)), 0);
                }

                mediaSpeaker.setText((String) MainActivity.vimeoArray.get(i)[2]);
                mediaSpeaker.setTypeface(MainActivity.openSans);

                mediaSpeaker.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


                if (MainActivity.isTablet)
                    mediaSpeakerLayoutParams.setMargins((int) (10.0f * (density)), (int) (-15.0f * (density)), 0, 0);
                else
                    mediaSpeakerLayoutParams.setMargins((int) (10.0f * (density)), (int) (-15.0f * (density)), 0, 0);
                mediaSpeakerLayoutParams.addRule(RelativeLayout.BELOW, 400);
                mediaSpeakerLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1400);


                rel.addView(mediaSpeaker, mediaSpeakerLayoutParams);


                rel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.v("Checking Vimeo Press", "Here: " + MainActivity.vimeoArray.get(((Integer) v.getTag()).intValue())[1]);

                        int getPos = ((Integer) v.getTag()).intValue();
                        // Same URL construction as in onActivityCreated: element 1 of the tagged
                        // entry after /video/, with autoplay=1.
                        Intent openVimeoVideo = new Intent(Intent.ACTION_VIEW, Uri.parse("http://player.vimeo.com/video/" + MainActivity.vimeoArray.get(getPos)[1].toString() + "?autoplay=1"));
                        startActivity(Intent.createChooser(openVimeoVideo, "View video with..."));

                        Log.v("Touched Cell", "Tag: " + (Integer) v.getTag());
                    }
                });


                // Returns false except after a swipe broadcast, so taps still reach the click
                // listener and swipes do not open a video.
                rel.setOnTouchListener(new View.OnTouchListener() {
                    private int padding = 0;
                    private int initialx = 0;
                    private int currentx = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            padding = 0;
                            scrolling = false;
                            initialx = (int) event.getX();
                            currentx = (int) event.getX();
                            oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            currentx = (int) event.getX();


                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            scrolling = true;
                            initialx = 0;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Same 20-pixel vertical-scroll test as in the cells built in
                            // onActivityCreated.
                            scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
                            float scrollDiff = (scrollPosition - oldScroll < 0) ? -(scrollPosition - oldScroll) : scrollPosition - oldScroll;
                            if (scrollDiff > 20) {
                                scrolling = true;
                            }
                            if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

                                Intent swipeLeftIntent = new Intent();
                                swipeLeftIntent.setAction("SWIPED_LEFT");
                                getActivity().sendBroadcast(swipeLeftIntent);
                                currentx = initialx = padding = 0;
                                return true;


                            } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
                                Intent swipeRightIntent = new Intent();
                                swipeRightIntent.setAction("SWIPED_RIGHT");
                                getActivity().sendBroadcast(swipeRightIntent);
                                currentx = initialx = padding = 0;
                                return true;
                            }
                            currentx = initialx = padding = 0;
                        }

                        return false;
                    }
                });

                video_feed.addView(rel);


                sermonTag++;
            }


            // Adds the rebuilt scroll view to the same container used by onActivityCreated.
            rl.addView(sv);


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    /**
     * Simulates a tap on the backToMediaButton view in the activity, so its click handler runs
     * exactly as if the user had pressed it. This throws if no such button is in the current
     * layout.
     */
    public void backIntercepted() {
        Button back_button = (Button) getActivity().findViewById(R.id.backToMediaButton);
        back_button.performClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
