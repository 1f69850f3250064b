/*
 * Contract for exchanging a refresh token, with the reply going to a ResultCallBack.
 */
package com.fenvetix.shanghutong.model;

import com.fenvetix.shanghutong.listeners.ResultCallBack;

public interface IOther {

    void refreshToken(String refreshToken, ResultCallBack handler);
}
