/*
 * Sends the refresh token under the key "refreshtoken" in a POST to the user-refresh address
 * through the shared MHttpUtil, which hands the reply to the given callback.
 */
package com.fenvetix.shanghutong.model;

import com.fenvetix.shanghutong.listeners.ResultCallBack;
import com.fenvetix.shanghutong.model.requestURI.UserRequestUri;
import com.fenvetix.shanghutong.utils.MHttpUtil;

import java.util.HashMap;

public class ImpOther implements IOther {
    public ImpOther() {
    }

    @Override
    public void refreshToken(String refreshToken, ResultCallBack handler) {

        HashMap<String, String> params = new HashMap<>();
        params.put("refreshtoken", refreshToken);

        MHttpUtil.getInstance().sendPost(params, UserRequestUri.QR_USER_REFRESH, handler);

    }
}
