/*
 * Rewrites Weex resource URIs. Only "font" URIs change, becoming file URIs under the app's
 * SourceFilesDir; all other URIs are returned unchanged.
 */
package com.fenvetix.shanghutong.adapter;

import android.net.Uri;

import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.URIAdapter;

public class ShtUriAdapter implements URIAdapter {

  @Override public Uri rewrite(String bundleUrl, String oldUri, Uri uri) {
    return uri;
  }

  @Override
  public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
    if ("font".equals(type)) {
      // The two constants differ, so this test is false and the file branch runs.
      if("release".equals("debug")) {
        uri = Uri.parse("http://10.177.202.82:8081/dist" + uri.getPath());
      }else {
        uri = Uri.parse("file://" + WXApplication.mInstance.SourceFilesDir + uri.getPath());
      }
    }
    return uri;
  }
}
