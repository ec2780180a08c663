package com.brilerex.ebenezerbaptistchurch;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.parse.ParseObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
  public static boolean whiteBackground = true;
  public static String zoomLevel = "0";
  public static String twitterUserKey = "", twitterUserSecret = "";
  /**
   * These lists are static, so they outlive any single activity instance and are shared with every
   * fragment and service in the process.
   */
  public static List<Object[]> bitmapArray = new ArrayList<Object[]>();
  public static boolean useWebsite;
  public static boolean notFirstRun, notFacebookFirstRun;
  public static boolean photosShowing;
  public static PhotoFragment photoFragment;
  public static List<Object[]> bitmapPhotoArray = new ArrayList<Object[]>();
  public static boolean hasLoggedIntoTwitter = true;
  public static List<ParseObject> parseObject = new ArrayList<ParseObject>();
  public static VimeoFragment vimeoFragment;
  public static DownloadedMediaFragment downloadedMediaFragment;
  public static DownloadedMediaSermonsFragment downloadedMediaSermonsFragment;
  public static MediaSermonsFragment mediaSermonsFragment;
  public static Bitmap currentSeriesBitmap, currentSeriesCorneredBitmap;
  public static boolean currentlyDownloadingSermon;
  public static Bitmap bitmapForShine;
  public static String shineMessageToShare = "";
  public static boolean showedAllShineStories, loadingShineStories;
  public static String vimeoNewsLink = "";
  public static List<Object[]> vimeoArray = new ArrayList<Object[]>();
  public static List<Object[]> seriesBitmapArray = new ArrayList<Object[]>();
  public static int shineStoryIndex;
  public static boolean inDownloaded;
  /**
   * Keys are series names; each value lists the downloaded sermons in that series as string maps.
   * An empty map means nothing is downloaded, which the deletion receiver treats as a return to
   * the media tab.
   */
  public static HashMap<String, ArrayList<HashMap<String, String>>> downloadSeriesBitmapArray = new HashMap<String, ArrayList<HashMap<String, String>>>();
  public static ArrayList<String> downloadSeriesKeys = new ArrayList<String>();
  public static String downloadingSermonDate = "";
  public static int chosenDownloadIndex;
  IntentFilter intentFilterDownloadedSeriesChosen;
  private BroadcastReceiver intentReceiverDownloadedSeriesChosen = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Every fragment switch uses a static fragment instance that must already have been created;
      // if it is null, replace throws and the catch leaves the current screen in place.
      try {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // Replacing the fragment held in the replaceThisSilly container swaps the whole content
        // area; the tab-bar images are left unchanged.
        ft.replace(R.id.replaceThisSilly, downloadedMediaSermonsFragment);
        ft.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };
  public static boolean lowMemoryDevice;
  public static Typeface openSans;
  public static boolean callingBackFromTwitter;
  public static boolean loggedIntoTwitterSession;
  public static boolean authenticatingTwitter;
  public static boolean failedToGetPodcasts;
  public static MediaFragment mediaFragment;
  public static BlankFragment blankFragment;
  public static CalendarFragment calendarFragment;
  public static InfoFragment infoFragment;
  public static String[] keys;
  public static long lastUpdate;
  private static ViewGroup m_contentView;
  public static String mailChimpLink = "";
  IntentFilter intentFilterUpdateDownloadStatus;
  private BroadcastReceiver intentReceiverUpdateDownloadStatus = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // mediaSermonDetails is static and may be null or detached from its view; any exception is
        // caught, so a status update can be lost.
        mediaSermonDetails.updateImageStatus();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  };
  public static boolean sermonShowing;
  public static int selectedSermonNotesCell;
  public static View selectedNotesView;
  public static SermonFragment sermonFragment;
  IntentFilter intentFilterDeletedFromDownloads;
  private BroadcastReceiver intentReceiverDeletedFromDownloads = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        FragmentTransaction ft = getSupportFragmentManager()
          .beginTransaction();
        ft.setCustomAnimations(R.anim.show_twitter, R.anim.hide_facebook);
        // The screen after a deletion depends on what is left: the chosen series still has
        // downloads, so its sermon list is shown again; no downloads remain at all, so it falls
        // back to the media tab; otherwise the downloaded-series list is shown.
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
  public static boolean socialShowing;
  private BroadcastReceiver intentReceiverRequestAudioPermission = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // Request code 1 separates the audio download request from the notes request below, so the
        // result callback can tell them apart; both ask for the same storage permission.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  IntentFilter intentFilterRequestNotesPermission;
  private BroadcastReceiver intentReceiverRequestNotesPermission = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // Request code 2 marks this as the notes request.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  public static SermonNotesListFragment sermonNotesListFragment;
  IntentFilter intentFilterSermonNotesList;
  private BroadcastReceiver intentReceiverSermonNotesList = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        sermonNotesListFragment.gotTwitterFeed();
      } catch (Exception ignored) {
      }
    }
  };
  IntentFilter intentFilterClickedSermonObject;
  private BroadcastReceiver intentReceiverClickedSermonObject = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        sermonNotesListFragment.clickedRow();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * The provider holds the Twitter OAuth 1.0a request-token, access-token and authorize endpoints
   * used by the signpost library.
   */
  public static OAuthProvider httpOauthProvider = new DefaultOAuthProvider(
    "https://api.twitter.com/oauth/request_token",
    "https://api.twitter.com/oauth/access_token",
    "https://api.twitter.com/oauth/authorize");
  /**
   * The consumer reads twitterKey and twitterSecret once, when the class is initialised, so
   * assigning new values to those fields later does not affect it.
   */
  public static CommonsHttpOAuthConsumer httpOauthConsumer = new CommonsHttpOAuthConsumer(
    twitterKey, twitterSecret);
  /**
   * Twitter redirects to this custom-scheme URL after authorisation, so it must match the scheme
   * the activity is registered to receive.
   */
  public static String CALLBACKURL = "x-oauthflow://mosaicCallback";
  public static List<Integer[]> tagContents;
  static boolean hasPhone = false, gotAddress = false;
  static double latitude, longitude;
  public static ShineFragment shineFragment;
  IntentFilter intentFilterSwipeLeft;
  IntentFilter intentFilterSwipeRight;
  IntentFilter intentFilterSermonSeriesChosen;
  IntentFilter intentFilterFailedSermon;
  IntentFilter intentFilterBypassScript;
  IntentFilter intentFilterSermon;
  IntentFilter intentFilterHideVimeoFragment;
  IntentFilter intentFilterLoadMoreStories;
  IntentFilter intentFilterCalendar;
  IntentFilter intentFilterRSSImage;
  IntentFilter intentFilterShowCalendarDeep;
  IntentFilter intentFilterWatchLive;
  IntentFilter filter;
  FragmentTransaction ft;
  public List<Object> tabList;
  Variables variables = new Variables();
  public static MediaSermonDetails mediaSermonDetails;
  public String currentTab;
  public static String chosenSeries, chosenSeriesDescription = "",
    chosenSermonDate = "";
  public static String chosenSermonTitle = "", chosenSermonSpeaker = "",
    chosenSermonAudio = "", chosenSermonVideo = "", chosenSermonNotes = "";
  public static int chosenSeriesInt;
  public static WatchLiveFragment watchLiveFragment;
  public static boolean isTablet, noSermonAvailable;
  public static ArrayList<HashMap<String, Object>> shineStories = new ArrayList<HashMap<String, Object>>();
  public static TwitterLoginFragment twitterLoginFragment;

  /**
   * connected mirrors the latest connectivity broadcast; waitingForConnection is cleared once the
   * deferred services are restarted.
   */
  public boolean connected = false, waitingForConnection = false;
  public boolean failedToRetrieveSermon = false;
  public static boolean twitterLoginShutDown;

	public static String watchLiveLink = "";
  IntentFilter intentFilterShowAudioDeep;
  private BroadcastReceiver intentReceiverShowAudioDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Media";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        // Tag i in the tab bar pairs with tagContents.get(i): element [1] identifies the tab, [2]
        // is its normal image and [3] its selected image. Only the tab whose [1] is 3 gets the
        // selected image, and every other tab is reset to normal so exactly one appears
        // highlighted.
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
        // These flags track which tab is visible and are read by other receivers, such as the
        // network receiver deciding whether to refresh the sermon fragment. Every tab switch has
        // to set all of them together.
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
  IntentFilter intentFilterShowNotesDeep;
  private BroadcastReceiver intentReceiverShowNotesDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Sermon";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        // Same tab-bar reset as the Media deep link, but the tab with identifier 1 is highlighted.
        // A tab without a matching ImageView tag throws, and the catch below skips the fragment
        // switch entirely.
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
        // Opening the notes tab through a deep link always leaves note-taking mode.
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
  boolean facebookShowing;
  IntentFilter intentFilterFacebook;
  boolean podcastsShowing = false;
  int width;
  public static int Measuredwidth;
  public static int Measuredheight;
  Animation flip;
  Animation moveFlipperUp;
  ImageView imageToFlip;
  ImageView imageToFlip2;
  Animation moveFlipperDown;
  Animation flipBack;
  public List<String> facebookPic = new ArrayList<String>();
  boolean flippingSocial = false;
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
					// Resetting lastUpdate here marks the data as freshly requested at reconnect
					// time.
					MainActivity.lastUpdate = System.currentTimeMillis();
					if (hasLoggedIntoTwitter)
						MainActivity.this.startService(new Intent(getBaseContext(),
								TwitterService.class));
					// VimeoService is started again unconditionally further down, so it can be
					// started twice on one reconnect when hasVimeo is true.
					if (variables.hasVimeo)
						MainActivity.this.startService(new Intent(getBaseContext(),
								VimeoService.class));
					// Cleared before the refresh so a later failure broadcast can set it again and
					// trigger another retry on the next connectivity change.
					failedToRetrieveSermon = false;
					startService(new Intent(getBaseContext(),
							NewYouVersionService.class));
					// If they are on the sermons fragment then refresh
					if (sermonShowing)
						sermonFragment.refreshingAfterElapsedTime();

					startService(new Intent(getBaseContext(), PodcastService.class));
					startService(new Intent(getBaseContext(), VimeoService.class));
				}
			} else {
				// Losing the network clears only connected; waitingForConnection and
				// failedToRetrieveSermon keep their values so the next connect still retries.
				connected = false;
			}

		}
	};
  private BroadcastReceiver intentReceiverShowCalendarDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Calendar";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        // Tab identifier 9 is highlighted here; every other tab is reset to its normal image.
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
        // Any Facebook login in progress is marked abandoned when jumping to the calendar.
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
  private BroadcastReceiver intentReceiverShowInfoDeep = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        currentTab = "Info";
        LinearLayout llBar = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
        ImageView tempImage;
        // Tab identifier 6 is highlighted here; every other tab is reset to its normal image.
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
  private BroadcastReceiver intentReceiverSermon = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v("Got Sermon Broadcast", "Work?");
      // A successful sermon broadcast only clears the in-progress flag; any refresh of the visible
      // screen is left to other handlers.
      SermonService.retrievingSermon = false;
    }

  };
  private BroadcastReceiver intentReceiverFailedSermon = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v("Failed to get Sermon Broadcast", "Faield to get Sermon Fired in Main Activity");
      // Setting this flag lets the network receiver retry the sermon fetch on the next
      // connectivity change, even if waitingForConnection is false.
      failedToRetrieveSermon = true;
      // Cleared on failure as well as success so a new SermonService fetch is not blocked by a
      // stale in-progress flag.
      SermonService.retrievingSermon = false;
      if (sermonShowing)
        sermonFragment.hideLoadingWheel();

    }

  };
  private BroadcastReceiver intentReceiverCalendar = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        calendarFragment.refreshCalendar();
        Log.v("Here", "Fired Refresh Calendar in Main");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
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
  private BroadcastReceiver intentReceiverBypassScript = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // When the script broadcast fires, the sermon is fetched through SermonService directly
      // instead.
      Log.v("Use YouVersion", "Scipt not working, Bypassing");
      startService(new Intent(getBaseContext(), SermonService.class));

    }
  };
  static Context twitterArrayContext;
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
  IntentFilter intentFilterShowVimeoFragment;
  IntentFilter intentFilterSermonDetails;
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
  boolean secondTransaction = false;


}
