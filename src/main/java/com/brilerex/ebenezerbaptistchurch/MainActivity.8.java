package com.brilerex.ebenezerbaptistchurch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Debug;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MainActivity extends FragmentActivity {

    private boolean isResumed = false;
    boolean flippingSocial = false;
    boolean facebookShowing = false;
    boolean podcastsShowing = false;
    boolean infoShowing = false;
    public static long lastUpdate;
    public static boolean hasLoggedIntoTwitter = true;
    public static boolean sermonShowing;
    public static boolean socialShowing;
    public static boolean authenticatingTwitter;
    public static boolean failedToGetPodcasts;
    public static boolean loadingShineStories;
    public static boolean twitterLoginShutDown;
    public static boolean showedAllShineStories;
    public static boolean callingBackFromTwitter;
    Animation moveFlipperUp;
    ImageView imageToFlip2;
    public static int shineStoryIndex;
    public String currentTab;


    public static ArrayList<HashMap<String, Object>> shineStories = new ArrayList<HashMap<String, Object>>();



    public static List<Integer[]> tagContents;
    public static FacebookLoginFragment facebookLoginFragment;
    public static FacebookFragment facebookFragment;
    public static SocialFragment socialFragment;
    public static SermonFragment sermonFragment;
    public static TwitterLoginFragment twitterLoginFragment;
    public static CalendarFragment calendarFragment;

    Variables variables = new Variables();
    public static String CALLBACKURL = "x-oauthflow://mosaicCallback";

    IntentFilter intentFilter;
    IntentFilter intentFilterSermon;
    IntentFilter intentFilterNoSermon;
    IntentFilter intentFilterFailedSermon;
    IntentFilter intentFilterFacebook;
    IntentFilter intentFilterVimeo;
    IntentFilter intentFilterRSS;
    IntentFilter intentFilterPhoto;

    // IntentFilter for swiping to scroll through Social
    IntentFilter intentFilterSwipeRight;
    IntentFilter intentFilterSwipeLeft;
    // IntentFilter for a newly retrieved RSS image
    IntentFilter intentFilterRSSImage;
    // IntentFilter for watching the live stream
    IntentFilter intentFilterWatchLive;
    // IntentFilter for choosing a sermon series
    IntentFilter intentFilterSermonSeriesChosen;
    IntentFilter intentFilterSermonDetails;
    IntentFilter intentFilterLoadMoreStories;
    IntentFilter intentFilterShowGallery;
    IntentFilter intentFilterReloadServiceTimes;
    IntentFilter intentFilterBypassScript;

    // IntentFilter for showing/hiding Vimeo Fragment
    IntentFilter intentFilterShowVimeoFragment;
    IntentFilter intentFilterHideVimeoFragment;

    // IntentFilters for deep links that take the app to the desired location
    IntentFilter intentFilterShowNotesDeep;
    IntentFilter intentFilterShowAudioDeep;
    IntentFilter intentFilterShowCalendarDeep;
    IntentFilter intentFilterShowInfoDeep;

    IntentFilter intentFilterRenewFailed;
    IntentFilter intentFilterCalendar;
    IntentFilter intentFilterClickedSermonObject;
    IntentFilter intentFilterSermonNotesList;
    IntentFilter intentFilterDownloadedSeriesChosen;
    IntentFilter intentFilterUpdateDownloadStatus;
    IntentFilter intentFilterDeletedFromDownloads;
    IntentFilter intentFilterRequestNotesPermission;
    IntentFilter intentFilterRequestAudioPermission;

    //Need to check whether we have a connection
    public boolean connected = false;
    public boolean waitingForConnection = false;
    public boolean failedToRetrieveSermon = false;
    private BroadcastReceiver intentReceiverSermonNotesList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions are swallowed because the notes list fragment may not be shown when the
            // broadcast arrives.
            try {
                sermonNotesListFragment.gotTwitterFeed();
            }
            catch (Exception e) {
                //Not able to refresh notes list (probably not in this fragment)
            }

        }
    };

    private BroadcastReceiver intentReceiverClickedSermonObject = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same pattern: the row click only applies when the notes list fragment is present.
            try {
                sermonNotesListFragment.clickedRow();
            }
            catch (Exception e) {
                e.printStackTrace();
                //Not able to refresh notes list (probably not in this fragment)
            }

        }
    };

    private BroadcastReceiver intentReceiverUpdateDownloadStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The download status can only be updated while the sermon details fragment
                // exists.
                mediaSermonDetails.updateImageStatus();
            }
            catch (Exception e) {
                e.printStackTrace();
                //Not able to update the download status (probably not in this fragment)
            }

        }
    };


    private BroadcastReceiver intentReceiverSermon = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("Got Sermon Broadcast","Work?");
                // The retrieval flag is cleared so that another sermon request can start.
                SermonService.retrievingSermon = false;


        }

    };

    private BroadcastReceiver intentReceiverBypassScript = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("Use YouVersion","Scipt not working, Bypassing");
            // A CHOOSE_SERMON broadcast starts SermonService directly.
            startService(new Intent(getBaseContext(),
                    SermonService.class));
        }
    };

    private BroadcastReceiver intentReceiverCalendar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The calendar fragment may not exist yet, in which case the refresh is skipped.
            try {
                calendarFragment.refreshCalendar();
                Log.v("Here","Fired Refresh Calendar in Main");

            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    @Override
    public void onResume() {
        // Garbage collection is requested before measuring, so the logged memory figures reflect
        // live objects more closely.
        System.gc();
        super.onResume();
        Log.v("Actual Memory Usage","Total Memory: "+Runtime.getRuntime().totalMemory() + "  Allocated Memory: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())+"   Native Allocated Memory: "+Debug.getNativeHeapAllocatedSize());
        // Filters are rebuilt on every resume because all receivers are unregistered in onPause.
        intentFilter = new IntentFilter();
        intentFilter.addAction("SHINE_LOADED_MORE");
        registerReceiver(intentReceiver, intentFilter);


        Log.v("On Resume Actual","Resuming MAIN");

        //Callback call for delivering result for twitter
        Uri uri = getIntent().getData();

        // The Twitter OAuth redirect is handled only when it matches the callback URL prefix and
        // no Facebook, podcast or info screen is in front.
        if(uri != null && uri.toString().startsWith(CALLBACKURL)
                && !facebookShowing && !podcastsShowing && !infoShowing ) {
            authenticatingTwitter = false;
            twitterLoginShutDown = true;
            ImageView defaultImageToLoad = (ImageView)findViewById(R.id.defaultImage);
            defaultImageToLoad.setImageDrawable(null);
            defaultImageToLoad.setVisibility(View.GONE);
            socialShowing = true;
            Log.v("Redirected here from Twitter","Save Key and Secret: "+uri.toString());
            callingBackFromTwitter = true;


            LinearLayout bottomMenuTop = (LinearLayout)findViewById(R.id.tabBarSelected);
            // Bottom-bar icons are tagged 200 + index into tagContents. Only the entries whose
            // second value equals 2 have their icon made visible; all others are hidden.
            for (int i=0;i<tagContents.size();i++) {
                ImageView contentIcon = (ImageView)bottomMenuTop.findViewWithTag(200+i);
                if (tagContents.get(i)[1]==2) {
                    contentIcon.setVisibility(View.VISIBLE);
                }
                else {
                    contentIcon.setVisibility(View.INVISIBLE);
                }
            }
            // Keeps the tab name in step with the icons set above.
            currentTab = "Social";

            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            //Want to scale and fade in social fragment, while removing twitter login fragment
            fragTrans.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
            //Bring in social fragment
            fragTrans.replace(R.id.replaceThisSilly,socialFragment);
            //remove Twitter Login fragment
            fragTrans.detach(twitterLoginFragment);
            fragTrans.commit();

            // There are two chained 400 ms delays, so flippingSocial is cleared about 800 ms after
            // the transaction. Until then, facebookPressed ignores taps.
            imageToFlip2.postDelayed(new Runnable() {
                public void run() {
                    imageToFlip2.setVisibility(View.VISIBLE);
                    View flipper = findViewById(R.id.flippingImage2);
                    flipper.startAnimation(moveFlipperUp);
                    imageToFlip2.postDelayed(new Runnable() {
                        public void run() {
                            flippingSocial = false;
                            imageToFlip2.setVisibility(View.VISIBLE);
                        }
                    }, 400);
                }
            }, 400);

            // The token exchange runs asynchronously. The social fragment is shown before the
            // result arrives.
            new TwitterCallbackTask().execute(uri);

        }

        // Set only after the callback handling, and cleared again in onPause.
        isResumed = true;

        //Register the facebook receiver
        intentFilterFacebook = new IntentFilter();
        intentFilterFacebook.addAction("FACEBOOK_RETRIEVED");
        registerReceiver(intentReceiverFacebook, intentFilterFacebook);

        //Register the vimeo receiver
        intentFilterVimeo = new IntentFilter();
        intentFilterVimeo.addAction("VIMEO_RETRIEVED");
        registerReceiver(intentReceiverVimeo, intentFilterVimeo);

        //Register the RSS receiver
        intentFilterRSS = new IntentFilter();
        intentFilterRSS.addAction("RSS_RETRIEVED");
        registerReceiver(intentReceiverRSS, intentFilterRSS);

        //Register the Photo receiver
        intentFilterPhoto = new IntentFilter();
        intentFilterPhoto.addAction("PHOTO_RETRIEVED");
        registerReceiver(intentReceiverPhoto, intentFilterPhoto);

        //Register the Sermon receiver
        intentFilterSermon = new IntentFilter();
        intentFilterSermon.addAction("SERMON_RETRIEVED");
        registerReceiver(intentReceiverSermon, intentFilterSermon);

        //Register the no sermon receiver
        intentFilterNoSermon = new IntentFilter();
        intentFilterNoSermon.addAction("NO_SERMON_TO_RETRIEVED");
        registerReceiver(intentReceiverNoSermon, intentFilterNoSermon);

        //Register the Failed Sermon receiver
        intentFilterFailedSermon = new IntentFilter();
        intentFilterFailedSermon.addAction("FAILED_TO_RETRIEVE_SERMON");
        registerReceiver(intentReceiverFailedSermon, intentFilterFailedSermon);

        //Register if the user swipes Social Media left or right
        intentFilterSwipeRight = new IntentFilter();
        intentFilterSwipeRight.addAction("SWIPED_RIGHT");
        registerReceiver(intentReceiverSwipeRight, intentFilterSwipeRight);

        intentFilterSwipeLeft = new IntentFilter();
        intentFilterSwipeLeft.addAction("SWIPED_LEFT");
        registerReceiver(intentReceiverSwipeLeft, intentFilterSwipeLeft);

        intentFilterBypassScript = new IntentFilter();
        intentFilterBypassScript.addAction("CHOOSE_SERMON");
        registerReceiver(intentReceiverBypassScript, intentFilterBypassScript);


        intentFilterRSSImage = new IntentFilter();
        intentFilterRSSImage.addAction("GOT_NEW_RSS_IMAGE");
        registerReceiver(intentReceiverRSSImage, intentFilterRSSImage);

        intentFilterSermonSeriesChosen = new IntentFilter();
        intentFilterSermonSeriesChosen.addAction("CHOSE_SERIES");
        registerReceiver(intentReceiverSermonSeriesChosen, intentFilterSermonSeriesChosen);

        intentFilterSermonDetails = new IntentFilter();
        intentFilterSermonDetails.addAction("SERMON_DETAILS");
        registerReceiver(intentReceiverSermonDetails, intentFilterSermonDetails);

        intentFilterWatchLive = new IntentFilter();
        intentFilterWatchLive.addAction("WATCH_LIVE");
        registerReceiver(intentReceiverWatchLive, intentFilterWatchLive);

        intentFilterShowGallery = new IntentFilter();
        intentFilterShowGallery.addAction("SHOW_GALLERY");
        registerReceiver(intentReceiverShowGallery, intentFilterShowGallery);

        intentFilterLoadMoreStories = new IntentFilter();
        intentFilterLoadMoreStories.addAction("LOAD_MORE_SHINE");
        registerReceiver(intentReceiverLoadMoreStories, intentFilterLoadMoreStories);

        intentFilterReloadServiceTimes = new IntentFilter();
        intentFilterReloadServiceTimes.addAction("GOT_SERVICE_TIMES");
        registerReceiver(intentReceiverReloadServiceTimes, intentFilterReloadServiceTimes);

        intentFilterShowVimeoFragment = new IntentFilter();
        intentFilterShowVimeoFragment.addAction("SHOW_VIMEO");
        registerReceiver(intentReceiverShowVimeoFragment, intentFilterShowVimeoFragment);

        intentFilterHideVimeoFragment = new IntentFilter();
        intentFilterHideVimeoFragment.addAction("HIDE_VIMEO");
        registerReceiver(intentReceiverHideVimeoFragment, intentFilterHideVimeoFragment);

        intentFilterShowNotesDeep = new IntentFilter();
        intentFilterShowNotesDeep.addAction("SHOW_NOTES_DEEP");
        registerReceiver(intentReceiverShowNotesDeep, intentFilterShowNotesDeep);

        intentFilterShowAudioDeep = new IntentFilter();
        intentFilterShowAudioDeep.addAction("SHOW_AUDIO_DEEP");
        registerReceiver(intentReceiverShowAudioDeep, intentFilterShowAudioDeep);

        intentFilterShowCalendarDeep = new IntentFilter();
        intentFilterShowCalendarDeep.addAction("SHOW_CALENDAR_DEEP");
        registerReceiver(intentReceiverShowCalendarDeep, intentFilterShowCalendarDeep);

        intentFilterShowInfoDeep = new IntentFilter();
        intentFilterShowInfoDeep.addAction("SHOW_INFO_DEEP");
        registerReceiver(intentReceiverShowInfoDeep, intentFilterShowInfoDeep);

        intentFilterCalendar = new IntentFilter();
        intentFilterCalendar.addAction("CALENDAR_RETRIEVED");
        registerReceiver(intentReceiverCalendar, intentFilterCalendar);

        intentFilterRenewFailed = new IntentFilter();
        intentFilterRenewFailed.addAction("RENEWAL_FAILED");
        registerReceiver(intentReceiverRenewFailed, intentFilterRenewFailed);

        intentFilterClickedSermonObject = new IntentFilter();
        intentFilterClickedSermonObject.addAction("CLICKED_SERMON_ROW");
        registerReceiver(intentReceiverClickedSermonObject, intentFilterClickedSermonObject);

        intentFilterSermonNotesList = new IntentFilter();
        intentFilterSermonNotesList.addAction("SERMON_NOTES_NEW_RETRIEVED");
        registerReceiver(intentReceiverSermonNotesList, intentFilterSermonNotesList);

        intentFilterDownloadedSeriesChosen = new IntentFilter();
        intentFilterDownloadedSeriesChosen.addAction("CHOSE_DOWNLOADED_SERIES");
        registerReceiver(intentReceiverDownloadedSeriesChosen, intentFilterDownloadedSeriesChosen);

        intentFilterDeletedFromDownloads = new IntentFilter();
        intentFilterDeletedFromDownloads.addAction("DELETED_FROM_DOWNLOADS");
        registerReceiver(intentReceiverDeletedFromDownloads, intentFilterDeletedFromDownloads);

        intentFilterUpdateDownloadStatus = new IntentFilter();
        intentFilterUpdateDownloadStatus.addAction("UPDATE_DOWNLOAD");
        registerReceiver(intentReceiverUpdateDownloadStatus, intentFilterUpdateDownloadStatus);

        intentFilterClickedSermonObject = new IntentFilter();
        intentFilterClickedSermonObject.addAction("CLICKED_SERMON_ROW");
        registerReceiver(intentReceiverClickedSermonObject, intentFilterClickedSermonObject);

        intentFilterRequestAudioPermission = new IntentFilter();
        intentFilterRequestAudioPermission.addAction("AUDIO_PERMISSION");
        registerReceiver(intentReceiverRequestAudioPermission, intentFilterRequestAudioPermission);

        intentFilterRequestNotesPermission = new IntentFilter();
        intentFilterRequestNotesPermission.addAction("NOTES_PERMISSION");
        registerReceiver(intentReceiverRequestNotesPermission, intentFilterRequestNotesPermission);

        //**********Broadcast for seeing network status now available
        IntentFilter networkChangeFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Network changes are only observed while the activity is resumed.
        registerReceiver(networkStateReceiver, networkChangeFilter);
        //Refresh data if more than two hours have passed since the last update
        long elapsedTime = System.currentTimeMillis() - lastUpdate;
        Log.v("Elapsed Time","Elapsed Time: "+String.valueOf(elapsedTime));
        // 7200000 ms is two hours (2 × 60 × 60 × 1000), so feeds are refreshed only when the last
        // update is older than that. Because lastUpdate is a static field, it starts at 0 in a new
        // process, which makes the first resume always refresh.
        if(elapsedTime>7200000) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;

            } else {
                connected=false;
            }

            if (connected) {
                waitingForConnection = false;
                lastUpdate = System.currentTimeMillis();
                // blankCalendar fails when no calendar fragment is active, and that case is
                // ignored.
                try {
                    calendarFragment.blankCalendar();
                }
                catch (Exception e) {
                        //probably not on the calendar
                }
                //Refresh the news and calendar feeds
                startService(new Intent(getBaseContext(),
                        MailChimpService.class));
                startService(new Intent(getBaseContext(),
                        VimeoNewsService.class));
                startService(new Intent(getBaseContext(),
                        CalendarService.class));

                //Scroll the social feed back to the top
                try {
                    socialFragment.scrollToTop();
                }
                catch (Exception e) {
                    //No social fragment at the moment
                }
                //clear shine stories and start from top
                shineStoryIndex = 0;
                loadingShineStories = false;
                showedAllShineStories = false;
                // clear() empties the old list for any code still holding it, and a fresh list is
                // then assigned for new stories.
                shineStories.clear();
                shineStories = new ArrayList<HashMap<String, Object>>();
                socialFragment.twitterDetailsArray.clear();
                socialFragment.twitterDetailsArray = new ArrayList<>();

                // Tweets are fetched only once a Twitter login is recorded.
                if (hasLoggedIntoTwitter) {
                    //Update the social feed if there are new tweets
                    startService(new Intent(getBaseContext(),
                            TwitterService.class));
                }
                if (variables.hasVimeo) {
                    //Update Vimeo Videos
                    startService(new Intent(getBaseContext(),
                            VimeoService.class));
                }



                //Start Sermon if needed
                failedToRetrieveSermon = false;
                startService(new Intent(getBaseContext(),
                        NewYouVersionService.class));
                // The sermon screen is told to refresh only if it is the one currently showing.
                if (sermonShowing) {
                    sermonFragment.refreshingAfterElapsedTime();
                }


                startService(new Intent(getBaseContext(),
                        PodcastService.class));
                startService(new Intent(getBaseContext(),
                        VimeoService.class));

            }
            else if (!connected) {
                // The timestamp is advanced even when offline, so another resume within two hours
                // will not retry the refresh. waitingForConnection records that a refresh was
                // skipped for lack of a network.
                lastUpdate = System.currentTimeMillis();
                waitingForConnection = true;
            }
        }
        else {
            // Within the two-hour window, only a previous podcast failure triggers a retry. That
            // retry fetches both podcasts and the sermon.
            if (failedToGetPodcasts) {
                failedToGetPodcasts = false;
                startService(new Intent(getBaseContext(),
                        PodcastService.class));
                failedToRetrieveSermon = false;
                startService(new Intent(getBaseContext(),
                        NewYouVersionService.class));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("On Pause Firing","On Pause");
        //Persist the sermon notes
        SharedPreferences sharedPref = getBaseContext().getSharedPreferences("mosaicCincyNotes",0);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The whole preferences file is cleared first so that notes removed from notesMap are also
        // removed on disk. Afterwards the file holds exactly the current map.
        editor.clear();
        Set<String> names = SermonNotesListFragment.notesMap.keySet();
        for (String name : names ) {
            editor.putString(name, SermonNotesListFragment.notesMap.get(name));
        }

        // commit() writes synchronously. It has to finish before the System.exit below, or the
        // notes would be lost when the process ends.
        editor.commit();

        // The process is ended only after the notes above have been saved.
        if (twitterLoginShutDown && !variables.loggingIntoFacebook) {
            System.exit(0);
        }
        isResumed = false;
        // Every receiver unregistered here must have been registered in onResume. Unregistering a
        // receiver that is not registered throws IllegalArgumentException, so adding or removing
        // one receiver means changing both methods.
        unregisterReceiver(intentReceiver);
        unregisterReceiver(intentReceiverFacebook);
        unregisterReceiver(intentReceiverVimeo);
        unregisterReceiver(intentReceiverRSS);
        unregisterReceiver(intentReceiverPhoto);
        unregisterReceiver(intentReceiverSermon);
        unregisterReceiver(intentReceiverNoSermon);
        unregisterReceiver(intentReceiverFailedSermon);
        unregisterReceiver(networkStateReceiver);
        unregisterReceiver(intentReceiverSwipeRight);
        unregisterReceiver(intentReceiverSwipeLeft);
        unregisterReceiver(intentReceiverBypassScript);
        unregisterReceiver(intentReceiverRSSImage);
        unregisterReceiver(intentReceiverSermonSeriesChosen);
        unregisterReceiver(intentReceiverSermonDetails);
        unregisterReceiver(intentReceiverWatchLive);
        unregisterReceiver(intentReceiverShowGallery);
        unregisterReceiver(intentReceiverLoadMoreStories);
        unregisterReceiver(intentReceiverReloadServiceTimes);
        unregisterReceiver(intentReceiverShowVimeoFragment);
        unregisterReceiver(intentReceiverHideVimeoFragment);
        unregisterReceiver(intentReceiverShowNotesDeep);
        unregisterReceiver(intentReceiverShowAudioDeep);
        unregisterReceiver(intentReceiverShowCalendarDeep);
        unregisterReceiver(intentReceiverShowInfoDeep);
        unregisterReceiver(intentReceiverRenewFailed);
        unregisterReceiver(intentReceiverCalendar);
        unregisterReceiver(intentReceiverClickedSermonObject);
        unregisterReceiver(intentReceiverSermonNotesList);
        unregisterReceiver(intentReceiverDownloadedSeriesChosen);
        unregisterReceiver(intentReceiverUpdateDownloadStatus);
        unregisterReceiver(intentReceiverDeletedFromDownloads);
        unregisterReceiver(intentReceiverRequestNotesPermission);
        unregisterReceiver(intentReceiverRequestAudioPermission);
        System.gc();
    }

    public void facebookPressed(View v) {
        // Guards against starting a second fragment transaction while the flip animation from the
        // previous one is still running. The flag is reset by the delayed runnable below.
        if (!flippingSocial) {
            flippingSocial = true;
            facebookShowing = true;
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();



            fragTrans.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
            /**We'll check to see if it's the login Fragment or Facebook home page*/
            if (!variables.loggedIntoFacebook) {
                // Setting loggingIntoFacebook keeps onPause from exiting the process while the
                // Facebook login flow takes the user away.
                variables.loggingIntoFacebook = true;
                fragTrans.replace(R.id.replaceThisSilly,facebookLoginFragment);
                FacebookLoginFragment.hideTwitterButton = false;
            }
            else {
                variables.loggingIntoFacebook = false;
                fragTrans.replace(R.id.replaceThisSilly,facebookFragment);
            }

            fragTrans.commit();

            // Same two-step 400 ms delay as the Twitter callback, re-enabling taps after about 800
            // ms.
            imageToFlip.postDelayed(new Runnable() {
                public void run() {
                    View flipper = findViewById(R.id.flippingImage2);
                    flipper.startAnimation(flipBack);
                    imageToFlip.postDelayed(new Runnable() {
                        public void run() {
                            flippingSocial = false;
                            imageToFlip.setVisibility(View.VISIBLE);
                        }
                    }, 400);
                }
            }, 400);
        }
    }

    public void twitterLoginPressed(View v) {
        //Show progress while logging in
        Log.v("Twitter Login Pressed","Yup, it was pressed");
        // Marks the Twitter login as in progress until the callback resets it in onResume.
        authenticatingTwitter = true;
        ImageView twitterProgressBackground = (ImageView)findViewById(R.id.twitterLoginProgressBackground);
        ProgressBar twitterLoadingSpinner = (ProgressBar)findViewById(R.id.loadingTwitterLoginSpinner);
        // The progress overlay and spinner stay visible while TwitterLoginTask runs.
        twitterProgressBackground.setVisibility(View.VISIBLE);
        twitterLoadingSpinner.setVisibility(View.VISIBLE);
        new TwitterLoginTask().execute(v);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        //makes intent cease to exist
        setIntent(new Intent());
    }
}
