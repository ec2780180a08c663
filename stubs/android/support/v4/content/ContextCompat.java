// Stand-in for the support library's ContextCompat, which is newer than support-v4 r7 (the newest
// served): only the members the app calls, handed on to the platform's own Context methods.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
  public static int checkSelfPermission(Context context, String permission) {
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }

  public static int getColor(Context context, int id) {
    return context.getColor(id);
  }
}
