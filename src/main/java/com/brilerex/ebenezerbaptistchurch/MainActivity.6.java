package com.brilerex.ebenezerbaptistchurch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pushwoosh.Pushwoosh;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main tab host. Tab fragments and shared state are static so that they outlive a recreated
 * activity and are reused instead of rebuilt.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Restored from the "downloadSeriesBitmapArray" preference in onCreate. Each value list is
     * expected to hold at least one map with a "bitmap" entry.
     */
    public static HashMap<String, ArrayList<HashMap<String, String>>> downloadSeriesBitmapArray = new HashMap<>();
    public static ArrayList<String> downloadSeriesKeys = new ArrayList<>();
    public static boolean lowMemoryDevice, noSermonAvailable, isTablet;
    public static SermonNotesListFragment sermonNotesListFragment;
    public static WatchLiveFragment watchLiveFragment;
    public static ShineFragment shineFragment;
    public static CalendarFragment calendarFragment;
    public static MediaSermonsFragment mediaSermonsFragment;
    public static MediaSermonDetails mediaSermonDetails;
    public static DownloadedMediaFragment downloadedMediaFragment;
    public static DownloadedMediaSermonsFragment downloadedMediaSermonsFragment;
    public static MediaFragment mediaFragment;
    public static FacebookFragment facebookFragment;
    public static FacebookLoginFragment facebookLoginFragment;
    public static TwitterLoginFragment twitterLoginFragment;
    public static PhotoFragment photoFragment;
    public static SermonFragment sermonFragment;
    public static VimeoFragment vimeoFragment;
    public static SocialFragment socialFragment;
    public static InfoFragment infoFragment;
    public static BlankFragment blankFragment;
    public static boolean sermonShowing;
    public static boolean socialShowing;
    /**
     * Starts true and is only ever set to true in this class, so a missing stored key or secret
     * does not clear it.
     */
    public static boolean hasLoggedIntoTwitter = true;
    public static String twitterUserKey = "";
    public static String twitterUserSecret = "";
    public static Typeface openSans;
    public static int Measuredheight, Measuredwidth;
    public static long lastUpdate;
    /**
     * notFirstRun is static, so the background services below are started once per process, not
     * once per activity creation.
     */
    public static boolean photosShowing, whiteBackground = true, useWebsite, notFirstRun;
    public static String zoomLevel = "0";
    /**
     * One entry per tab, in the order the tabs were added. List position i matches the tab tagged
     * i in the tab bar and the overlay tagged 200 + i.
     */
    public static List<Integer[]> tagContents;
    static boolean hasPhone;
    Animation moveFlipperUp, moveFlipperDown;
    int width;
    Variables variables = new Variables();
    ImageView imageToFlip, imageToFlip2;
    /**
     * flippingSocial blocks tab clicks while a flipper animation is in progress.
     */
    boolean flippingSocial = false, facebookShowing = false, podcastsShowing = false, infoShowing = false;
    Animation flip;
    Animation flipBack;
    public boolean failedToRetrieveSermon = false;
    public String currentTab;
    public List<Object> tabList;
    /**
     * False until the first tab click. The default image stays visible for that first click and is
     * hidden from the second click on.
     */
    boolean secondTransaction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set StatusBar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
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
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // Register for Pushes
        Pushwoosh.getInstance().registerForPushNotifications();

        Log.d("Here", "WHAT! Reloading on Create");
        setContentView(R.layout.activity_main_second);
        // Assign Font
        openSans = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        tabList = new ArrayList<Object>();
        // Check memory, then screen size
        Log.v("Memory Reading", "Memory Reading is: " + Runtime.getRuntime().maxMemory());
        try {
            // 100000000 bytes is about 95 MiB of heap. Below that, photos are turned off. This
            // must run before the tab bar is built, because the Photo tab is added only while
            // hasPhotos is true.
            if (Runtime.getRuntime().maxMemory() < 100000000) {
                Log.v("Memory Too Low", "Photos Not Supported");
                lowMemoryDevice = true;
                variables.hasPhotos = false;
            }
        } catch (Exception e) {
            Log.v("Issue Reading Memory", "Couldn't read Memory");
        }
        // Sizes not listed here leave isTablet at its current static value.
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
        if (this.getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageView home = (ImageView) findViewById(R.id.defaultImage);
            // Releases the old drawable before the splash image is loaded, to keep peak memory
            // down on recreation.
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
        // Only the exact stored value "white" selects the white background. A missing key reads as
        // "" and gives false.
        if (prefs.getString("background", "").equals("white")) {
            whiteBackground = true;
        } else {
            whiteBackground = false;
        }
        String zoom = prefs.getString("zoom", "");
        Log.v("Zoom Level", "Zoom Level: " + zoom);
        // On first launch the key is absent. "0" is stored, and zoomLevel keeps its default "0".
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
            downloadSeriesBitmapArray = gson.fromJson(objectString, new TypeToken<HashMap<String, ArrayList<HashMap<String, String>>>>() {
            }.getType());
            // Logs each restored key. get(0) requires every stored series list to be non-empty.
            String[] test = new String[downloadSeriesBitmapArray.size()];
            int c = 0;
            for (Map.Entry<String, ArrayList<HashMap<String, String>>> entry : downloadSeriesBitmapArray.entrySet()) {
                test[c] = entry.getKey();
                Log.v("Got Key", "Counter Here Object Got Key: " + entry.getKey());
                Log.v("Got Sermon", "Counter Here Object Got Image: " + downloadSeriesBitmapArray.get(entry.getKey()).get(0).get("bitmap"));
                c++;
            }
        }
        if (prefs.contains("downloadSeriesKeys")) {
            try {
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();

                // Any parse failure, or an empty list at get(0), is swallowed. downloadSeriesKeys
                // is assigned before get(0), so an empty list is still kept.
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
        // Both the key and the secret must be non-empty to count as logged in.
        if (twitterUserKey.length() > 0 && twitterUserSecret.length() > 0) {
            Log.v("Has Logged into Twitter", "Twitter is good");
            hasLoggedIntoTwitter = true;
        } else {
            Log.v("Has NOT logged into Twitter", "Twitter needs logging");
        }
        lastUpdate = System.currentTimeMillis();
        ActivitySwipeDetector swipe = new ActivitySwipeDetector(this);
        LinearLayout linearLayoutSwipe = (LinearLayout) findViewById(R.id.replaceThisSilly);
        linearLayoutSwipe.setOnTouchListener(swipe);
        try {
            int phoneType = ((TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE)).getPhoneType();
            // 0 is TelephonyManager.PHONE_TYPE_NONE, meaning a device with no telephony radio.
            if (phoneType == 0) {
                hasPhone = false;
            } else {
                hasPhone = true;
            }
        } catch (Exception e) {
        }
        imageToFlip = (ImageView) findViewById(R.id.flippingImage);
        imageToFlip2 = (ImageView) findViewById(R.id.flippingImage2);
        imageToFlip.setVisibility(View.GONE);
        imageToFlip2.setVisibility(View.GONE);

        moveFlipperUp = AnimationUtils.loadAnimation(this, R.anim.show_flipper);
        moveFlipperDown = AnimationUtils.loadAnimation(this, R.anim.hide_flipper);
        flip = AnimationUtils.loadAnimation(this,
                R.anim.rotate_right);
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
        // Twice the screen width in pixels. For example, a 1080 px wide screen gives 2160.
        width *= 2;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //Initialize fragments
        if (socialFragment == null) {
            Log.v("Social was Null", "NULL SOCIAL");
        }
        // All fragments are created together, keyed only on infoFragment. Once it exists, every
        // other static fragment is reused as it is.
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
            sermonNotesListFragment = new SermonNotesListFragment();
            downloadedMediaSermonsFragment = new DownloadedMediaSermonsFragment();
            downloadedMediaFragment = new DownloadedMediaFragment();
        }

        // An empty fragment fills the content area until the user picks a tab.
        transaction.replace(R.id.replaceThisSilly, blankFragment);
        transaction.commit();

        LinearLayout moveThis = (LinearLayout) findViewById(R.id.moveThis);
        resizeView.bringToFront();

        LinearLayout tabBarLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);

        // Each tab gets tag tagInteger, which is then incremented. Entry [0] therefore holds the
        // tab's own tag plus one. For example, the first tab has tag 0 and its entry starts with
        // 1.
        Integer tagInteger = 0;
        tagContents = new ArrayList<Integer[]>();
        // Check if variables boolean values are true, and load the matching tab buttons
        // Each tagContents entry: next tag, tab type, unselected drawable, selected drawable
        if (variables.hasYouVersion) {
            ImageView blogTab = new ImageView(this);
            blogTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no link found, a dialog says either "still searching" or "nothing
                    // available". The notes list is never opened in that case.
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
                        // In-app notes are shown only when useWebsite is false. Otherwise the
                        // found link opens in an outside viewer.
                        if (!MainActivity.useWebsite) {
                            // The notes list also opens while a sermon is still being fetched,
                            // even if noSermonAvailable is set.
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
                                    // Selects this tab's filled drawable ([3]) and resets every
                                    // other tab to its outline drawable ([2]). Tags must equal
                                    // list positions, or findViewWithTag returns null.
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
                                    // Leaving the social view: wait 400 ms, run the hide
                                    // animation, then wait another 400 ms before clearing
                                    // flippingSocial and hiding the flipper image. Tab clicks stay
                                    // ignored for that time.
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
                            // useWebsite mode. The notes link opens in an outside viewer instead
                            // of a fragment.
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
            blogTab.setImageResource(R.drawable.notes_tab_stroke_android);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            blogTab.setLayoutParams(params);
            blogTab.setTag(tagInteger);
            tagInteger++;
            // Entry layout: next tag, tab type, unselected drawable, selected drawable.
            Integer[] addedTag = {tagInteger, 1, R.drawable.notes_tab_stroke_android, R.drawable.notes_tab_fill_android};
            tagContents.add(addedTag);
            tabBarLayout.addView(blogTab);
            tabList.add("Sermon");
        }
        // Media tab, type 3. It is added when any video or podcast source is enabled.
        if ((variables.hasVimeo || variables.hasYouTube || variables.hasPodcastFeed)) {
            // Marks the media fragment as shown, because it has its own tab.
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
                            // Type 3 selects the Media tab's filled drawable.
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
        // Calendar tab, type 5.
        if (variables.hasCalendar) {
            ImageView calendarTab = new ImageView(this);
            calendarTab.setOnClickListener(new View.OnClickListener() {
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
                        currentTab = "Calendar";
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        LinearLayout yourLayout = (LinearLayout) findViewById(R.id.tabBarLinearLayout);
                        for (int i = 0; i < tagContents.size(); i++) {
                            ImageView tab = (ImageView) yourLayout.findViewWithTag(i);
                            if (tagContents.get(i)[1] == 5) {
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
            Integer[] addedTag = {tagInteger, 5, R.drawable.calendar_tab_stroke_android, R.drawable.calendar_tab_fill_android};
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
                    // socialShowing is set before the flippingSocial check, so it becomes true
                    // even when the click is otherwise ignored.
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
        // Blog tab, type 4. It marks selection with the overlay row (tags 200 + i) instead of
        // swapping tab drawables.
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
                        // The overlay row is filled at the end of onCreate, one view per
                        // tagContents entry. All entries must exist before any click.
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
        // Photo tab, type 5. It is only present when hasPhotos survived the low-memory check.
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
                        // Without a Facebook login, the login fragment is shown with its Twitter
                        // button hidden. The photo fragment is shown only after login.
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
                    // Clears the whole fragment back stack so that Back does not return into
                    // earlier screens from Info.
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
        infoTab.setImageResource(R.drawable.info_tab_stroke_android);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        infoTab.setLayoutParams(params);
        infoTab.setTag(tagInteger);
        tagInteger++;
        Integer[] addedTag = {tagInteger, 6, R.drawable.info_tab_stroke_android, R.drawable.info_tab_fill_android};
        tagContents.add(addedTag);
        tabBarLayout.addView(infoTab);
        tabList.add("Info");

        // Giving tab, type 7. It opens an outside donation page and does not change the selected
        // tab or the fragment.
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
                        // A chooser lets the user pick which app handles the donation link.
                        startActivity(Intent.createChooser(i, "Give Using ..."));
                    }
                }
            });
            givingTab.setImageResource(R.drawable.giving_tab_stroke_android);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            givingTab.setLayoutParams(params1);
            givingTab.setTag(tagInteger);
            tagInteger++;
            // Both drawables are the same, so the Giving tab never shows a selected look.
            Integer[] addedTag1 = {tagInteger, 7, R.drawable.giving_tab_stroke_android, R.drawable.giving_tab_stroke_android};
            tagContents.add(addedTag1);
            tabBarLayout.addView(givingTab);
            tabList.add("Giving");
        }
        LinearLayout topOfTabBarLayout = (LinearLayout) findViewById(R.id.tabBarSelected);
        // Overlay indicators are tagged 200 + i, matching the tab tagged i. They all start
        // invisible.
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
        // getSize needs API 13. Older devices fall back to the deprecated Display width and
        // height.
        if (Build.VERSION.SDK_INT >= 13) {
            window.getDefaultDisplay().getSize(p);
            if (this.getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In landscape the values are swapped, so Measuredwidth is always the portrait
                // width. For example, a 1920x1080 landscape screen gives width 1080 and height
                // 1920.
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
            // Content services are started only on the first creation in this process.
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
            // VimeoService is started here unconditionally, so it also runs when hasVimeo is
            // false.
            startService(new Intent(getBaseContext(), VimeoService.class));
            notFirstRun = true;
        }
    }
}
