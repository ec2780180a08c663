/*
 * Runs the app's single screen: a tab bar built at startup from the Variables feature flags, and
 * one container, replaceThisSilly, whose fragment is swapped by tab clicks, swipe broadcasts,
 * deep-link broadcasts and button handlers wired from layouts. Fragments and services share state
 * through the public static fields, including one shared instance of each fragment, the chosen
 * series and sermon, and the downloaded image lists, so that state outlives any single activity
 * instance. Each broadcast receiver is registered in onResume and unregistered in onPause, so
 * broadcasts sent while the activity is paused are not seen here. Feeds come from services started
 * on the first creation in a process and again when a connection returns or lastUpdate grows old,
 * while two AsyncTasks fetch feed and album images into the static lists and ask the visible
 * fragment to redraw.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pushwoosh.Pushwoosh;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Main activity. Holds the static shared state, the instance fields used for
 * navigation and networking, and the broadcast receivers that switch
 * fragments and tabs.
 */
public class MainActivity extends FragmentActivity {

  public static String websiteToUse = "";
  public static String twitterKey = "YOUR_TWITTER_CONSUMER_KEY", twitterSecret = "YOUR_TWITTER_CONSUMER_SECRET";
  /**
   * onCreate overwrites this default: it becomes true only when the background preference is
   * exactly "white", so a missing preference gives false.
   */
  public static boolean whiteBackground = true;
	/**
	 * Kept as a string because it is stored as text under the zoom preference; the zoom buttons
	 * parse it, add or subtract one and write it back, with no lower or upper bound.
	 */
	public static String zoomLevel = "0";//of sermon notes
  /**
   * Read from the user_key and user_secret preferences in onCreate and replaced by
   * TwitterCallbackTask after a successful token exchange; onCreate treats the user as signed in
   * only when both are non-empty.
   */
  public static String twitterUserKey = "", twitterUserSecret = "";
  /**
   * Pairs of {image URL, Bitmap} for feed pictures, where the Bitmap is null if that download
   * failed. FACEBOOK_RETRIEVED empties it, and DownloadImage appends to it from the AsyncTask's
   * background thread.
   */
  public static List<Object[]> bitmapArray = new ArrayList<Object[]>();
  public static boolean useWebsite;
  /**
   * Static, so it stays true for the rest of the process: the service start-up block at the end of
   * onCreate runs only for the first activity created, not for later ones.
   */
  public static boolean notFirstRun, notFacebookFirstRun;
	/**
	 * One of the hand-kept showing flags (photos, sermon, social, info, podcasts, facebook). Each
	 * navigation path sets them itself; onResume, onConfigurationChanged, the sermon receivers and
	 * the download tasks read them to decide what to refresh, so any new navigation path must set
	 * them too.
	 */
	public static boolean photosShowing = false;
  public static PhotoFragment photoFragment;
	/**
	 * Pairs of {photo URL, Bitmap} for the album grid; emptied on each PHOTO_RETRIEVED broadcast
	 * and in onLowMemory, and filled by DownloadPhoto on a background thread.
	 */
	public static List<Object[]> bitmapPhotoArray = new ArrayList<Object[]>();
    /**
     * Starts true and nothing in this class sets it false, so twitterPressed shows socialFragment
     * and both refresh paths start TwitterService.
     */
    public static boolean hasLoggedIntoTwitter = true;
  /**
   * Replaced, not appended, by each successful LOAD_MORE_SHINE query with that page of up to 20
   * approved rows, just before ShineService is started.
   */
  public static List<ParseObject> parseObject = new ArrayList<ParseObject>();
  public static VimeoFragment vimeoFragment;
  public static DownloadedMediaFragment downloadedMediaFragment;
  public static DownloadedMediaSermonsFragment downloadedMediaSermonsFragment;
  public static MediaSermonsFragment mediaSermonsFragment;
  public static Bitmap currentSeriesBitmap, currentSeriesCorneredBitmap;
  public static boolean currentlyDownloadingSermon;
  public static Bitmap bitmapForShine;
  public static String shineMessageToShare = "";
  /**
   * Both flags are reset to false, together with shineStoryIndex and shineStories, when onResume
   * performs the long-gap refresh.
   */
  public static boolean showedAllShineStories, loadingShineStories;
  public static String vimeoNewsLink = "";
  public static List<Object[]> vimeoArray = new ArrayList<Object[]>();
  public static List<Object[]> seriesBitmapArray = new ArrayList<Object[]>();
  /**
   * Skip offset for the story query; the LOAD_MORE_SHINE receiver moves it in steps of 20, and
   * onResume's long-gap refresh puts it back to 0.
   */
  public static int shineStoryIndex;
  public static boolean inDownloaded;
  /**
   * Maps a series key to its downloaded sermons, each a string-to-string map; one key read here is
   * "bitmap". onCreate restores it from JSON in preferences. An empty or null map makes
   * downloadsPressed show a dialog, and an empty map sends the delete receiver back to
   * mediaFragment.
   */
  public static HashMap<String, ArrayList<HashMap<String, String>>> downloadSeriesBitmapArray = new HashMap<String, ArrayList<HashMap<String, String>>>();
  /**
   * Restored from JSON in onCreate. The field is assigned before the first key is logged, so an
   * empty stored list still replaces it even though the log call then throws and is swallowed.
   */
  public static ArrayList<String> downloadSeriesKeys = new ArrayList<String>();
  public static String downloadingSermonDate = "";
  public static int chosenDownloadIndex;
  IntentFilter intentFilterDownloadedSeriesChosen;
  /**
   * On CHOSE_DOWNLOADED_SERIES, slides in the shared downloadedMediaSermonsFragment. It leaves
   * currentTab, the tab highlight and the showing flags untouched.
   */
  private BroadcastReceiver intentReceiverDownloadedSeriesChosen = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        // Slides in from the right, as forward navigation does here; the back handlers and the
        // delete receiver use show_twitter and hide_facebook instead.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.replaceThisSilly, downloadedMediaSermonsFragment);
        ft.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };
  /**
   * Set in onCreate when Runtime.maxMemory is under 100,000,000 bytes; it also switches off the
   * photos tab, and the Facebook receiver then keeps feed picture URLs at their small size.
   */
  public static boolean lowMemoryDevice;
  /**
   * Loaded once per onCreate from fonts/OpenSans-Light.ttf in assets and kept statically so it is
   * not created again for each view.
   */
  public static Typeface openSans;
  public static boolean callingBackFromTwitter;
  public static boolean loggedIntoTwitterSession;
  /**
   * Raised by twitterLoginPressed before the request-token task starts and cleared when onResume
   * sees the callback URI.
   */
  public static boolean authenticatingTwitter;
  /**
   * When set and onResume falls inside the refresh window, PodcastService and NewYouVersionService
   * are restarted and the flag is cleared; the long-gap refresh starts those services anyway
   * without clearing it.
   */
  public static boolean failedToGetPodcasts;
  public static MediaFragment mediaFragment;
  public static BlankFragment blankFragment;
	public static CalendarFragment calendarFragment;
  public static InfoFragment infoFragment;
  public static String[] keys;
  /**
   * Milliseconds since the epoch of the last data refresh. onCreate sets it, the network receiver
   * and onResume reset it when they refresh or start waiting, and onResume compares it with the
   * clock to decide whether to refresh.
   */
  public static long lastUpdate;
  /**
   * Root of the content view, captured by the setContentView overrides so onDestroy can strip
   * drawables from the whole tree; because it is static, onDestroy sets it to null to release the
   * old tree.
   */
  private static ViewGroup m_contentView;
  public static String mailChimpLink = "";
  IntentFilter intentFilterUpdateDownloadStatus;
    /**
     * On UPDATE_DOWNLOAD, asks mediaSermonDetails to redraw its download state. Any exception is
     * printed and dropped, so the broadcast simply has no effect when that screen cannot update.
     */
    private BroadcastReceiver intentReceiverUpdateDownloadStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mediaSermonDetails.updateImageStatus();
            }
            catch (Exception e) {
                e.printStackTrace();
                //Not able to update the download status (probably not in this fragment)
            }

        }
    };
	public static boolean sermonShowing = false;
  public static int selectedSermonNotesCell;
  public static View selectedNotesView;
  public static SermonFragment sermonFragment;
  IntentFilter intentFilterDeletedFromDownloads;
  /**
   * On DELETED_FROM_DOWNLOADS, picks the screen from what is left: the chosen series' sermon list
   * while its key is still in the map, the online mediaFragment once the map is empty, otherwise
   * the downloaded series list. It uses the show_twitter and hide_facebook animations rather than
   * the slide pair.
   */
  private BroadcastReceiver intentReceiverDeletedFromDownloads = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
        // Example: with series A and B downloaded and A open, removing key A after its last sermon
        // is deleted leaves {B}, so the third branch shows downloadedMediaFragment; removing B as
        // well leaves an empty map and mediaFragment.
        if (downloadSeriesBitmapArray.containsKey(chosenSeries))
          ft.replace(R.id.replaceThisSilly, downloadedMediaSermonsFragment);
        else if (downloadSeriesBitmapArray.size() == 0)
          ft.replace(R.id.replaceThisSilly, mediaFragment);
        else
          ft.replace(R.id.replaceThisSilly, downloadedMediaFragment);
        ft.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  public static SocialFragment socialFragment;
  IntentFilter intentFilterRequestAudioPermission;
	public static boolean socialShowing = false;
  /**
   * On AUDIO_PERMISSION, requests external-storage write access with request code 1;
   * onRequestPermissionsResult passes a grant for that code to
   * mediaSermonDetails.gotDownloadPermission.
   */
  private BroadcastReceiver intentReceiverRequestAudioPermission = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  IntentFilter intentFilterRequestNotesPermission;
  /**
   * Same request as the audio one but with request code 2, whose grant goes to
   * sermonNotesListFragment.gotNotesPermission instead.
   */
  private BroadcastReceiver intentReceiverRequestNotesPermission = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  public static SermonNotesListFragment sermonNotesListFragment;
  IntentFilter intentFilterSermonNotesList;
    /**
     * Registered for SERMON_NOTES_NEW_RETRIEVED and also SERMON_RETRIEVED, so a fetched sermon
     * reaches this receiver as well as intentReceiverSermon. Exceptions are swallowed without even
     * a stack trace.
     */
    private BroadcastReceiver intentReceiverSermonNotesList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                sermonNotesListFragment.refreshNotesList();
            }
            catch (Exception e) {
                //Not able to refresh notes list (probably not in this fragment)
            }

        }
    };
  IntentFilter intentFilterClickedSermonObject;
    /**
     * On CLICKED_SERMON_ROW, forwards the row click to sermonNotesListFragment, printing and
     * dropping any exception.
     */
    private BroadcastReceiver intentReceiverClickedSermonObject = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                sermonNotesListFragment.clickedRow();
            }
            catch (Exception e) {
                e.printStackTrace();
                //Not able to refresh notes list (probably not in this fragment)
            }

        }
    };
	/**
	 * Signpost provider holding the request, access and authorize endpoints. TwitterLoginTask gets
	 * the request token through it and TwitterCallbackTask trades the verifier for the access
	 * token; both use this same static provider and consumer, which carry the request token from
	 * one step to the next.
	 */
	public static OAuthProvider httpOauthProvider = new DefaultOAuthProvider(
			"https://api.twitter.com/oauth/request_token",
			"https://api.twitter.com/oauth/access_token",
			"https://api.twitter.com/oauth/authorize");
  /**
   * Built when the class loads from the values twitterKey and twitterSecret hold at that moment,
   * so assigning those fields later does not change this consumer.
   */
  public static CommonsHttpOAuthConsumer httpOauthConsumer = new CommonsHttpOAuthConsumer(
    twitterKey, twitterSecret);
  /**
   * Passed to the provider as the callback for the request token; onResume treats an intent whose
   * data starts with this string as the return from the sign-in page.
   */
  public static String CALLBACKURL = "x-oauthflow://mosaicCallback";
	/**
	 * One Integer[4] per tab in tab-bar order, built in onCreate. Element 1 is the tab type: 1
	 * notes, 2 social, 3 media, 4 blog, 5 photo, 6 info, 7 giving, 9 calendar. Index i matches the
	 * icon tagged i in tabBarLinearLayout and the overlay tagged 200 + i in tabBarSelected, which
	 * is how the highlight loops find their views.
	 */
	public static List<Integer[]> tagContents;
  /**
   * Set in onCreate from TelephonyManager.getPhoneType; stays false if that lookup throws.
   */
  static boolean hasPhone = false;
	//Used to see if we actually got the coordinates
	static boolean gotAddress=false;
  /**
   * Written by MyLocationListener on every network-provider fix; both stay 0.0 until the first fix
   * arrives.
   */
  static double latitude, longitude;
  public static ShineFragment shineFragment;
  IntentFilter intentFilterSwipeLeft;
    // IntentFilter for swiping to scroll through Social
    IntentFilter intentFilterSwipeRight;
    // IntentFilter for choosing a sermon series
    IntentFilter intentFilterSermonSeriesChosen;
  IntentFilter intentFilterFailedSermon;
  IntentFilter intentFilterBypassScript;
  IntentFilter intentFilterSermon;
  IntentFilter intentFilterHideVimeoFragment;
  IntentFilter intentFilterLoadMoreStories;
  IntentFilter intentFilterCalendar;
    // IntentFilter for a newly retrieved RSS image
    IntentFilter intentFilterRSSImage;
  IntentFilter intentFilterShowCalendarDeep;
    // IntentFilter for watching the live stream
    IntentFilter intentFilterWatchLive;
  IntentFilter filter;
  FragmentTransaction ft;
	/**
	 * Tab names in the same order as tagContents and the tab icons; the swipe receivers look up
	 * currentTab here and move to a neighbouring index.
	 */
	public List<Object> tabList;
	/**
	 * Holds the feature flags that decide which tabs onCreate adds, plus the Facebook login state
	 * (loggedIntoFacebook, loggingIntoFacebook) that navigation sets and onPause consults.
	 */
	Variables variables = new Variables();
  public static MediaSermonDetails mediaSermonDetails;
  /**
   * Name of the selected tab, matching an entry in tabList. It starts null, so both swipe
   * receivers do nothing until a tab click or deep link sets it.
   */
  public String currentTab;
  /**
   * chosenSeries is read by the delete receiver to decide whether the open series still has
   * downloads; a null value simply fails containsKey on the HashMap.
   */
  public static String chosenSeries, chosenSeriesDescription = "",
    chosenSermonDate = "";
  /**
   * sharePressed sends chosenSermonVideo, or chosenSermonAudio when the video field equals "N/A".
   */
  public static String chosenSermonTitle = "", chosenSermonSpeaker = "",
    chosenSermonAudio = "", chosenSermonVideo = "", chosenSermonNotes = "";
  public static int chosenSeriesInt;
  public static WatchLiveFragment watchLiveFragment;
  public static boolean isTablet;
	/**
	 * While true and SermonService is not fetching, swiping onto the Sermon tab or tapping the
	 * notes tab shows a no-live-sermon dialog instead of navigating.
	 */
	public static boolean noSermonAvailable = false;
  public static ArrayList<HashMap<String, Object>> shineStories = new ArrayList<HashMap<String, Object>>();
  public static TwitterLoginFragment twitterLoginFragment;

  /**
   * connected mirrors the last network check. waitingForConnection is raised when the long-gap
   * refresh finds no network, and the connectivity receiver restarts the feeds on the next connect
   * when it or failedToRetrieveSermon is set.
   */
  public boolean connected = false, waitingForConnection = false;
  public boolean failedToRetrieveSermon = false;
  /**
   * Raised when onResume handles the sign-in callback; from then on, onPause ends the whole
   * process unless variables.loggingIntoFacebook is set.
   */
  public static boolean twitterLoginShutDown;

	public static String watchLiveLink = "";
  IntentFilter intentFilterShowAudioDeep;
  /**
   * Deep link to Media: highlights tab type 3, slides mediaFragment in and leaves podcastsShowing
   * as the only content flag set. The other deep-link receivers follow the same steps with their
   * own tab type and fragment.
   */
  private BroadcastReceiver intentReceiverShowAudioDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Media";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        // Highlight loop: the icon whose type matches gets its selected drawable (element 3),
        // every other icon its unselected one (element 2). With tabs Sermon(1), Media(3), Info(6),
        // icon 1 turns selected and icons 0 and 2 plain. findViewWithTag(i) works only because
        // onCreate tagged the icons 0, 1, 2... in tagContents order.
        for (int i = 0; i < tagContents.size(); i++) {
          tempImage = (ImageView) llBar.findViewWithTag(i);
          if (tagContents.get(i)[1] == 3)
            tempImage.setImageResource(tagContents.get(i)[3]);
          else
            tempImage.setImageResource(tagContents.get(i)[2]);
        }
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.replaceThisSilly, mediaFragment);
        ft.commit();
        photosShowing = false;
        sermonShowing = false;
        infoShowing = false;
        podcastsShowing = true;
        playingSermon = false;
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };
  boolean playingSermon;
    // IntentFilters for deep links that take the app to the desired location
    IntentFilter intentFilterShowNotesDeep;
  /**
   * Deep link to the notes: highlights tab type 1 and shows sermonFragment, which onCreate points
   * at the same object as sermonNotesListFragment.
   */
  private BroadcastReceiver intentReceiverShowNotesDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Sermon";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        for (int i = 0; i < tagContents.size(); i++) {
          tempImage = (ImageView) llBar.findViewWithTag(i);
          if (tagContents.get(i)[1] == 1)
            tempImage.setImageResource(tagContents.get(i)[3]);
          else
            tempImage.setImageResource(tagContents.get(i)[2]);
        }
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.replaceThisSilly, sermonFragment);
        ft.commit();
        // Clearing takingNote keeps onBackPressed from routing the next back press to
        // sermonFragment.backIntercepted.
        SermonFragment.takingNote = false;
        photosShowing = false;
        sermonShowing = true;
        infoShowing = false;
        podcastsShowing = false;
        playingSermon = false;
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };
	/**
	 * Which side of the social flipper is up: facebookPressed sets it and twitterPressed clears
	 * it. Leaving the social tab reads it to choose whether imageToFlip or imageToFlip2 slides
	 * away.
	 */
	boolean facebookShowing = false;
  IntentFilter intentFilterFacebook;
  boolean podcastsShowing = false;
  /**
   * Twice the screen width in pixels, computed once in onCreate from the display metrics.
   */
  int width;
  /**
   * Portrait-oriented screen size from onCreate, with the axes swapped in landscape. On a 1080 x
   * 1920 screen, portrait reports (1080, 1920) and landscape (1920, 1080), and both give
   * Measuredwidth 1080 and Measuredheight 1920.
   */
  public static int Measuredwidth;
  public static int Measuredheight;
  /**
   * Loaded in onCreate: flip's listener hides imageToFlip when it ends and flipBack's hides
   * imageToFlip2; moveFlipperUp and moveFlipperDown slide a flipper in and out.
   */
  Animation flip;
  Animation moveFlipperUp;
  ImageView imageToFlip;
  ImageView imageToFlip2;
  Animation moveFlipperDown;
  Animation flipBack;
  public List<String> facebookPic = new ArrayList<String>();
  /**
   * Raised by facebookPressed and twitterPressed and cleared by their posted runnables 800 ms
   * later (two 400 ms delays). While it is set, tab clicks and swipes skip their work, so a second
   * transition cannot start during the flip.
   */
  boolean flippingSocial = false;
  /**
   * Feed and album download counters; DownloadImage and DownloadPhoto lower them after each stored
   * image and ask for a redraw when they reach zero.
   */
  public int facebookFeedImageCount = 0;
  public int facebookAlbumImageCount = 0;
  public boolean updatingViaResumed = false;
  IntentFilter intentFilterPhoto;
  IntentFilter intentFilterRSS;
  IntentFilter intentFilterReloadServiceTimes;
  public static FacebookFragment facebookFragment;
  public static FacebookLoginFragment facebookLoginFragment;

	boolean infoShowing = false;
	IntentFilter intentFilterShowInfoDeep;
	/**
	 * Runs on each connectivity change while the activity is resumed. Only a change to connected
	 * with a pending retry (waitingForConnection or failedToRetrieveSermon) restarts the feeds;
	 * becoming connected on its own changes nothing but the flag.
	 */
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w("Network Listener", "Network Type Changed");
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				connected = true;
				Log.v("We're Connected", "Connected :D");
				// Restart the services that were waiting for a connection
				if (waitingForConnection || failedToRetrieveSermon) {
					waitingForConnection = false;
					// Resetting lastUpdate here keeps the next onResume from running the long-gap
					// refresh straight after this one.
					MainActivity.lastUpdate = System.currentTimeMillis();
					if (hasLoggedIntoTwitter)
						MainActivity.this.startService(new Intent(getBaseContext(),
								TwitterService.class));
					if (variables.hasVimeo)
						MainActivity.this.startService(new Intent(getBaseContext(),
								VimeoService.class));
					// failedToRetrieveSermon is cleared before NewYouVersionService starts, so a
					// later FAILED_TO_RETRIEVE_SERMON broadcast can set it again for the next
					// reconnect.
					failedToRetrieveSermon = false;
					startService(new Intent(getBaseContext(),
							NewYouVersionService.class));
					// If they are on the sermons fragment then refresh
					if (sermonShowing)
						sermonFragment.refreshingAfterElapsedTime();

					// VimeoService can be started twice here, once under hasVimeo and once
					// unconditionally; starting a running service again delivers another start
					// request to the same instance rather than creating a second one.
					startService(new Intent(getBaseContext(), PodcastService.class));
					startService(new Intent(getBaseContext(), VimeoService.class));
				}
			} else {
				connected = false;
			}

		}
	};
  /**
   * Deep link to Calendar: highlights tab type 9 and shows calendarFragment. It also clears
   * variables.loggingIntoFacebook, so after a Twitter sign-in onPause may end the process again.
   */
  private BroadcastReceiver intentReceiverShowCalendarDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Calendar";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        for (int i = 0; i < tagContents.size(); i++) {
          tempImage = (ImageView) llBar.findViewWithTag(i);
          if (tagContents.get(i)[1] == 9)
            tempImage.setImageResource(tagContents.get(i)[3]);
          else
            tempImage.setImageResource(tagContents.get(i)[2]);
        }
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        variables.loggingIntoFacebook = false;
        ft.replace(R.id.replaceThisSilly, calendarFragment);
        ft.commit();
        photosShowing = false;
        sermonShowing = false;
        infoShowing = false;
        podcastsShowing = false;
        playingSermon = false;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * Deep link to Info: highlights tab type 6, shows infoFragment and leaves infoShowing as the
   * only content flag set.
   */
  private BroadcastReceiver intentReceiverShowInfoDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Info";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        for (int i = 0; i < tagContents.size(); i++) {
          tempImage = (ImageView) llBar.findViewWithTag(i);
          if (tagContents.get(i)[1] == 6)
            tempImage.setImageResource(tagContents.get(i)[3]);
          else
            tempImage.setImageResource(tagContents.get(i)[2]);
        }

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.replaceThisSilly, infoFragment);
        ft.commit();
        photosShowing = false;
        sermonShowing = false;
        infoShowing = true;
        podcastsShowing = false;
        playingSermon = false;

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * Only clears SermonService.retrievingSermon; the notes list itself is refreshed by
   * intentReceiverSermonNotesList, which hears the same SERMON_RETRIEVED action.
   */
  private BroadcastReceiver intentReceiverSermon = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v("Got Sermon Broadcast", "Work?");
      SermonService.retrievingSermon = false;
    }

  };
  /**
   * Marks the sermon fetch as failed so the next connect restarts it through networkStateReceiver,
   * ends the in-progress flag, and hides the sermon screen's spinner only when that screen is
   * showing.
   */
  private BroadcastReceiver intentReceiverFailedSermon = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v("Failed to get Sermon Broadcast", "Faield to get Sermon Fired in Main Activity");
      failedToRetrieveSermon = true;
      SermonService.retrievingSermon = false;
      if (sermonShowing)
        sermonFragment.hideLoadingWheel();

    }

  };
    /**
     * On CALENDAR_RETRIEVED, asks calendarFragment to redraw; exceptions are printed and dropped.
     */
    private BroadcastReceiver intentReceiverCalendar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                calendarFragment.refreshCalendar();
                Log.v("Here","Fired Refresh Calendar in Main");

            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
  /**
   * On GOT_NEW_RSS_IMAGE, asks mediaFragment to swap in the new artwork; a failure is logged and
   * dropped.
   */
  private BroadcastReceiver intentReceiverRSSImage = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        Log.v("Should change image", "Image Fail NOT");
        mediaFragment.changeImages();
      } catch (Exception e) {
        Log.v("Failed with image", "Image Fail");
        e.printStackTrace();
      }
    }
  };
  /**
   * On CHOOSE_SERMON, starts SermonService directly without changing any screen state.
   */
  private BroadcastReceiver intentReceiverBypassScript = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v("Use YouVersion", "Scipt not working, Bypassing");
      startService(new Intent(getBaseContext(), SermonService.class));

    }
  };
  static Context twitterArrayContext;
  /**
   * On CHOSE_SERIES, shows the sermon list for the chosen series. currentTab and the tab icons
   * stay as they were, so a swipe still moves relative to the last selected tab.
   */
  private BroadcastReceiver intentReceiverSermonSeriesChosen = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.replaceThisSilly, mediaSermonsFragment);
        ft.commit();
        photosShowing = false;
        sermonShowing = false;
        infoShowing = false;
        socialShowing = false;
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };
  private boolean isResumed = false;
  IntentFilter intentFilterRenewFailed;
  public static boolean renewalFailed;
  IntentFilter intentFilterVimeo;
    // IntentFilter for showing/hiding Vimeo Fragment
    IntentFilter intentFilterShowVimeoFragment;
  IntentFilter intentFilterSermonDetails;
  /**
   * On SERMON_DETAILS, shows the shared mediaSermonDetails fragment and clears the photo, sermon,
   * info and social flags.
   */
  private BroadcastReceiver intentReceiverSermonDetails = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.replaceThisSilly, mediaSermonDetails);
        ft.commit();
        photosShowing = false;
        sermonShowing = false;
        infoShowing = false;
        socialShowing = false;
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };
  IntentFilter intentFilterShowGallery;
  /**
   * On WATCH_LIVE, shows watchLiveFragment without touching the showing flags or currentTab.
   */
  private BroadcastReceiver intentReceiverWatchLive = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.replaceThisSilly, watchLiveFragment);
        ft.commit();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  IntentFilter intentFilter;
  IntentFilter intentFilterNoSermon;
    /**
     * False until the first tab click. That click only raises it; each later click also clears and
     * hides defaultImage, so the startup image is removed from the second click on.
     */
    boolean secondTransaction = false;

	//loads the next page of approved stories and restarts the shine service
	private BroadcastReceiver intentReceiverLoadMoreStories = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// The offset advances before the query is built, so the first broadcast skips the
				// 20 stories already loaded (0 becomes 20, then 40). If a query fails, the index
				// moves back so the next broadcast asks for that page again.
				shineStoryIndex += 20;

				// Query for rows of class TestObject whose approval_status is approved, newest
				// createdAt first, 20 per page, starting at shineStoryIndex.
				ParseQuery<ParseObject> query = ParseQuery.getQuery("TestObject");					
				query.whereEqualTo("approval_status", "approved");
				query.orderByDescending("createdAt");
				query.setLimit(20);
				query.setSkip(shineStoryIndex);
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> postList, ParseException e) {
						if (e == null) {
							// parseObject is replaced, so ShineService sees only this page, not
							// the pages fetched before it.
							parseObject = postList;

							startService(new Intent(getBaseContext(), ShineService.class));
							Log.v("Good Query", "Got Parse Items: "+parseObject.size());
						} else {
							Log.v("Bad Query", "Could not retrieve Parse Items");
							shineStoryIndex -= 20;
						}
					}
				});

			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	/**
	 * On SHOW_VIMEO, hides and empties defaultImage and slides vimeoFragment in; currentTab and
	 * the showing flags are left alone.
	 */
	private BroadcastReceiver intentReceiverShowVimeoFragment = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				ImageView defaultImageView = (ImageView)findViewById(R.id.defaultImage);
				defaultImageView.setImageDrawable(null);
				defaultImageView.setVisibility(View.GONE);

				FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction2.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				mFragmentTransaction2.replace(R.id.replaceThisSilly, vimeoFragment).commit();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	/**
	 * On HIDE_VIMEO, does the same as hideVimeoFragment(View): hides defaultImage and returns to
	 * mediaFragment with the show_twitter and hide_facebook animations.
	 */
	private BroadcastReceiver intentReceiverHideVimeoFragment = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				ImageView defaultImageView = (ImageView)findViewById(R.id.defaultImage);
				defaultImageView.setImageDrawable(null);
				defaultImageView.setVisibility(View.GONE);

				FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction2.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
				mFragmentTransaction2.replace(R.id.replaceThisSilly, mediaFragment).commit();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * On SHOW_GALLERY, hides defaultImage and slides socialFragment in, leaving the flags and
	 * currentTab unchanged.
	 */
	private BroadcastReceiver intentReceiverShowGallery = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				ImageView defaultImageView = (ImageView)findViewById(R.id.defaultImage);
				defaultImageView.setImageDrawable(null);
				defaultImageView.setVisibility(View.GONE);

				FragmentTransaction mFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
				mFragmentTransaction2.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				mFragmentTransaction2.replace(R.id.replaceThisSilly, socialFragment).commit();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * On RENEWAL_FAILED, raises renewalFailed for other code and shows a dialog that cannot be
	 * cancelled; the key listener below returns true for every key, so back cannot close it
	 * either.
	 */
	private BroadcastReceiver intentReceiverRenewFailed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				//raise flag in MainActivity
				renewalFailed = true;
				
				//dialog stating that the app is disabled
				Context dialogContext;
				// Specify a theme of Holo Light for the dialog
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
				} else {
					dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				}

				// Build an AlertDialog
				final AlertDialog.Builder builderInner = new AlertDialog.Builder(dialogContext);
				builderInner.setCancelable(false);
				builderInner.setTitle("The Ebenezer Baptist Church app is currently disabled.");
				builderInner.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent event) {
						Log.v("Fail", "Fail");
						return true; 
					}
				});
				builderInner.create().show();
				
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	private BroadcastReceiver intentReceiverReloadServiceTimes = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				
				infoFragment.refreshServiceTimes();
				



			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Handles a swipe right: moves the user to the previous tab, updates the tab bar icons,
	 * swaps the displayed fragment, and hides the social flipper views when needed.
	 */
	private BroadcastReceiver intentReceiverSwipeRight = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent){
			Log.v("Received Swipe", "Passed Swipe Right");
			boolean tempEntered = false;
			Log.v("Memory Usage", "Total Memory: " + Runtime.getRuntime().totalMemory() + "  Allocated Memory: " + 
					(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "   Native Allocated Memory: " + 
					Debug.getNativeHeapAllocatedSize());
			
			// tempEntered stops any further match after the first tabList entry equal to
			// currentTab, so only one move happens per swipe.
			for(int i = 0; i < tabList.size(); i++){
				if(String.valueOf(tabList.get(i)).equals(currentTab)){
					if(tempEntered == false){
						int moveToIndex;
						Context context2;
						AlertDialog.Builder builder;
						// Wrapping from the first tab goes to size minus two, so the last entry is
						// skipped. With Sermon, Media, Calendar, Info, Giving, a right swipe from
						// Sermon (0) lands on Info (3) and from Media (1) on Sermon (0).
						if (i == 0)
							moveToIndex = tabList.size() - 2;
						else
							moveToIndex = i - 1;
						
						// The dialog replaces the move: returning here leaves currentTab and the
						// shown fragment unchanged.
						if(noSermonAvailable == true && SermonService.retrievingSermon == false && tabList.get(moveToIndex).equals("Sermon")){
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
							else
								context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
							builder = new AlertDialog.Builder(context2);
							builder.setCancelable(true);
							builder.setTitle("There are currently no Live sermons.");
							
							builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i2) {					
									di.dismiss();
								}
							});
						
							builder.create().show();
							return;
						}
						// Swiping onto Sermon when a sermon is available does nothing, so the
						// current screen and currentTab stay as they were.
						if(tabList.get(moveToIndex).equals("Sermon")){
							
						} else if (tabList.get(moveToIndex).equals("Social")){
							// socialShowing is raised before flippingSocial is checked, so during
							// a flip the flag changes while the fragment and tab do not.
							if(socialShowing == false){
								socialShowing = true;
								if(flippingSocial == false){
									variables.loggingIntoFacebook = false;
									imageToFlip.setVisibility(View.GONE);
									
									ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
									defaultImageView.setImageDrawable(null);
									defaultImageView.setVisibility(View.GONE);
									
									currentTab = "Social";
									
									LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
									for(int i2 = 0; i2 < tagContents.size(); i2++){
										ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
										if(tagContents.get(i2)[1] == 2 ){
											imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
										} else {
											imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
										}
									}
									FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
									transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									// The Social tab shows shineFragment, not socialFragment.
									transaction.replace(R.id.replaceThisSilly, MainActivity.shineFragment);
									transaction.commit();
									photosShowing = false;
									sermonShowing = false;
								}
							}
							
						} else if (tabList.get(moveToIndex).equals("Media")){
							// Each remaining branch does the same steps for its tab: skip while
							// flipping, clear the Facebook-login flag, hide defaultImage, set
							// currentTab, run the highlight loop with its tab type, swap the
							// fragment and set the showing flags.
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Media";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 3 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									transaction.replace(R.id.replaceThisSilly, MainActivity.mediaFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = true;
								
								// Leaving social: after 400 ms the visible flipper slides down,
								// and 400 ms later it is hidden and flippingSocial cleared.
								// facebookShowing picks imageToFlip (Facebook side up) or
								// imageToFlip2 and is reset on the Facebook path. The same block
								// closes every branch that leaves social.
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}

						}  else if (tabList.get(moveToIndex).equals("Blog")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Blog";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 4 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
								transaction.replace(R.id.replaceThisSilly, MainActivity.socialFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = false;
								
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
							
						} else if (tabList.get(moveToIndex).equals("Calendar")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Calendar";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 9 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									transaction.replace(R.id.replaceThisSilly, MainActivity.calendarFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = false;
								
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
						} else if (tabList.get(moveToIndex).equals("Photo")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								currentTab = "Photo";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 5 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
								// Without a Facebook session the Photo tab shows
								// facebookLoginFragment with its Twitter button hidden, and
								// raising loggingIntoFacebook stops onPause from ending the
								// process after a Twitter sign-in.
								if(variables.loggedIntoFacebook == false){
									variables.loggingIntoFacebook = true;
									transaction.replace(R.id.replaceThisSilly, MainActivity.facebookLoginFragment);
									FacebookLoginFragment.hideTwitterButton = true;
								} else {
									variables.loggingIntoFacebook = false;
									transaction.replace(R.id.replaceThisSilly, MainActivity.photoFragment);
								}
								transaction.commit();
								photosShowing = true;
								sermonShowing = false;
								infoShowing = false;
								podcastsShowing = false;
								
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
						} else if (tabList.get(moveToIndex).equals("Info")){
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								ImageView defaultImageView = (ImageView) findViewById(R.id.defaultImage);
								defaultImageView.setImageDrawable(null);
								defaultImageView.setVisibility(View.GONE);
								
								currentTab = "Info";
								
								LinearLayout tabBarLinearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for(int i2 = 0; i2 < tagContents.size(); i2++){
									ImageView imageViewToConvert = (ImageView) tabBarLinearLayout.findViewWithTag(i2);
									if(tagContents.get(i2)[1] == 6 ){
										imageViewToConvert.setImageResource(tagContents.get(i2)[3]);
									} else {
										imageViewToConvert.setImageResource(tagContents.get(i2)[2]);
									}
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
									transaction.replace(R.id.replaceThisSilly, MainActivity.infoFragment);
								transaction.commit();
								photosShowing = false;
								sermonShowing = false;
								infoShowing = true;
								podcastsShowing = false;
								
								if(socialShowing == true){
									socialShowing = false;
									
									if(facebookShowing == false){
										imageToFlip2.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
												imageToFlip2.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip2.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									} else if(facebookShowing == true){
										facebookShowing = false;
										imageToFlip.postDelayed(new Runnable(){
											@Override
											public void run() {
												findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
												imageToFlip.postDelayed(new Runnable(){
													@Override
													public void run(){
														flippingSocial = false;
														imageToFlip.setVisibility(View.GONE);
													}
												}, 400);
											}
										}, 400);
									}
								}
							}
						}  else if (tabList.get(moveToIndex).equals("Giving")){
							// Giving never swaps the fragment or changes currentTab; it only
							// offers to open the donation page in the browser, so a second right
							// swipe offers it again from the same tab.
							if(flippingSocial == false){
								variables.loggingIntoFacebook = false;
								
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
									context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
								else
									context2 = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);

								builder = new AlertDialog.Builder(context2);
								
								builder.setCancelable(true);
								builder.setTitle("Visit Riverside Fellowship's Giving Page?");
								
								builder.setPositiveButton("Give", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int i2) {
										di.dismiss();
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=US&item_name=Riverside%20Fellowship&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted"));
										startActivity(browserIntent);
									}
								});
								
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface di, int i2) {					
										di.dismiss();
									}
								});
									
								builder.create().show();
							}
						}
						
						tempEntered = true;
					}
				}
			}
		}
	};
	
	//On a left swipe, put the next tab's fragment into the FragmentContainer (replaceThisSilly FrameLayout)
	//and highlight that tab in the tab bar.
	private BroadcastReceiver intentReceiverSwipeLeft = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.v("Received Swipe","Passed Swipe Left");
			
			Log.v("Memory Usage","Total Memory: " + Runtime.getRuntime().totalMemory() + "  Allocated Memory: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + "   Native Allocated Memory: " + Debug.getNativeHeapAllocatedSize());
			
			//Get the current active tab.
			//Then find out what the tab output to the right is.
			//Go to that tab below.
			boolean foundFirst = false;
			// foundFirst plays the role tempEntered plays in the right-swipe receiver: only the
			// first matching entry acts.
			for (int x=0; x < tabList.size(); x++)
			{
				Log.v("Tab List", String.valueOf(tabList.get(x)));
				if (String.valueOf(tabList.get(x)).equals(currentTab) && foundFirst == false)
				{
					int tabToOpen;
					// The wrap point is size minus two, not the last index. With Sermon, Media,
					// Calendar, Info, Giving, a left swipe from Info (3) goes to Sermon (0) and
					// from Calendar (2) goes to Info (3).
					if (x == tabList.size()-2)
					{
						tabToOpen = 0;
					}
					else
					{
						tabToOpen = x+1;
					}
					Log.v("TAB TO OPEN",String.valueOf(tabList.get(tabToOpen)));
					// Same no-sermon dialog as the right swipe; the early return ends the method
					// with currentTab unchanged.
					if (MainActivity.noSermonAvailable == true && !SermonService.retrievingSermon && tabList.get(tabToOpen).equals("Sermon"))
					{
						Context dialogContext;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
							dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						}
						else 
						{
							dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
						}
				      	AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
				      	builder.setCancelable(true);
				      	builder.setTitle("There are currently no Live sermons.");
				      	builder.setNegativeButton("Close", new DialogInterface.OnClickListener()
						{
				      		@Override
							public void onClick(DialogInterface dialog, int which)
							{		
				      			dialog.dismiss();
							}
				      	});
			      		AlertDialog dialog = builder.create();	      		
			      		dialog.show();
						return;
					}
					else if (tabList.get(tabToOpen).equals("Sermon"))
					{
						
					}
					else if (tabList.get(tabToOpen).equals("Social"))
					{
						if (socialShowing == false)
						{
							socialShowing = true;
							if (flippingSocial == false)
							{
								variables.loggingIntoFacebook = false;
								imageToFlip.setVisibility(View.GONE);
								
								ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
								defaultImage.setImageDrawable(null);
								defaultImage.setVisibility(View.GONE);
								
								currentTab = "Social";
								
								//Change Tab Bar
								LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
								for (int i=0; i < tagContents.size(); i++)
								{
									ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
									if (tagContents.get(i)[1] == 2)
									{
										tabBarPic.setImageResource(tagContents.get(i)[3]);	
									}
									else
									{
										tabBarPic.setImageResource(tagContents.get(i)[2]);
									}
								}
								
								FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
								// Left swipes slide with slide_in_right and slide_out_left, while
								// right swipes use show_twitter and hide_facebook for the same
								// destinations.
								replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
								replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.shineFragment);
								replaceTransaction.commit();
								
								photosShowing = false;
								sermonShowing = false;	
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Media"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Media";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 3)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.mediaFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = true;
							
							if (socialShowing == true)
							{	
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);

								}
							}	
						}
					}
					else if (tabList.get(tabToOpen).equals("Blog"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Blog";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 4)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.socialFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);

								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Calendar"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Calendar";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 9)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.calendarFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);
									
								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Photo"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Photo";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 5)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							if (variables.loggedIntoFacebook == false)
							{
								variables.loggingIntoFacebook = true;
								replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.facebookLoginFragment);
								FacebookLoginFragment.hideTwitterButton = true;
							}
							else
							{
								variables.loggingIntoFacebook = false;
								replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.photoFragment);
							}
							replaceTransaction.commit();
							
							photosShowing = true;
							sermonShowing = false;
							infoShowing = false;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);
									
								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Info"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							ImageView defaultImage = (ImageView) findViewById(R.id.defaultImage);
							defaultImage.setImageDrawable(null);
							defaultImage.setVisibility(View.GONE);
							
							currentTab = "Info";
							
							//Change Tab Bar
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
							for (int i=0; i < tagContents.size(); i++)
							{
								ImageView tabBarPic = (ImageView) linearLayout.findViewWithTag(i);
								if (tagContents.get(i)[1] == 6)
								{
									tabBarPic.setImageResource(tagContents.get(i)[3]);	
								}
								else
								{
									tabBarPic.setImageResource(tagContents.get(i)[2]);
								}
							}
							
							FragmentTransaction replaceTransaction = getSupportFragmentManager().beginTransaction();
							replaceTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
							replaceTransaction.replace(R.id.replaceThisSilly,MainActivity.infoFragment);
							replaceTransaction.commit();
							
							photosShowing = false;
							sermonShowing = false;
							infoShowing = true;
							podcastsShowing = false;
							
							if (socialShowing == true)
							{
								socialShowing = false;
								if (facebookShowing == false)
								{
								imageToFlip2.postDelayed(new Runnable()
								{
									
									public void run()
									{
							    		findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
							    		imageToFlip2.postDelayed(new Runnable()
							    		{
							    			
							    			public void run()
							    			{
							    				flippingSocial = false;
							    				imageToFlip2.setVisibility(View.GONE);
							    			}
							    		}, 400);
									}
								}, 400);
								}
								else
								{
									facebookShowing = false;
									imageToFlip.postDelayed(new Runnable()
									{
										
										public void run()
										{
								    		findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
								    		imageToFlip.postDelayed(new Runnable()
								    		{
								    			
								    			public void run()
								    			{
								    				flippingSocial = false;
								    				imageToFlip.setVisibility(View.GONE);
								    			}
								    		}, 400);

										}
									}, 400);
									
								}
							}
						}
					}
					else if (tabList.get(tabToOpen).equals("Giving"))
					{
						if (flippingSocial == false)
						{
							variables.loggingIntoFacebook = false;
							//Ask the user to confirm before opening the giving page in the browser.
							
							Context dialogContext;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
							}
							else 
							{
								dialogContext = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
							}
					      	AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
					      	builder.setCancelable(true);
					      	builder.setTitle("Visit Grace Fellowship's Giving Page?");
					      	builder.setPositiveButton("Give", new DialogInterface.OnClickListener()
							{
					      		@Override
								public void onClick(DialogInterface dialog, int which)
								{		
					      			dialog.dismiss();
					      			
					      			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=US&item_name=Grace%20Fellowship&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted"));
									startActivity(intent);
								}
					      	});
					      	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
					      		@Override
								public void onClick(DialogInterface dialog, int which)
								{		
					      			dialog.dismiss();
								}
					      	});
				      		AlertDialog dialog = builder.create();	      		
				      		dialog.show();
				      		
						}
					}
					foundFirst = true;
				}
			}
		}
	};

	/**
	 * Downloads feed pictures one after another on a background thread; each DownloadImage call
	 * appends to bitmapArray as it goes, so the list fills while the task is still running.
	 */
	private class DownloadImageTask extends AsyncTask<String, Bitmap, String> {
		@Override
		protected String doInBackground(String... urls) {
			// The counter is reset for this batch and raised by one just before each download,
			// which DownloadImage lowers again when that download finishes.
			facebookFeedImageCount = 0;
			for (int i = 0; i < urls.length; i++) {
				facebookFeedImageCount++;
				DownloadImage(urls[i]);
			}

			return "";
		}

		protected void onProgressUpdate(Bitmap... progress) {
		}

		/**
		 * Runs on the main thread after the last download and tells the feed to redraw only if the
		 * Facebook side of the social tab is showing.
		 */
		protected void onPostExecute(String result) {
			if (facebookShowing && socialShowing) {
				facebookFragment.gotFacebookFeed();
			}
		}

	}

	/**
	 * Album counterpart of DownloadImageTask: downloads each link into bitmapPhotoArray and tells
	 * photoFragment to redraw when done.
	 */
	private class DownloadPhotoTask extends AsyncTask<String, Bitmap, String> {

		@Override
		protected String doInBackground(String... urls) {
			try{

				facebookAlbumImageCount=0;

				for (int x=0; x<urls.length; x++){
					facebookAlbumImageCount++;
					DownloadPhoto(urls[x]);

				}

				return "";
			}catch(Exception e){
				Log.v("Photo exception", e.toString());
				Object[] photosArray = new Object[1];
				photosArray[0]="";
				return "";
			}


		}

		@Override
		protected void onProgressUpdate(Bitmap...parms) {
		}

		protected void onPostExecute(String res) {




			// Logs the fifth photo's URL when more than four are stored; the cast relies on
			// element 0 being the URL string, as DownloadPhoto stores it.
			if (bitmapPhotoArray.size() > 4) Log.d("Photo Result", (String) bitmapPhotoArray.get(4)[0]);


			// Redraws the grid only if the Photo tab is still showing when the batch finishes.
			if(photosShowing){
				MainActivity.photoFragment.refreshPhotos();
			}




		}

	}

	/**
	 * On NO_SERMON_TO_RETRIEVED, ends the in-progress flag, and when the notes screen is showing
	 * and social was not, shows the no-live-sermon dialog and moves to mediaFragment with the
	 * Media icon highlighted.
	 */
	private BroadcastReceiver intentReceiverNoSermon = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("Got NO Sermon Broadcast", "No Sermon Fired in Main Activity");
			SermonService.retrievingSermon = false;
			// socialShowing is raised whenever it was false, before the sermonShowing check, and
			// inside currentTab becomes "Social" while the Media icon is highlighted and
			// mediaFragment is shown.
			if (!socialShowing) {
				socialShowing = true;
				if (!flippingSocial && sermonShowing) {
					currentTab = "Social";

					AlertDialog noSermonAlertDialog;
					// Instantiate an AlertDialog.Builder with its constructor
					AlertDialog.Builder builder;
					builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new AlertDialog.Builder(
							new ContextThemeWrapper(MainActivity.this,
									android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
							: new AlertDialog.Builder(new ContextThemeWrapper(
									MainActivity.this,
									android.R.style.Theme_Light_NoTitleBar));

					// Set the dialog title
					builder.setCancelable(true);
					builder.setTitle("There are currently no Live sermons.")
					// Set the action buttons
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

					// Get the AlertDialog from create()
					noSermonAlertDialog = builder.create();
					noSermonAlertDialog.show();

					variables.loggingIntoFacebook = false;

					imageToFlip.setVisibility(View.GONE);

					// we have to swap the images back on the tabs
					LinearLayout tabStrip = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
					for (int count = 0; count < tagContents.size(); count++) {

						ImageView tabImage = (ImageView) tabStrip
								.findViewWithTag(count);
						if (tagContents.get(count)[1] == 3) {

							tabImage.setImageResource(tagContents.get(count)[3]);
						} else {
							tabImage.setImageResource(tagContents.get(count)[2]);
						}
					}
					// bringing media fragment back up
					FragmentTransaction ft;
					ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left);
					ft.replace(R.id.replaceThisSilly, mediaFragment);
					ft.commit();
					photosShowing = false;
					sermonShowing = false;

				}
			}
		}
	};

	/**
	 * On SHINE_LOADED_MORE, activityCheck serves as a probe: if it throws, socialFragment is taken
	 * as not ready and gotTwitterFeed is skipped.
	 */
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean fragmentLaunched = false;
			try {
				socialFragment.activityCheck();
				fragmentLaunched = true;
			} catch (Exception e) {

			}

			if (fragmentLaunched == true) {
				socialFragment.gotTwitterFeed();
			}

		}
	};

	private BroadcastReceiver intentReceiverVimeo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * On RSS_RETRIEVED, asks mediaFragment to reload its player; exceptions are printed and
	 * dropped.
	 */
	private BroadcastReceiver intentReceiverRSS = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				mediaFragment.refreshPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * On PHOTO_RETRIEVED, empties bitmapPhotoArray, turns PhotoService.links into a string array
	 * through toString and downloads them all in one DownloadPhotoTask.
	 */
	private BroadcastReceiver intentReceiverPhoto = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bitmapPhotoArray.clear();
			try {
				String[] photoLinks = new String[PhotoService.links.size()];
				for (int i = 0; i < PhotoService.links.size(); i++) {
					photoLinks[i] = PhotoService.links.get(i).toString();
				}
				new DownloadPhotoTask().execute(photoLinks);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * On FACEBOOK_RETRIEVED, empties both picture lists, tells a visible feed to redraw, then
	 * collects one picture URL from each post by a fixed author name that has a picture, and
	 * downloads them all in one DownloadImageTask.
	 */
	private BroadcastReceiver intentReceiverFacebook = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bitmapArray.clear();
			facebookPic.clear();

			Log.v("Facebook Retrieved Should Fire in Main",
					"Facebook Retrieved Should Fire in Main");
			// This redraw runs with bitmapArray already empty, so the feed shows its posts before
			// any new image arrives.
			if (facebookShowing && socialShowing) {
				facebookFragment.gotFacebookFeed();
			}

			try {
				for (int v = 0; v < FacebookService.jsonArrayFacebook
						.length(); v++) {
					// Only posts whose from.name contains the fixed page name are used; a post
					// missing from or name throws, which ends the loop, yet the pictures collected
					// so far are still downloaded below.
					if (String.valueOf(
							FacebookService.jsonArrayFacebook.getJSONObject(v)
									.getJSONObject("from").getString("name"))
							.contains("Mosaic Cincinnati")) {
						if (!FacebookService.jsonArrayFacebook.getJSONObject(v)
								.isNull("picture")) {

							String pic = FacebookService.jsonArrayFacebook
									.getJSONObject(v).getString("picture");
							String pattern = "_s.";
							// request the larger picture variant
							if (!lowMemoryDevice) {
								// On devices with enough memory the small-variant marker _s.
								// becomes _n. and a s320x320 path segment is added; low-memory
								// devices keep the URL as the post gives it.
								pic = pic.replace(pattern, "_n.");
								String[] strSplit = pic.split("/");

								for (int count = 0; count < strSplit.length; count++) {
									if (count == 0) {
										pic = strSplit[0];
									} else {
										if (count != 3) {
											pic = pic + "/" + strSplit[count];
										} else {
											if (count == 3) {
												pic = (pic + "/" + strSplit[count])
														+ "/" + "s320x320";
											}
										}
									}
								}
							}
							Log.v("Pic String", "Pic: " + pic);
							facebookPic.add(pic);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copied into an array because AsyncTask.execute takes varargs; an empty list still
			// starts a task that downloads nothing.
			String[] pictures = new String[facebookPic.size()];
			for (int x = 0; x < facebookPic.size(); x++) {
				pictures[x] = facebookPic.get(x);
			}
			new DownloadImageTask().execute(pictures);

		}
	};

    /**
     * Builds the screen in a fixed order: window colours and push registration, the layout, memory
     * and screen-size checks, saved preferences, swipe handling, flipper animations, the shared
     * fragments, the tab bar and its overlay, screen size, and on first run the background
     * services. The shared fragments must exist before the tabs are built, because the media tab
     * writes mediaFragment.fragmentHidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set StatusBar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // Drawing the system bar backgrounds and dropping translucency lets the status and
            // navigation bar colours set next take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.parseColor("#ffffff"));
                window.setNavigationBarColor(Color.parseColor("#efefef"));
            } else {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.overflow_blue));
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.overflow_blue));
            }
        }
        // Set Dark Text
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status and navigation bar flags ask for dark icons, matching the white and
            // light grey bar colours set above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // Register for Pushes
        Pushwoosh.getInstance().registerForPushNotifications();

        Log.d("Here", "WHAT! Reloading on Create");
        // Goes through the setContentView(int) override below, which inflates the layout and keeps
        // its root in m_contentView for onDestroy.
        setContentView(R.layout.activity_main_second);
        // Assign Font
        openSans = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        tabList = new ArrayList<Object>();
        // Check memory, then screen size
        Log.v("Memory Reading", "Memory Reading is: " + Runtime.getRuntime().maxMemory());
        try {
            // 100,000,000 bytes of maximum heap is about 95 MiB; below it, lowMemoryDevice is set
            // and the photos tab is not built later in this method.
            if (Runtime.getRuntime().maxMemory() < 100000000) {
                Log.v("Memory Too Low", "Photos Not Supported");
                lowMemoryDevice = true;
                variables.hasPhotos = false;
            }
        } catch (Exception e) {
            Log.v("Issue Reading Memory", "Couldn't read Memory");
        }
        // Large and extra-large layouts count as tablets. Any other size leaves isTablet as it
        // was, which is false on first creation because the field is static.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                Log.v("SMALL SCREEN", "We have a small screen");
                isTablet = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                Log.v("NORMAL SCREEN", "We have a normal screen");
                isTablet = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                Log.v("LARGE SCREEN", "We have a large screen");
                isTablet = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                Log.v("XLARGE SCREEN", "We have a XLARGE screen");
                isTablet = true;
                break;
            default:
                break;
        }
        // Picks the startup image for the current orientation. unbindDrawables on this ImageView
        // only drops its background callback, since it is not a ViewGroup, and the explicit gc
        // gives the old bitmap a chance to be freed before the new one loads.
        if (this.getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageView home = (ImageView) findViewById(R.id.defaultImage);
            MainActivity.this.unbindDrawables(home);
            System.gc();
            home.setImageResource(R.drawable.android_splash);
        } else {
            ImageView home = (ImageView) findViewById(R.id.defaultImage);
            MainActivity.this.unbindDrawables(home);
            System.gc();
            home.setImageResource(R.drawable.default_mosaic_landscape);
        }
        SharedPreferences prefs = this.getSharedPreferences("mosaicCincyPrefs", MODE_PRIVATE);
        // Only an exact "white" gives a white background; an empty or any other value gives false.
        if (prefs.getString("background", "").equals("white")) {
            whiteBackground = true;
        } else {
            whiteBackground = false;
        }
        String zoom = prefs.getString("zoom", "");
        Log.v("Zoom Level", "Zoom Level: " + zoom);
        // A missing zoom preference is saved as "0" while zoomLevel keeps its initial "0";
        // otherwise the stored value is loaded, for example "3" after three zoom-in presses from
        // zero.
        if (zoom.length() < 1) {
            Log.v("We have no zoom", "Set Zoom to 0");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("zoom", "0");
            editor.commit();
        } else {
            zoomLevel = prefs.getString("zoom", "");
        }
        if (prefs.contains("downloadSeriesBitmapArray")) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
            Log.v("Trying", "Counter Here Object");
            String objectString = prefs.getString("downloadSeriesBitmapArray", "");
            Log.v("Trying", "Counter Here Object with String Length: " + objectString.length());
            // Parses the saved JSON back into the series map, with a TypeToken so Gson keeps the
            // nested generic types.
            downloadSeriesBitmapArray = gson.fromJson(objectString, new TypeToken<HashMap<String, ArrayList<HashMap<String, String>>>>() {
            }.getType());
            String[] restoredKeys = new String[downloadSeriesBitmapArray.size()];
            int c = 0;
            for (Map.Entry<String, ArrayList<HashMap<String, String>>> entry : downloadSeriesBitmapArray.entrySet()) {
                restoredKeys[c] = entry.getKey();
                Log.v("Got Key", "Counter Here Object Got Key: " + entry.getKey());
                // Every stored series list needs at least one entry here, because this log reads
                // get(0) of each one.
                Log.v("Got Sermon", "Counter Here Object Got Image: " + downloadSeriesBitmapArray.get(entry.getKey()).get(0).get("bitmap"));
                c++;
            }
        }
        if (prefs.contains("downloadSeriesKeys")) {
            try {
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();

                // Any parse or logging problem is swallowed by the empty catch.
                ArrayList<String> keysAtLoad = gson.fromJson(prefs.getString("downloadSeriesKeys", ""), new TypeToken<ArrayList<String>>() {
                }.getType());
                downloadSeriesKeys = keysAtLoad;

                Log.v("Got Keys", "Keys at load are: " + keysAtLoad.get(0));
            } catch (Exception e) {
            }
        }
        // Put Twitter Info in
        twitterUserKey = prefs.getString("user_key", "");
        twitterUserSecret = prefs.getString("user_secret", "");
        // Both the key and the secret must be present; otherwise hasLoggedIntoTwitter keeps its
        // current value.
        if (twitterUserKey.length() > 0 && twitterUserSecret.length() > 0) {
            Log.v("Has Logged into Twitter", "Twitter is good");
            hasLoggedIntoTwitter = true;
        } else {
            Log.v("Has NOT logged into Twitter", "Twitter needs logging");
        }
        lastUpdate = System.currentTimeMillis();
        // Touches on the fragment container go to ActivitySwipeDetector, which is built with this
        // activity.
        ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
        LinearLayout linearLayoutSwipe = (LinearLayout) findViewById(R.id.replaceThisSilly);
        linearLayoutSwipe.setOnTouchListener(swipe);
        try {
            int phoneType = ((TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE)).getPhoneType();
            // PHONE_TYPE_NONE means a device with no telephony radio.
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                hasPhone = false;
            } else {
                hasPhone = true;
            }
        } catch (Exception e) {
        }
        // Both flipper images start hidden; facebookPressed, twitterPressed, showFlipperOne and
        // showFlipperTwo make them visible, and the leave-social runnables hide them again.
        imageToFlip = (ImageView) findViewById(R.id.flippingImage);
        imageToFlip2 = (ImageView) findViewById(R.id.flippingImage2);
        imageToFlip.setVisibility(View.GONE);
        imageToFlip2.setVisibility(View.GONE);

        moveFlipperUp = AnimationUtils.loadAnimation(this, R.anim.show_flipper);
        moveFlipperDown = AnimationUtils.loadAnimation(this, R.anim.hide_flipper);
        flip = AnimationUtils.loadAnimation(this,
                R.anim.rotate_right);
        // When the flip ends, the animation is cleared and imageToFlip hidden, so the rotated
        // image does not stay on top after twitterPressed.
        flip.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                imageToFlip.clearAnimation();
                imageToFlip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        flipBack = AnimationUtils.loadAnimation(this,
                R.anim.rotate_left);
        flipBack.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                imageToFlip2.clearAnimation();
                imageToFlip2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        RelativeLayout resizeView = (RelativeLayout) findViewById(R.id.resizeThis);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        width *= 2;

        // The first transaction puts blankFragment into the container; the tab clicks and
        // broadcasts replace it later.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //Initialize fragments
        if (socialFragment == null) {
            Log.v("Social was Null", "NULL SOCIAL");
        }
        // infoFragment doubles as the marker that the shared fragments exist. They are static, so
        // a later activity in the same process reuses the same instances rather than building new
        // ones.
        if (infoFragment == null) {
            Log.v("Info was Null", "NULL INFO");
            socialFragment = new SocialFragment();
            infoFragment = new InfoFragment();
            facebookLoginFragment = new FacebookLoginFragment();
            facebookFragment = new FacebookFragment();
            mediaFragment = new MediaFragment();
            photoFragment = new PhotoFragment();
            sermonFragment = new SermonFragment();
            twitterLoginFragment = new TwitterLoginFragment();
            blankFragment = new BlankFragment();
            mediaSermonsFragment = new MediaSermonsFragment();
            mediaSermonDetails = new MediaSermonDetails();
            watchLiveFragment = new WatchLiveFragment();
            calendarFragment = new CalendarFragment();
            shineFragment = new ShineFragment();
            vimeoFragment = new VimeoFragment();
            // The Notes tab's fragment also serves every sermonFragment call (deep link, back...).
            sermonFragment = sermonNotesListFragment = new SermonNotesListFragment();
            downloadedMediaSermonsFragment = new DownloadedMediaSermonsFragment();
            downloadedMediaFragment = new DownloadedMediaFragment();
        }

        transaction.replace(R.id.replaceThisSilly, blankFragment);
        transaction.commit();

        LinearLayout moveThis = (LinearLayout) findViewById(R.id.moveThis);
        // Raises resizeThis above its siblings in the layout's drawing order.
        resizeView.bringToFront();

        LinearLayout tabBarLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);

        // tagInteger numbers the icon views in the order tabs are added; each view takes the
        // current value (0 for the first tab) and the counter then advances, so tags run 0, 1,
        // 2... matching tagContents indexes.
        Integer tagInteger = 0;
        tagContents = new ArrayList<Integer[]>();
        // Check if variables boolean values are true, and load the matching tab buttons
        // Each tagContents entry: next tag, tab type, unselected drawable, selected drawable
        if (variables.hasYouVersion) {
            ImageView notesTab = new ImageView(this);
            notesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notes tab: with no notes link yet, the dialog depends on whether
                    // NewYouVersionService is still looking; with a link and useWebsite false, the
                    // in-app notes list opens; with useWebsite true, the link opens in the
                    // browser.
                    if (!NewYouVersionService.foundLink) {
                        if (NewYouVersionService.findingLink) {
                            ContextThemeWrapper ctw;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                            builder.setCancelable(true);
                            builder.setTitle("Retrieving Notes");
                            builder.setMessage("Notes are being retrieved. Please try again in a few seconds.");
                            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            ContextThemeWrapper ctw;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            } else {
                                ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                            builder.setCancelable(true);
                            builder.setTitle("No Notes Available");
                            builder.setMessage("There are currently no live sermon notes available.");
                            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        if (!MainActivity.useWebsite) {
                            // Shows the notes unless there is no sermon and no fetch running;
                            // while SermonService is still fetching, the notes list opens anyway.
                            if (!noSermonAvailable || SermonService.retrievingSermon) {
                                if (!flippingSocial) {
                                    variables.loggingIntoFacebook = false;
                                    Log.v("Size", String.valueOf(tagContents.size()));
                                    Log.v("Int", String.valueOf(tagContents.get(0)[2]));
                                    if (!secondTransaction) {
                                        secondTransaction = true;
                                    } else {
                                        ImageView home = (ImageView) findViewById(R.id.defaultImage);
                                        home.setImageDrawable(null);
                                        home.setVisibility(View.GONE);
                                    }
                                    currentTab = "Sermon";
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
                                    for (int i = 0; i < tagContents.size(); i++) {
                                        ImageView tab = (ImageView) yourLayout.findViewWithTag(i);
                                        if (tagContents.get(i)[1] == 1) {
                                            tab.setImageResource(tagContents.get(i)[3]);
                                        } else {
                                            tab.setImageResource(tagContents.get(i)[2]);
                                        }
                                    }
                                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                    transaction.replace(R.id.replaceThisSilly, sermonNotesListFragment);
                                    transaction.commit();
                                    SermonFragment.takingNote = false;
                                    photosShowing = false;
                                    infoShowing = false;
                                    podcastsShowing = false;
                                    sermonShowing = true;
                                    if (socialShowing) {
                                        socialShowing = false;
                                        if (!facebookShowing) {
                                            imageToFlip2.postDelayed(new Runnable() {
                                                public void run() {
                                                    findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
                                                    imageToFlip2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            flippingSocial = false;
                                                            imageToFlip2.setVisibility(View.GONE);
                                                        }
                                                    }, 400);
                                                }
                                            }, 400);
                                        } else {
                                            facebookShowing = false;
                                            imageToFlip.postDelayed(new Runnable() {
                                                public void run() {
                                                    findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
                                                    imageToFlip.postDelayed(new Runnable() {
                                                        public void run() {
                                                            flippingSocial = false;
                                                            imageToFlip.setVisibility(View.GONE);
                                                        }
                                                    }, 400);
                                                }
                                            }, 400);
                                        }
                                    }
                                }
                            } else {
                                ContextThemeWrapper ctw;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                } else {
                                    ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                                builder.setCancelable(true);
                                builder.setTitle("There are currently no Live sermons.");
                                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } else {
                            if (NewYouVersionService.foundLink) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NewYouVersionService.newYouVersionLinkToUse));
                                startActivity(i);
                            } else if (NewYouVersionService.findingLink) {
                                ContextThemeWrapper ctw;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                } else {
                                    ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                                builder.setCancelable(true);
                                builder.setTitle("Retrieving Notes");
                                builder.setMessage("Notes are being retrieved. Please try again in a few seconds.");
                                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                ContextThemeWrapper ctw;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                                } else {
                                    ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                                builder.setCancelable(true);
                                builder.setTitle("No Notes Available");
                                builder.setMessage("There are currently no live sermon notes available.");
                                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    }
                }
            });
            notesTab.setImageResource(R.drawable.notes_tab_stroke_android);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            notesTab.setLayoutParams(params);
            notesTab.setTag(tagInteger);
            tagInteger++;
            Integer[] addedTag = {tagInteger, 1, R.drawable.notes_tab_stroke_android, R.drawable.notes_tab_fill_android};
            tagContents.add(addedTag);
            tabBarLayout.addView(notesTab);
            tabList.add("Sermon");
        }
        // The Media tab exists when any of Vimeo, YouTube or a podcast feed is enabled, and
        // mediaFragment.fragmentHidden is cleared to match.
        if ((variables.hasVimeo || variables.hasYouTube || variables.hasPodcastFeed)) {
            mediaFragment.fragmentHidden = false;

            ImageView podcastTab = new ImageView(this);
            podcastTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flippingSocial) {
                        variables.loggingIntoFacebook = false;
                        if (!secondTransaction) {
                            secondTransaction = true;
                        } else {
                            ImageView background = (ImageView) findViewById(R.id.defaultImage);
                            background.setVisibility(View.GONE);
                        }
                        currentTab = "Media";
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
                        for (int i = 0; i < tagContents.size(); i++) {
                            ImageView tab = (ImageView) yourLayout.findViewWithTag(i);
                            if (tagContents.get(i)[1] == 3) {
                                tab.setImageResource(tagContents.get(i)[3]);
                            } else {
                                tab.setImageResource(tagContents.get(i)[2]);
                            }
                        }
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        transaction.replace(R.id.replaceThisSilly, mediaFragment);
                        transaction.commit();
                        photosShowing = false;
                        sermonShowing = false;
                        infoShowing = false;
                        podcastsShowing = true;
                        if (socialShowing) {
                            socialShowing = false;
                            if (!facebookShowing) {
                                imageToFlip2.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
                                        imageToFlip2.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip2.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            } else {
                                facebookShowing = false;
                                imageToFlip.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
                                        imageToFlip.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            }
                        }
                    }
                }
            });
            podcastTab.setImageResource(R.drawable.media_tab_stroke_android);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            podcastTab.setLayoutParams(params);
            podcastTab.setTag(tagInteger);
            tagInteger++;
            Integer[] addedTag = {tagInteger, 3, R.drawable.media_tab_stroke_android, R.drawable.media_tab_fill_android};
            tagContents.add(addedTag);
            tabBarLayout.addView(podcastTab);
            tabList.add("Media");
        }
        // Calendar tab, type 9 (as its deep link highlights); Photo is type 5.
        if (variables.hasCalendar) {
            ImageView calendarTab = new ImageView(this);
            calendarTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other tabs, a calendar click leaves photosShowing, sermonShowing,
                    // infoShowing and podcastsShowing as they were.
                    if (!flippingSocial) {
                        variables.loggingIntoFacebook = false;
                        if (!secondTransaction) {
                            secondTransaction = true;
                        } else {
                            ImageView home = (ImageView) findViewById(R.id.defaultImage);
                            home.setImageDrawable(null);
                            home.setVisibility(View.GONE);
                        }
                        currentTab = "Calendar";
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
                        for (int i = 0; i < tagContents.size(); i++) {
                            ImageView tab = (ImageView) yourLayout.findViewWithTag(i);
                            if (tagContents.get(i)[1] == 9) {
                                tab.setImageResource(tagContents.get(i)[3]);
                            } else {
                                tab.setImageResource(tagContents.get(i)[2]);
                            }
                        }
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        transaction.replace(R.id.replaceThisSilly, calendarFragment);
                        transaction.commit();
                        if (socialShowing) {
                            socialShowing = false;
                            if (!facebookShowing) {
                                imageToFlip2.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
                                        imageToFlip2.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip2.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            } else {
                                facebookShowing = false;
                                imageToFlip.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
                                        imageToFlip.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            }
                        }
                    }
                }
            });
            calendarTab.setImageResource(R.drawable.calendar_tab_stroke_android);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            calendarTab.setLayoutParams(params);
            calendarTab.setTag(tagInteger);
            tagInteger++;
            Integer[] addedTag = {tagInteger, 9, R.drawable.calendar_tab_stroke_android, R.drawable.calendar_tab_fill_android};
            tagContents.add(addedTag);
            tabBarLayout.addView(calendarTab);
            tabList.add("Calendar");
        }
        // This condition is always false, so the Shine tab is never added
        if ((!variables.hasTwitter && variables.hasTwitter) || (!variables.hasFacebook && variables.hasFacebook)) {
            mediaFragment.fragmentHidden = true;

            ImageView shineTab = new ImageView(this);
            shineTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!socialShowing) {
                        socialShowing = true;
                        if (!flippingSocial) {
                            variables.loggingIntoFacebook = false;
                            imageToFlip.setVisibility(View.GONE);
                            if (!secondTransaction) {
                                secondTransaction = true;
                            } else {
                                ImageView home = (ImageView) findViewById(R.id.defaultImage);
                                home.setImageDrawable(null);
                                home.setVisibility(View.GONE);
                            }
                            currentTab = "Social";
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
                            for (int i = 0; i < tagContents.size(); i++) {
                                ImageView tab = (ImageView) yourLayout.findViewWithTag(i);
                                if (tagContents.get(i)[1] == 2) {
                                    tab.setImageResource(tagContents.get(i)[3]);
                                } else {
                                    tab.setImageResource(tagContents.get(i)[2]);
                                }
                            }
                            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                            transaction.replace(R.id.replaceThisSilly, shineFragment);
                            transaction.commit();
                            photosShowing = false;
                            sermonShowing = false;
                            infoShowing = false;
                            podcastsShowing = false;
                        }
                    }
                }
            });
            shineTab.setImageResource(R.drawable.android_shine_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            shineTab.setLayoutParams(params);
            shineTab.setTag(tagInteger);
            tagInteger++;
            Integer[] addedTag = {tagInteger, 2, R.drawable.android_shine_red, R.drawable.android_shine_grey};
            tagContents.add(addedTag);
            tabBarLayout.addView(shineTab);
            tabList.add("Social");
        }
        if (variables.hasBlog) {
            ImageView blogTab = new ImageView(this);
            blogTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flippingSocial) {
                        variables.loggingIntoFacebook = false;
                        if (!secondTransaction) {
                            secondTransaction = true;
                        } else {
                            ImageView home = (ImageView) findViewById(R.id.defaultImage);
                            home.setImageDrawable(null);
                            home.setVisibility(View.GONE);
                        }
                        currentTab = "Blog";
                        // Blog and Photo clicks mark the selection by showing the overlay tagged
                        // 200 + i in tabBarSelected instead of swapping icon drawables.
                        LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarSelected);
                        for (int i = 0; i < tagContents.size(); i++) {
                            ImageView tab = (ImageView) yourLayout.findViewWithTag(200 + i);
                            if (tagContents.get(i)[1] == 4) {
                                tab.setVisibility(View.VISIBLE);
                            } else {
                                tab.setVisibility(View.INVISIBLE);
                            }

                        }

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        transaction.replace(R.id.replaceThisSilly, socialFragment);
                        transaction.commit();
                        photosShowing = false;
                        sermonShowing = false;
                        infoShowing = false;
                        podcastsShowing = false;
                        if (socialShowing) {
                            socialShowing = false;
                            if (!facebookShowing) {
                                imageToFlip2.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
                                        imageToFlip2.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip2.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            } else {
                                facebookShowing = false;
                                imageToFlip.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
                                        imageToFlip.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            }
                        }
                    }
                }
            });
            // This first image differs from the drawables in the tab's tagContents entry, so once
            // another tab is highlighted the icon shows android_blog_tab instead.
            blogTab.setImageResource(R.drawable.android_sermon_tab);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            blogTab.setLayoutParams(params);
            blogTab.setTag(tagInteger);
            tagInteger++;
            Integer[] addedTag = {tagInteger, 4, R.drawable.android_blog_tab, R.drawable.android_blog_tab_selected};
            tagContents.add(addedTag);
            tabBarLayout.addView(blogTab);
            tabList.add("Blog");
        }
        // Also false on low-memory devices, since onCreate clears variables.hasPhotos before this
        // point.
        if (variables.hasPhotos) {
            ImageView photosTab = new ImageView(this);
            photosTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flippingSocial) {
                        variables.loggingIntoFacebook = false;
                        if (!secondTransaction) {
                            secondTransaction = true;
                        } else {
                            ImageView home = (ImageView) findViewById(R.id.defaultImage);
                            home.setImageDrawable(null);
                            home.setVisibility(View.GONE);
                        }
                        currentTab = "Photo";
                        LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarSelected);
                        for (int i = 0; i < tagContents.size(); i++) {
                            ImageView tab = (ImageView) yourLayout.findViewWithTag(200 + i);
                            if (tagContents.get(i)[1] == 5) {
                                tab.setVisibility(View.VISIBLE);
                            } else {
                                tab.setVisibility(View.INVISIBLE);
                            }
                        }
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        // Without a Facebook session the login fragment is shown with its Twitter
                        // button hidden; with one, photoFragment is shown. photosShowing is raised
                        // either way.
                        if (!variables.loggedIntoFacebook) {
                            variables.loggingIntoFacebook = true;
                            transaction.replace(R.id.replaceThisSilly, facebookLoginFragment);
                            FacebookLoginFragment.hideTwitterButton = true;
                        } else {
                            variables.loggingIntoFacebook = false;
                            transaction.replace(R.id.replaceThisSilly, photoFragment);
                        }
                        transaction.commit();
                        photosShowing = true;
                        sermonShowing = false;
                        infoShowing = false;
                        podcastsShowing = false;
                        if (socialShowing) {
                            socialShowing = false;
                            if (!facebookShowing) {
                                imageToFlip2.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
                                        imageToFlip2.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip2.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            } else {
                                facebookShowing = false;
                                imageToFlip.postDelayed(new Runnable() {
                                    public void run() {
                                        findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
                                        imageToFlip.postDelayed(new Runnable() {
                                            public void run() {
                                                flippingSocial = false;
                                                imageToFlip.setVisibility(View.GONE);
                                            }
                                        }, 400);
                                    }
                                }, 400);
                            }
                        }
                    }
                }
            });
            photosTab.setImageResource(R.drawable.android_photo_tab);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            photosTab.setLayoutParams(params);
            photosTab.setTag(tagInteger);
            tagInteger++;
            Integer[] addedTag = {tagInteger, 5, R.drawable.android_photo_tab, R.drawable.android_photo_tab_selected};
            tagContents.add(addedTag);
            tabBarLayout.addView(photosTab);
            tabList.add("Photo");
        }
        // Hard code Info Tag and Giving Tag
        ImageView infoTab = new ImageView(this);
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flippingSocial) {
                    variables.loggingIntoFacebook = false;
                    if (!secondTransaction) {
                        secondTransaction = true;
                    } else {
                        ImageView home = (ImageView) findViewById(R.id.defaultImage);
                        home.setImageDrawable(null);
                        home.setVisibility(View.GONE);
                    }
                    currentTab = "Info";
                    LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
                    for (int i = 0; i < tagContents.size(); i++) {
                        ImageView tab = (ImageView) yourLayout.findViewWithTag(i);
                        if (tagContents.get(i)[1] == 6) {
                            tab.setImageResource(tagContents.get(i)[3]);
                        } else {
                            tab.setImageResource(tagContents.get(i)[2]);
                        }
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.replaceThisSilly, infoFragment);
                    transaction.commit();
                    // popBackStack with a null name and the inclusive flag pops every back-stack
                    // entry; the pop is queued and runs after the commit above.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    System.gc();
                    photosShowing = false;
                    sermonShowing = false;
                    infoShowing = true;
                    podcastsShowing = false;
                    if (socialShowing) {
                        socialShowing = false;
                        if (!facebookShowing) {
                            imageToFlip2.postDelayed(new Runnable() {
                                public void run() {
                                    findViewById(R.id.flippingImage2).startAnimation(moveFlipperDown);
                                    imageToFlip2.postDelayed(new Runnable() {
                                        public void run() {
                                            flippingSocial = false;
                                            imageToFlip2.setVisibility(View.GONE);
                                        }
                                    }, 400);
                                }
                            }, 400);
                        } else {
                            facebookShowing = false;
                            imageToFlip.postDelayed(new Runnable() {
                                public void run() {
                                    findViewById(R.id.flippingImage).startAnimation(moveFlipperDown);
                                    imageToFlip.postDelayed(new Runnable() {
                                        public void run() {
                                            flippingSocial = false;
                                            imageToFlip.setVisibility(View.GONE);
                                        }
                                    }, 400);
                                }
                            }, 400);
                        }
                    }
                }
            }
        });
        // The Info tab is added unconditionally, so tabList and tagContents always hold at least
        // this entry.
        infoTab.setImageResource(R.drawable.info_tab_stroke_android);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        infoTab.setLayoutParams(params);
        infoTab.setTag(tagInteger);
        tagInteger++;
        Integer[] addedTag = {tagInteger, 6, R.drawable.info_tab_stroke_android, R.drawable.info_tab_fill_android};
        tagContents.add(addedTag);
        tabBarLayout.addView(infoTab);
        tabList.add("Info");

        // Added last, after Info, when giving is enabled; its click opens the donation page and
        // never changes currentTab or the fragment.
        if (variables.hasGiving) {
            ImageView givingTab = new ImageView(this);
            givingTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flippingSocial) {
                        variables.loggingIntoFacebook = false;
                        LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarSelected);
                        for (int i = 0; i < tagContents.size(); i++) {
                            ImageView tab = (ImageView) yourLayout.findViewWithTag(200 + i);
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=US&item_name=Sample%20Fellowship&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted"));
                        // Wrapped in a chooser so the user picks which app opens the page.
                        startActivity(Intent.createChooser(i, "Give Using ..."));
                    }
                }
            });
            givingTab.setImageResource(R.drawable.giving_tab_stroke_android);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            givingTab.setLayoutParams(params1);
            givingTab.setTag(tagInteger);
            tagInteger++;
            // Both drawables are the same, so the Giving icon never looks selected; the highlight
            // loops treat it like any other non-matching tab.
            Integer[] addedTag1 = {tagInteger, 7, R.drawable.giving_tab_stroke_android, R.drawable.giving_tab_stroke_android};
            tagContents.add(addedTag1);
            tabBarLayout.addView(givingTab);
            tabList.add("Giving");
        }
        // Adds one invisible full-size overlay per tab, tagged 200 + i, so tab index i maps to
        // both its icon (tag i) and its overlay (tag 200 + i).
        LinearLayout topOfTabBarLayout = (LinearLayout) findViewById(R.id.tabBarSelected);
        int counter = 200;
        for (int i = 0; i < tagContents.size(); i++) {
            ImageView tab = new ImageView(this);
            tab.setVisibility(View.INVISIBLE);
            tab.setImageResource(R.drawable.android_selected_10);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tab.setLayoutParams(params);
            tab.setAdjustViewBounds(true);
            tab.setScaleType(ImageView.ScaleType.FIT_XY);
            tab.setTag(counter);
            counter++;
            topOfTabBarLayout.addView(tab);
        }
        // Get Display Measurements for use later.
        Point p = new Point();
        WindowManager window = getWindowManager();
        // Display.getSize needs API 13; older versions use the deprecated getWidth and getHeight.
        // Either way the values are swapped in landscape as described for Measuredwidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            window.getDefaultDisplay().getSize(p);
            if (this.getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Measuredwidth = p.x;
                Measuredheight = p.y;
            } else {
                Measuredwidth = p.y;
                Measuredheight = p.x;
            }
        } else {
            Display display = window.getDefaultDisplay();
            if (this.getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Measuredwidth = display.getWidth();
                Measuredheight = display.getHeight();
            } else {
                Measuredwidth = display.getHeight();
                Measuredheight = display.getWidth();
            }
        }

        // Check if first run and load all services
        if (!notFirstRun) {
            // Runs once per process, since notFirstRun is static and set at the end of this block.
            startService(new Intent(getBaseContext(), NotificationService.class));
            // Directions on the Info tab start from the device once MyLocationListener has a fix.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
            } else {
                // Request code 3 comes back to onRequestPermissionsResult, which starts location
                // updates on a grant.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
            }
            startService(new Intent(getBaseContext(), MailChimpService.class));
            startService(new Intent(getBaseContext(), VimeoNewsService.class));
            startService(new Intent(getBaseContext(), RenewCheckService.class));
            startService(new Intent(getBaseContext(), CalendarService.class));
            if (variables.hasVimeo) {
                startService(new Intent(getBaseContext(), VimeoService.class));
            }
            failedToRetrieveSermon = false;
            startService(new Intent(getBaseContext(), NewYouVersionService.class));
            startService(new Intent(getBaseContext(), PodcastService.class));
            startService(new Intent(getBaseContext(), VimeoService.class));
            notFirstRun = true;
        }
    }

	/**
	 * Layout button handler: returns to mediaFragment with the show_twitter and hide_facebook
	 * animations, leaving the showing flags unchanged; failures are logged and dropped.
	 */
	public void backFromYouVersion(View view){
		try{
			FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
				tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
				tmp.replace(R.id.replaceThisSilly,mediaFragment);
				tmp.commit();
		}catch(Exception e){
			Log.v("Failed","Couldn't Show Fragment???");
		}
	}
	
	/**
	 * Returns to shineFragment and clears the photo, info, podcast and sermon flags; socialShowing
	 * and currentTab are left as they are.
	 */
	public void backToShinePressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		tmp.replace(R.id.replaceThisSilly,shineFragment);
		tmp.commit();
		photosShowing = false;
		infoShowing = false;
		podcastsShowing = false;
		sermonShowing = false;
		playingSermon = false;
	}
	/**
	 * zoomLevel must hold an integer string: "2" becomes "3", is saved under zoom, and the notes
	 * list redraws at once. There is no upper limit.
	 */
	public void zoomInNotesPressed(View view){
		
		zoomLevel = Integer.valueOf(Integer.parseInt(zoomLevel)+1).toString();
		SharedPreferences prefs = getBaseContext().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("zoom", zoomLevel);
		editor.commit();
		sermonNotesListFragment.refreshNotesList();
		
	}
	/**
	 * Mirror of zoomInNotesPressed with no lower limit: "0" becomes "-1".
	 */
	public void zoomOutNotesPressed(View view){
		
		zoomLevel = Integer.valueOf(Integer.parseInt(zoomLevel)-1).toString();
		SharedPreferences prefs = getBaseContext().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("zoom", zoomLevel);
		editor.commit();
		sermonNotesListFragment.refreshNotesList();
		
	}
	/**
	 * Exceptions from emailNotes are discarded without logging.
	 */
	public void emailNotesPressed(View view){
		try{
		sermonNotesListFragment.emailNotes();
		}catch(Exception e){/*just catch*/}
		
	}
	
	/**
	 * Exceptions from saveNotesToFile are discarded without logging.
	 */
	public void saveNotesPressed(View view){
		try{
			sermonNotesListFragment.saveNotesToFile();	
		}catch(Exception e){/*just catch*/}
		
	}
	
	/**
	 * Back from the downloads list to mediaFragment; podcastsShowing is raised and the other
	 * content flags cleared.
	 */
	public void backToSeriesFromDownloadsPressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		tmp.replace(R.id.replaceThisSilly,mediaFragment);
		tmp.commit();
		photosShowing = false;
		infoShowing = false;
		podcastsShowing = true;
		sermonShowing = false;
		playingSermon = false;
	}

	/**
	 * inDownloaded picks the parent screen: mediaFragment for online series,
	 * downloadedMediaFragment for downloaded ones.
	 */
	public void backToSeriesPressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		if(!inDownloaded){
			tmp.replace(R.id.replaceThisSilly,mediaFragment);
		}else{
			tmp.replace(R.id.replaceThisSilly,downloadedMediaFragment);
		}
		tmp.commit();
		photosShowing = false;
		infoShowing = false;
		podcastsShowing = true;
		sermonShowing = false;
		playingSermon = false;
	}

	/**
	 * Same choice one level lower: the online or downloaded sermon list for the open series.
	 */
	public void backToSermonsFragmentPressed(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
		if(!inDownloaded){
			tmp.replace(R.id.replaceThisSilly,mediaSermonsFragment);
		}else{
			tmp.replace(R.id.replaceThisSilly,downloadedMediaSermonsFragment);
		}
		tmp.commit();
		photosShowing = false;
		infoShowing = false;
		podcastsShowing = true;
		sermonShowing = false;
		playingSermon = false;
	}

	/**
	 * With a null or empty download map, shows a dialog instead of navigating; otherwise slides in
	 * downloadedMediaFragment.
	 */
	public void downloadsPressed(View view){
		if(downloadSeriesBitmapArray == null || downloadSeriesBitmapArray.size() == 0){
			ContextThemeWrapper ctw;
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			}else{
				ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);		
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(ctw); 
			builder.setCancelable(true);
			builder.setTitle("There are currently no sermons downloaded to this device.");
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}else{
			FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
			tmp.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
			tmp.replace(R.id.replaceThisSilly,downloadedMediaFragment);
			tmp.commit();	
		}
	}
	public void sharePressed(final View view){

		// One share intent per app that handles plain text, Facebook excluded
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		// Lists every activity that accepts a plain-text ACTION_SEND; each one except the Facebook
		// app gets its own intent pinned to its package.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		for (ResolveInfo info : resInfo) {
			String packageName = info.activityInfo.packageName;
			if (!packageName.equals("com.facebook.katana")){
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/plain");
				// Example: chosenSermonVideo "N/A" sends the fixed message followed by
				// chosenSermonAudio; any other value sends the message followed by the video link.
				targetedShare.putExtra(Intent.EXTRA_TEXT, chosenSermonVideo.equals("N/A")?"Here's a message I like from Ebenezer Baptist Church: "+chosenSermonAudio:"Here's a message I like from Ebenezer Baptist Church: "+chosenSermonVideo);
				targetedShare.setPackage(packageName);
				targetedShareIntents.add(targetedShare);
			}
		}
		// The first targeted intent becomes the chooser's main target and the rest go in as extra
		// initial intents. With no text handler besides Facebook there is nothing to offer.
		if (targetedShareIntents.isEmpty()) return;
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Via");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		startActivity(chooserIntent);

	}
	public void showFlipperOne(){
		imageToFlip.setVisibility(View.VISIBLE);
	}
	public void showFlipperTwo(){
		imageToFlip2.setVisibility(View.VISIBLE);
	}

	/**
	 * Layout button handler: shows facebookLoginFragment without touching loggingIntoFacebook or
	 * the showing flags.
	 */
	public void PassThis(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
		tmp.replace(R.id.replaceThisSilly,facebookLoginFragment);
		tmp.commit();
	}
	/**
	 * Layout button handler: shows socialFragment, again leaving the flags alone.
	 */
	public void PassBack(View view){
		FragmentTransaction tmp = getSupportFragmentManager().beginTransaction();
		tmp.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
		tmp.replace(R.id.replaceThisSilly,socialFragment);
		tmp.commit();
	}
	/**
	 * Frees the album bitmaps under memory pressure; the photo grid has nothing to show until the
	 * next PHOTO_RETRIEVED broadcast refills the list.
	 */
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		Log.v("Low memory!!!","Memory Critical so clearing photos");
		bitmapPhotoArray.clear();
	}

    /**
     * Registers every receiver, handles a return from the Twitter sign-in page, then decides
     * whether the feeds need a refresh. Each registration here is paired with an unregister in
     * onPause, so a receiver added here must also be removed there.
     */
    @Override
    public void onResume() {
        // The gc before super.onResume only requests a collection; it does not promise that memory
        // is freed.
        System.gc();
        super.onResume();
        Log.v("Actual Memory Usage","Total Memory: "+Runtime.getRuntime().totalMemory() + "  Allocated Memory: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())+"   Native Allocated Memory: "+Debug.getNativeHeapAllocatedSize());
        intentFilter = new IntentFilter();
        intentFilter.addAction("SHINE_LOADED_MORE");
        registerReceiver(intentReceiver, intentFilter);


        Log.v("On Resume Actual","Resuming MAIN");

        //Callback call for delivering result for twitter
        Uri uri = getIntent().getData();

        // A sign-in return is recognised by the CALLBACKURL prefix and is ignored if the Facebook,
        // podcast or info screen is showing.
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


            // Shows the overlay for tab type 2 and hides the others, then makes Social the current
            // tab.
            LinearLayout bottomMenuTop = (LinearLayout)findViewById(R.id.tabBarSelected);
            for (int i=0;i<tagContents.size();i++) {
                ImageView contentIcon = (ImageView)bottomMenuTop.findViewWithTag(200+i);
                if (tagContents.get(i)[1]==2) {
                    contentIcon.setVisibility(View.VISIBLE);
                }
                else {
                    contentIcon.setVisibility(View.INVISIBLE);
                }
            }
            currentTab = "Social";

            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            //Want to scale and fade in social fragment, while removing twitter login fragment
            fragTrans.setCustomAnimations(R.anim.show_twitter,R.anim.hide_facebook);
            //Bring in social fragment
            fragTrans.replace(R.id.replaceThisSilly,socialFragment);
            //remove Twitter Login fragment
            fragTrans.detach(twitterLoginFragment);
            fragTrans.commit();

            // After 400 ms imageToFlip2 is shown and slides up; flippingSocial is cleared 400 ms
            // after that.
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

            // The verifier exchange runs off the main thread; on success it saves the tokens and
            // starts TwitterService.
            new TwitterCallbackTask().execute(uri);

        }

        // isResumed is set here and cleared in onPause.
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

        // This filter adds SERMON_RETRIEVED too, so that action reaches both this receiver and
        // intentReceiverSermon.
        intentFilterSermonNotesList = new IntentFilter();
        intentFilterSermonNotesList.addAction("SERMON_NOTES_NEW_RETRIEVED");
        intentFilterSermonNotesList.addAction("SERMON_RETRIEVED");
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
        registerReceiver(networkStateReceiver, networkChangeFilter);
        //Refresh data if more than two hours have passed since the last update
        long elapsedTime = System.currentTimeMillis() - lastUpdate;
        Log.v("Elapsed Time","Elapsed Time: "+String.valueOf(elapsedTime));
        // 7,200,000 ms. Example: resuming three hours after lastUpdate gives 10,800,000 ms and
        // takes this branch; without a network it only resets lastUpdate and raises
        // waitingForConnection, so networkStateReceiver does the refresh on the next connect.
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
                try {
                    // The calendar is blanked before CalendarService starts, so old events do not
                    // stay on screen while new ones load; an exception here is ignored.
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
                // The old list is cleared before a new one is assigned, so any code still holding
                // the previous list sees it empty rather than stale.
                shineStories.clear();
                shineStories = new ArrayList<HashMap<String, Object>>();
                // Unlike the scrollToTop call, this line is not wrapped in a try, so
                // socialFragment must exist here; onCreate creates it with the other shared
                // fragments.
                socialFragment.twitterDetailsArray.clear();
                socialFragment.twitterDetailsArray = new ArrayList<>();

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
                // A visible notes screen is told to refresh right away instead of waiting for a
                // broadcast.
                if (sermonShowing) {
                    sermonFragment.refreshingAfterElapsedTime();
                }


                startService(new Intent(getBaseContext(),
                        PodcastService.class));
                startService(new Intent(getBaseContext(),
                        VimeoService.class));

            }
            else if (!connected) {
                // lastUpdate is reset even without a network, so the refresh is not retried on
                // every resume; it now waits for networkStateReceiver.
                lastUpdate = System.currentTimeMillis();
                waitingForConnection = true;
            }
        }
        else {
            // Within the window, only a podcast failure triggers a retry, which also restarts
            // NewYouVersionService.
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

    /**
     * Saves the notes, may end the process after a Twitter sign-in, and removes every receiver
     * registered in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.v("On Pause Firing","On Pause");
        //Persist the sermon notes
        SharedPreferences sharedPref = getBaseContext().getSharedPreferences("mosaicCincyNotes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // clear() first makes the stored notes an exact copy of notesMap: a note removed from the
        // map disappears from the preferences too.
        editor.clear();
        Set<String> names = SermonNotesListFragment.notesMap.keySet();
        for (String name : names ) {
            editor.putString(name, SermonNotesListFragment.notesMap.get(name));
        }

        editor.commit();

        // Notes are already committed above, so they survive System.exit, which ends the whole
        // process before the receivers below are unregistered.
        if (twitterLoginShutDown && !variables.loggingIntoFacebook) {
            System.exit(0);
        }
        isResumed = false;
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

    /**
     * Layout button handler for the Facebook side: blocks further flips, shows the login fragment
     * or facebookFragment depending on the session, and plays flipBack on imageToFlip2.
     */
    public void facebookPressed(View v) {
        if (!flippingSocial) {
            flippingSocial = true;
            facebookShowing = true;
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();



            fragTrans.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
            /**We'll check to see if it's the login Fragment or Facebook home page*/
            if (!variables.loggedIntoFacebook) {
                variables.loggingIntoFacebook = true;
                fragTrans.replace(R.id.replaceThisSilly,facebookLoginFragment);
                FacebookLoginFragment.hideTwitterButton = false;
            }
            else {
                variables.loggingIntoFacebook = false;
                fragTrans.replace(R.id.replaceThisSilly,facebookFragment);
            }

            fragTrans.commit();

            // After 400 ms imageToFlip2 rotates away with flipBack, whose listener hides it; 400
            // ms later imageToFlip is shown and flippingSocial cleared.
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

    /**
     * Shows the progress background and spinner, then fetches the request token in
     * TwitterLoginTask; nothing in this method hides the spinner again.
     */
    public void twitterLoginPressed(View v) {
        //Show progress while logging in
        Log.v("Twitter Login Pressed","Yup, it was pressed");
        authenticatingTwitter = true;
        ImageView twitterProgressBackground = (ImageView)findViewById(R.id.twitterLoginProgressBackground);
        ProgressBar twitterLoadingSpinner = (ProgressBar)findViewById(R.id.loadingTwitterLoginSpinner);
        twitterProgressBackground.setVisibility(View.VISIBLE);
        twitterLoadingSpinner.setVisibility(View.VISIBLE);
        new TwitterLoginTask().execute(v);
    }

    /**
     * The second setIntent replaces the one just stored with an empty intent, so
     * getIntent().getData() in onResume is null for intents delivered this way.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        //makes intent cease to exist
        setIntent(new Intent());
    }

	/**
	 * Layout button handler for the Twitter side: shows socialFragment when signed in, otherwise
	 * the login fragment, and plays the flip animation.
	 */
	public void twitterPressed(View v){
		if(!flippingSocial){
			flippingSocial=true;
			facebookShowing=false;


			//*=========== Setup Fragment Transaction to show Social Panel




			FragmentManager fragmentManager = getSupportFragmentManager();

			FragmentTransaction trans2 = fragmentManager.beginTransaction();

			trans2.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
			variables.loggingIntoFacebook=false;

			// hasLoggedIntoTwitter decides between the feed and the login screen;
			// loggingIntoFacebook was cleared just above so onPause behaves as after any
			// non-Facebook screen.
			if (hasLoggedIntoTwitter){
				trans2.replace(R.id.replaceThisSilly, socialFragment);
			}else{
				trans2.replace(R.id.replaceThisSilly, twitterLoginFragment);
			}




			trans2.commit();




			//*========================= Animate the image to "flip" after setting proper layer order


			final Runnable moveIt = new Runnable(){

				@Override
				public void run() {

					// flip's listener hides imageToFlip when it ends; imageToFlip2 is made visible
					// and flippingSocial cleared 400 ms later.
					findViewById(R.id.flippingImage).startAnimation(flip);

					Runnable setit =new Runnable(){

						@Override
						public void run() {
							flippingSocial=false;

							imageToFlip2.setVisibility(View.VISIBLE);
						}};

						imageToFlip2.postDelayed(setit, 400);


				}};

				// The flip starts 400 ms after the transaction is committed.
				imageToFlip2.postDelayed(moveIt, 400);

		}
	}

	/**
	 * Layout button handler that marks a Facebook login in progress and shows
	 * facebookLoginFragment.
	 */
	public void logTest(View vie){
		variables.loggingIntoFacebook=true;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction trans2 = fragmentManager.beginTransaction();
		trans2.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		trans2.replace(R.id.replaceThisSilly, facebookLoginFragment);
		trans2.commit();
	}

	/**
	 * Layout button handler with the same steps as intentReceiverHideVimeoFragment.
	 */
	public void hideVimeoFragment(View v){
		try{
			ImageView iv=(ImageView)findViewById(R.id.defaultImage);
			iv.setImageDrawable(null);
			iv.setVisibility(View.GONE);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction trans2 = fragmentManager.beginTransaction();
			trans2.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
			trans2.replace(R.id.replaceThisSilly, mediaFragment);
			trans2.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the layout without a parent and hands the root to setContentView(View), so
	 * m_contentView is recorded for every way of setting content. With no parent, the root
	 * element's layout_ attributes are not applied.
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		this.setContentView((ViewGroup)LayoutInflater.from(this).inflate(layoutResID, null));
	}
	/**
	 * Records the root view so onDestroy can walk it.
	 */
	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		m_contentView = (ViewGroup)view;
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		m_contentView = (ViewGroup)view;
	}


    /**
     * Walks the tree depth first, children before the parent. A view that is not a ViewGroup makes
     * the cast throw, which is caught and ends the descent at that view.
     */
    private void nullViewDrawablesRecursive(View view)
    {
        Log.v("UNBINDING DRAWABLES RECURSIVE", "IS THIS IT???");
        if( view != null )
        {
            try
            {
                ViewGroup group = (ViewGroup)view;
                int childCount = group.getChildCount();
                for( int i=0; i<childCount; i++ )
                {
                    nullViewDrawablesRecursive(group.getChildAt(i));
                }
            }
            catch(Exception e)
            {
                // If we get an exception here it's probably because the view isn't a ViewGroup so nothing to worry about.
            }

            nullViewDrawable(view);
        }
    }

    /**
     * Clears the background, and for an ImageView also the image. setBackground exists from Jelly
     * Bean, so older versions use setBackgroundDrawable.
     */
    private void nullViewDrawable(View view)
    {
        boolean useSetBackground = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        try
        {
            if( useSetBackground ) view.setBackground(null); else view.setBackgroundDrawable(null);
        }
        catch(Exception e)
        {
            // If we get an exception here it's probably because the view doesn't have a set background.
        }

        try
        {
            ImageView imageView = (ImageView)view;
            imageView.setImageDrawable(null);
            if( useSetBackground ) imageView.setBackground(null); else imageView.setBackgroundDrawable(null);
        }
        catch(Exception e)
        {
            // If we get an exception here it's probably because the view isn't an ImageView so nothing to worry about.
        }
    }






	/**
	 * Detaches every background drawable's callback in the tree, then removes all children of each
	 * ViewGroup, leaving the tree empty. On a plain view such as an ImageView only its background
	 * callback is cleared.
	 */
	private void unbindDrawables(View view) {
        Log.v("UNBINDING DRAWABLES", "IS THIS IT???");
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
	}

	/**
	 * Same steps as unbindDrawables at the top level, with children passed on to unbindDrawables.
	 */
	private void unbindResourceImage(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}


	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Log.v("Memory Usage", "Total Memory: "+Runtime.getRuntime().totalMemory()+"  Allocated Memory: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())+"   Native Allocated Memory: "+Debug.getNativeHeapAllocatedSize());
		Log.v("On Resumed Fragment", "For Main");





	}

	/**
	 * Tears down after super.onDestroy: unbinds resizeThis, stops the shared media player, clears
	 * drawables from the root and drops the static reference to it.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.v("On Destroy", "From Main Activity");
		unbindDrawables(findViewById(R.id.resizeThis));
		// mediaFragment is static, so its player is destroyed for any later activity in the same
		// process as well.
		mediaFragment.destroyMediaPlayer();
		nullViewDrawablesRecursive(m_contentView);
		m_contentView = null;
		System.gc();
	}

	/**
	 * Only location changes are used; a null location is ignored and the provider callbacks are
	 * empty.
	 */
	private class MyLocationListener implements LocationListener{









		@Override
		public void onLocationChanged(Location loc) {
			if (loc!=null){
				latitude=loc.getLatitude();
				longitude=loc.getLongitude();
				Log.v("Location is", "Lat: "+String.valueOf(latitude)+" Long: "+String.valueOf(longitude));
				gotAddress=true;
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	/**
	 * A minimum time of 0 ms and distance of 0 m asks the network provider for every update it
	 * has; a new listener is created on each call.
	 */
	private void requestLocationUpdates(){
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new MyLocationListener());
	}





	/**
	 * Forwards every result to shineFragment, dropping any exception it throws.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		try{
			shineFragment.onActivityResult(requestCode, resultCode, data);
		}catch (Exception e){}
	}





	@Override

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);


	}



	/**
	 * Opens a GET request that follows redirects and returns the body stream only for HTTP 200;
	 * any other status returns null. A failure while connecting is rethrown as IOException with
	 * the message Error connection.
	 */
	private InputStream OpenHttpConnection(String urlString)
			throws IOException
	{
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		// A non-HTTP scheme is rejected before any connection is made.
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		}
		catch (Exception ex)
		{
			Log.d("Networking", ex.getLocalizedMessage());
			throw new IOException("Error connection"); 
		}
		return in;
	}
	/**
	 * Downloads one feed image into bitmapArray and returns the stored pair. A failed download
	 * still adds {URL, null}, so every URL gets one entry.
	 */
	private Object[] DownloadImage(String target)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(target);
			bitmap = BitmapFactory.decodeStream(in);
			// When the connection returned a null stream, these calls throw and the general catch
			// below absorbs it, leaving bitmap null.
			in.close();
		}
		catch (IOException e1)
		{
			Log.d("NetworkingActivity", e1.getLocalizedMessage());
		}catch (Exception e){
			Log.v("Other Exception type for photos", "Catch?");
		}
		Object[] imageArray={target,bitmap};
		bitmapArray.add(imageArray);




		// doInBackground raises the count just before each call, so it drops back to zero after
		// every image; the feed is asked to redraw on the main thread after each one while it is
		// visible.
		facebookFeedImageCount--;
		if(facebookFeedImageCount==0){
			if(facebookShowing && socialShowing){
				runOnUiThread(new Runnable() {
					public void run() {
						MainActivity.facebookFragment.gotFacebookFeed();
					}
				});
			}

		}




		return imageArray;
	}


	/**
	 * Same request steps as OpenHttpConnection, used for album photos.
	 */
	private InputStream OpenPhotoHttpConnection(String urlString)
			throws IOException
	{
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		}
		catch (Exception ex)
		{
			Log.d("Networking", ex.getLocalizedMessage());
			throw new IOException("Error connection"); 
		}
		return in;
	}
	/**
	 * Downloads one album photo into bitmapPhotoArray; unlike DownloadImage only IOException is
	 * caught here, so other exceptions reach DownloadPhotoTask.
	 */
	private Object[] DownloadPhoto(String target)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenPhotoHttpConnection(target);
			bitmap = BitmapFactory.decodeStream(in);
			if (in != null) in.close();
		}
		catch (IOException e1)
		{
			Log.d("NetworkingActivity", e1.getLocalizedMessage());
		}

		// A bitmap whose toString() is shorter than 30 characters makes this call retry the same
		// URL and return an empty array without adding to bitmapPhotoArray or lowering
		// facebookAlbumImageCount, so the count only reaches zero once every URL has stored a
		// bitmap (null when its download failed).
		if(bitmap != null && bitmap.toString().length()<30){
			DownloadPhoto(target);
			Object[] imageArray={};
			return imageArray;
		}

		Object[] imageArray={target,bitmap};
		bitmapPhotoArray.add(imageArray);


		// DownloadPhotoTask raises the count just before each call, so it returns to zero after
		// every stored photo; the grid is asked to redraw after each one while photos show.
		facebookAlbumImageCount--;
		if(facebookAlbumImageCount==0){


			if(photosShowing){
				runOnUiThread(new Runnable() {
					public void run() {
						MainActivity.photoFragment.refreshPhotos();
					}
				});

			}
		}

		return imageArray;
	}

	/**
	 * Handles rotation in place: if any content screen is showing, defaultImage is only emptied;
	 * otherwise the startup image is reloaded for the new orientation.
	 */
	@Override

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);



		//This handles screen flipping for resource images only!!! Update landscape or not!
		if(facebookShowing || socialShowing || photosShowing || sermonShowing || podcastsShowing || infoShowing ){
			Log.v("Not Flipping", "Not Flipping Default");
			ImageView iv=(ImageView)findViewById(R.id.defaultImage);
			iv.setImageDrawable(null);
			System.gc();


		}else{
			Log.v("Flipping Default", "Flipping Default");
			// Landscape loads default_mosaic_landscape and portrait android_splash, the same
			// choice onCreate makes.
			if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				ImageView iv=(ImageView)findViewById(R.id.defaultImage);
				unbindDrawables(iv);
				iv.setImageDrawable(null);
				System.gc();
				iv.setImageResource(R.drawable.default_mosaic_landscape);
			}else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){

				ImageView iv=(ImageView)findViewById(R.id.defaultImage);
				iv.setImageDrawable(null);
				unbindDrawables(iv);
				System.gc();
				iv.setImageResource(R.drawable.android_splash);
			}

		}


		Log.v("Memory Usage", "Total Memory: "+Runtime.getRuntime().totalMemory()+"  Allocated Memory: "+(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())+"   Native Allocated Memory: "+Debug.getNativeHeapAllocatedSize());
	}










	@Override
	public void onStart(){
		super.onStart();
	}
	
	


	@Override
	public void onStop(){
		super.onStop();
	}
	/**
	 * Note-taking screens get the back press first. Otherwise seven fragments are asked in turn,
	 * each call in its own try; the exit dialog appears only when all seven throw.
	 */
	@Override
	public void onBackPressed(){
		boolean err4=false;
		boolean err5=false;
		boolean err6=false;
		boolean err7=false;
		boolean err8=false;
		boolean err9=false;
		boolean err10=false;

		boolean termAll=false;

		// SermonFragment.takingNote is checked before SermonNotesListFragment.takingNote, and the
		// first one that is true decides which fragment handles the press.
		if(sermonShowing && SermonFragment.takingNote==true){
			Log.v("Intercepting Sermon Back","INTERCEPTION!");
			sermonFragment.backIntercepted();
		}else if(sermonShowing && SermonNotesListFragment.takingNote==true){
			Log.v("Intercepting Sermon LIST Back","INTERCEPTION!");
			sermonNotesListFragment.backIntercepted();
		}else{
			// All seven calls run even after one succeeds, so more than one fragment may react to
			// the same press.
			try{MainActivity.mediaSermonDetails.backIntercepted();}catch(Exception e){err4=true;}
			try{MainActivity.mediaSermonsFragment.backIntercepted();}catch(Exception e){err5=true;}
			try{MainActivity.watchLiveFragment.backIntercepted();}catch(Exception e){err6=true;}
			try{MainActivity.socialFragment.backIntercepted();}catch(Exception e){err7=true;}
			try{MainActivity.vimeoFragment.backIntercepted();}catch(Exception e){err8=true;}
			try{MainActivity.downloadedMediaFragment.backIntercepted();}catch(Exception e){err9=true;}
			try{MainActivity.downloadedMediaSermonsFragment.backIntercepted();}catch(Exception e){err10=true;}

			if(err4 && err5 && err6 && err7 && err8 && err9 && err10){termAll=true;}



			if(termAll){
				
				
				int sdk = android.os.Build.VERSION.SDK_INT;
				ContextThemeWrapper ctw;
				if(sdk>=Build.VERSION_CODES.HONEYCOMB){
					
					ctw = new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				}else{
					ctw = new ContextThemeWrapper( this, android.R.style.Theme_Light_NoTitleBar);
				}
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);

				// set dialog message
				alertDialogBuilder
				.setCancelable(true)

				.setTitle("Exit this application?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Exit path: clears the sermon flags, empties defaultImage, writes
						// notesMap to preferences and finishes the activity.
						sermonShowing=false;
						playingSermon=false;
						ImageView iv=(ImageView)findViewById(R.id.defaultImage);
						iv.setImageDrawable(null);
						
						
						//Handle saving of notes
						SharedPreferences noteprefs =getBaseContext().getSharedPreferences("mosaicCincyNotes", Context.MODE_PRIVATE);
						// Unlike onPause, the editor is not cleared first, so keys absent from
						// notesMap stay in the preferences.
						SharedPreferences.Editor noteeditor = noteprefs.edit();
						
						Iterator myVeryOwnIterator = SermonNotesListFragment.notesMap.keySet().iterator();
						while(myVeryOwnIterator.hasNext()) {
						  String key=(String)myVeryOwnIterator.next();
						  String value=SermonNotesListFragment.notesMap.get(key);
						  noteeditor.putString(key, value);
						}
						
						
						
						noteeditor.commit();
						
						// finish ends this activity only; the services started earlier are not
						// stopped here.
						finish();
						dialog.dismiss();
					}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();


			}

		}
		//Several fragments handle the back press themselves.
		//Only when none of them could take it do we ask whether to exit.

	}
	
	/**
	 * Current display width in pixels from the given context; 0 if the older getWidth call throws.
	 */
	public static int getWidth(Context mContext){
	    int width=0;
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // The check is strictly greater than Honeycomb, so API 11 and below take the deprecated
	    // path.
	    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	    }else{
	        try{
	            width = display.getWidth();
	        }catch(Exception e){
	        	 Log.v("Tried Deprecated Method", "Couldn't Use");
	        }
	    }
	    return width;
	}
	
	/**
	 * Same as getWidth but for the height.
	 */
	public static int getHeight(Context mContext){
	    int height=0;
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
	        Point size = new Point();
	        display.getSize(size);
	        height = size.y;
	    }else{
	        try{
	        	height = display.getHeight();
	        }catch(Exception e){
	        	Log.v("Tried Deprecated Method", "Couldn't Use");
	        }
	    }
	    return height;
	}









	/**
	 * Inflates the activity_main menu and returns true so it is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}



	

	@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.v("Anything", "Are we firing permissions?: Request Code: " + requestCode);
        // Request codes 1 and 2 belong to the download permission and the notes permission, 3 to
        // the location permission. Their callbacks run only when the first permission was granted,
        // and an empty result array means the request was cancelled.
        switch (requestCode) {
        case 1: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	 MainActivity.mediaSermonDetails.gotDownloadPermission();
            }
            // A request code other than 1, 2 or 3 matches no case and is ignored.
            return;
        }
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	 MainActivity.sermonNotesListFragment.gotNotesPermission();
            }
            return;
        }
        case 3: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
            }
            return;
        }
    }
    }

	public void PassThisUp(View view){
	}

	/**
	 * Fetches the request token off the main thread and opens the returned authorization page in
	 * the browser; errors are only logged, so the login progress stays on screen.
	 */
	private class TwitterLoginTask extends AsyncTask<View, String, String> {

		@Override
		protected String doInBackground(View... views) {
			Log.v("Trying to login to Twitter in Background", "Woot");
			try{
				String authUrl = httpOauthProvider.retrieveRequestToken(httpOauthConsumer, CALLBACKURL);
				Log.v("Got Token", "Token Retrieved");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
				// The page is started from the base context rather than from an activity, which
				// requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
			}catch(Exception e){
				Log.v("OAuth Failed", e.toString());
			}
			return "Random String";
		}

	}

	/**
	 * Completes the sign-in: reads oauth_verifier from the callback URI, trades it for the access
	 * token, saves token and secret under user_key and user_secret, updates the static fields and
	 * starts TwitterService.
	 */
	private class TwitterCallbackTask extends AsyncTask<Uri, String, String> {

		@Override
		protected String doInBackground(Uri... uris) {
			Log.v("Trying to login to Twitter in Background", "Woot");
			String verifier = uris[0].getQueryParameter("oauth_verifier");
			try{
				// retrieveAccessToken relies on the request token left in httpOauthConsumer by
				// TwitterLoginTask, so both tasks must use this same consumer instance.
				httpOauthProvider.retrieveAccessToken(httpOauthConsumer, verifier);
				String userKey = httpOauthConsumer.getToken();
				String userSecret = httpOauthConsumer.getTokenSecret();

				// commit writes to disk before returning; this runs on the task's background
				// thread, not the main thread.
				SharedPreferences prefs = getBaseContext().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("user_key", userKey);
				editor.putString("user_secret", userSecret);
				editor.commit();

				twitterUserKey=userKey;
				twitterUserSecret=userSecret;
				hasLoggedIntoTwitter=true;
				startService(new Intent(getBaseContext(), TwitterService.class));
			}catch(Exception e){
				Log.v("Couldn't save Twitter info", "FAILED TO SAVE TWITTER INFO: "+e.toString());
			}
			return "Random String";
		}

	}
}
