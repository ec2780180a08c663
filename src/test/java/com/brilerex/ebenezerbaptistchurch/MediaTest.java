/*
 * Launches MainActivity, registers one app that accepts shared text, opens the Media tab and waits
 * for the series list. Each test then walks the screens by tapping rows and compares the full list
 * of texts under replaceThisSilly with an expected list. The intents started by the audio, video,
 * notes and share buttons are checked, and choosers are unwrapped with chosen. Bitmaps are
 * compared pixel for pixel with sameAs, which needs NATIVE graphics. Other tests restart
 * PodcastService to check that the list is replaced, or that an unreachable feed is marked as
 * failed.
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Media tab: series, a series' sermons, a sermon's details and its buttons, Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
  /**
   * The series screen's texts in order, with the Downloads row first.
   */
  private static final List<String> SERIES =
      Arrays.asList("Downloads", "Light of the World", "Faith That Works");
  /**
   * Back, the series heading, then each sermon's title and its "date | speaker" line, newest
   * first.
   */
  private static final List<String> FAITH_SERMONS = Arrays.asList("Back", "Faith That Works",
      "Faith That Acts", "May 19 2030 | Rev. Ruth Okafor",
      "Faith Under Pressure", "May 12 2030 | Rev. Ruth Okafor");
  /** A sermon's details: its title above the series, speaker and date, and again as heading. */
  private static final List<String> FAITH_THAT_ACTS = Arrays.asList("Back", "Share",
      "Faith That Acts", "Faith That Acts", "Faith That Works", "Rev. Ruth Okafor", "May 19 2030");
  private MainActivity activity;

  @Before
  public void openMediaTab() {
    activity = AppHarness.launch();
    while (AppHarness.nextStartedActivity() != null) {} // the start's own requests (location permission)
    // A phone has an app that takes shared text.
    ResolveInfo shareApp = new ResolveInfo();
    shareApp.activityInfo = new ActivityInfo();
    shareApp.activityInfo.packageName = "com.example.messages";
    shareApp.activityInfo.name = "Send";
    // Without an app that takes shared text, pressing share starts nothing, and the share
    // assertions would find no chooser.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_SEND).setType("text/plain"), shareApp);
    LinearLayout bar = (LinearLayout) activity.findViewById(R.id.tabBarLinearLayout);
    bar.findViewWithTag(1).performClick();
    // The list must equal SERIES exactly. It comes from a fetch after launch, so the test waits up
    // to 10 s.
    assertTrue("shown: " + shown(), AppHarness.settle(() -> shown().equals(SERIES), 10000));
  }

  @Test
  public void mediaTabShowsBannerAndEachSeriesWithItsImage() {
    ImageView banner = (ImageView) activity.findViewById(4000);
    assertEquals(View.VISIBLE, banner.getVisibility());
    // The banner's pixels must match the media_banner resource decoded directly.
    assertTrue(bitmapOf(banner).sameAs(
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.media_banner)));
    // Series images arrive after the rows do. Each must match the PNG named after its series.
    assertTrue(AppHarness.settle(() -> rowImageIs("Light of the World", "light-of-the-world")
        && rowImageIs("Faith That Works", "faith-that-works"), 10000));
  }

  @Test
  public void seriesShowsItsSermonsAndBackReturnsToSeries() {
    tap("Faith That Works", FAITH_SERMONS);
    activity.findViewById(R.id.backToSeriesButton).performClick();
    assertTrue(AppHarness.settle(() -> shown().equals(SERIES), 5000));
  }

  @Test
  public void sermonDetailsHandAudioVideoNotesAndShareToOtherApps() {
    tap("Faith That Works", FAITH_SERMONS);
    tap("Faith That Acts", FAITH_THAT_ACTS);
    // Id 800 is the audio button and starts playback directly. Video (id 900) goes through a
    // chooser, and notes open without one.
    activity.findViewById(800).performClick();
    Intent play = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, play.getAction());
    assertEquals("http://www.sermonsite.example/audio/2030-05-19-faith-that-acts.mp3",
        play.getDataString());
    assertEquals("audio/*", play.getType());
    video().performClick();
    assertEquals("https://www.youtube.com/watch?v=ebcFaith02", chosen().getDataString());
    notes().performClick();
    assertEquals("https://www.bible.com/events/48200",
        AppHarness.nextStartedActivity().getDataString());
    activity.findViewById(R.id.shareButton).performClick();
    // When a sermon has a video, share sends the video link.
    assertEquals("Here's a message I like from Ebenezer Baptist Church: "
        + "https://www.youtube.com/watch?v=ebcFaith02",
        chosen().getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void sermonWithoutVideoOrNotesDimsThemAndSharesItsAudio() {
    tap("Faith That Works", FAITH_SERMONS);
    tap("Faith Under Pressure", Arrays.asList("Back", "Share", "Faith Under Pressure",
        "Faith Under Pressure", "Faith That Works", "Rev. Ruth Okafor", "May 12 2030"));
    // Video and notes are dimmed to an alpha of 0.2 and start nothing when tapped. Share then
    // falls back to the audio link.
    assertEquals(0.2f, video().getAlpha(), 0.001f);
    assertEquals(0.2f, notes().getAlpha(), 0.001f);
    video().performClick();
    notes().performClick();
    assertNull(AppHarness.nextStartedActivity());
    activity.findViewById(R.id.shareButton).performClick();
    assertEquals("Here's a message I like from Ebenezer Baptist Church: "
        + "http://www.sermonsite.example/audio/2030-05-12-faith-under-pressure.mp3",
        chosen().getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void backKeyGoesBackOneScreen() {
    tap("Faith That Works", FAITH_SERMONS);
    tap("Faith That Acts", FAITH_THAT_ACTS);
    // Each Back leaves one screen: first details, then the sermon list.
    activity.onBackPressed();
    assertTrue(AppHarness.settle(() -> shown().equals(FAITH_SERMONS), 5000));
    activity.onBackPressed();
    assertTrue(AppHarness.settle(() -> shown().equals(SERIES), 5000));
  }

  @Test
  public void feedFetchedAgainReplacesTheSeriesList() {
    ViewGroup holder = (ViewGroup) activity.findViewById(R.id.addToScrollActualMedia);
    // The list is the holder's last child. A new fetch must put a different view there, compared
    // by identity, that shows the same series.
    View list = holder.getChildAt(holder.getChildCount() - 1);
    // As when the app comes back after two hours.
    Robolectric.buildService(PodcastService.class).create().startCommand(0, 1);
    assertTrue(AppHarness.settle(() -> holder.getChildAt(holder.getChildCount() - 1) != list, 10000));
    assertEquals(SERIES, shown());
  }

  @Test
  public void feedThatCannotBeReachedIsMarkedFailed() {
    // StandIns.stop cuts the feed off. The finally block restores both the flag and StandIns for
    // the tests that follow.
    standin.StandIns.stop();
    try {
      MainActivity.failedToGetPodcasts = false;
      Robolectric.buildService(PodcastService.class).create().startCommand(0, 1);
      // Both conditions must hold: the failure is recorded, and the service still marks its work
      // as done.
      assertTrue(AppHarness.settle(() -> MainActivity.failedToGetPodcasts && PodcastService.gotAllSermonInfo, 20000));
    } finally {
      MainActivity.failedToGetPodcasts = false; // a new process starts without it
      standin.StandIns.start(new File("stubs/data"));
    }
  }

  private List<String> shown() {
    return AppHarness.texts(activity.findViewById(R.id.replaceThisSilly));
  }

  /** Taps the row that shows text, then waits for the next screen to show expected. */
  private void tap(String text, List<String> expected) {
    rowOf(text).performClick();
    // The whole list must match, so an extra or missing row fails the wait.
    assertTrue("shown: " + shown(), AppHarness.settle(() -> shown().equals(expected), 5000));
  }

  private View rowOf(String text) {
    // Throws a NullPointerException if no TextView shows the text; the label's parent is the
    // clickable row.
    return (View) find(activity.findViewById(R.id.replaceThisSilly), text).getParent();
  }

  private static View find(View view, String text) {
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
      return view;
    }
    // The instanceof check in the loop condition ends the loop at once for a view with no
    // children.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private boolean rowImageIs(String series, String image) {
    // A series row's first child is its image.
    Bitmap shown = bitmapOf((ImageView) ((ViewGroup) rowOf(series)).getChildAt(0));
    try (InputStream in = new FileInputStream("stubs/data/sermonsite/images/" + image + ".png")) {
      return shown.sameAs(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Bitmap bitmapOf(ImageView view) {
    return ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  private View video() {
    return activity.findViewById(900);
  }

  /** The notes button sits right of the video button. */
  private View notes() {
    // Index 1 in the video button's parent is the notes button.
    return ((ViewGroup) video().getParent()).getChildAt(1);
  }

  /** The intent that the app handed to a chooser. */
  private Intent chosen() {
    Intent chooser = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }
}
