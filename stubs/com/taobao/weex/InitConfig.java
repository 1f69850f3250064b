/*
 * Stand-in for the Weex engine's start-up settings (com.taobao.weex.InitConfig): the adapters
 * that WXSDKEngine.initialize keeps.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;

public class InitConfig {

    IWXImgLoaderAdapter imgAdapter;
    URIAdapter uriAdapter;

    public static class Builder {
        private final InitConfig mConfig = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            mConfig.imgAdapter = adapter;
            return this;
        }

        public Builder setURIAdapter(URIAdapter adapter) {
            mConfig.uriAdapter = adapter;
            return this;
        }

        /**
         * Returns the builder's own object, so later setters alter it, unlike Weex.
         */
        public InitConfig build() {
            return mConfig;
        }
    }
}
