/*
 * Launches MainActivity as a fresh process would start and checks several things: the Info tab's
 * rows, the Giving tab, swipes between tabs, and Back on a tab's first screen. Each Info row is
 * tapped through its parent view. The Intent the app starts is read with
 * AppHarness.nextStartedActivity, and chosen unwraps it from a chooser. Location is tested by
 * granting or answering the coarse-location permission and feeding a fix to Robolectric's
 * LocationManager; the test then reads the saddr part of the directions URL. Swipes are built as
 * seven MotionEvents and sent either through the window or straight to a view's own touch
 * listener.
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Info and Giving tabs, swiping between tabs, and Back on a tab's first screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
  private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
  private MainActivity a;

  @Before
  public void freshStart() {
    // Each test starts the app as a new process would: first run, new fragments, no location.
    AppHarness.newProcess();
    // Cleared so that directions use their fixed start unless a test supplies a location fix.
    MainActivity.gotAddress = false;
  }

  @Test
  public void infoTabShowsSheetTimesAndHandsEachRowToAnotherApp() {
    a = AppHarness.launch();
    openInfo();
    // The service times arrive after the tab is shown, so the test waits up to 10 s.
    assertTrue(AppHarness.settle(() -> AppHarness.texts(content())
        .contains("Sundays 9:00 AM & 10:45 AM, Wednesdays 7:00 PM"), 10000));
    // The banner is looked up by the numeric id 4000 that the app gives it.
    ImageView banner = (ImageView) a.findViewById(4000);
    assertEquals(R.drawable.info_banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
    assertTrue(AppHarness.texts(content()).contains("@ 123 Chapel Lane, Springfield"));

    // Website, social page and email rows go through a chooser, and chosen checks the action of
    // the wrapped intent.
    assertEquals("https://www.facebook.com/pages/Maple-Grove-Chapel/100000000000000",
        chosen(tap("Like Us On Facebook"), Intent.ACTION_VIEW).getDataString());
    // No location known: directions keep their fixed start.
    assertEquals("http://maps.google.com?saddr=41.703044,-81.246351&daddr=39.624012, -82.353857",
        tap("Get Directions").getDataString());
    assertEquals("http://www.maplegrovechapel.example/",
        chosen(tap("Visit Our Website"), Intent.ACTION_VIEW).getDataString());
    Intent prayer = chosen(tap("Request Prayer"), Intent.ACTION_SENDTO);
    // The mailto URI may encode @ as %40, so it is normalised before the comparison.
    assertEquals("mailto:info@maplegrovechapel.example", prayer.getData().toString().replace("%40", "@"));
    assertEquals("Prayer Request for Maple Grove Chapel", prayer.getStringExtra(Intent.EXTRA_SUBJECT));
    // Unlike the email row, the call row starts its dial intent directly, with no chooser.
    Intent dial = tap("Call MGC");
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:555-555-0100", dial.getDataString());
    Intent mail = chosen(tap("Email MGC"), Intent.ACTION_SENDTO);
    assertEquals("mailto:info@maplegrovechapel.example", mail.getData().toString().replace("%40", "@"));
    assertEquals("Question for Maple Grove Chapel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void directionsStartFromTheDeviceOnceTheUserAllowsLocation() {
    a = AppHarness.launch();
    // At launch the app asks for coarse location with request code 3. Granting and calling the
    // result by hand plays the user allowing it.
    assertEquals(3, shadowOf(a).getLastRequestedPermission().requestCode);
    assertEquals(COARSE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
    a.onRequestPermissionsResult(3, new String[] {COARSE}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals("saddr=39.1031,-84.512", directionsStartAfterFix(39.1031, -84.512));
  }

  @Test
  public void directionsStartFromTheDeviceWhenLocationWasAlreadyAllowed() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
    a = AppHarness.launch();
    // When the permission is already held, launch requests nothing.
    assertEquals(null, shadowOf(a).getLastRequestedPermission());
    assertEquals("saddr=40.5,-83.25", directionsStartAfterFix(40.5, -83.25));
  }

  @Test
  public void givingTabHandsTheDonationPageToABrowserChooser() {
    a = AppHarness.launch();
    // Tag 4 is Giving in the five-tab bar. Tapping it starts a chooser titled "Give Using ..."
    // rather than showing a screen.
    tab(4).performClick();
    Intent chooser = AppHarness.nextStartedActivity();
    assertEquals("Give Using ...", chooser.getStringExtra(Intent.EXTRA_TITLE));
    assertTrue(chosen(chooser, Intent.ACTION_VIEW).getDataString()
        .startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_donations"));
  }

  @Test
  public void swipesMoveToTheNextOrPreviousTabAndHighlightIt() {
    a = AppHarness.launch();
    openInfo();
    // Finger left to right across an Info row: the previous tab, Calendar.
    swipe(row("Get Directions"), 20, 300, false);
    assertEquals("Calendar", a.currentTab);
    assertHighlighted(2, R.drawable.calendar_tab_fill_android);
    // Finger right to left, as replaceThisSilly's own ActivitySwipeDetector gets it: the next tab.
    swipe(content(), 300, 20, true);
    assertEquals("Info", a.currentTab);
    assertHighlighted(3, R.drawable.info_tab_fill_android);
    // After swiping back, replaceThisSilly again holds an InfoFragment and not just a highlighted
    // tab.
    assertEquals(InfoFragment.class,
        a.getSupportFragmentManager().findFragmentById(R.id.replaceThisSilly).getClass());
  }

  @Test
  public void aSwipeOnTheListAfterAScrollFromARowStillMovesTab() {
    a = AppHarness.launch();
    openInfo();
    // The list scrolls while a finger that went down on a row is still on it.
    View row = row("Get Directions");
    ScrollView list = (ScrollView) row.getParent().getParent();
    // The finger goes down on a row, the list scrolls 100 px, and the finger lifts 90 ms later.
    // Whatever state the row's listener keeps from this must not swallow the swipe that follows.
    shadowOf(row).getOnTouchListener().onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
    list.scrollTo(0, 100);
    assertEquals(100, list.getScrollY());
    shadowOf(row).getOnTouchListener().onTouch(row, MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 50, 10, 0));
    // Then a finger left to right across the list's background: the previous tab, Calendar.
    swipe((View) row.getParent(), 20, 300, true);
    assertEquals("Calendar", a.currentTab);
  }

  @Test
  public void backOnATabsFirstScreenAsksToExitAndExitSavesNotes() {
    a = AppHarness.launch();
    openInfo();
    SermonNotesListFragment.notesMap.put("7", "Grace is enough");
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Exit this application?", String.valueOf(shadowOf(dialog).getTitle()));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppHarness.settle(200);
    assertEquals("Grace is enough", RuntimeEnvironment.getApplication()
        .getSharedPreferences("mosaicCincyNotes", 0).getString("7", null));
    assertTrue(a.isFinishing());
  }

  // --- helpers ---

  private View tab(int tag) {
    // Tabs are found by the integer tag on the bar's children, 0 to 4 in this layout.
    return ((LinearLayout) a.findViewById(R.id.tabBarLinearLayout)).findViewWithTag(tag);
  }

  private View content() {
    return a.findViewById(R.id.replaceThisSilly);
  }

  private void openInfo() {
    tab(3).performClick();
    // The tab counts as open once its row labelled "Email MGC" exists.
    assertTrue(AppHarness.settle(() -> row("Email MGC") != null, 5000));
  }

  /**
   * Builds a fix with both wall-clock and elapsed time set and delivers it through Robolectric's
   * LocationManager. It then reopens Info and returns the URL from "saddr=" up to the first "&",
   * such as "saddr=40.5,-83.25".
   */
  private String directionsStartAfterFix(double lat, double lng) {
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setTime(System.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf((LocationManager) a.getSystemService(LocationManager.class)).simulateLocation(fix);
    AppHarness.settle(200);
    openInfo();
    String url = tap("Get Directions").getDataString();
    return url.substring(url.indexOf("saddr="), url.indexOf("&"));
  }

  /** The row (the holder a user taps) whose label is text, or null. */
  private View row(String text) {
    View label = find(content(), text);
    // The label's parent is the row that carries the click and touch listeners.
    return label == null ? null : (View) label.getParent();
  }

  private static View find(View v, String text) {
    // Unlike DownloadsTest's find, this one ignores visibility and returns the first TextView,
    // depth-first, with exactly this text.
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View hit = find(((ViewGroup) v).getChildAt(i), text);
        if (hit != null) return hit;
      }
    }
    return null;
  }

  private Intent tap(String label) {
    // The intent is read with no wait, so the row must start it during performClick.
    row(label).performClick();
    return AppHarness.nextStartedActivity();
  }

  private static Intent chosen(Intent chooser, String action) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the real intent in EXTRA_INTENT.
    Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(action, target.getAction());
    return target;
  }

  /**
   * Down, moves and up along the middle of v as a finger gives them: through the window's views,
   * or straight to v's own touch listener.
   */
  private void swipe(View v, float fromX, float toX, boolean toOwnListener) {
    // at stays (0, 0) when the events go to v's own listener, because that listener takes
    // coordinates local to v. Otherwise it holds v's offset in the window.
    int[] at = new int[2];
    if (!toOwnListener) v.getLocationInWindow(at);
    float y = at[1] + v.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    // k = 0 is down, k = 1 to 5 are moves, and k = 6 is up at the end point. From 20 to 300, x is
    // 20, 76, 132, 188, 244, 300 and 300, with events 10 ms apart at a fixed y in v's middle.
    for (int k = 0; k <= 6; k++) {
      int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      float x = at[0] + fromX + (toX - fromX) * Math.min(k, 5) / 5;
      MotionEvent e = MotionEvent.obtain(t, t + 10 * k, action, x, y, 0);
      if (toOwnListener) shadowOf(v).getOnTouchListener().onTouch(v, e);
      else a.getWindow().getDecorView().dispatchTouchEvent(e);
    }
    // Gives the tab change, and any broadcast it sends, time to run before the caller asserts.
    AppHarness.settle(300);
  }

  private void assertHighlighted(int tag, int fillRes) {
    // For each of the five tabs, the fill drawable must appear on tab number tag and on no other.
    for (int i = 0; i < 5; i++) {
      int res = shadowOf(((ImageView) tab(i)).getDrawable()).getCreatedFromResId();
      assertEquals("tab " + i, i == tag, res == fillRes);
    }
  }
}
