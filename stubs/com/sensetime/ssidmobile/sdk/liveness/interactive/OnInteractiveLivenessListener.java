// Stand-in for the liveness SDK com.sensetime.ssidmobile (a vendor library with native code, not available).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Location;

public interface OnInteractiveLivenessListener {

    void onFaceLocation(Location faceLocation);

    void onFaceCount(int faceCount);

    void onStatusUpdate(int status);

    void onFailure(int errorCode, InteractiveResult[] imageResult);

    void onSuccess(InteractiveResult[] results);

    void onMotionSet(int index, int motion);
}
