/*
 * Builds an information screen inside a support Fragment. Once the Activity's content holder has
 * been laid out, a one-shot global-layout listener fills it with a ScrollView holding a banner,
 * service times, an address line and six tappable rows: a Facebook page, map directions, a
 * website, two email forms and the phone dialer. Sizes come from the screen-size bucket, the
 * shorter screen side and the holder's longer side. Every row and the background column run the
 * same swipe detector, which broadcasts SWIPED_LEFT or SWIPED_RIGHT for long horizontal drags
 * unless the static scrolling flag or the shared scroll fields show a vertical scroll. On
 * rotation, views found by numeric id are shown or hidden and given new margins, and a Runnable,
 * when run, cross-fades two image views on a five-second cycle until onPause stops it.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * All lookups go through getActivity().findViewById, not through this fragment's own view, so they
 * search the whole window's hierarchy. Each of them needs the fragment to be attached to an
 * Activity at the time it runs.
 */
public class InfoFragment extends Fragment {


    /**
     * Static, so one value is shared by every touch listener in this class and by any other class
     * that reads InfoFragment.scrolling. Each ACTION_DOWN clears it. ACTION_CANCEL, or a scroll
     * change above 20 at ACTION_UP, sets it. While it is true, no swipe broadcast is sent.
     */
    public static boolean scrolling = false;
    /**
     * Pixel thresholds derived from dp values in onActivityCreated. REL_SWIPE_MIN_DISTANCE is the
     * horizontal travel a drag must exceed, strictly, before it counts as a swipe.
     */
    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;
    RelativeLayout rl;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself. The inflated
        // layout only provides the holder that onGlobalLayoutListenerHere fills later.
        return inflater.inflate(R.layout.info_fragment, container,false);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Fragments receive this only for configuration changes the hosting Activity handles itself.
     * The layout built in onGlobalLayout is kept, and only the views found by id are adjusted
     * here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // density is the dp-to-pixel factor, for example 2.0 on an xhdpi screen. Every margin
        // below is multiplied by it and truncated to int.
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        float logicalDensity = metrics.density;
        // Orientations other than landscape and portrait match neither branch, so nothing is
        // changed for them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try{
                // Views are found by plain integer ids; 4000 is the id onGlobalLayout gives the
                // banner. If a lookup returns null, the next call throws, and the empty catch
                // skips the rest of the block. Any later step in this branch is then lost without
                // notice.
                ImageView divider1 = ((ImageView)getActivity().findViewById(1501));
                divider1.setVisibility(View.GONE);
                ImageView blackBar = ((ImageView)getActivity().findViewById(4000));
                blackBar.setVisibility(View.GONE);

