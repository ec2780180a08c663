package com.brilerex.ebenezerbaptistchurch;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host for the app under Robolectric: starts the web stand-ins, runs each Service the
 * app starts (Robolectric only records them) and lets the main looper run until things settle.
 */
public final class AppHarness {

  private AppHarness() {}

  public static MainActivity launch() {
    return start().get();
  }

  /** Starts the stand-ins and the app, and lets it settle; the controller drives its lifecycle. */
  public static ActivityController<MainActivity> start() {
    standin.StandIns.start(new File("stubs/data"));
    newProcess();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Gives the started services time to run and their results time to reach the main looper.
    settle(3000);
    return controller;
  }

  /**
   * What a new process starts with, whatever an earlier test in this JVM did: the services start
   * again and the fragments are made anew (the app keeps both decisions in static fields).
   */
  public static void newProcess() {
    MainActivity.notFirstRun = false;
    MainActivity.infoFragment = null;
  }

  /** Runs every service start that Robolectric recorded since the last call. */
  @SuppressWarnings("unchecked")
  public static void runStartedServices() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent;
    // Each call to getNextStartedService consumes one record. Services started by those services
    // are recorded meanwhile and run in this same loop.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      try {
        Class<? extends Service> cls =
            (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // Starts the service with flags 0 and startId 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Runs services and the main looper until done is true or timeoutMs passes; says which. */
  public static boolean settle(BooleanSupplier done, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      runStartedServices();
      shadowOf(Looper.getMainLooper()).idle();
      // done is checked after each round of work. The timeout is checked only after that, so a
      // condition met in the last round still counts.
      if (done.getAsBoolean()) return true;
      if (System.currentTimeMillis() > end) return false;
      try {
        // Polls every 25 ms, letting background threads finish their fetches between rounds.
        Thread.sleep(25);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Runs services and the main looper for ms milliseconds. */
  public static void settle(long ms) {
    // The condition is never true, so this always runs for the full ms.
    settle(() -> false, ms);
  }

  /** Advances the main looper's clock past posted delays (animations, postDelayed). */
  public static void advance(long ms) {
    // Unlike idle(), this moves the looper clock forward so delayed messages become due.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
  }

  /** The texts of every TextView (buttons included) under view that is shown. */
  public static List<String> texts(View view) {
    List<String> out = new ArrayList<String>();
    collect(view, out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    // INVISIBLE and GONE both hide the view and its whole subtree.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  /** Titles of the dialogs shown so far, oldest first. */
  public static List<String> dialogTitles() {
    List<String> out = new ArrayList<String>();
    for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
      if (d instanceof AlertDialog) {
        // String.valueOf turns a missing title into "null".
        out.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
      }
    }
    return out;
  }

  /** The next intent the app handed to another app, or null. */
  public static Intent nextStartedActivity() {
    // Each call consumes one intent, so draining it with a loop leaves later calls seeing only
    // newer intents.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }
}
