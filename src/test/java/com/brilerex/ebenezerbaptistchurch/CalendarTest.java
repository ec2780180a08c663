/*
 * Robolectric tests of the Calendar tab that find its parts by tag. Row i carries tag i, the view
 * tagged 350+i opens its details, 1350+i adds it to the calendar and 11350+i is its RSVP button;
 * each row's day image has id 400. Tests either wait for CalendarService.gotCalendar before
 * opening tab 2, or open the tab first to see the list built when the feed arrives. Started
 * intents are read in order from Robolectric's record, so helpers drain it before the click whose
 * intent is checked.
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import java.io.File;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Calendar tab, with the stand-in's 2030 events (rows: 0 Worship, 2 Breakfast, 4 Picnic). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

  MainActivity activity;

  /**
   * Statics survive between tests in one JVM, so each test starts with fresh fragments and no
   * calendar marked as loaded.
   */
  @Before
  public void freshStart() {
    AppHarness.newProcess();
    CalendarService.gotCalendar = false;
  }

  @Test
  public void showsSpinnerThenUpcomingEventsInStartOrder() {
    standin.StandIns.start(new File("stubs/data"));
    // Built directly rather than through AppHarness.launch, which would settle and let
    // CalendarService run before the tab opens.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    openCalendarTab(); // before CalendarService has run
    CalendarFragment fragment = MainActivity.calendarFragment;
    assertEquals(View.VISIBLE, fragment.loadingSpinner.getVisibility());
    assertTrue(AppHarness.texts(list()).isEmpty());

    assertTrue(AppHarness.settle(() -> !AppHarness.texts(list()).isEmpty(), 15000));
    assertEquals(View.INVISIBLE, fragment.loadingSpinner.getVisibility());
    assertEquals(Arrays.asList(
        "Jun", "2", "Sunday Worship", "10:30 AM to 12:00 PM",
        "Jun", "5", "Wednesday Bible Study", "7:00 PM to 8:00 PM",
        "Jun", "8", "Men's Breakfast", "8:00 AM to 9:30 AM",
        "Jun", "12", "Wednesday Bible Study", "7:00 PM to 8:00 PM",
        "Jun", "15", "Church Picnic", "12:00 AM to 12:00 AM",
        "Jun", "19", "Wednesday Bible Study", "7:00 PM to 8:00 PM",
        "Jul", "8", "Vacation Bible School", "12:00 AM to 12:00 AM"), AppHarness.texts(list()));
    // Each row's image is the fragment's bitmap for the weekday of its date. For example, June 2
    // 2030 is a Sunday, so row 0 gets sunday, and July 8 is a Monday, so the last row gets monday.
    Bitmap[] days = {fragment.sunday, fragment.wednesday, fragment.saturday, fragment.wednesday,
        fragment.saturday, fragment.wednesday, fragment.monday};
    for (int i = 0; i < days.length; i++) {
      ImageView dot = (ImageView) list().findViewWithTag(i).findViewById(400);
      assertSame("row " + i, days[i], ((BitmapDrawable) dot.getDrawable()).getBitmap());
    }
  }

  @Test
  public void detailsDialogFollowsTheLinkOrEmailsTheOrganiser() {
    launchOnCalendar();
    AlertDialog dialog = details(0);
    assertEquals("Sunday Worship", String.valueOf(shadowOf(dialog).getTitle()));
    assertEquals("Worship service with communion.", String.valueOf(shadowOf(dialog).getMessage()));
    // Row 0 offers no second action, so its positive button is GONE.
    assertEquals(View.GONE, secondButton(dialog).getVisibility());

    dialog = details(4);
    assertEquals("Church Picnic", String.valueOf(shadowOf(dialog).getTitle()));
    assertEquals("Bring a dish to share and a lawn chair. ", String.valueOf(shadowOf(dialog).getMessage()));
    assertEquals("RSVP", secondButton(dialog).getText().toString());
    // Row 4's link is a web address, so the button offers it for viewing through a chooser.
    press(secondButton(dialog));
    Intent link = handedOn();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("http://rsvp.example/picnic", link.getDataString());

    dialog = details(2);
    assertEquals("Men's Breakfast", String.valueOf(shadowOf(dialog).getTitle()));
    assertEquals("Pancakes and fellowship in the hall. ", String.valueOf(shadowOf(dialog).getMessage()));
    // Row 2's button writes to the organiser instead, with the event title in the subject.
    press(secondButton(dialog));
    Intent mail = handedOn();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    assertEquals("office@ebenezer.example", mail.getData().getSchemeSpecificPart());
    assertEquals("Contacting about Men's Breakfast", mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void rsvpButtonHandsTheLinkToABrowser() {
    launchOnCalendar();
    assertNull(list().findViewWithTag(11350 + 2)); // the "Email" link gets no RSVP button
    // Tag 11354 is row 4's RSVP button in the list; it hands the link on without opening the
    // dialog.
    list().findViewWithTag(11350 + 4).performClick();
    Intent rsvp = handedOn();
    assertEquals(Intent.ACTION_VIEW, rsvp.getAction());
    assertEquals("http://rsvp.example/picnic", rsvp.getDataString());
  }

  @Test
  public void addToCalendarHandsOverTitleBeginAndEnd() {
    launchOnCalendar();
    // Tag 1350 is row 0's add-to-calendar button. Its intent is started directly, not through a
    // chooser.
    list().findViewWithTag(1350).performClick();
    Intent timed = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_EDIT, timed.getAction());
    assertEquals("vnd.android.cursor.item/event", timed.getType());
    assertEquals("Sunday Worship", timed.getStringExtra("title"));
    // Times are compared as instants, so the offset only fixes the moment: 10:30-05:00 is 15:30
    // UTC.
    assertEquals(millis("2030-06-02T10:30-05:00"), timed.getLongExtra("beginTime", -1));
    assertEquals(millis("2030-06-02T12:00-05:00"), timed.getLongExtra("endTime", -1));

    list().findViewWithTag(1350 + 6).performClick(); // all day, Jul 8 to 12 (end date Jul 13)
    Intent allDay = AppHarness.nextStartedActivity();
    assertEquals("Vacation Bible School", allDay.getStringExtra("title"));
    assertEquals(millis("2030-07-08T00:00-05:00"), allDay.getLongExtra("beginTime", -1));
    // An all-day event ends at midnight after its last day, so the five days from July 8 end on
    // July 13.
    assertEquals(millis("2030-07-13T00:00-05:00"), allDay.getLongExtra("endTime", -1));
  }

  /** A German device: the list as built at the tab's start and as rebuilt when the feed arrives. */
  @Test
  public void germanDeviceKeepsDayImagesAndCalendarTimes() {
    Locale was = Locale.getDefault();
    // The default locale is JVM-wide, so the finally block restores it for later tests.
    Locale.setDefault(Locale.GERMANY);
    try {
      launchOnCalendar();
      assertGermanDeviceList();
      AppHarness.newProcess();
      CalendarService.gotCalendar = false;
      standin.StandIns.start(new File("stubs/data"));
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      openCalendarTab(); // before CalendarService has run: the list is rebuilt when it has
      assertTrue(AppHarness.settle(() -> !AppHarness.texts(list()).isEmpty(), 15000));
      // Drains intents started during startup, so the add-to-calendar check reads the one its own
      // click starts.
      while (AppHarness.nextStartedActivity() != null) {}
      assertGermanDeviceList();
    } finally {
      Locale.setDefault(was);
    }
  }

  private void assertGermanDeviceList() {
    // Month names and AM/PM stay English under the German locale, so the first row reads as on an
    // English device.
    assertEquals(Arrays.asList("Jun", "2", "Sunday Worship", "10:30 AM to 12:00 PM"),
        AppHarness.texts(list()).subList(0, 4));
    ImageView dot = (ImageView) list().findViewWithTag(0).findViewById(400);
    assertSame(MainActivity.calendarFragment.sunday, ((BitmapDrawable) dot.getDrawable()).getBitmap());
    list().findViewWithTag(1350).performClick();
    Intent timed = AppHarness.nextStartedActivity();
    assertEquals(millis("2030-06-02T10:30-05:00"), timed.getLongExtra("beginTime", -1));
    assertEquals(millis("2030-06-02T12:00-05:00"), timed.getLongExtra("endTime", -1));
  }

  private void launchOnCalendar() {
    activity = AppHarness.launch();
    // AppHarness.launch settles for a fixed time only; this waits for the feed before the tab
    // builds its list.
    assertTrue(AppHarness.settle(() -> CalendarService.gotCalendar, 15000));
    openCalendarTab();
    while (AppHarness.nextStartedActivity() != null) {}
  }

  private void openCalendarTab() {
    // Tag 2 on the tab bar is the Calendar tab. Idling runs the work that the tab switch posts to
    // the main looper.
    activity.findViewById(R.id.tabBarLinearLayout).findViewWithTag(2).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ViewGroup list() {
    return (ViewGroup) activity.findViewById(R.id.addToScrollActualMedia);
  }

  private AlertDialog details(int row) {
    list().findViewWithTag(350 + row).performClick();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static Button secondButton(AlertDialog dialog) {
    // The positive button carries the row's link or email action.
    return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
  }

  /** A dialog button's listener runs through the main looper. */
  private static void press(Button button) {
    button.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The intent the app offered through a chooser. */
  private static Intent handedOn() {
    Intent chooser = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  private static long millis(String time) {
    // Parses an ISO time with offset into epoch milliseconds, the unit of the calendar intent's
    // time extras.
    return ZonedDateTime.parse(time).toInstant().toEpochMilli();
  }
}
