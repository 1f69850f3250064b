/*
 * Activity subclass that adds no members to the base Activity.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import android.app.Activity;

public class PushTargetActivity extends Activity {
}
