/*
 * Shows a web page in a WebView, loading MainActivity.watchLiveLink with JavaScript enabled and
 * keeping followed links inside the same view. A touch listener on the WebView compares where a
 * touch starts and ends horizontally. When the finger travels past a density-scaled distance and
 * no vertical scroll was detected, it sends a "SWIPED_LEFT" or "SWIPED_RIGHT" broadcast for the
 * host. All view lookups go through getActivity().findViewById, so setup happens in
 * onActivityCreated, once the activity's layout exists. A loading spinner is hidden 2.5 seconds
 * after each page finishes.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WatchLiveFragment extends Fragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, View.OnTouchListener {

    View view;

    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;
    float scrollPosition = 0;
    float oldScroll = 0;
    public View.OnTouchListener gestureListener;

    /**
     * Static, so the flag is shared by every instance. It is cleared on ACTION_DOWN and set on
     * ACTION_CANCEL or on a large vertical scroll change, and it blocks swipe broadcasts while
     * true.
     */
    public static boolean scrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.watch_live_fragment, container, false);


        return view;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts dp to pixels with rounding. For example, at densityDpi 320 the minimum swipe is
        // 120 * 320 / 160 + 0.5 = 240.5, truncated to 240 px.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * metrics.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250 * metrics.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200 * metrics.densityDpi / 160.0f + 0.5);

        final LinearLayout vimeoCover = (LinearLayout) getActivity().findViewById(R.id.vimeoCover);
        TextView titleText = (TextView) getActivity().findViewById(R.id.title);

        // For the mailing list link the page is titled Newsletter and the cover is hidden, so the
        // external-open tap is unavailable.
        if (MainActivity.watchLiveLink.equals(MainActivity.mailChimpLink)){
            titleText.setText("Newsletter");
            vimeoCover.setVisibility(View.GONE);
        }
        else{
            titleText.setText("News");
        }

        vimeoCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Hands the current link to whichever app the user picks from the chooser.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.watchLiveLink));
                startActivity(Intent.createChooser(sendIntent, "View Riverside's News With..."));
            }
        });

        final WebView myWebView = (WebView) getActivity().findViewById(R.id.webview);

        myWebView.loadUrl(MainActivity.watchLiveLink);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Horizontal swipes over the page are broadcast so the host can switch tabs
        myWebView.setOnTouchListener(new View.OnTouchListener(){
            private int initialx = 0;
            private int currentx = 0;
            private int padding = 0;
            WebView webView = (WebView) getActivity().findViewById(R.id.webview);

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    padding = 0;
                    scrolling = false;
                    initialx = (int) event.getX();
                    currentx = (int) event.getX();
                    // Both operands are ints, so the ratio is truncated before being stored. For
                    // example, scrollY 900 over height 400 gives 2.
                    oldScroll = webView.getScrollY() / webView.getLayoutParams().height;
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentx = (int) event.getX();
                }

                // A cancelled gesture is treated as a scroll, so the release that follows cannot
                // fire a swipe.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrolling = true;
                    initialx = 0;
                }

                if(event.getAction() == MotionEvent.ACTION_UP){

                    scrollPosition = ((webView.getScrollY()) / webView.getLayoutParams().height);



                    if (scrolling){
                        Log.v("Scroll Check", "Was Scrolling");
                    }

                    // This is the absolute change in the truncated scroll ratio since ACTION_DOWN.
                    // A change above 20 counts as scrolling.
                    float trueDiff = scrollPosition-oldScroll;
                    if (trueDiff < 0){
                        trueDiff *= -1f;
                    }

                    if (trueDiff > 20f){
                        scrolling = true;
                    }


                    if (initialx == 0){
                        Log.v("Returned", "Falsed");
                    }

                    // Leftward swipe example: initialx 500 and currentx 200 give 300, which
                    // exceeds 240, so SWIPED_LEFT is broadcast and the up event is consumed by
                    // returning true.
                    if ( (initialx - currentx) >REL_SWIPE_MIN_DISTANCE && scrolling == false){
                        Intent i = new Intent();
                        i.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(i);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    }
                    else
                    if ((-initialx + currentx) >REL_SWIPE_MIN_DISTANCE && scrolling == false){

                        Log.v("Swiped Right", "Media Swiped Right");
                        Intent i = new Intent();
                        i.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(i);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    }
                    if (scrolling){
                        Log.v("Flipped Scrolling", "Flipped");
                    }
                    // The positions are reset so a later release without a fresh ACTION_DOWN
                    // compares zeros rather than stale values.
                    padding = 0;
                    initialx = 0;
                    currentx = 0;
                }

                int componentWidth = padding + (int) event.getX();
                int componentHeight = padding + (int) event.getY();

                // Returning false leaves the event to the WebView, so normal scrolling and link
                // taps still work.
                return false;
            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of launching another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {

                    Log.v("URL", "LOADEDED URL: " + url);

                    ProgressBar toHide = (ProgressBar) getActivity().findViewById(R.id.loadingCalendarSpinner);

                    // The spinner is looked up again when the delayed task runs. Any exception at
                    // that point, such as the fragment no longer being attached, is only logged.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ProgressBar toHide = (ProgressBar) getActivity().findViewById(R.id.loadingCalendarSpinner);
                                toHide.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Log.v("Crash Point", "Crasher Point for Calendar");
                            }
                        }
                    };

                    // Hides the spinner 2500 ms after the page reports it has finished loading.
                    toHide.postDelayed(runnable, 2500);

                } catch (Exception e) {

                }
            }
        });


    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Back handling is delegated by simulating a click on the activity's backToSeriesButton. That
     * button must exist in the current activity layout.
     */
    public void backIntercepted() {
        Button backToSeriesButton = (Button)getActivity().findViewById(R.id.backToSeriesButton);
        backToSeriesButton.performClick();

    }

}
