package com.brilerex.ebenezerbaptistchurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts with its five tabs, and each tab opens its screen, again when tapped again. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startsWithFiveTabsAndEachOpensItsScreen() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    LinearLayout bar = (LinearLayout) activity.findViewById(R.id.tabBarLinearLayout);
    assertEquals(5, bar.getChildCount());

    // Before any service has run, the notes link is not known yet.
    tap(bar, 0);
    String notesDialog = AppHarness.dialogTitles().get(AppHarness.dialogTitles().size() - 1);
    assertTrue(notesDialog, notesDialog.equals("Retrieving Notes") || notesDialog.equals("No Notes Available"));

    tap(bar, 1);
    assertEquals(MainActivity.mediaFragment, shown(activity));
    // Tapping the tab already shown keeps its screen where it is.
    tap(bar, 1);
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

  private static void tap(LinearLayout bar, int tag) {
    ((ImageView) bar.findViewWithTag(tag)).performClick();
    AppHarness.advance(1000);
  }

  private static Object shown(MainActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.replaceThisSilly);
  }
}
