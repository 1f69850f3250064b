/*
 * Builds every screen as a vertical LinearLayout holding a status bar strip, an LKLToolbar set as
 * the support action bar, and a FrameLayout that receives the caller's layout or view. Each
 * setContentView overload rebuilds that root, reusing the three views after detaching them from
 * any earlier parent. It then wires toolbar taps and sub-menus and runs ButterKnife binding. On
 * KitKat and later a SystemBarTintManager config supplies the status bar height used to size the
 * strip, which stays hidden until a color is set. Toolbar taps reach onToolbarItemClick unless the
 * tapped view carries a NavSubMenu tag, which toggles that menu instead.
 */
package com.fenvetix.shanghutong.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.fenvetix.koalaui.component.NavSubMenu;
import com.fenvetix.launcher.LauncherInterface;
import com.fenvetix.launcher.LauncherParam;
import com.fenvetix.shanghutong.widget.LKLToolbar;
import com.fenvetix.shanghutong.widget.LKLToolbarSubMenuDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 由系统栏、工具栏和内容区组成页面布局的Activity
 */
public class LKLCompatActivity extends AppCompatActivity
        implements LauncherInterface {
    /**
     * A cached pool is created per activity instance; threadPool() hands it to callers for
     * background work.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private LinearLayout mSystemBar;
    private LKLToolbar mToolbar;
    private FrameLayout mContentView;
    private SystemBarTintManager.SystemBarConfig config;

    /**
     * 子线程池
     */
    public ExecutorService threadPool() {
        return threadPool;
    }

    /**
     * Default LauncherInterface answers: tag "launcher", no intent from handleLauncherParam, false
     * from preLauncher and no action in finishLauncher. Subclasses override these as needed.
     */
    @Override
    public String launcherTag() {
        return "launcher";
    }

    @Override
    public Intent handleLauncherParam(Activity launcherSource,
                                      LauncherParam param, Bundle launcherMeta) {
        return null;
    }

    @Override
    public boolean preLauncher(Activity launcherSource, String launcherTag,
                               Bundle launcherMeta, int requestCode) {
        return false;
    }

    @Override
    public void finishLauncher(String launcherTag, Bundle launcherMeta,
                               int requestCode) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // The root is built and the toolbar installed before inflating, so the layout lands inside
        // mContentView, and an id of 0 leaves the content area empty. Because mContentView is
        // reused, views added by an earlier setContentView call stay in it.
        super.setContentView(rootView());
        setToolbar();

        if (layoutResID != 0) {
            ViewGroup.inflate(this, layoutResID, mContentView);
        }
        // Binding runs last, so views inflated into the content area are already in the window
        // when fields are bound.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(rootView());
        setToolbar();

        // A null view gives the same layout with an empty content area.
        if (view != null) {
            mContentView.addView(view);
        }
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(rootView());
        setToolbar();

        if (view != null) {
            mContentView.addView(view, params);
        }
        ButterKnife.bind(this);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Before the first setContentView there is no content area, and the view is not added.
        if (mContentView != null) {
            mContentView.addView(view, params);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Titles go to LKLToolbar, because setToolbar turns off the action bar's own title.
        // mToolbar exists only after setContentView has run.
        getToolbar().setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        getToolbar().setTitle(title);
    }

    public final LKLToolbar getToolbar() {
        return mToolbar;
    }

    public final LKLToolbar setUseSupportToolbar(boolean isUse) {
        mToolbar.setUseSupportToolbar(isUse);
        return mToolbar;
    }

    public final void setBackgroundColor(int color) {
        mContentView.setBackgroundColor(color);
    }

    public final void showToolbar() {
        // The status bar strip is shown with the toolbar only when a support action bar has been
        // set; hideToolbar leaves the strip as it is.
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            if (mSystemBar != null) {
                mSystemBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void hideToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public final void hideSystemBar() {
        if (mSystemBar != null) {
            mSystemBar.setVisibility(View.GONE);
        }
    }

    public final void showSystemBar() {
        if (mSystemBar != null) {
            mSystemBar.setVisibility(View.VISIBLE);
        }
    }

    public final int getSystemBarHeight() {
        // Yields 0 before the config exists, that is below KitKat or before the first
        // setContentView.
        if (config != null) {
            return config.getStatusBarHeight();
        } else {
            return 0;
        }
    }

    public final int getToolbarHeight() {
        if (mToolbar != null) {
            return mToolbar.getToolbarSize();
        } else {
            return 0;
        }
    }

    public final void setToolbarBackgroundColor(int color) {
        // The toolbar and the status bar strip get the same color, so the two read as one band.
        mToolbar.setBackgroundColor(color);
        setSystemBar(color);
    }

    public final void setSystemBarColor(int color) {
        setSystemBar(color);
    }

    @SuppressWarnings("all")
    protected int background() {
        return Color.parseColor("#f3f3f3");
    }

    /**
     * Receives the id of the tapped toolbar part (0 navigation, 1 sub-navigation, 2 title, 3
     * action) from InnerToolbarTapHandler; it is empty here.
     */
    protected void onToolbarItemClick(int id, View view) {

    }

    private void setSystemBar(int color) {
        // Below KitKat the strip stays hidden. Otherwise its height becomes the status bar height
        // from the config, so a 24 px status bar gives a 24 px colored band above the toolbar, and
        // the strip is made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ensureSystemBarTintManagerConfig();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    config.getStatusBarHeight());
            mSystemBar.setLayoutParams(layoutParams);
            mSystemBar.setBackgroundColor(color);
            mSystemBar.setVisibility(View.VISIBLE);
        }
    }

    private void setToolbar() {
        // The toolbar becomes the support action bar, and the action bar's title drawing is turned
        // off because titles are set on the toolbar directly.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The tint config is created here, so getSystemBarHeight and setSystemBar have a status
        // bar height to use.
        ensureSystemBarTintManagerConfig();
        // 0:导航 1:副导航 2:标题 3:操作
        mToolbar.setNavigationOnClickListener(new InnerToolbarTapHandler(0));
        mToolbar.setSubNavigationOnClickListener(new InnerToolbarTapHandler(1));
        mToolbar.setTitleOnClickListener(new InnerToolbarTapHandler(2));
        mToolbar.setActionOnClickListener(new InnerToolbarTapHandler(3));
        // The delegate stores each NavSubMenu it creates in its parent view's tag, which is what
        // InnerToolbarTapHandler checks.
        mToolbar.setSubMenuDelegate(new SubMenuDelegateImpl());
    }

    private View rootView() {
        // Each ensure call either creates its view or detaches it from the previous root, because
        // a view that already has a parent cannot be added to another ViewGroup. The order of
        // addView below fixes the layout from top to bottom: strip, toolbar, content.
        ensureSystemBar();
        ensureToolbar();
        ensureContentView();

        LinearLayout container = new LinearLayout(LKLCompatActivity.this);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(background());
        container.addView(mSystemBar);
        container.addView(mToolbar);
        container.addView(mContentView);
        return container;
    }

    private void ensureSystemBarTintManagerConfig() {
        // Runs once per activity and only on KitKat or later. It turns the status bar translucent,
        // sets a tint resource and keeps the resulting config for its status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && config == null) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(
                    this);
            systemBarTintManager.setTranslucentStatus(this, true);
            systemBarTintManager
                    .setStatusBarTintResource(android.R.color.holo_red_light);
            config = systemBarTintManager.getConfig();
        }
    }

    private void ensureSystemBar() {
        // A new strip starts hidden with wrapped height; setSystemBar later gives it the status
        // bar height and makes it visible.
        if (mSystemBar == null) {
            mSystemBar = new LinearLayout(LKLCompatActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mSystemBar.setLayoutParams(layoutParams);
            mSystemBar.setVisibility(View.GONE);
        } else {
            if (mSystemBar.getParent() != null) {
                ViewGroup group = (ViewGroup) mSystemBar.getParent();
                group.removeView(mSystemBar);
            }
        }
    }

    private void ensureToolbar() {
        if (mToolbar == null) {
            mToolbar = new LKLToolbar(LKLCompatActivity.this);
        } else {
            if (mToolbar.getParent() != null) {
                ViewGroup group = (ViewGroup) mToolbar.getParent();
                group.removeView(mToolbar);
            }
        }
    }

    private void ensureContentView() {
        if (mContentView == null) {
            mContentView = new FrameLayout(LKLCompatActivity.this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mContentView.setLayoutParams(layoutParams);
        } else {
            if (mContentView.getParent() != null) {
                ViewGroup group = (ViewGroup) mContentView.getParent();
                group.removeView(mContentView);
            }
        }
    }

    private class InnerToolbarTapHandler implements View.OnClickListener {
        private final int id;

        public InnerToolbarTapHandler(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A NavSubMenu tag means addSubMenu attached a menu to this view, so the tap toggles
            // that menu instead of reaching onToolbarItemClick. removeSubMenu clears the tag,
            // which restores normal clicks.
            if (tag != null && tag instanceof NavSubMenu) {
                ((NavSubMenu) tag).changeVisibility();
            } else {
                onToolbarItemClick(id, v);
            }
        }
    }

    private class SubMenuDelegateImpl implements LKLToolbarSubMenuDelegate {
        @Override
        public void addSubMenu(View parentView, int position, int index,
                               List<Object> datas, final SubMenuClickListener clickListener,
                               final SubMenuStatusListener statusListener) {
            NavSubMenu.Width width = NavSubMenu.Width.WRAP_CONTENT;
            NavSubMenu.Type type = null;
            // Position follows the toolbar ids. Positions 0, 1 and any other value keep a wrapped
            // width and a null type; 2 (title) gets a full-width centered popup, and 3 (action) a
            // right-side popup with wrapped width.
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    width = NavSubMenu.Width.MATCH_PARENT;
                    type = NavSubMenu.Type.CENTER_POP;
                    break;
                case 3:
                    type = NavSubMenu.Type.RIGHT_POP;
                    break;
            }

            List<NavSubMenu.Option> opts = new ArrayList<NavSubMenu.Option>();
            // Only NavSubMenu.Option entries are kept, so [optionA, "text", optionB] yields
            // [optionA, optionB]; an empty list gives a menu with no options.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) instanceof NavSubMenu.Option) {
                    opts.add((NavSubMenu.Option) datas.get(i));
                }
            }

            // The menu is sized with the toolbar's height and forwards option clicks and open and
            // close events to the given listeners; index and type are passed through as they are.
            NavSubMenu subMenu = new NavSubMenu(
                    parentView,
                    width,
                    getToolbar().getToolbarSize(),
                    opts,
                    new NavSubMenu.OnSubMenuOptionClickListener() {
                        @Override
                        public void onSubMenuOptionClick(int pos,
                                                         NavSubMenu.Option option) {
                            clickListener.onItemClick(pos, option);
                        }
                    },
                    new NavSubMenu.OnSubMenuOpenOrCloseListener() {
                        @Override
                        public void open() {
                            statusListener.open();
                        }

                        @Override
                        public void close() {
                            statusListener.close();
                        }
                    }, index, type);
            // Storing the menu in the tag is what links it to later taps on parentView.
            parentView.setTag(subMenu);
        }

        @Override
        public void removeSubMenu(View parentView) {
            if (parentView != null) {
                // With the tag cleared, taps on this view go to onToolbarItemClick again.
                parentView.setTag(null);
            }
        }
    }
}
