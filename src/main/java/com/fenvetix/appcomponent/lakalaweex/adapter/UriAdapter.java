/*
 * Both rewrite overloads return the given Uri unchanged, leaving every URI as Weex passed it in.
 */
package com.fenvetix.appcomponent.lakalaweex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.URIAdapter;

public class UriAdapter implements URIAdapter {
    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        return uri;
    }

    @Override
    public Uri rewrite(String bundleUrl, String type, Uri uri) {
        return uri;
    }
}
