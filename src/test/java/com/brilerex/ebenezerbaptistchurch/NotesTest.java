/*
 * Robolectric tests of the Notes tab that drive MainActivity the way a user would and check what
 * ends up on screen and in preferences. Before each test, newProcess resets the static fields the
 * app keeps across activities. A test then calls openNotes, which builds the activity, waits for
 * the notes link and taps the tab, and it also waits until the last verse of the event is drawn.
 * Views are found by their exact shown text through view, row and find, and editor taps go through
 * writeNote and close. restart ends the activity and repeats newProcess and openNotes, so anything
 * still there afterwards must have come from stored preferences.
 */
package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The Notes tab with the stand-ins' live event "Walking in the Light" (stubs/data). */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
  /**
   * Set only by openNotes and kept so that restart can pause, stop and destroy this same activity.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  /**
   * Also called from restart. The static fields reset here live as long as the JVM, so without
   * this step a test would see notes, zoom or sermon rows left by an earlier test.
   */
  @Before
  public void newProcess() {
    // What a fresh start of the app has: services start again, new fragments, no notes in memory.
    AppHarness.newProcess();
    // Starts every test unzoomed. After one zoom in and two zoom outs, the stored level is "-1".
    MainActivity.zoomLevel = "0";
    SermonServiceViaScript.sermonArrayList.clear();
    // A new empty map means any notes seen after a restart can only have come back from
    // preferences.
    SermonFragment.notesMap = new HashMap<String, String>();
    standin.StandIns.start(new File("stubs/data"));
  }

  @Test
  public void showsSpinnerThenLiveEventWithNotesAndVerses() throws Exception {
    // Uses setup() alone rather than openNotes, so that the event fetch can be held back.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The event's service intent is kept but not run, so the Notes tab is opened while the event
    // is still missing.
    Intent eventFetch = runUntilNotesLinkFound();
    tapNotesTab();
    // Runs the work the tap posted to the main looper before the spinner is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
    assertFalse(screen().contains("Walking in the Light"));

    // Running the held fetch now lets the event load. waitForEvent then polls until the key verse
    // is drawn.
    activity.startService(eventFetch);
    waitForEvent();
    String screen = screen();
    for (String s : new String[] {"Walking in the Light", "Sunday, June 2, 2030", "Welcome",
        "Grab a seat, open your Bible app", "Take It Home", "Name one person to encourage.", "Key Verse",
        "For God so loved the world", "that the world through him might be saved."}) {
      // The message carries the whole screen text, so a failure shows what was actually drawn.
      assertTrue(s + " in " + screen, screen.contains(s));
    }
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.sermonSpinner).getVisibility());
  }

  @Test
  public void noteEditorSavesCancelsDeletesAndClosesOnBack() {
    openNotes();
    // A row's note icon has the id 1000 plus the row's tag. GONE means no note is stored for that
    // row.
    View icon = activity.findViewById(1000 + (Integer) row("Welcome").getTag());
    assertEquals(View.GONE, icon.getVisibility());

    // Saving hides the editor (INVISIBLE, not GONE) and shows the row's icon. Reopening the row
    // shows the saved text.
    writeNote("Welcome", "Bring a friend", R.id.saveEmail);
    assertEquals(View.INVISIBLE, editor().getVisibility());
    assertEquals(View.VISIBLE, icon.getVisibility());
    row("Welcome").performClick();
    assertEquals("Bring a friend", note().getText().toString());
    close(R.id.cancelEmail);

    // Cancel throws the text away, so reopening shows an empty note. Delete then just closes the
    // empty editor.
    writeNote("Take It Home", "Only a draft", R.id.cancelEmail);
    row("Take It Home").performClick();
    assertEquals("", note().getText().toString());
    close(R.id.deleteEmail);

    // Deleting an existing note hides the icon again and removes the text from notesMap.
    writeNote("Welcome", "Bring a friend", R.id.deleteEmail);
    assertEquals(View.GONE, icon.getVisibility());
    assertFalse(SermonFragment.notesMap.containsValue("Bring a friend"));

    row("Key Verse").performClick();
    assertEquals(View.VISIBLE, editor().getVisibility());
    // Back closes an open editor and clears takingNote. The 400 ms advance lets the close finish
    // before the check.
    activity.onBackPressed();
    AppHarness.advance(400);
    assertEquals(View.INVISIBLE, editor().getVisibility());
    assertFalse(SermonFragment.takingNote);
  }

  @Test
  public void noteOnRowWithMarkupOpensFromWholeRow() {
    // In stubs/data the "Take It Home" text holds markup and the event ends with a note without a type.
    openNotes();
    // The note is opened by tapping the row's parent. It must still be there after leaving for tab
    // 1 and coming back.
    writeNote("Take It Home", "Call Sam", R.id.saveEmail);
    ((View) row("Take It Home").getParent()).performClick();
    assertEquals("Call Sam", note().getText().toString());
    close(R.id.cancelEmail);
    ((LinearLayout) activity.findViewById(R.id.tabBarLinearLayout)).findViewWithTag(1).performClick();
    tapNotesTab(); // the list is built anew from the rows already fetched
    shadowOf(Looper.getMainLooper()).idle();
    ((View) row("Take It Home").getParent()).performClick();
    assertEquals("Call Sam", note().getText().toString());
  }

  @Test
  public void notesOutliveRestartUntilSermonWithNewDate() {
    openNotes();
    writeNote("Welcome", "Bring a friend", R.id.saveEmail);
    // The note is kept only in preferences across the restart, yet the icon and the text come
    // back.
    restart();
    assertEquals(View.VISIBLE, activity.findViewById(1000 + (Integer) row("Welcome").getTag()).getVisibility());
    row("Welcome").performClick();
    assertEquals("Bring a friend", note().getText().toString());
    close(R.id.cancelEmail);

    // The saved notes belonged to last week's sermon.
    activity.getSharedPreferences("mosaicCincyNotes", 0).edit().putString("dateOfSermon", "Sunday, May 26, 2030").commit();
    // The older date goes into the in-memory map as well as into preferences, so both copies agree
    // before the restart.
    SermonFragment.notesMap.put("dateOfSermon", "Sunday, May 26, 2030");
    restart();
    // The event's date no longer matches the stored one, so its notes are dropped, both from the
    // screen and from preferences.
    assertEquals(View.GONE, activity.findViewById(1000 + (Integer) row("Welcome").getTag()).getVisibility());
    assertFalse(activity.getSharedPreferences("mosaicCincyNotes", 0).getAll().containsValue("Bring a friend"));
  }

  @Test
  public void zoomChangesTextSizeAndKeepsIt() {
    openNotes();
    // The size of the "Welcome" text is the yardstick. Zooming from level 0 in to 1 and then out
    // twice ends at -1.
    float normal = ((TextView) view("Welcome")).getTextSize();
    activity.findViewById(R.id.zoomIn).performClick();
    assertTrue(((TextView) view("Welcome")).getTextSize() > normal);
    activity.findViewById(R.id.zoomOut).performClick();
    activity.findViewById(R.id.zoomOut).performClick();
    float smaller = ((TextView) view("Welcome")).getTextSize();
    assertTrue(smaller < normal);
    assertEquals("-1", activity.getSharedPreferences("mosaicCincyPrefs", 0).getString("zoom", null));
    restart();
    // newProcess set zoomLevel back to "0", so the smaller size can only come from the stored
    // "-1".
    assertEquals(smaller, ((TextView) view("Welcome")).getTextSize(), 0.01f);
  }

  @Test
  public void emailsAndSavesSermonWithPersonalNotes() throws Exception {
    // External storage is reported as mounted, so Save goes on to the permission check.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    openNotes();
    writeNote("Welcome", "Bring a friend", R.id.saveEmail);

    view("Email").performClick();
    // Email starts a chooser, and the mail intent travels inside it as EXTRA_INTENT.
    Intent mail = AppHarness.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertSermonWithNote(mail.getStringExtra(Intent.EXTRA_TEXT));

    // While the permission is denied, Save asks for it with request code 2 and writes nothing.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    view("Save").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    File folder = new File(Environment.getExternalStoragePublicDirectory("Sermons"), "Walking in the Light");
    assertFalse(folder.exists());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Answering request 2 with a grant makes the app write exactly one file into Sermons/Walking
    // in the Light.
    activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(1, folder.listFiles().length);
    assertSermonWithNote(new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "UTF-8"));
  }

  /**
   * Both the mail body and the saved file must hold the title, the section heads written as "---
   * name ---", the verse and the note under "PERSONAL NOTE:".
   */
  private void assertSermonWithNote(String text) {
    for (String s : new String[] {"Walking in the Light", "--- Welcome ---", "Grab a seat", "Take It Home",
        "For God so loved the world", "PERSONAL NOTE:\nBring a friend"}) {
      assertTrue(s + " in " + text, text.contains(s));
    }
  }

  /** Runs the started services until the notes link is found; gives back the live event's fetch, not run. */
  @SuppressWarnings("unchecked")
  private static Intent runUntilNotesLinkFound() throws Exception {
    // Polls for up to 20 s with 25 ms sleeps. Each round empties the queue of started services and
    // runs every one except NewYouVersionScriptService, whose last intent is kept. Idling the
    // looper then handles posted results, which may start more services. If the time runs out,
    // null is returned.
    Intent held = null;
    for (long end = System.currentTimeMillis() + 20000; held == null && System.currentTimeMillis() < end; Thread.sleep(25)) {
      for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
        Class<?> service = Class.forName(i.getComponent().getClassName());
        if (service == NewYouVersionScriptService.class) held = i;
        else Robolectric.buildService((Class<? extends Service>) service, i).create().startCommand(0, 1);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
    return held;
  }

  private void openNotes() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // The result of settle is not checked here. waitForEvent asserts afterwards that the event did
    // show.
    AppHarness.settle(() -> NewYouVersionService.foundLink, 20000);
    tapNotesTab();
    waitForEvent();
  }

  /** Ends the app (notes and zoom are kept in preferences) and starts it again in a new process. */
  private void restart() {
    // Pause, stop and destroy are called in the order a real shutdown uses, so the app's lifecycle
    // handlers run before the new process.
    controller.pause().stop().destroy();
    newProcess();
    openNotes();
  }

  private void tapNotesTab() {
    ((LinearLayout) activity.findViewById(R.id.tabBarLinearLayout)).findViewWithTag(0).performClick();
  }

  /**
   * "For God so loved" comes from the key verse near the end of the event, so its presence means
   * the rows have been drawn. The limit is 30 s.
   */
  private void waitForEvent() {
    assertTrue(AppHarness.settle(() -> screen().contains("For God so loved"), 30000));
  }

  private void writeNote(String row, String text, int button) {
    row(row).performClick();
    assertEquals(View.VISIBLE, editor().getVisibility());
    note().setText(text);
    close(button);
  }

  private void close(int button) {
    activity.findViewById(button).performClick();
    // Advancing 400 ms lets the editor finish closing before the next check.
    AppHarness.advance(400);
  }

  private View editor() {
    return activity.findViewById(R.id.notesViewContainer);
  }

  private EditText note() {
    return (EditText) activity.findViewById(R.id.noteEditText);
  }

  /**
   * All texts under the content area, joined with newlines.
   */
  private String screen() {
    return String.join("\n", AppHarness.texts(activity.findViewById(R.id.replaceThisSilly)));
  }

  /** The shown view with this text. */
  private View view(String text) {
    return find(activity.findViewById(R.id.replaceThisSilly), text);
  }

  /** The row holding this text: the view that takes its taps. */
  private View row(String text) {
    // Climbs from the matching text view up to the first ancestor with a click listener. If the
    // text is not shown, this throws a NullPointerException.
    View v = view(text);
    while (!v.hasOnClickListeners()) v = (View) v.getParent();
    return v;
  }

  /**
   * A depth-first search in child order for an exact text match. A view that is not VISIBLE is
   * skipped together with all its children.
   */
  private static View find(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View found = find(((ViewGroup) v).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }
}
