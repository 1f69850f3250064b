/*
 * Stand-in for the Weex engine's URI adapter (com.taobao.weex.adapter.URIAdapter), which
 * WXSDKInstance.rewriteUri goes through.
 */
package com.taobao.weex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;

public interface URIAdapter {

    Uri rewrite(WXSDKInstance instance, String type, Uri uri);

    Uri rewrite(String bundleURL, String type, Uri uri);
}
