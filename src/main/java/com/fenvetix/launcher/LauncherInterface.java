package com.fenvetix.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hooks by which a screen takes part in being launched: it names its launcher tag, builds the
 * intent from the launch parameters, may take over the launch, and hears when it has finished.
 */
public interface LauncherInterface {

    String launcherTag();

    Intent handleLauncherParam(Activity launcherSource, LauncherParam param, Bundle launcherMeta);

    boolean preLauncher(Activity launcherSource, String launcherTag, Bundle launcherMeta,
                        int requestCode);

    void finishLauncher(String launcherTag, Bundle launcherMeta, int requestCode);
}
