/*
 * Single-method callback receiving the face-auth outcome as an AuthModel.
 */
package com.fenvetix.appcomponent.faceauthmanager;

public interface IAuthCallback {
    void onResult(AuthModel result);
}
