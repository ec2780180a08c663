// Stand-in for the Pushwoosh push-notification SDK (not served by any registry): only the members the
// app calls. There is no push service here, so registering only records that it was asked for.
package com.pushwoosh;

public final class Pushwoosh {
  private static final Pushwoosh instance = new Pushwoosh();
  private boolean registered;

  public static Pushwoosh getInstance() {
    return instance;
  }

  public void registerForPushNotifications() {
    registered = true;
  }
}
