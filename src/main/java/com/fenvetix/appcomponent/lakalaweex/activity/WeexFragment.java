/*
 * Hosts one Weex page in a fragment and delays rendering until the fragment is both visible and
 * its activity is created. onCreate inflates a single container view and reads the page URL from
 * the arguments, and onCreateView hands back that same view each time. lazyLoad is called from
 * onCreate, onActivityCreated and setUserVisibleHint, and it starts WXRender at most once. The
 * rendered view or an error arrives through the listener callbacks. Refresh taps, taps on the
 * error view, and a network reconnect before any successful render all reload the URL. The
 * fragment joins NetworkListener in onCreate and leaves it in onDestroy.
 */
package com.fenvetix.appcomponent.lakalaweex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.WXRender;
import com.fenvetix.appcomponent.lakalaweex.netlistener.NetworkListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetChangeListener;
import com.fenvetix.appcomponent.lakalaweex.netlistener.core.NetType;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

public class WeexFragment extends LKLBaseFragment  implements IWXRenderListener, NetChangeListener{
    private String mUrl;
    private LinearLayout weexContainer;
    private LinearLayout ll_err;
    private Context mContext;
    /**
     * Set once a rendered view has been shown, so later reconnects stop forcing reloads.
     */
    private boolean isLoadViewSuccess=false;
    private String tag;
    private WXRender wxRender;
    /**
     * Set only in onActivityCreated, so the lazyLoad call from onCreate returns early until then.
     */
    private boolean isPrepared;
    private boolean isLazyLoaded;
    private View mContainer;
    /**
     *
     * 创建WxFragment对象
     * @param url 入口页面的weex url 路径
     */
    public static WeexFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("bundleUrl", url);
        WeexFragment weexFragment = new WeexFragment();
        weexFragment.setArguments(args);
        return weexFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * All three conditions must hold: the fragment is visible, its activity is created, and it has
     * not loaded yet. For example, a fragment created off-screen in a pager waits for
     * setUserVisibleHint(true). After the first successful pass, isLazyLoaded blocks any further
     * initWeex calls.
     */
    public void lazyLoad() {
        if (!getUserVisibleHint() || !isPrepared || isLazyLoaded) {
            return;
        }

        initWeex();

        isLazyLoaded = true;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkListener.getInstance().addListener(this);
        //首次加载fragment 的容器，用来放置weex 渲染视图
        this.mContainer = View.inflate(mContext, R.layout.fragment_weex, null);
        this.weexContainer = (LinearLayout) mContainer.findViewById(R.id.weex_frg_container);
        this.ll_err=(LinearLayout) mContainer.findViewById(R.id.ll_err);

        if(WXApplication.mInstance.isNative){
            mContainer.findViewById(R.id.weex_frg_refresh).setVisibility(View.VISIBLE);
        }
        //获取传递的参数
        mUrl = getArguments() == null ? null : getArguments().getString("bundleUrl");
        // newInstance never stores a "tag" key, so tag stays null unless the arguments were filled
        // some other way.
        tag=getArguments()==null? null : getArguments().getString("tag");


        lazyLoad();
    }

    /**
     * The page URL goes in under both "url" and "bundleUrl". The fragment is passed to WXRender
     * and implements IWXRenderListener, whose callbacks below show the page or the error layout.
     */
    private void initWeex() {
        //渲染weex 页面
        HashMap<String, String> data = new HashMap<>();
        data.put("url", mUrl);
        data.put("bundleUrl", mUrl);

        //weex renderer
        wxRender = new WXRender(this, data);
        wxRender.setWXRenderStrategy(WXRenderStrategy.APPEND_ASYNC);

        if (wxRender != null) {
            wxRender.onCreate();
        }
    }

    /**
     * Does nothing until initWeex has created wxRender, for instance on a tap before the fragment
     * was first visible.
     */
    public void pageRefresh() {
        if (wxRender != null) {
            wxRender.reLoad(mUrl);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContainer outlives the fragment's view, so it may still sit in an old parent; adding a
        // view that already has a parent throws IllegalStateException.
        if (mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }

        //weex 渲染失败或者没网的时候点击刷新按钮的回调
        mContainer.findViewById(R.id.weex_frg_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which isFastClick returns true are dropped.
                if(isFastClick(v))return;
                pageRefresh();
            }
        });

        //weex 渲染失败或者没网的时候点击错误视图的回调
        ll_err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFastClick(v))return;
                pageRefresh();
            }
        });


        return mContainer;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clears any earlier content before adding the view, so a reload shows only one page.
        isLoadViewSuccess=true;
        ll_err.setVisibility(View.GONE);
        weexContainer.removeAllViews();
        weexContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // The error layout stays tappable and reloads the page through pageRefresh.
        ll_err.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wxRender != null) {
            wxRender.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (wxRender != null) {
            wxRender.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxRender != null) {
            wxRender.onDestroy();
        }
        NetworkListener.getInstance().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mContext != null) {
            mContext = null;
        }
    }

    @Override
    public void onConnect(NetType netType) {
        // mContext is cleared in onDetach, so network events after detaching are ignored.
        if (mContext == null) return;
        if(!isLoadViewSuccess)pageRefresh();
    }

    @Override
    public void onDisConnect() {
        if (mContext == null) return;
    }
}
