/*
 * Robolectric tests that start the app, or single services, against StandIns serving stubs/data.
 * They poll with AppHarness.settle until the static fields the services fill are set. Each test
 * clears the fields it waits on first, so a passing wait proves a new fetch rather than data left
 * by an earlier test in the same JVM.
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The renewal check, the services' fetches from the stand-ins, and the background refresh. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {

  /**
   * The link of the first item in the newsletter feed served from stubs/data.
   */
  private static final String NEWEST_CAMPAIGN =
      "http://campaign-archive.example/?u=YOUR_MAILCHIMP_USER&id=c0a1b2c3d6";

  @Test
  public void renewalRefusalShowsTheDisabledDialogAndAResumeAfterTwoHoursFetchesAgain() {
    ActivityController<MainActivity> app = AppHarness.start();
    // The list of dialog titles is the failure message, so a mismatch shows every title that
    // appeared.
    assertTrue(AppHarness.dialogTitles().toString(),
        AppHarness.dialogTitles().get(0).contains("currently disabled"));
    assertTrue(AppHarness.settle(() -> MainActivity.mailChimpLink.length() > 0
        && MainActivity.vimeoNewsLink.length() > 0 && !CalendarService.calendarArray.isEmpty(), 10000));

    // Within two hours a resume leaves the fetched data alone.
    clearFetchedData();
    app.pause().resume();
    AppHarness.settle(1500);
    assertEquals("", MainActivity.mailChimpLink);

    app.pause();
    // 7,200,001 ms is two hours (7,200,000 ms) plus one, so the next resume finds the last update
    // just past the two-hour mark and fetches again.
    MainActivity.lastUpdate = System.currentTimeMillis() - 7200001;
    app.resume();
    assertTrue(AppHarness.settle(() -> NEWEST_CAMPAIGN.equals(MainActivity.mailChimpLink)
        && MainActivity.vimeoNewsLink.endsWith("/500002") && !CalendarService.calendarArray.isEmpty()
        && TwitterService.jsonArray != null && !MainActivity.vimeoArray.isEmpty(), 10000));
  }

  @Test
  public void offlineRefreshWaitsForTheReconnect() {
    ActivityController<MainActivity> app = AppHarness.start();
    ConnectivityManager cm = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo online = cm.getActiveNetworkInfo();
    app.pause();
    shadowOf(cm).setActiveNetworkInfo(null);
    MainActivity.lastUpdate = System.currentTimeMillis() - 7200001;
    app.resume();
    AppHarness.settle(500);
    // Cleared after the offline resume has settled, so a non-empty array later can only come from
    // the refresh after reconnecting.
    MainActivity.vimeoArray.clear();
    assertTrue(app.get().waitingForConnection);

    shadowOf(cm).setActiveNetworkInfo(online);
    // Sends the connectivity broadcast by hand after restoring the saved network info, as the
    // system would on reconnect.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    assertTrue(AppHarness.settle(() -> !MainActivity.vimeoArray.isEmpty(), 10000));
    assertFalse(app.get().waitingForConnection);
  }

  @Test
  public void twitterServiceTakesATokenThenKeepsTheTimeline() throws Exception {
    standin.StandIns.start(new java.io.File("stubs/data"));
    // Nulled so the wait below passes only once the service stores a new timeline. No activity
    // runs in this test, only the service.
    TwitterService.jsonArray = null;
    Robolectric.buildService(TwitterService.class).create().startCommand(0, 1);
    assertTrue(AppHarness.settle(() -> TwitterService.jsonArray != null, 10000));
    assertEquals(3, TwitterService.jsonArray.length());
    assertEquals("ExampleChurch",
        TwitterService.jsonArray.getJSONObject(0).getJSONObject("user").getString("screen_name"));
  }

  @Test
  public void mailChimpServiceSetsTheNewestNewsletterLink() {
    standin.StandIns.start(new java.io.File("stubs/data"));
    MainActivity.mailChimpLink = "";
    Robolectric.buildService(MailChimpService.class).create().startCommand(0, 1);
    assertTrue(AppHarness.settle(() -> MainActivity.mailChimpLink.length() > 0, 10000));
    assertEquals(NEWEST_CAMPAIGN, MainActivity.mailChimpLink);
  }

  /**
   * Resets each field the refresh fills to the empty value that the waits above test against.
   */
  private static void clearFetchedData() {
    MainActivity.mailChimpLink = "";
    MainActivity.vimeoNewsLink = "";
    CalendarService.calendarArray.clear();
    MainActivity.vimeoArray.clear();
    TwitterService.jsonArray = null;
  }
}