                RelativeLayout addToScrollView = ((RelativeLayout) getActivity().findViewById(1500));
                // Fresh params replace the view's previous ones outright, so any setting held only
                // by the old params is dropped. The width wraps the content and the height fills
                // the parent.
                LinearLayout.LayoutParams addToScrollViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addToScrollViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                // A negative top margin pulls the view up over whatever sits above it. At density
                // 2.0 this gives -60 px on top and 40 px below.
                addToScrollViewParams.setMargins(0, (int) (-30.0f * logicalDensity), 0, (int) (20.0f * logicalDensity));
                addToScrollView.setLayoutParams(addToScrollViewParams);


            }catch (Exception e){

            }

        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {


            // Mirror of the landscape branch. It shows the divider and banner again and uses a -60
            // dp top margin with no bottom margin, which is -120 px at density 2.0.
            try{

                ImageView divider1 = ((ImageView)getActivity().findViewById(1501));
                divider1.setVisibility(View.VISIBLE);

                ImageView blackBar = ((ImageView)getActivity().findViewById(4000));
                blackBar.setVisibility(View.VISIBLE);

                RelativeLayout addToScrollView = ((RelativeLayout) getActivity().findViewById(1500));
                LinearLayout.LayoutParams addToScrollViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addToScrollViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                addToScrollViewParams.setMargins(0, (int) (-60.0f * logicalDensity), 0, 0);
                addToScrollView.setLayoutParams(addToScrollViewParams);

            }catch (Exception e){

            }

        }

    }

    /**
     * State for the rotater Runnable. pictureInt indexes its picture array, and rotaterCreated
     * records that it has started. switching is true during the one-second fade. onPause sets
     * hidingFragment and onResume clears it, and while it is set the Runnable stops rescheduling.
     */
    int pictureInt = 0;
    boolean rotaterCreated = false;
    boolean switching = false;
    boolean hidingFragment = false;
    boolean fromPause = false;
    boolean waitingForRotation = false;




    /**
     * The row listeners store scroll readings here at ACTION_DOWN (oldScroll) and ACTION_UP
     * (scrollPosition). Their absolute difference is compared with 20. They are fields, so a
     * reading left by one row is still present when the background column's listener runs.
     */
    float scrollPosition = 0;
    float oldScroll = 0;
    /**
     * Holds the screen-size bucket chosen in onGlobalLayout: small, normal, large or huge. The
     * initial "Unknown" matches none of the size branches, but it is replaced before any branch
     * reads it.
     */
    String screenSizeLocal = "Unknown";
    Button callUs;
    Button emailUs;
    Button requestPrayer;
    Button viewCalendar;
    Button viewMap;
    Button visitSite;
    ImageView frontRotater;
    ImageView backRotater;
    /**
     * Starting point for the directions link. onActivityCreated fills these from MainActivity when
     * MainActivity.gotAddress is true, otherwise from fixed fallback values.
     */
    double latitude;
    double longitude;
    boolean gotAddress;
    boolean wantAddress;



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.v("Firing","HERE");

        getActivity();
        // The first of two identical address checks. The second one, further down, runs
        // unconditionally afterwards, so only its fallback values survive when there is no
        // address.
        if(MainActivity.gotAddress){

            latitude = MainActivity.latitude;
            longitude = MainActivity.longitude;


        }else{

            latitude = 40.153070;
            longitude = -83.0159102;

        }



        DisplayMetrics dm3 = getResources().getDisplayMetrics();
        // dp to px: the value is multiplied by densityDpi/160 and 0.5 is added before truncation,
        // which rounds to the nearest pixel. At densityDpi 320, 120 dp becomes (int)(240.0 + 0.5)
        // = 240 px, 250 dp becomes 500 px and 200 dp becomes 400 px.
        REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm3.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm3.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dm3.densityDpi / 160.0f + 0.5);

        // Found through the Activity, so the fragment's view must already be in the window; a null
        // result would throw at getViewTreeObserver. The views cannot be built yet because the
        // holder has no size before its first layout pass, so the work is deferred to the
        // global-layout listener.
        RelativeLayout view = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualVideo);
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(onGlobalLayoutListenerHere);



        // Because this block runs after the first one, these fallback coordinates are what the
        // directions link uses whenever MainActivity has no address.
        if(MainActivity.gotAddress){

            latitude = MainActivity.latitude;
            longitude = MainActivity.longitude;


        }else{

            latitude = 41.703044;
            longitude = -81.246351;
        }

    }

    public View.OnTouchListener gestureListener;

    /**
     * Created in onGlobalLayout. Every row's touch listener reads its scroll offset and
     * layout-params height.
     */
    ScrollView sv;

    /**
     * Builds the whole scrolling content once, after the holder has been measured. Every size
     * below comes from that measurement, the display size, density and the screen-size bucket.
     * Nothing here is rebuilt when the orientation changes; onConfigurationChanged adjusts the
     * existing views instead.
     */
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerHere = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            RelativeLayout contentHolder = ((RelativeLayout)getActivity().findViewById(R.id.addToScrollActualVideo));
            Log.v("Home Height", "INFOrlrl Content Height: " + contentHolder.getHeight());
            // The listener removes itself first, which makes it one-shot; adding the ScrollView at
            // the end triggers another layout pass that must not rebuild everything. The removal
            // method was renamed in API 16, so older devices use the deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentHolder.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListenerHere);
            } else {
                contentHolder.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListenerHere);
            }

            //Get the device's pixel density
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float logicalDensity = metrics.density;


            //Use the longer side of the content holder
            int realHeight = contentHolder.getHeight();
            if(contentHolder.getHeight() < contentHolder.getWidth()){
                realHeight = contentHolder.getWidth();
            }


            // setFillViewport stretches the child column to at least the visible height. Short
            // content still fills the holder, and the column's own touch listener covers all the
            // empty space below the rows.
            sv = new ScrollView(getActivity());
            sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            sv.setBackgroundColor(Color.TRANSPARENT);
            sv.setVerticalFadingEdgeEnabled(false);

            sv.setFillViewport(true);

            LinearLayout addToScroll = new LinearLayout(getActivity());
            addToScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addToScroll.setBackgroundColor(Color.TRANSPARENT);
            addToScroll.setOrientation(LinearLayout.VERTICAL);

            // Catches touches that no row consumes, such as those on the banner, title, times or
            // address. It returns true for every event, so the column keeps the whole gesture from
            // ACTION_DOWN onward and receives its MOVE and UP. There is no click on the column to
            // protect, so the swipe branches returning early changes nothing else.
            addToScroll.setOnTouchListener(new View.OnTouchListener(){
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    // getAction() is compared without masking. A second finger's pointer events
                    // carry index bits, so they match none of these checks and are ignored.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        padding = 0;

                        scrolling = false;
                        oldScroll = scrollPosition;

                        // Both coordinates start at the press point, so a tap with no movement
                        // ends with a difference of 0 and never counts as a swipe.
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();


                    }

                    // we use this to calculate the end result, so keep setting it on move ups.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Only the last MOVE position matters, so the swipe is measured from the
                        // press point to where the finger was last seen. Any back-and-forth
                        // movement in between is ignored.
                        currentx = (int) event.getX();

                    }

                    // A parent ScrollView sends CANCEL to its child when it takes the gesture over
                    // for vertical scrolling. Setting scrolling here keeps the flag on for any
                    // other listener that checks it. No UP follows a CANCEL, so this gesture ends
                    // without a swipe.
                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {



                        if(scrolling){
                            Log.v("Scroll Check","Was Scrolling");
                        }


                        // This listener never reads the scroll offset itself. On down it sets
                        // oldScroll to scrollPosition, so an earlier row gesture leaves no
                        // difference here.
                        float scrollDifference = scrollPosition - oldScroll;

                        if (scrollDifference < 0) {
                            scrollDifference = -scrollDifference;
                        }

                        if (scrollDifference > 20) {
                            scrolling = true;
                        }


                        // initialx is 0 after a reset and also when the press began at the very
                        // left edge, so this log cannot tell those cases apart.
                        if(initialx == 0){
                            Log.v("Returned","Falsed");
                        }

                        // For a left swipe the finger moves toward smaller x. With initialx 600,
                        // currentx 300 and a 240 px threshold, 300 > 240, so SWIPED_LEFT is sent
                        // as an implicit broadcast that carries only its action string. The
                        // comparison is strict, so a travel of exactly 240 does not count.
                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {

                            Log.v("Swiped Right","Media Swiped Right");

                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        }else if(scrolling){
                            Log.v("Flipped Scrolling", "Flipped");
                        }



                        // Gestures that match neither swipe still reset the tracking values here,
                        // so the next press starts clean even if ACTION_DOWN were missed.
                        initialx = 0;
                        currentx = 0;
                        padding = 0;

                    }
                    return true;
                }
            });

            sv.addView(addToScroll);

            try {
                // The mask keeps only the size bits of screenLayout and drops the long/short,
                // layout-direction and round bits. The result can be compared directly with the
                // SCREENLAYOUT_SIZE_* constants.
                int screenSize = getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK;

                // Preset to "large" so that if reading the configuration throws, the empty catch
                // leaves the large sizes in force. The default case below, including
                // SCREENLAYOUT_SIZE_UNDEFINED, also chooses "large".
                screenSizeLocal = "large";



                switch(screenSize) {
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                        Log.v("LARGE SCREEN", "We have a large screen");
                        screenSizeLocal = "large";
                        break;
                    // The extra-large bucket is stored as "huge".
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                        Log.v("XLARGE SCREEN", "We have a XLARGE screen");
                        screenSizeLocal = "huge";
                        break;
                    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                        Log.v("NORMAL SCREEN", "We have a normal screen");
                        screenSizeLocal = "normal";
                        break;
                    case Configuration.SCREENLAYOUT_SIZE_SMALL:
                        Log.v("SMALL SCREEN", "We have a small screen");
                        // "small" matches none of the normal/large/huge branches below. On small
                        // screens the text views keep their default size and zero margins, and the
                        // rows and their text use wrap_content.
                        screenSizeLocal = "small";
                        break;
                    default:
                        screenSizeLocal = "large";
                }
            }catch(Exception e){}


            //Get the screen width for the current orientation
            Point size = new Point();
            WindowManager w = getActivity().getWindowManager();
            int width;

            // getSize exists from API 13. Taking size.x in portrait and size.y in landscape always
            // yields the shorter display side, so a 1920 x 1080 landscape display gives width
            // 1080, the same as in portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                w.getDefaultDisplay().getSize(size);


                if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = size.x;
                }else{
                    width = size.y;
                }


            }else{
                // Before API 13 the deprecated getWidth/getHeight pair is used, with the same
                // rule: the short side in either orientation.
                Display d = w.getDefaultDisplay();

                if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = d.getWidth();
                }else{
                    width = d.getHeight();
                }

            }


            /*Banner*/
            ImageView blankSpace5 = new ImageView(getActivity());
            //Keep the banner's aspect ratio
            LinearLayout.LayoutParams blankSpace5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 475 / 1536 + 1);
            // With width 1080 the banner height is 1080*475/1536 = 333 in integer math, plus 1,
            // which gives 334 px. The id 4000 is what onConfigurationChanged looks up to hide this
            // banner in landscape.
            blankSpace5.setId(4000);
            // Margins of -1 px on each side let the image reach one pixel past the column on both
            // edges.
            blankSpace5Params.setMargins(-1,0,-1,0);
            if(MainActivity.isTablet) {
                blankSpace5.setImageResource(R.drawable.info_banner);
            }else {
                blankSpace5.setImageResource(R.drawable.info_banner);
            }
            // FIT_XY stretches the drawable to exactly the computed width and height, so the
            // image's own proportions do not affect the height.
            blankSpace5.setScaleType(ImageView.ScaleType.FIT_XY);
            blankSpace5.setAdjustViewBounds(true);


            addToScroll.addView(blankSpace5,blankSpace5Params);


            ImageView divider6;

            TextView servicesTitle = new TextView(getActivity().getBaseContext());
            LinearLayout.LayoutParams servicesTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            servicesTitle.setTextColor(Color.BLACK);
            servicesTitle.setText("Sunday Morning Services");

            // Title sizes are 26 sp on normal, 36 sp on large and 56 sp on huge. Each gets a top
            // margin of 2% of realHeight, which is 32 px when realHeight is 1600.
            if (screenSizeLocal.equals("normal")) {
                servicesTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                servicesTitleParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.02), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }
            if (screenSizeLocal.equals("large")) {
                servicesTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);

                servicesTitleParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.02), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }
            if (screenSizeLocal.equals("huge")) {
                servicesTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
                servicesTitleParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.02), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }


            // This color is applied after the black set at creation, so the title ends up dark
            // grey.
            servicesTitle.setTextColor(Color.parseColor("#343434"));
            servicesTitle.setGravity(Gravity.CENTER);
            addToScroll.addView(servicesTitle,servicesTitleParams);


            RelativeLayout timesHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams timesHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams timesHolderText1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView timesHolderText1 = new TextView(getActivity().getBaseContext());
            // The numeric ids 9880 and 9881 are set on these text views; no lookup by these ids
            // appears in this class.
            timesHolderText1.setId(9880);

            timesHolderText1.setText("8:15 and 11:00 am");

            timesHolderText1.setTextColor(Color.parseColor("#343434"));

            // Times sizes are 20, 30 and 36 sp. realHeight * 0 makes every margin here zero in all
            // three buckets, and the same holds for the address below.
            if(screenSizeLocal.equals("normal")) {
                timesHolderText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                timesHolderText1Params.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }
            if(screenSizeLocal.equals("large")) {
                timesHolderText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

                timesHolderText1Params.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }
            if(screenSizeLocal.equals("huge")) {
                timesHolderText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                timesHolderText1Params.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }

            timesHolderText1.setGravity(Gravity.CENTER);

            timesHolderText1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            timesHolder.addView(timesHolderText1,timesHolderText1Params);
            // The field is stored before refreshServiceTimes runs, so that method can replace the
            // default text with NotificationService's first entry. If that lookup throws, the text
            // set above stays.
            lovelandServiceTimes = timesHolderText1;
            refreshServiceTimes();

            addToScroll.addView(timesHolder,timesHolderParams);




            RelativeLayout addressHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams addressHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams addressHolderParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView addressText = new TextView(getActivity().getBaseContext());
            addressText.setId(9881);

            // Address text shown under the service times. It has no click or touch handler of its
            // own, so touches on it fall through to the column's swipe listener.
            addressText.setText("@ 123 Chapel Lane, Springfield");

            addressText.setTextColor(Color.parseColor("#343434"));
            // Address sizes are 16, 26 and 30 sp for normal, large and huge.
            if(screenSizeLocal.equals("normal")) {
                addressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                addressHolderParams1.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }
            if(screenSizeLocal.equals("large")) {
                addressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                addressHolderParams1.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }
            if(screenSizeLocal.equals("huge")) {
                addressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                addressHolderParams1.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0), (int) (0 * logicalDensity), (int) (0 * logicalDensity));
            }

            // Uses the typeface MainActivity holds statically, so MainActivity must have loaded it
            // before this runs for the custom font to appear.
            addressText.setTypeface(MainActivity.openSans);

            addressText.setGravity(Gravity.CENTER);

            addressHolderParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

            addressHolder.addView(addressText,addressHolderParams1);

            addToScroll.addView(addressHolder,addressHolderParams);

            ImageView divider1 = new ImageView(getActivity());
            // Each divider is 280 dp wide and 1 dp tall, which is 560 x 2 px at density 2.0. Only
            // this first divider gets a top margin, 4% of realHeight, which is 64 px when
            // realHeight is 1600.
            LinearLayout.LayoutParams divider1Params = new LinearLayout.LayoutParams((int) (280 * logicalDensity), (int) (1 * logicalDensity));
            divider1Params.setMargins(0, (int) (realHeight * 0.04), 0, 0);
            divider1.setImageResource(R.drawable.blog_divider);
            divider1Params.gravity = Gravity.CENTER_HORIZONTAL;
            addToScroll.addView(divider1, divider1Params);


            /*FACEBOOK CELL*/
            final RelativeLayout facebookHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams facebookHolderParams;
            // On large and huge screens each row is 73% of the short screen side, for example
            // (int)(1200 * 0.73) = 876 px. Smaller buckets wrap the row to its content.
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                facebookHolderParams = new LinearLayout.LayoutParams((int) ((float) width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                facebookHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            facebookHolderParams.gravity = Gravity.CENTER_HORIZONTAL;


            // Setting a click listener also makes the row clickable. The row's touch listener
            // returns false for non-swipe gestures, which lets this click fire on a normal tap.
            // The chooser lets the user pick which installed app opens the page.
            facebookHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/pages/Maple-Grove-Chapel/100000000000000"));
                    startActivity(Intent.createChooser(intent, "Open Facebook Page With..."));
                    Log.v("Touched Cell", "Tag: " + (Integer) v.getTag());

                }
            });

            // Per-row swipe detector. It differs from the column's detector in two ways: it
            // measures the ScrollView's scroll itself, and it returns false unless a swipe was
            // sent. Returning true after a swipe keeps the UP from the row's own handling, so a
            // swipe never also triggers the click.
            facebookHolder.setOnTouchListener(new View.OnTouchListener(){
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

                        // The ScrollView's layout-params height is MATCH_PARENT, that is -1, as
                        // set when sv was built. The integer division therefore yields the scroll
                        // offset negated: scrollY 150 gives -150.
                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        oldScroll = ((scrollY)/contentHolderHeight);

                    }

                    // we use this to calculate the end result, so keep setting it on move ups.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();

                    }

                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        // Read again at release. Because both readings are negated pixel offsets,
                        // their absolute difference is the scroll distance in pixels. Going from
                        // 100 to 150 gives 50, which is above 20 and marks the gesture as a
                        // scroll.
                        scrollPosition = ((scrollY)/contentHolderHeight);

                        float scrollDifference = scrollPosition - oldScroll;

                        if (scrollDifference < 0) {
                            scrollDifference = -scrollDifference;
                        }

                        if (scrollDifference > 20) {
                            scrolling = true;
                        }



                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        }



                        initialx = 0;
                        currentx = 0;
                        padding = 0;

                    }
                    // Returning false passes non-swipe events on to the row's own touch handling,
                    // which is what produces the pressed state and the click.
                    return false;
                }
            });

            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                facebookHolderParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            // Rows get equal top and bottom margins of 1.5% of realHeight, which is 24 px each
            // when realHeight is 1600.
            if (screenSizeLocal.equals("huge")) {
                facebookHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            } else {
                facebookHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            }
            facebookHolder.setBackgroundColor(Color.TRANSPARENT);

            ImageView facebookImageView = new ImageView(getActivity());
            final RelativeLayout.LayoutParams facebookImageViewParams;
            // Every row's icon gets id 500. Each icon sits in its own RelativeLayout, and RIGHT_OF
            // rules are resolved only among siblings, so the shared id still places each label
            // next to its own icon.
            facebookImageView.setId(500);
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                // Icons are 90 dp square with 20 dp left and 10 dp right margins on large and huge
                // screens. Otherwise they are 60 dp with only the 10 dp right gap before the
                // label.
                facebookImageViewParams = new RelativeLayout.LayoutParams((int) (90 * logicalDensity), (int) (90 * logicalDensity));

                facebookImageViewParams.setMargins((int) (20 * logicalDensity), 0, (int) (10 * logicalDensity), 0);
            } else {
                facebookImageViewParams = new RelativeLayout.LayoutParams((int) (60 * logicalDensity), (int) (60 * logicalDensity));

                facebookImageViewParams.setMargins(0, 0, (int) (10 * logicalDensity), 0);
            }
            facebookImageView.setImageResource(R.drawable.facebook_info_button_blue);

            facebookHolder.addView(facebookImageView, facebookImageViewParams);

            TextView facebookTextView = new TextView(getActivity());


            RelativeLayout.LayoutParams facebookTextViewParams;



            // On normal screens the label has a fixed 225 dp width, so long text wraps inside the
            // row. Other buckets wrap the label to its text.
            if (screenSizeLocal.equals("normal")) {
                facebookTextViewParams = new RelativeLayout.LayoutParams((int) (225 * logicalDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                facebookTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            facebookTextView.setText("Like Us On Facebook");
            facebookTextView.setBackgroundColor(Color.TRANSPARENT);




            facebookTextView.setTypeface(MainActivity.openSans);


            facebookTextView.setTextColor(Color.parseColor("#343434"));
            if (screenSizeLocal.equals("normal")) {
                facebookTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            if (screenSizeLocal.equals("large")) {
                facebookTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            }
            if (screenSizeLocal.equals("huge")) {
                facebookTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            }

            // The label is centred vertically against the taller icon and placed to the right of
            // the view with id 500 in the same holder.
            facebookTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            facebookTextViewParams.addRule(RelativeLayout.RIGHT_OF,500);

            facebookHolder.addView(facebookTextView, facebookTextViewParams);

            addToScroll.addView(facebookHolder, facebookHolderParams);



            // Unlike the first divider, this one and the later ones get no margins; the rows' own
            // 1.5% margins space them.
            divider6 = new ImageView(getActivity());
            LinearLayout.LayoutParams divider6Params = new LinearLayout.LayoutParams((int) (280 * logicalDensity), (int) (1 * logicalDensity));
            divider6.setImageResource(R.drawable.blog_divider);
            divider6Params.gravity = Gravity.CENTER_HORIZONTAL;
            addToScroll.addView(divider6, divider6Params);

            /*Directions Layout*/
            final RelativeLayout directionsHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams directionsHolderParams;
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                directionsHolderParams = new LinearLayout.LayoutParams((int) ((float) width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                directionsHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            directionsHolderParams.gravity = Gravity.CENTER_HORIZONTAL;


            // Builds a directions link whose start is the latitude/longitude fields and whose
            // destination is fixed. The fields are read when the row is tapped, not when the view
            // is built, so later changes to them are used.
            directionsHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent googleMapsIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com?saddr=" +
                            latitude + "," + longitude + "&daddr=39.624012, -82.353857"));
                    // When the maps package is present, the intent is pinned to its activity class
                    // so the link opens in that app. Otherwise the plain view intent goes to
                    // whatever handles the link, with no chooser.
                    boolean mapsExist = isAppInstalled("com.google.android.apps.maps");
                    if(mapsExist){
                        googleMapsIntent2.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                    }
                    startActivity(googleMapsIntent2);

                }
            });

            // Same swipe detector as the Facebook row. Each row has its own instance, so initialx
            // and currentx belong to the row, while scrolling, oldScroll and scrollPosition are
            // shared fields that the last row to see a press or release overwrites.
            directionsHolder.setOnTouchListener(new View.OnTouchListener(){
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

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        oldScroll = ((scrollY)/contentHolderHeight);

                    }

                    // we use this to calculate the end result, so keep setting it on move ups.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();

                    }

                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        scrollPosition = ((scrollY)/contentHolderHeight);

                        float scrollDifference = scrollPosition - oldScroll;

                        if (scrollDifference < 0) {
                            scrollDifference = -scrollDifference;
                        }

                        if (scrollDifference > 20) {
                            scrolling = true;
                        }



                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        }



                        initialx = 0;
                        currentx = 0;
                        padding = 0;

                    }
                    return false;
                }
            });

            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                directionsHolderParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            // Both branches give the same margins, 1.5% of realHeight above and below.
            if (screenSizeLocal.equals("huge")) {
                directionsHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            } else {
                directionsHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            }
            directionsHolder.setBackgroundColor(Color.TRANSPARENT);

            ImageView directionsImageView = new ImageView(getActivity());
            final RelativeLayout.LayoutParams directionsImageViewParams;
            directionsImageView.setId(500);
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                directionsImageViewParams = new RelativeLayout.LayoutParams((int) (90 * logicalDensity), (int) (90 * logicalDensity));

                directionsImageViewParams.setMargins((int) (20 * logicalDensity), 0, (int) (10 * logicalDensity), 0);
            } else {
                directionsImageViewParams = new RelativeLayout.LayoutParams((int) (60 * logicalDensity), (int) (60 * logicalDensity));

                directionsImageViewParams.setMargins(0, 0, (int) (10 * logicalDensity), 0);
            }
            directionsImageView.setImageResource(R.drawable.location_icon_blue_large_crisp);

            directionsHolder.addView(directionsImageView, directionsImageViewParams);

            TextView directionsTextView = new TextView(getActivity());


            RelativeLayout.LayoutParams directionsTextViewParams;



            if (screenSizeLocal.equals("normal")) {
                directionsTextViewParams = new RelativeLayout.LayoutParams((int) (225 * logicalDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                directionsTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            directionsTextView.setText("Get Directions");
            directionsTextView.setBackgroundColor(Color.TRANSPARENT);

            directionsTextView.setTypeface(MainActivity.openSans);


            directionsTextView.setTextColor(Color.parseColor("#343434"));
            if (screenSizeLocal.equals("normal")) {
                directionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            if (screenSizeLocal.equals("large")) {
                // The large directions label is 31 sp, where the Facebook label is 33 sp.
                directionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 31);
            }
            if (screenSizeLocal.equals("huge")) {
                directionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            }

            directionsTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            directionsTextViewParams.addRule(RelativeLayout.RIGHT_OF,500);

            directionsHolder.addView(directionsTextView, directionsTextViewParams);

            addToScroll.addView(directionsHolder, directionsHolderParams);


            ImageView divider7 = new ImageView(getActivity());
            LinearLayout.LayoutParams divider7Params = new LinearLayout.LayoutParams((int) (280 * logicalDensity), (int) (1 * logicalDensity));
            divider7.setImageResource(R.drawable.blog_divider);
            divider7Params.gravity = Gravity.CENTER_HORIZONTAL;
            addToScroll.addView(divider7, divider7Params);

            /*Website Layout*/
            final RelativeLayout websiteHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams websiteHolderParams;
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                websiteHolderParams = new LinearLayout.LayoutParams((int) ((float) width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                websiteHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            websiteHolderParams.gravity = Gravity.CENTER_HORIZONTAL;


            // Opens the site through a chooser with a view intent, like the Facebook row.
            websiteHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.maplegrovechapel.example/"));
                    startActivity(Intent.createChooser(intent, "Open Maple Grove Chapel's Website With..."));
                    Log.v("Touched Cell", "Tag: " + (Integer) v.getTag());

                }
            });

            // A further copy of the row swipe detector. A change to the swipe rules has to be made
            // in all six row copies and in the column listener for every part of the screen to
            // behave alike.
            websiteHolder.setOnTouchListener(new View.OnTouchListener(){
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

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        oldScroll = ((scrollY)/contentHolderHeight);

                    }

                    // we use this to calculate the end result, so keep setting it on move ups.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();

                    }

                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        scrollPosition = ((scrollY)/contentHolderHeight);

                        float scrollDifference = scrollPosition - oldScroll;

                        if (scrollDifference < 0) {
                            scrollDifference = -scrollDifference;
                        }

                        if (scrollDifference > 20) {
                            scrolling = true;
                        }



                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        }



                        initialx = 0;
                        currentx = 0;
                        padding = 0;

                    }
                    return false;
                }
            });

            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                websiteHolderParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            if (screenSizeLocal.equals("huge")) {
                websiteHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            } else {
                websiteHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            }
            websiteHolder.setBackgroundColor(Color.TRANSPARENT);

            ImageView websiteImageView = new ImageView(getActivity());
            final RelativeLayout.LayoutParams websiteImageViewParams;
            websiteImageView.setId(500);
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                websiteImageViewParams = new RelativeLayout.LayoutParams((int) (90 * logicalDensity), (int) (90 * logicalDensity));

                websiteImageViewParams.setMargins((int) (20 * logicalDensity), 0, (int) (10 * logicalDensity), 0);
            } else {
                websiteImageViewParams = new RelativeLayout.LayoutParams((int) (60 * logicalDensity), (int) (60 * logicalDensity));

                websiteImageViewParams.setMargins(0, 0, (int) (10 * logicalDensity), 0);
            }
            websiteImageView.setImageResource(R.drawable.website_button_blue_large_crisp);

            websiteHolder.addView(websiteImageView, websiteImageViewParams);

            TextView websiteTextView = new TextView(getActivity());


            RelativeLayout.LayoutParams websiteTextViewParams;



            // Normal screens get the same fixed 225 dp label width as the other rows. Small, large
            // and huge screens wrap the label to its text.
            if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("normal")) {
                websiteTextViewParams = new RelativeLayout.LayoutParams((int) (225 * logicalDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                websiteTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            websiteTextView.setText("Visit Our Website");
            websiteTextView.setBackgroundColor(Color.TRANSPARENT);

            websiteTextView.setTypeface(MainActivity.openSans);


            websiteTextView.setTextColor(Color.parseColor("#343434"));
            if (screenSizeLocal.equals("normal")) {
                websiteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            if (screenSizeLocal.equals("large")) {
                websiteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            }
            if (screenSizeLocal.equals("huge")) {
                websiteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            }

            websiteTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            websiteTextViewParams.addRule(RelativeLayout.RIGHT_OF,500);

            websiteHolder.addView(websiteTextView, websiteTextViewParams);

            addToScroll.addView(websiteHolder, websiteHolderParams);


            ImageView divider9 = new ImageView(getActivity());
            LinearLayout.LayoutParams divider9Params = new LinearLayout.LayoutParams((int) (280 * logicalDensity), (int) (1 * logicalDensity));
            divider9.setImageResource(R.drawable.blog_divider);
            divider9Params.gravity = Gravity.CENTER_HORIZONTAL;
            addToScroll.addView(divider9, divider9Params);


            /*Request Prayer Layout*/
            final RelativeLayout prayerHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams prayerHolderParams;
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                prayerHolderParams = new LinearLayout.LayoutParams((int) ((float) width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                prayerHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            prayerHolderParams.gravity = Gravity.CENTER_HORIZONTAL;


            // ACTION_SENDTO with a mailto Uri restricts the chooser to email apps. The subject
            // travels as EXTRA_SUBJECT and no body is set.
            prayerHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto","info@maplegrovechapel.example", null));
                    String subject = "Prayer Request for Maple Grove Chapel";
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    startActivity(Intent.createChooser(intent, "Send Prayer Request With..."));

                }
            });

            // Another row detector copy. After a horizontal drag of more than the threshold it
            // returns true at release, so the prayer email is not opened. A shorter drag returns
            // false, and the release then counts as a tap.
            prayerHolder.setOnTouchListener(new View.OnTouchListener(){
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

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        oldScroll = ((scrollY)/contentHolderHeight);

                    }

                    // we use this to calculate the end result, so keep setting it on move ups.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();

                    }

                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        scrollPosition = ((scrollY)/contentHolderHeight);

                        float scrollDifference = scrollPosition - oldScroll;

                        if (scrollDifference < 0) {
                            scrollDifference = -scrollDifference;
                        }

                        if (scrollDifference > 20) {
                            scrolling = true;
                        }



                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        }



                        initialx = 0;
                        currentx = 0;
                        padding = 0;

                    }
                    return false;
                }
            });

            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                prayerHolderParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            if (screenSizeLocal.equals("huge")) {
                prayerHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            } else {
                prayerHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            }
            prayerHolder.setBackgroundColor(Color.TRANSPARENT);

            ImageView prayerImageView = new ImageView(getActivity());
            final RelativeLayout.LayoutParams prayerImageViewParams;
            prayerImageView.setId(500);
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                prayerImageViewParams = new RelativeLayout.LayoutParams((int) (90 * logicalDensity), (int) (90 * logicalDensity));

                prayerImageViewParams.setMargins((int) (20 * logicalDensity), 0, (int) (10 * logicalDensity), 0);
            } else {
                prayerImageViewParams = new RelativeLayout.LayoutParams((int) (60 * logicalDensity), (int) (60 * logicalDensity));

                prayerImageViewParams.setMargins(0, 0, (int) (10 * logicalDensity), 0);
            }
            prayerImageView.setImageResource(R.drawable.prayer_info_button_blue);

            prayerHolder.addView(prayerImageView, prayerImageViewParams);

            TextView prayerTextView = new TextView(getActivity());


            RelativeLayout.LayoutParams prayerTextViewParams;



            if (screenSizeLocal.equals("normal")) {
                prayerTextViewParams = new RelativeLayout.LayoutParams((int) (225 * logicalDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                prayerTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            prayerTextView.setText("Request Prayer");
            prayerTextView.setBackgroundColor(Color.TRANSPARENT);

            prayerTextView.setTypeface(MainActivity.openSans);


            prayerTextView.setTextColor(Color.parseColor("#343434"));
            if (screenSizeLocal.equals("normal")) {
                prayerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            if (screenSizeLocal.equals("large")) {
                prayerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            }
            if (screenSizeLocal.equals("huge")) {
                prayerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            }

            prayerTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            prayerTextViewParams.addRule(RelativeLayout.RIGHT_OF,500);

            prayerHolder.addView(prayerTextView, prayerTextViewParams);

            addToScroll.addView(prayerHolder, prayerHolderParams);


            ImageView divider11 = new ImageView(getActivity());
            LinearLayout.LayoutParams divider11Params = new LinearLayout.LayoutParams((int) (280 * logicalDensity), (int) (1 * logicalDensity));
            divider11.setImageResource(R.drawable.blog_divider);
            divider11Params.gravity = Gravity.CENTER_HORIZONTAL;
            addToScroll.addView(divider11, divider11Params);



            /*Call Now Layout*/
            final RelativeLayout callHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams callHolderParams;
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                callHolderParams = new LinearLayout.LayoutParams((int) ((float) width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                callHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            callHolderParams.gravity = Gravity.CENTER_HORIZONTAL;


            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so the app needs no calling permission.
            callHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    String number = "555-555-0100";
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +  number));
                    startActivity(intent);

                }
            });

            // Another row detector copy. If the ScrollView takes over the drag, the row gets
            // CANCEL instead of UP, so neither a swipe nor a dial happens.
            callHolder.setOnTouchListener(new View.OnTouchListener(){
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

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        oldScroll = ((scrollY)/contentHolderHeight);

                    }

                    // we use this to calculate the end result, so keep setting it on move ups.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();

                    }

                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        scrollPosition = ((scrollY)/contentHolderHeight);

                        float scrollDifference = scrollPosition - oldScroll;

                        if (scrollDifference < 0) {
                            scrollDifference = -scrollDifference;
                        }

                        if (scrollDifference > 20) {
                            scrolling = true;
                        }



                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        }



                        initialx = 0;
                        currentx = 0;
                        padding = 0;

                    }
                    return false;
                }
            });

            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                callHolderParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            if (screenSizeLocal.equals("huge")) {
                callHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            } else {
                callHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            }
            callHolder.setBackgroundColor(Color.TRANSPARENT);

            ImageView callImageView = new ImageView(getActivity());
            final RelativeLayout.LayoutParams callImageViewParams;
            callImageView.setId(500);
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                callImageViewParams = new RelativeLayout.LayoutParams((int) (90 * logicalDensity), (int) (90 * logicalDensity));

                callImageViewParams.setMargins((int) (20 * logicalDensity), 0, (int) (10 * logicalDensity), 0);
            } else {
                callImageViewParams = new RelativeLayout.LayoutParams((int) (60 * logicalDensity), (int) (60 * logicalDensity));

                callImageViewParams.setMargins(0, 0, (int) (10 * logicalDensity), 0);
            }
            callImageView.setImageResource(R.drawable.phone_buttoon_blue_large);

            callHolder.addView(callImageView, callImageViewParams);

            TextView callTextView = new TextView(getActivity());


            RelativeLayout.LayoutParams callTextViewParams;



            if (screenSizeLocal.equals("normal")) {
                callTextViewParams = new RelativeLayout.LayoutParams((int) (225 * logicalDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                callTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            callTextView.setText("Call MGC");
            callTextView.setBackgroundColor(Color.TRANSPARENT);

            callTextView.setTypeface(MainActivity.openSans);


            callTextView.setTextColor(Color.parseColor("#343434"));
            if (screenSizeLocal.equals("normal")) {
                callTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            if (screenSizeLocal.equals("large")) {
                callTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            }
            if (screenSizeLocal.equals("huge")) {
                callTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            }

            callTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            callTextViewParams.addRule(RelativeLayout.RIGHT_OF,500);

            callHolder.addView(callTextView, callTextViewParams);

            addToScroll.addView(callHolder, callHolderParams);


            ImageView divider13 = new ImageView(getActivity());
            LinearLayout.LayoutParams divider13Params = new LinearLayout.LayoutParams((int) (280 * logicalDensity), (int) (1 * logicalDensity));
            divider13.setImageResource(R.drawable.blog_divider);
            divider13Params.gravity = Gravity.CENTER_HORIZONTAL;
            addToScroll.addView(divider13, divider13Params);



            /*Email Us*/
            final RelativeLayout emailHolder = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams emailHolderParams;
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                emailHolderParams = new LinearLayout.LayoutParams((int) ((float) width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                emailHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            emailHolderParams.gravity = Gravity.CENTER_HORIZONTAL;


            // Same mailto form as the prayer row, with a different subject and chooser title.
            emailHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto","info@maplegrovechapel.example", null));
                    String subject = "Question for Maple Grove Chapel";
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    startActivity(Intent.createChooser(intent, "Send email with..."));

                }
            });

            // Last row detector copy. For example, a press at x 500 and release at x 450 moves 50
            // px, which is below the threshold, so it returns false and the email chooser opens.
            emailHolder.setOnTouchListener(new View.OnTouchListener(){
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

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        oldScroll = ((scrollY)/contentHolderHeight);

                    }

                    // we use this to calculate the end result, so keep setting it on move ups.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();

                    }

                    if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        scrolling = true;
                        initialx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        int contentHolderHeight = sv.getLayoutParams().height;
                        int scrollY = sv.getScrollY();

                        scrollPosition = ((scrollY)/contentHolderHeight);

                        float scrollDifference = scrollPosition - oldScroll;

                        if (scrollDifference < 0) {
                            scrollDifference = -scrollDifference;
                        }

                        if (scrollDifference > 20) {
                            scrolling = true;
                        }



                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        } else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && !scrolling) {


                            Intent intent = new Intent();
                            intent.setAction("SWIPED_RIGHT");
                            getActivity().sendBroadcast(intent);



                            initialx = 0;
                            currentx = 0;
                            padding = 0;
                            return true;
                        }



                        initialx = 0;
                        currentx = 0;
                        padding = 0;

                    }
                    return false;
                }
            });

            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                emailHolderParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            if (screenSizeLocal.equals("huge")) {
                emailHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            } else {
                emailHolderParams.setMargins((int) (0 * logicalDensity), (int) (realHeight * 0.015), 0, (int) (realHeight * 0.015));
            }
            emailHolder.setBackgroundColor(Color.TRANSPARENT);

            ImageView emailImageView = new ImageView(getActivity());
            final RelativeLayout.LayoutParams emailImageViewParams;
            emailImageView.setId(500);
            if (screenSizeLocal.equals("huge") || screenSizeLocal.equals("large")) {
                emailImageViewParams = new RelativeLayout.LayoutParams((int) (90 * logicalDensity), (int) (90 * logicalDensity));

                emailImageViewParams.setMargins((int) (20 * logicalDensity), 0, (int) (10 * logicalDensity), 0);
            } else {
                emailImageViewParams = new RelativeLayout.LayoutParams((int) (60 * logicalDensity), (int) (60 * logicalDensity));

                emailImageViewParams.setMargins(0, 0, (int) (10 * logicalDensity), 0);
            }
            emailImageView.setImageResource(R.drawable.email_info_button_blue_larger_crisp);

            emailHolder.addView(emailImageView, emailImageViewParams);

            TextView emailTextView = new TextView(getActivity());


            RelativeLayout.LayoutParams emailTextViewParams;



            if (screenSizeLocal.equals("normal")) {
                emailTextViewParams = new RelativeLayout.LayoutParams((int) (225 * logicalDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                emailTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            emailTextView.setText("Email MGC");
            emailTextView.setBackgroundColor(Color.TRANSPARENT);

            emailTextView.setTypeface(MainActivity.openSans);


            emailTextView.setTextColor(Color.parseColor("#343434"));
            if (screenSizeLocal.equals("normal")) {
                emailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            if (screenSizeLocal.equals("large")) {
                // The large email label is 31 sp, like the directions label.
                emailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 31);
            }
            if (screenSizeLocal.equals("huge")) {
                emailTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
            }

            emailTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            emailTextViewParams.addRule(RelativeLayout.RIGHT_OF,500);

            emailHolder.addView(emailTextView, emailTextViewParams);

            addToScroll.addView(emailHolder, emailHolderParams);





            // The ScrollView is attached only after every child is in place, and the one layout
            // pass this triggers happens after the listener has removed itself.
            contentHolder.addView(sv);

        }
    };



    /**
     * Reports whether a package with the given name is installed. getPackageInfo throws
     * NameNotFoundException for an unknown package, which becomes false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            // Only the lookup's success matters here, so the returned info, including the
            // activities requested by GET_ACTIVITIES, is discarded.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing hidingFragment lets the rotater keep rescheduling after a resume. Setting
        // waitingForRotation marks that a rotation cycle is expected when none has started, but
        // this method does not post the Runnable itself.
        hidingFragment = false;

        if(!rotaterCreated && !waitingForRotation) {
            waitingForRotation = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Once hidingFragment is set, the rotater's next run skips the image change and does not
        // reschedule; it clears rotaterCreated instead.
        hidingFragment = true;
        fromPause = true;
    }

    @Override
    public void onStart() {
        super.onStart();

    }



    /**
     * Each run advances to the next picture, fades it in on frontRotater over one second, and then
     * copies it to backRotater and hides the front. Both image views must be set before it runs.
     * While the fragment is not hidden, it posts itself again five seconds later.
     */
    private Runnable rotater = new Runnable(){
        public void run(){
            rotaterCreated = true;
            if(!hidingFragment) {
                final Integer[] pictures = new Integer[]{
                        R.drawable.android_icon,
                        R.drawable.android_icon,
                        R.drawable.android_icon
                };
                // The index wraps after the last picture, so with three pictures it goes 1, 2, 0,
                // 1 and so on. The first run shows index 1.
                pictureInt++;

                if (pictureInt > pictures.length - 1) {//We are out of images
                    pictureInt = 0;
                }


                frontRotater.setImageResource(pictures[pictureInt]);
                frontRotater.setVisibility(View.VISIBLE);
                switching = true;


                AlphaAnimation alpha = new AlphaAnimation(0F, 1F);
                alpha.setDuration(1000);

                frontRotater.startAnimation(alpha);

                // Runs when the one-second fade ends. It puts the same picture behind, then hides
                // the front, so the swap shows no gap.
                frontRotater.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switching = false;
                        backRotater.setImageResource(pictures[pictureInt]);
                        frontRotater.setVisibility(View.INVISIBLE);

                    }
                }, 1000L);
            }

            // waitingForRotation is true only while a next run is queued. When the fragment is
            // hidden, the cycle ends here and rotaterCreated is reset so a later start can tell
            // that no cycle is running.
            waitingForRotation = false;
            if(!hidingFragment) {
                waitingForRotation = true;
                frontRotater.postDelayed(rotater, 5000L);
            }else{
                rotaterCreated = false;
            }

        }
    };

    /**
     * Copies service-time text from NotificationService.serviceTime into the labels. Any exception
     * from the lookups or the label updates is swallowed, and each label keeps its text from
     * before the failing step.
     */
    public void refreshServiceTimes(){
        try{
            // The first entry goes to the label assigned in onGlobalLayout; refreshServiceTimes is
            // called there right after that assignment.
            lovelandServiceTimes.setText(NotificationService.serviceTime.get(0));
            milfordServiceTimes.setText(NotificationService.serviceTime.get(1));
        }catch (Exception e){

        }
    }



    /**
     * Set to the service-times label in onGlobalLayout; refreshServiceTimes writes into it.
     */
    TextView lovelandServiceTimes;
    TextView milfordServiceTimes;


    /**
     * Forces a BitmapDrawable background to tile in both directions. Any other kind of background,
     * or none, is left as it is.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if(bg != null) {
            if(bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                // Drawables loaded from the same resource share state. mutate gives this one its
                // own state, so the tile-mode change stays off other views that use the same
                // bitmap.
                bmp.mutate();
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

}
