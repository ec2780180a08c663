package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app as Robolectric hosts it, with the stand-ins, prints
 * what the screen shows and writes a screenshot to target/screen.png; -Dstart.tabs taps tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws IOException {
    MainActivity activity = AppHarness.launch();
    // -Dstart.settle sets how long to let the app run, 5000 ms by default.
    AppHarness.settle(Long.getLong("start.settle", 5000));
    show(activity, "screen");
    // -Dstart.tabs=1,2 taps those tabs (0 Notes, 1 Media, 2 Calendar, 3 Info, 4 Giving) in turn.
    for (String tab : System.getProperty("start.tabs", "").split(",")) {
      if (tab.isEmpty()) continue;
      LinearLayout bar = (LinearLayout) activity.findViewById(R.id.tabBarLinearLayout);
      // Tab buttons are tagged with their Integer index, and findViewWithTag compares with equals.
      bar.findViewWithTag(Integer.valueOf(tab)).performClick();
      // Advancing the clock lets the tab switch's delayed work run before the screen is read.
      AppHarness.advance(1000);
      AppHarness.settle(Long.getLong("start.settle", 5000));
      show(activity, "screen-tab" + tab);
    }
  }

  /** View animations only advance as frames are drawn, and nothing draws frames here: end them. */
  private static void endAnimations(View view) {
    view.clearAnimation();
    if (view instanceof ViewGroup) {
      ((ViewGroup) view).clearDisappearingChildren();
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        endAnimations(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  private static void show(MainActivity activity, String name) throws IOException {
    View screen = activity.getWindow().getDecorView();
    System.out.println("== " + name + "\nScreen texts: " + AppHarness.texts(screen));
    System.out.println("Dialogs shown: " + AppHarness.dialogTitles());
    // Drains the intents, so each screen reports only what was handed over since the previous one.
    // A chooser carries the real intent in EXTRA_INTENT.
    for (Intent i; (i = AppHarness.nextStartedActivity()) != null; ) {
      Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
      System.out.println("Handed to another app: " + i + (inner == null ? "" : " holding " + inner));
    }
    // Measures and lays out at the window's current size, so the drawing matches what the texts
    // came from.
    screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
    screen.layout(0, 0, screen.getWidth(), screen.getHeight());
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    // Animations must be ended before drawing, or views caught mid-animation are drawn in their
    // start state.
    endAnimations(screen);
    screen.draw(new Canvas(bitmap));
    // FileOutputStream does not create directories, so target/ must already exist.
    try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: target/" + name + ".png");
  }
}
