package com.brilerex.ebenezerbaptistchurch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app as Robolectric hosts it, with the stand-ins, prints
 * what the screen shows and writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws IOException {
    MainActivity activity = AppHarness.launch();
    AppHarness.settle(Long.getLong("start.settle", 5000));
    View screen = activity.getWindow().getDecorView();
    System.out.println("Screen texts: " + AppHarness.texts(screen));
    System.out.println("Dialogs shown: " + AppHarness.dialogTitles());
    for (Intent i; (i = AppHarness.nextStartedActivity()) != null; ) {
      System.out.println("Handed to another app: " + i);
    }
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: target/screen.png");
  }
}
