package com.fenvetix.launcher;

/**
 * Parameters handed to LauncherInterface.handleLauncherParam.
 */
public class LauncherParam {
}
