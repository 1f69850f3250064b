/*
 * Logs a message through java.util.logging under the tag, optionally prefixed alternately by two
 * strings, at INFO for Android INFO priority and WARNING otherwise.
 */
package com.fenvetix.appcomponent.lklpureweex.util.log;

import java.util.logging.Level;

class AlternatingTagLogger {

  private static String[] prefix = {".\u0020", "\u0020."};
  private static int index = 0;

  protected AlternatingTagLogger() {
    throw new UnsupportedOperationException();
  }

  private static String getFinalTag(String tag, boolean shouldAlter) {
    if (shouldAlter) {
      // XOR with 1 flips the shared index 0→1→0, so successive altered calls alternate prefixes.
      index = index ^ 1;
      tag = prefix[index] + tag;
    }
    return tag;
  }

  static void log(int priority, String tag, String message, boolean shouldAlter) {
    String finalTag = getFinalTag(tag, shouldAlter);
    java.util.logging.Logger l = java.util.logging.Logger.getLogger(shouldAlter ? finalTag : tag);
    Level level = (priority != android.util.Log.INFO) ? Level.WARNING : Level.INFO;
    l.log(level, message);
  }
}
