/*
 * Sends a map of page results from a script to the pagesBackListener held on the FenvetixWeex
 * singleton; when no listener is set, the data is dropped.
 */
package com.fenvetix.appcomponent.lklpureweex.module;

import com.fenvetix.appcomponent.lklpureweex.FenvetixWeex;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class PagesContextModule extends WXModule {
    @JSMethod
    public void passPageResult(Map<String, Object> data) {
        if (FenvetixWeex.getInstance().pagesBackListener != null)
            FenvetixWeex.getInstance().pagesBackListener.onPagesBackListener(data);
    }
}
