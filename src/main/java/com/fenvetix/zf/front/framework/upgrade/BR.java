/*
 * Integer ids for bindable variables; zero stands for every property at once.
 */
package com.fenvetix.zf.front.framework.upgrade;

public class BR {
  public static final int _all = 0;
  public static final int click = 1;
  public static final int vm = 2;
}
