/*
 * Drives MainActivity under Robolectric through the life of a sermon download. The download button
 * asks for storage permission and hands a request to the DownloadManager. Progress is shown while
 * it runs, and on success the download lists are saved to preferences, which a later launch
 * restores. The Downloads screens, playing a download and deleting one are also covered.
 * DeviceDownloadManager, registered through @Config, replaces the platform manager: it records the
 * last enqueued request in a static field and slows down and reshapes each query. The tests then
 * set that request's size, byte count and status to steer the app, and wait with AppHarness.settle
 * until the screen or the preferences reflect the change.
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Downloading a sermon, the Downloads screens, and deleting a download, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadsTest.DeviceDownloadManager.class)
public class DownloadsTest {

  /**
   * Robolectric's DownloadManager, answering as the device's does: the size is -1 until known,
   * the byte counts are readable with getInt, and each query is a round trip to the provider.
   */
  @Implements(DownloadManager.class)
  public static class DeviceDownloadManager extends ShadowDownloadManager {
    /**
     * Volatile so that a request enqueued on any thread is seen by the test's polling lambdas.
     * Null means nothing has been enqueued since the field was last cleared.
     */
    static volatile DownloadManager.Request last;

    /**
     * Resets the total size to -1 before delegating, so the app first sees an unknown size. The
     * request is kept in last so the test can later change its size, bytes and status.
     */
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
      shadowOf(request).setTotalSize(-1);
      last = request;
      return super.enqueue(request);
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
      // The 20 ms pause makes each query cost time, so code that polls the manager in a loop runs
      // at a slower pace.
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Turns an interrupt into a failed query instead of swallowing it.
        throw new IllegalStateException(e);
      }
      // Every column but COLUMN_STATUS is read through getLong and narrowed, so a byte count can
      // be read with getInt. For example, bytes-so-far stored as 200 comes back from getInt as
      // 200.
      return new CursorWrapper(super.query(query)) {
        @Override
        public int getInt(int column) {
          return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
        }
      };
    }
  }

  /**
   * The test taps these texts to reach one sermon. Its date also names the downloaded file
   * (Jun_02_2030ebc.mp3) and the image saved for it.
   */
  private static final String SERIES = "Light of the World", TITLE = "Walking in the Light", DATE = "Jun 02 2030";
  private MainActivity activity;

  @Before
  public void reset() {
    // These are static fields that outlive a single activity, so each is cleared here. That way no
    // test sees lists, a busy flag or a request left over by another test.
    MainActivity.downloadSeriesBitmapArray = new HashMap<String, ArrayList<HashMap<String, String>>>();
    MainActivity.downloadSeriesKeys = new ArrayList<String>();
    MainActivity.currentlyDownloadingSermon = false;
    DeviceDownloadManager.last = null;
  }

  @Test
  public void downloadAsksPermissionShowsProgressSavesAndIsRestored() throws Exception {
    activity = AppHarness.launch();
    openMediaTab();
    tap(SERIES, TITLE);
    tap(TITLE, DATE);

    // With the permission denied, a tap must only request it, with request code 1, and must
    // enqueue nothing.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    button(R.drawable.download_button_overlay).performClick();
    AppHarness.settle(300);
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    assertNull(DeviceDownloadManager.last);

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Calling the result callback by hand, after granting, plays the user's answer. The app then
    // enqueues the download for the sermon that was tapped.
    activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertTrue(AppHarness.settle(() -> DeviceDownloadManager.last != null, 5000));
    DownloadManager.Request request = DeviceDownloadManager.last;
    assertEquals("http://www.sermonsite.example/audio/2030-06-02-walking-in-the-light.mp3", shadowOf(request).getUri().toString());
    // The destination must be the exact file that download() names, because the later screens look
    // for the audio there.
    assertEquals(download().getPath(), shadowOf(request).getDestination().getPath());

    // 200 of 400 bytes is half, so the shown progress image must be the one decoded from
    // fifty_loaded. The download button is hidden while the download runs.
    shadowOf(request).setTotalSize(400);
    shadowOf(request).setBytesSoFar(200);
    assertTrue(AppHarness.settle(() -> showsProgress("fifty_loaded"), 5000));
    assertNull(button(R.drawable.download_button_overlay));

    // The device's DownloadManager writes the file, then reports completion.
    download().getParentFile().mkdirs();
    Files.copy(new File("stubs/data/sermonsite/audio/2030-06-02-walking-in-the-light.mp3").toPath(), download().toPath());
    shadowOf(request).setBytesSoFar(400);
    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    // Completion shows in two places at once: the lists reach preferences, and the sermon now
    // offers a delete button.
    assertTrue(AppHarness.settle(() -> prefs().contains("downloadSeriesKeys") && button(R.drawable.delete_button_overlay) != null, 5000));

    // The next launch restores the download lists from preferences.
    MainActivity.downloadSeriesBitmapArray = new HashMap<String, ArrayList<HashMap<String, String>>>();
    MainActivity.downloadSeriesKeys = new ArrayList<String>();
    Robolectric.buildActivity(MainActivity.class).setup();
    assertEquals(Arrays.asList(SERIES), MainActivity.downloadSeriesKeys);
    assertEquals(TITLE, MainActivity.downloadSeriesBitmapArray.get(SERIES).get(0).get("title"));
    assertEquals(DATE, MainActivity.downloadSeriesBitmapArray.get(SERIES).get(0).get("date"));
  }

  @Test
  public void downloadOfSizeReportedAsZeroStillCompletes() throws Exception {
    openSermonWithPermission();
    DownloadManager.Request request = startDownload();
    // The total reads 0 for about 200 ms before the real size arrives. Where progress is a
    // fraction such as bytes/total, a zero total must not stop the app from seeing the later
    // success.
    shadowOf(request).setTotalSize(0);
    AppHarness.settle(200);
    download().getParentFile().mkdirs();
    Files.copy(new File("stubs/data/sermonsite/audio/2030-06-02-walking-in-the-light.mp3").toPath(), download().toPath());
    shadowOf(request).setTotalSize(400);
    shadowOf(request).setBytesSoFar(400);
    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    assertTrue(AppHarness.settle(() -> prefs().contains("downloadSeriesKeys") && button(R.drawable.delete_button_overlay) != null, 5000));
  }

  @Test
  public void failedOrRemovedDownloadLetsTheSermonBeDownloadedAgain() {
    openSermonWithPermission();
    // A failed download must clear currentlyDownloadingSermon, so the same sermon can be started
    // again.
    shadowOf(startDownload()).setStatus(DownloadManager.STATUS_FAILED);
    assertTrue(AppHarness.settle(() -> !MainActivity.currentlyDownloadingSermon, 5000));

    // Going back and reopening the sermon must show the download button again; startDownload
    // proves this by tapping it and waiting for a new request.
    activity.onBackPressed();
    assertTrue(AppHarness.settle(() -> !AppHarness.texts(root()).contains(DATE), 5000));
    tap(TITLE, DATE);
    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    // A download removed from the manager must clear the busy flag too.
    manager.remove(shadowOf(startDownload()).getId());
    assertTrue(AppHarness.settle(() -> !MainActivity.currentlyDownloadingSermon, 5000));
  }

  @Test
  public void deletingAFileWhoseSeriesIsNotListedRemovesTheFile() throws Exception {
    // The file is on storage, but no series in the download lists names it. The sermon screen must
    // still offer delete, and confirming must remove the file and bring back the download button.
    download().getParentFile().mkdirs();
    Files.write(download().toPath(), "audio".getBytes("UTF-8"));
    openSermonWithPermission();
    button(R.drawable.delete_button_overlay).performClick();
    AppHarness.settle(300);
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(AppHarness.settle(() -> !download().exists() && button(R.drawable.download_button_overlay) != null, 5000));
  }

  @Test
  public void downloadsListSeriesAndSermonsAndPlayTheFile() throws Exception {
    activity = AppHarness.launch();
    openMediaTab();
    tap("Downloads", SERIES);
    // With empty lists, the Downloads row shows only a dialog and opens no screen.
    assertTrue(AppHarness.dialogTitles().contains("There are currently no sermons downloaded to this device."));

    addDownload(SERIES, TITLE, DATE);
    addDownload("Faith That Works", "Faith That Acts", "May 19 2030");
    openDownloads();
    assertTrue(AppHarness.texts(root()).containsAll(Arrays.asList("Faith That Works", SERIES)));
    // The series row must show the bitmap that addDownload saved under imageDir, named by the date
    // of that series' newest sermon.
    assertNotNull(image(v -> v.getDrawable() instanceof BitmapDrawable && String.valueOf(shadowOf(((BitmapDrawable)
        v.getDrawable()).getBitmap()).getCreatedFromPath()).endsWith("imageDir/" + DATE)));
    // A sermon row in a downloaded series reads "date | speaker". A downloaded sermon's details
    // screen has no Share button.
    tap(SERIES, DATE + " | Pastor James Carter");
    tap(TITLE, DATE);
    assertFalse(AppHarness.texts(root()).contains("Share"));

    button(R.drawable.audio_button_overlay).performClick();
    Intent play = AppHarness.nextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, play.getAction());
    assertEquals("audio/*", play.getType());
    // The audio is handed to the player as a content URI from the app's provider, with read
    // permission granted. The bytes it serves must match the file on external storage.
    assertEquals("content://com.brilerex.ebenezerbaptistchurch.provider/external_files/ChurchApp/Jun_02_2030ebc.mp3", play.getData().toString());
    assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    try (InputStream served = activity.getContentResolver().openInputStream(play.getData())) {
      assertArrayEquals(Files.readAllBytes(download().toPath()), served.readAllBytes());
    }
  }

  @Test
  public void deleteFromDownloadsRemovesFileAndEntryAndGoesBack() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    activity = AppHarness.launch();
    openMediaTab();
    addDownload(SERIES, "The Light Shines in Darkness", "May 26 2030");
    addDownload(SERIES, TITLE, DATE);
    openDownloads();
    tap(SERIES, TITLE);
    tap(TITLE, DATE);

    button(R.drawable.delete_button_overlay).performClick();
    AppHarness.settle(300);
    AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Delete " + TITLE + "?", shadowOf(confirm).getTitle().toString());
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(AppHarness.settle(() -> AppHarness.texts(root()).contains("May 26 2030 | Pastor James Carter")
        && prefs().contains("downloadSeriesKeys"), 5000));

    // Deleting must remove the file, the sermon's row and its entry in memory.
    assertFalse(download().exists());
    assertFalse(AppHarness.texts(root()).contains(TITLE));
    assertEquals(1, MainActivity.downloadSeriesBitmapArray.get(SERIES).size());
    // The saved JSON-like string in preferences must no longer mention the deleted date.
    assertFalse(prefs().getString("downloadSeriesBitmapArray", "").contains(DATE));
  }

  /** Puts a downloaded sermon in place as a finished download leaves it (newest first). */
  private void addDownload(String series, String title, String date) throws Exception {
    // Each image is stored in the app's private imageDir under the sermon's date.
    File image = new File(activity.getDir("imageDir", Context.MODE_PRIVATE), date);
    // The source image is named after the series, lowercased with spaces turned into hyphens:
    // "Faith That Works" gives faith-that-works.png.
    Files.copy(new File("stubs/data/sermonsite/images/" + series.toLowerCase().replace(' ', '-') + ".png").toPath(), image.toPath());
    // The map holds the keys the app reads for a downloaded sermon. Notes and video are set to
    // "N/A".
    HashMap<String, String> sermon = new HashMap<String, String>();
    sermon.put("bitmap", image.getPath());
    sermon.put("series", series);
    sermon.put("title", title);
    sermon.put("date", date);
    sermon.put("notes", "N/A");
    sermon.put("video", "N/A");
    sermon.put("speaker", "Pastor James Carter");
    // Removing the key before inserting it keeps each series listed once and moves it to the
    // front. The sermon, too, goes first in its series.
    MainActivity.downloadSeriesKeys.remove(series);
    MainActivity.downloadSeriesKeys.add(0, series);
    MainActivity.downloadSeriesBitmapArray.computeIfAbsent(series, k -> new ArrayList<HashMap<String, String>>()).add(0, sermon);
    // The file name is the date with spaces turned into underscores plus "ebc.mp3": "May 19 2030"
    // gives ChurchApp/May_19_2030ebc.mp3.
    File file = new File(Environment.getExternalStorageDirectory(), "ChurchApp/" + date.replace(" ", "_") + "ebc.mp3");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), ("audio of " + title).getBytes("UTF-8"));
  }

  /**
   * Grants storage before launch, so a tap on download enqueues at once without a permission
   * request, and then opens the test sermon's details.
   */
  private void openSermonWithPermission() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    activity = AppHarness.launch();
    openMediaTab();
    tap(SERIES, TITLE);
    tap(TITLE, DATE);
  }

  /** Taps the download button and returns the request it hands to the DownloadManager. */
  private DownloadManager.Request startDownload() {
    // Clearing last first means the wait below can only end on this tap's request, and not on one
    // made earlier in the same test.
    DeviceDownloadManager.last = null;
    button(R.drawable.download_button_overlay).performClick();
    assertTrue(AppHarness.settle(() -> DeviceDownloadManager.last != null, 5000));
    return DeviceDownloadManager.last;
  }

  private static File download() {
    // The path where the app writes and reads the test sermon's audio, on external storage.
    return new File(Environment.getExternalStorageDirectory(), "ChurchApp/Jun_02_2030ebc.mp3");
  }

  private SharedPreferences prefs() {
    // The preferences file that MainActivity saves the download lists in.
    return activity.getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
  }

  private void openMediaTab() {
    ((LinearLayout) activity.findViewById(R.id.tabBarLinearLayout)).findViewWithTag(1).performClick();
    assertTrue(AppHarness.settle(() -> AppHarness.texts(root()).contains(SERIES), 10000));
  }

  private void openDownloads() {
    // The expected text is the row's own label, so the tap's wait passes at once. The real wait is
    // for the Downloads screen's back button to appear.
    tap("Downloads", "Downloads");
    assertTrue(AppHarness.settle(() -> activity.findViewById(R.id.backToSeriesFromDownloadsButton) != null, 5000));
  }

  /** Taps the row or button showing text, then waits until expected is shown. */
  private void tap(String text, String expected) {
    // Matches the exact text of a shown TextView; find skips hidden views.
    View view = find(root(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    assertNotNull(text, view);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    assertTrue(expected, AppHarness.settle(() -> AppHarness.texts(root()).contains(expected), 5000));
  }

  /** The shown button whose image is the given drawable, or null. */
  private ImageView button(int drawable) {
    // Matches by the resource id the drawable was created from, so the same helper finds the
    // download, delete or play button wherever it sits.
    return image(v -> v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable);
  }

  /** Whether the download's progress image (a bitmap drawn from the named drawable) is shown. */
  private boolean showsProgress(String drawable) {
    // A progress image is a bitmap decoded from a drawable, and Robolectric's description of it
    // names that resource. The trailing space keeps one drawable name from matching a longer name
    // that starts with it.
    return image(v -> v.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable) v.getDrawable())
        .getBitmap()).getDescription().contains("drawable/" + drawable + " ")) != null;
  }

  private ImageView image(Predicate<ImageView> match) {
    return (ImageView) find(root(), v -> v instanceof ImageView && match.test((ImageView) v));
  }

  private View root() {
    // Searching from the decor view covers both the tab bar and the fragment area.
    return activity.getWindow().getDecorView();
  }

  /**
   * Depth-first and pre-order, it returns the first match. A view that is not VISIBLE is skipped
   * with its whole subtree, so hidden buttons count as absent.
   */
  private static View find(View view, Predicate<View> match) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (match.test(view)) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), match);
        if (found != null) return found;
      }
    }
    return null;
  }
}
