// Stand-in for the Flurry analytics SDK (not served by any registry): only the member the app calls.
// It keeps the logged event names in memory instead of sending them to an analytics server.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
  private static final List<String> events = new ArrayList<String>();

  public static synchronized void logEvent(String eventName) {
    events.add(eventName);
  }
}
