/*
 * Shows the sermons of one downloaded series, building a scrolling list in code inside the layout
 * that onCreateView inflates. onActivityCreated looks up the series through MainActivity's static
 * download maps using chosenDownloadIndex, which must already be set, and places the series image,
 * title and one row per sermon. A row click copies that sermon's fields into MainActivity's static
 * chosen-sermon fields and then broadcasts a details request. Horizontal drags on the list or on a
 * row become left or right swipe broadcasts unless the gesture counts as a vertical scroll, which
 * both touch listeners track through the shared scrolling flag and scroll readings.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class DownloadedMediaSermonsFragment extends Fragment implements OnItemClickListener, OnTouchListener {
    View view;
    /**
     * Running row counter: each row's tag is its index in tempSermons, and the row click handler
     * reads the tag to find its sermon.
     */
    int sermonTag;
    Button backToSermonsButton;
    Handler handler = new Handler();
    /**
     * scrollPosition holds the scroll reading taken at finger up and oldScroll the one taken at
     * finger down; both touch listeners write them.
     */
    float scrollPosition = 0;
    float oldScroll = 0;
    /**
     * Cleared on each finger down and set when the touch is cancelled or the scroll reading moves
     * by more than 20; swipe broadcasts fire only while it is false. Because it is static, every
     * instance of this class shares it.
     */
    public static boolean scrolling;
    ScrollView sv;
    public OnTouchListener gestureListener;

    /**
     * Pixel thresholds computed in onActivityCreated from the screen's densityDpi.
     */
    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;

    /**
     * Does nothing; each sermon row has its own click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        //Clicks are handled by the click listener of each sermon row. Method must be overridden because we implement OnItemClickListener
    }

    /**
     * Returning false leaves the touch unconsumed.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.media_sermons_fragment, container, false);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Finds the series image by the id 4000 given to it in onActivityCreated and hides it in
        // landscape. Any orientation other than landscape or portrait leaves it as it is. The
        // image must already exist, or the cast result is null and setVisibility throws.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ImageView)getActivity().findViewById(4000)).setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((ImageView)getActivity().findViewById(4000)).setVisibility(View.VISIBLE);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records an analytics event through Flurry each time the list is built.
        FlurryAgent.logEvent("Viewed_Sermon_From_Series_List");

        final float scale = getResources().getDisplayMetrics().density;
        //Use density dpi to find the distance in pixels, instead of dp
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Converts dp to pixels as dp * densityDpi / 160 and adds 0.5 so the int cast rounds. At
        // densityDpi 320, 120 * 2 + 0.5 = 240.5 gives 240 px, and the next two lines give 500 and
        // 400 px.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * metrics.densityDpi / 160.0f +0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250 * metrics.densityDpi / 160.0f +0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200 * metrics.densityDpi / 160.0f +0.5);

        RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMediaSermons);
        // The scroll view fills rl and holds ll, a vertical list whose height wraps its rows, so
        // it scrolls once the rows are taller than the screen.
        sv = new ScrollView(getActivity());
        RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(svParams);
        sv.setBackgroundColor(Color.TRANSPARENT);
        sv.setVerticalFadingEdgeEnabled(false);

        LinearLayout ll = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llParams);
        ll.setBackgroundColor(Color.TRANSPARENT);
        ll.setOrientation(LinearLayout.VERTICAL);

        sv.addView(ll);

        TextView seriesTitle = (TextView)getActivity().findViewById(R.id.seriesName);
        seriesTitle.setSingleLine(true);
        seriesTitle.setEllipsize(TruncateAt.END);
        // The title comes from the "series" field of the series' first sermon map, so an empty
        // sermon list throws here.
        seriesTitle.setText(MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(0).get("series"));

        //Add image for actual series
        final float density = getActivity().getResources().getDisplayMetrics().density;

        //Must use new Point class and implement depending on which version of android the phone is running
        int screenWidth = 0;
        int screenHeight = 0;

        Point size = new Point();
        WindowManager w = getActivity().getWindowManager();

        // getSize exists from API 13; older releases use getWidth and getHeight. When not in
        // portrait the sides are swapped so screenWidth is always the portrait width. For example,
        // a 1920x1080 landscape display gives screenWidth 1080 and screenHeight 1920.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            w.getDefaultDisplay().getSize(size);
            boolean isLandscape = (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT); //Swap the sides when not in portrait so the width is the shorter side
            if (!isLandscape) {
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
            boolean isLandscape = (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
            if (!isLandscape) {
                screenWidth = d.getWidth();
                screenHeight = d.getHeight();
            } else {
                screenWidth = d.getHeight();
                screenHeight = d.getWidth();
            }

        }

        ImageView seriesImage = new ImageView(getActivity());
        // The image height is half the portrait width, e.g. 1080 / 2 = 540 px, so it is the same
        // in either orientation. The -1 side margins stretch it one pixel past each edge of the
        // list.
        LinearLayout.LayoutParams seriesImageLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth/2);
        seriesImage.setId(4000);
        seriesImage.setAdjustViewBounds(true);
        seriesImage.setScaleType(ScaleType.FIT_XY);
        seriesImageLayout.setMargins(-1, 0, -1, 0);
        // The "bitmap" field holds a file path that is decoded here. The result is kept in
        // MainActivity's static field. decodeFile returns null when the file cannot be decoded,
        // which leaves the image empty.
        MainActivity.currentSeriesBitmap = BitmapFactory.decodeFile(MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(0).get("bitmap"));
        seriesImage.setImageBitmap(MainActivity.currentSeriesBitmap);

        int currentOrientation = getActivity().getResources().getConfiguration().orientation;

        // Uses the same rule as onConfigurationChanged: the image shows only in portrait.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            seriesImage.setVisibility(View.VISIBLE);
        } else {
            seriesImage.setVisibility(View.GONE);

        }

        // Swipe detection for the list as a whole. It tracks x from finger down to finger up and
        // returns true for every event, so the list consumes each touch that reaches it.
        ll.setOnTouchListener(new OnTouchListener() {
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
                    // A snapshot of the scroll reading at finger down, compared with the reading
                    // at finger up to tell a scroll from a swipe.
                    oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentx = (int) event.getX();
                }

                // A ScrollView that takes over a vertical drag sends CANCEL to the child. The
                // gesture is then marked as a scroll and the start x is cleared.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrolling = true;
                    initialx = 0;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    scrollPosition = (sv.getScrollY() / sv.getLayoutParams().height);

                    if (scrolling) {
                        Log.v("Scroll Check","Was Scrolling");
                    }
                    // The absolute change in scroll reading between down and up; more than 20
                    // marks the gesture as a scroll, which blocks both swipe branches.
                    if (((scrollPosition - oldScroll) < 0 ? (scrollPosition - oldScroll) * -1 : (scrollPosition - oldScroll)) > 20) {
                        scrolling = true;
                    }

                    if (initialx == 0) {

                        Log.v("Returned", "Falsed");
                    }
                    // A left swipe is a move of more than the minimum distance toward smaller x.
                    // For example, 500 to 200 is 300 px, which is more than the 240 px threshold
                    // at densityDpi 320. The state is reset before returning so the next gesture
                    // starts clean.
                    if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                        Intent i = new Intent();
                        i.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(i);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;

                    } else if ((currentx - initialx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                        Log.v("Swiped Right", "Media Swiped Right");
                        Intent i = new Intent();
                        i.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(i);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;

                    } else if (scrolling){
                        Log.v("Flipped Scrolling", "Flipped");

                    }
                    // No swipe was detected, so the gesture state is reset for the next touch.
                    padding = 0;
                    initialx = 0;
                    currentx = 0;

                }
                return true;

            }
        });

        ll.addView(seriesImage, seriesImageLayout);

        //Divider line below the series image
        View seriesNotesLine = new View(getActivity());
        // A one-pixel light gray divider across the full width.
        LinearLayout.LayoutParams seriesNotesLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        seriesNotesLine.setBackgroundColor(0xFFCCCCCC);
        ll.addView(seriesNotesLine, seriesNotesLP);

        sermonTag = 0;

        // Each entry is an Object[] with slots 0 title, 1 speaker, 2 date, 3 fixed placeholder
        // text, 4 video, 5 notes and 6 fixed "No Description". The row text and click handler read
        // them by these indices.
        List<Object[]> tempSermons = new ArrayList<Object[]>();
        //Add Sermon Details
        Log.v("Here","Our Series for Downloads is: "+ MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).size());
        for (int i = 0; i < MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).size(); i++) {
            tempSermons.add(new Object[]{
                    MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(i).get("title"),
                    MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(i).get("speaker"),
                    MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(i).get("date"),
                    "Link Is Based On Date And Opened By Player Manager",
                    MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(i).get("video"),
                    MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(i).get("notes"),
                    "No Description"
            });
        }

        // The chosen series name is taken from the first sermon map, the same field used for the
        // title.
        MainActivity.chosenSeries = MainActivity.downloadSeriesBitmapArray.get(MainActivity.downloadSeriesKeys.get(MainActivity.chosenDownloadIndex)).get(0).get("series");

        // Row height in dp, 80 on phones and 120 on tablets, times density: 80 * 2 gives 160 px at
        // density 2. Both branches below build the same params from this value.
        float mediaPlayerHeight = 80f;
        if (MainActivity.isTablet) {
            mediaPlayerHeight = 120f;
        }

        for (int i = 0; i < tempSermons.size(); i++) {

            //create main sermon layout
            RelativeLayout sermonRow = new RelativeLayout(getActivity());
            if (!MainActivity.isTablet) {
                sermonRow.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (mediaPlayerHeight * scale)));

            } else {
                sermonRow.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (mediaPlayerHeight * scale)));

            }
            sermonRow.setBackgroundColor(Color.WHITE);
            sermonRow.setTag(sermonTag);

            // The title view gets id 400 so the date line can be placed BELOW it. Each row is its
            // own RelativeLayout, so the same id in every row does not clash.
            TextView tv = new TextView( getActivity().getBaseContext());
            RelativeLayout.LayoutParams tvParams;
            if (!MainActivity.isTablet) {
                tvParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, (int)(40.0f * scale));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                tvParams.setMargins((int)(10 * scale), (int)(8 * scale), (int)(10 * scale), 0);
            } else {
                tvParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, (int)(60.0f * scale));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvParams.setMargins((int)(20 * scale), (int)(15 * scale), (int)(10 * scale), 0);
            }
            tv.setId(400);
            tv.setTextColor(Color.BLACK);
            tv.setSingleLine(true);
            tv.setEllipsize(TruncateAt.END);
            tv.setText((String)tempSermons.get(i)[0]);
            tv.setTypeface(MainActivity.openSans);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            sermonRow.addView(tv, tvParams);

            /* Here is where we work on the layout at the bottom that holds the date and speaker of the sermon */

            tv = new TextView( getActivity().getBaseContext());
            tv.setTextColor(Color.GRAY);
            if (!MainActivity.isTablet) {
                tvParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, (int)(40.0f * scale));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // The negative top margin pulls the date line up toward the title: -15 dp is -30
                // px at density 2.
                tvParams.setMargins((int)(10 * scale), (int)(-15 * scale), 0, 0);
            } else {
                tvParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, (int)(60.0f * scale));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tvParams.setMargins((int)(20 * scale), (int)(-25 * scale), 0, 0);
            }
            // The line reads "date | speaker". If a field cast throws, the catch shows the date
            // with fixed congregation text instead; a failure on the date cast there propagates.
            try {
                tv.setText((String)tempSermons.get(i)[2]+" | "+(String)tempSermons.get(i)[1]);
            } catch (Exception e) {
                //If speaker fields has the issue
                tv.setText((String)tempSermons.get(i)[2]+" | Sample Congregation");
            }
            tv.setTypeface(MainActivity.openSans);

            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv.setBackgroundColor(Color.TRANSPARENT);

            tvParams.addRule(RelativeLayout.BELOW, 400);


            sermonRow.addView(tv, tvParams);

            //Add the underline of the main layout on the bottom
            View mediaPlayerUnderline = new View(getActivity());
            // LayoutParams here is RelativeLayout.LayoutParams, from the import, so the one-pixel
            // underline can align to the row's bottom.
            LayoutParams mediaPlayerUnderlineParam = new LayoutParams( LayoutParams.MATCH_PARENT, 1);
            mediaPlayerUnderlineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mediaPlayerUnderline.setBackgroundColor(0xFFCCCCCC);
            sermonRow.addView(mediaPlayerUnderline, mediaPlayerUnderlineParam);

            sermonRow.setOnClickListener(new View.OnClickListener() {
                //Store the chosen sermon's details and ask the activity to show them

                public void onClick(View v)
                {

                    // The tag set from sermonTag is this row's index in tempSermons.
                    final int position = (int)v.getTag();
                    MainActivity.chosenSermonTitle = (String) tempSermons.get(position)[0];
                    MainActivity.chosenSermonVideo = (String) tempSermons.get(position)[4];
                    MainActivity.chosenSermonNotes = (String) tempSermons.get(position)[5];
                    // Slot 3 is the fixed placeholder string, so chosenSermonAudio receives that
                    // text.
                    MainActivity.chosenSermonAudio = (String) tempSermons.get(position)[3];
                    MainActivity.chosenSermonDate = (String) tempSermons.get(position)[2];
                    MainActivity.chosenSeriesDescription = (String) tempSermons.get(position)[6];
                    MainActivity.chosenSermonSpeaker = (String) tempSermons.get(position)[1];

                    // The broadcast is sent only after every chosen-sermon field is set, so its
                    // receiver reads this sermon's values.
                    Intent i = new Intent();
                    i.setAction("SERMON_DETAILS");
                    getActivity().sendBroadcast(i);
                } 
            });


            // Swipe detection per row, using the same rules as the list's listener. It returns
            // true only when a swipe is broadcast, which consumes the finger up so the row's click
            // does not fire. Otherwise it returns false so the click listener still runs.
            sermonRow.setOnTouchListener(new OnTouchListener() {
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
                        oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
                    }


                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                    }

                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrolling = true;
                        initialx = 0;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollPosition = (sv.getScrollY() / sv.getLayoutParams().height);

                        // The same more-than-20 scroll check as the list listener, applied before
                        // either swipe branch.
                        if (((scrollPosition - oldScroll) < 0 ? (scrollPosition - oldScroll) * -1 : (scrollPosition - oldScroll)) > 20) {
                            scrolling = true;
                        }

                        if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {

                            Intent i = new Intent();
                            i.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(i);

                            padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;

                        } else if ((currentx - initialx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {

                            Intent i = new Intent();
                            i.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(i);

                            padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;
                        }

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }
                    return false;

                }

            }); 

            ll.addView(sermonRow);


            sermonTag++;
        } //for loop ends

        // The scroll view is attached to the activity's layout only after the image, divider and
        // every row have been added.
        rl.addView(sv);
    }


    /**
     * Back handling reuses the activity's back-to-series button by triggering its click handler.
     * The button must exist in the activity's current layout.
     */
    public void backIntercepted() {
        Button backToSeriesButton = (Button)getActivity().findViewById(R.id.backToSeriesButton);
        backToSeriesButton.performClick();
    }



    /**
     * Draws an opaque rounded rectangle and then the bitmap with SRC_IN, which keeps the bitmap's
     * pixels only where the rectangle was painted, so the corners come out transparent. The corner
     * radius is 10 dp, e.g. 20 px at density 2, and the output is the same size as the input.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 10 * scale;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the area outside the rounded rectangle
        // stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
