package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Notes tab's dialogs when there is nothing to show, with stand-in data changed in a copy. */
@RunWith(RobolectricTestRunner.class)
public class NotesDialogsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void tabSaysWhyNoNotesAreShown() throws Exception {
    // Files.walk lists each folder before its contents, so folders are created before the files in
    // them are copied. The walk's root maps to the temporary root, which already exists, hence the
    // exists check.
    Path data = tmp.getRoot().toPath();
    try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
      for (Path f : (Iterable<Path>) files::iterator) {
        Path to = data.resolve(Paths.get("stubs/data").relativize(f).toString());
        if (!Files.exists(to)) Files.copy(f, to);
      }
    }
    // One Sunday with an empty Notes Link, so no notes link is found.
    Path sheet = data.resolve("sheets/YOUR_SPREADSHEET_KEY.csv");
    Files.write(sheet, "Sunday,Notes Link\n2030-06-02,\n".getBytes("UTF-8"));
    // Removed so that, once the link is found, the script has no live event to give.
    Files.delete(data.resolve("live/ebc1837/48202.txt"));
    // Started on the copy, so stubs/data itself stays unchanged.
    standin.StandIns.start(data.toFile());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    AppHarness.runStartedServices(); // the sheet is being read
    assertEquals("Retrieving Notes", tapNotesTab(controller.get()));

    assertTrue(AppHarness.settle(() -> !NewYouVersionService.findingLink, 20000));
    assertEquals("No Notes Available", tapNotesTab(controller.get()));

    // The sheet now gives a link, read again when the app comes back hours later; the script
    // has no live event.
    Files.copy(Paths.get("stubs/data/sheets/YOUR_SPREADSHEET_KEY.csv"), sheet, StandardCopyOption.REPLACE_EXISTING);
    // Zero makes the resume look long after the last update, so the sheet is read again.
    MainActivity.lastUpdate = 0;
    controller.pause().resume();
    assertTrue(AppHarness.settle(() -> NewYouVersionService.foundLink && MainActivity.noSermonAvailable
        && !SermonService.retrievingSermon, 30000));
    // A second of quiet proves the empty result does not start another fetch.
    AppHarness.settle(1000); // no fetch starts again
    assertTrue(MainActivity.noSermonAvailable && !SermonService.retrievingSermon);
    assertEquals("There are currently no Live sermons.", tapNotesTab(controller.get()));
  }

  /** Taps the Notes tab and gives the title of the dialog it shows. */
  private static String tapNotesTab(MainActivity activity) {
    ((LinearLayout) activity.findViewById(R.id.tabBarLinearLayout)).findViewWithTag(0).performClick();
    List<String> titles = AppHarness.dialogTitles();
    // The last dialog shown. With no dialog this throws.
    return titles.get(titles.size() - 1);
  }
}
