/*
 * Builds MainActivity with Robolectric and checks its tab bar. It covers the five tabs and the
 * Giving chooser, the six-tab layout when variables.hasPhotos is set before setup, the share
 * chooser's choice of apps, and photo downloads going on past a missing image. The tap helper
 * clicks a tab's ImageView by tag and advances the clock by 1 s so that fragment changes finish;
 * shown returns the fragment now in replaceThisSilly.
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;
import android.widget.LinearLayout;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The app starts with its five tabs, and each tab opens its screen, again when tapped again. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startsWithFiveTabsAndEachOpensItsScreen() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs the work that launch posted to the main looper before the bar is inspected.
    shadowOf(Looper.getMainLooper()).idle();
    LinearLayout bar = (LinearLayout) activity.findViewById(R.id.tabBarLinearLayout);
    assertEquals(5, bar.getChildCount());

    // Before any service has run, the notes link is not known yet.
    tap(bar, 0);
    // Only the newest dialog matters, and the test accepts either title.
    String notesDialog = AppHarness.dialogTitles().get(AppHarness.dialogTitles().size() - 1);
    assertTrue(notesDialog, notesDialog.equals("Retrieving Notes") || notesDialog.equals("No Notes Available"));

    tap(bar, 1);
    assertEquals(MainActivity.mediaFragment, shown(activity));
    // Tapping the tab already shown keeps its screen where it is.
    tap(bar, 1);
    // A second tap on the shown tab must leave the same fragment view attached to
    // replaceThisSilly.
    assertEquals(activity.findViewById(R.id.replaceThisSilly), MainActivity.mediaFragment.getView().getParent());
    tap(bar, 2);
    assertEquals(MainActivity.calendarFragment, shown(activity));
    tap(bar, 3);
    assertEquals(MainActivity.infoFragment, shown(activity));

    tap(bar, 4);
    Intent chooser = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent give = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_VIEW, give.getAction());
    assertTrue(give.getDataString().startsWith("http"));
  }

  @Test
  public void withPhotosOnCalendarAndPhotoEachHighlightOnlyTheirOwnTab() {
    AppHarness.newProcess();
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
    // Set on the controller's activity before setup, so that onCreate builds the six-tab bar.
    c.get().variables.hasPhotos = true;
    MainActivity activity = c.setup().get();
    // Tabs: 0 Notes, 1 Media, 2 Calendar, 3 Photo, 4 Info, 5 Giving.
    LinearLayout bar = (LinearLayout) activity.findViewById(R.id.tabBarLinearLayout);
    tap(bar, 2);
    assertIcons(bar, R.drawable.calendar_tab_fill_android, R.drawable.android_photo_tab);
    // The broadcasts move between tabs as a swipe would: SWIPED_LEFT goes to the next tab and
    // SWIPED_RIGHT to the previous one, and each swaps the icons of both tabs.
    activity.sendBroadcast(new Intent("SWIPED_LEFT"));
    AppHarness.advance(1000);
    assertEquals("Photo", activity.currentTab);
    assertIcons(bar, R.drawable.calendar_tab_stroke_android, R.drawable.android_photo_tab_selected);
    activity.sendBroadcast(new Intent("SWIPED_RIGHT"));
    AppHarness.advance(1000);
    assertEquals("Calendar", activity.currentTab);
    assertIcons(bar, R.drawable.calendar_tab_fill_android, R.drawable.android_photo_tab);
    // Tapping Photo marks it, and only it, in the row above the bar.
    tap(bar, 3);
    LinearLayout marks = (LinearLayout) activity.findViewById(R.id.tabBarSelected);
    // The marks tagged 202 and 203 sit above Calendar and Photo; only Photo's is visible.
    assertEquals(View.INVISIBLE, marks.findViewWithTag(202).getVisibility());
    assertEquals(View.VISIBLE, marks.findViewWithTag(203).getVisibility());
  }

  @Test
  public void shareOffersTheTextAppsButFacebookAndDoesNothingWithoutOne() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Drains the intents started at launch, so the null checked below reflects sharePressed alone.
    while (AppHarness.nextStartedActivity() != null) {}
    activity.sharePressed(null);
    addShareApp("com.facebook.katana");
    activity.sharePressed(null);
    // sharePressed is called both with no text app and with only com.facebook.katana, and neither
    // call started anything.
    assertNull(AppHarness.nextStartedActivity());
    addShareApp("com.example.mail");
    activity.sharePressed(null);
    Intent chooser = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // Once another app takes text, the chooser's intent is aimed at that app's package.
    assertEquals("com.example.mail", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aPhotoThatIsNotThereDoesNotStopTheOthersDownloading() {
    standin.StandIns.start(new File("stubs/data"));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    MainActivity.photosShowing = false;
    // The first link names an image that cannot be fetched; the second names one that can. The
    // PHOTO_RETRIEVED broadcast starts fetching them.
    PhotoService.links = Arrays.asList("http://i.vimeocdn.com/video/gone.png",
        "http://i.vimeocdn.com/video/400001_200x150.png");
    activity.sendBroadcast(new Intent("PHOTO_RETRIEVED"));
    // Both entries must exist, in link order. Element [1] is null for the missing image and set
    // for the other, so one failure does not stop the rest.
    assertTrue(AppHarness.settle(() -> MainActivity.bitmapPhotoArray.size() == 2, 10000));
    assertNull(MainActivity.bitmapPhotoArray.get(0)[1]);
    assertTrue(MainActivity.bitmapPhotoArray.get(1)[1] != null);
  }

  private static void addShareApp(String pkg) {
    ResolveInfo app = new ResolveInfo();
    app.activityInfo = new ActivityInfo();
    app.activityInfo.packageName = pkg;
    app.activityInfo.name = pkg + ".Share";
    // Registers an activity for ACTION_SEND of text/plain, so the package manager returns it to
    // the app's share lookup.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
  }

  private static void assertIcons(LinearLayout bar, int calendarRes, int photoRes) {
    assertEquals(calendarRes, shadowOf(((ImageView) bar.findViewWithTag(2)).getDrawable()).getCreatedFromResId());
    assertEquals(photoRes, shadowOf(((ImageView) bar.findViewWithTag(3)).getDrawable()).getCreatedFromResId());
  }

  private static void tap(LinearLayout bar, int tag) {
    ((ImageView) bar.findViewWithTag(tag)).performClick();
    // Advancing the clock by 1 s lets the fragment change and any posted work finish before the
    // caller asserts.
    AppHarness.advance(1000);
  }

  private static Object shown(MainActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.replaceThisSilly);
  }
}
