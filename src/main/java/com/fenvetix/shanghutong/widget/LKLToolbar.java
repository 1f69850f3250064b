/*
 * Replaces the stock Toolbar content with a built-in hierarchy: a vertical content view holds a
 * fixed-height navigation row, a bottom container and a 1dp divider, and the row holds left
 * navigation and sub-navigation slots, a centered title and a right action slot. Each slot is an
 * inner ActionView that shows either text or an icon, with text that can shrink to fit its width.
 * The public setters create a missing slot on demand and reattach any detached ancestors up to the
 * toolbar before applying the value. Two flags switch modes: support mode hands title, navigation
 * icon and navigation listener back to the base Toolbar, and custom mode replaces everything with
 * one caller view. Many setters return early in either mode until clear() restores the built-in
 * row, and a sub-menu delegate can be anchored to any of the four slots.
 */
package com.fenvetix.shanghutong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.DimenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Each ensure method builds its view only while the field is null, so the constructor and the
 * setters can call them in any order and repeatedly without creating duplicates.
 */
public class LKLToolbar extends Toolbar {

    /**
     * Theme attributes passed to obtainStyledAttributes; the constructor reads only index 1, the
     * action bar size, so the order of this array matters.
     */
    private static int[] ATTRS = {
            R.attr.windowActionBarOverlay,
            R.attr.actionBarSize
    };

    /**
     * Turns drawable resource ids into drawables for the int icon setters.
     */
    private final AppCompatDrawableManager mDrawableManager;
    /**
     * Row height from the theme's action bar size, with a dimen as fallback; every slot and the
     * row are sized to it, and it never changes after construction.
     */
    private final int mToolbarSize;

    /**
     * Support mode: the built-in row is removed and title, navigation icon and navigation listener
     * go to the base Toolbar.
     */
    private boolean useSupportToolbar;
    /**
     * Custom mode: set by setCustomView; the setters that check it do nothing until clear() resets
     * it.
     */
    private boolean useCustomView;

    /**
     * Vertical root of the built-in hierarchy, added directly to the toolbar and reattached by
     * clear().
     */
    private LinearLayout mContentView;
    private RelativeLayout mCustomNavigationView;
    private FrameLayout mBottomView;
    private View mBottomLine;
    private LinearLayout mLeftView;
    private RelativeLayout mRightView;

    /**
     * The four slots: navigation and sub-navigation sit in mLeftView at indices 0 and 1, the title
     * is centered in the row, and the right action sits inside mRightView.
     */
    private ActionView mLeftActionView;
    private ActionView mSubActionView;
    private ActionView mTitleView;
    private ActionView mRightActionView;

    //自定义的三级菜单
    private LKLToolbarSubMenuDelegate subMenuDelegate;
    //依附的主体
    private View attachedView;

    public LKLToolbar(Context context) {
        this(context, null);
    }

    public LKLToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public LKLToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Need to obtain the ActionBar size for the current theme
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(
                getContext(), null, ATTRS, 0, 0);
        // getDimension returns pixels and the cast truncates, so 56.7 px becomes 56; with null
        // attrs only the current theme is consulted.
        mToolbarSize = (int) a.getDimension(1,
                (int) getResources().getDimension(R.dimen.lkl_action_bar_default_height_material));
        a.recycle();

        mDrawableManager = AppCompatDrawableManager.get();

        useSupportToolbar = false;
        // Zero padding and insets let the content view span the whole toolbar width, with no space
        // kept for the base navigation button or menu.
        setPadding(0, 0, 0, 0);
        setMinimumHeight(mToolbarSize);
        setContentInsetsAbsolute(0, 0);
        setContentInsetStartWithNavigation(0);
        setContentInsetEndWithActions(0);


        // Builds every view the base constructor did not already create; existing instances are
        // kept.
        ensureContentView();
        ensureCustomNavigationView();
        ensureBottomView();
        ensureLeftView();
        ensureRightView();
        ensureLeftActionView();
        ensureRightActionView();
        ensureSubActionView();
        ensureTitleView();
        ensureBottomLineView();
        // The base constructor may already have created and attached some of these views through
        // the overridden setTitle or setNavigationIcon, before mToolbarSize was set.
        mCustomNavigationView.getLayoutParams().height = mToolbarSize;
        mLeftView.getLayoutParams().height = mToolbarSize;
        mLeftActionView.getLayoutParams().height = mToolbarSize;
        mTitleView.getLayoutParams().height = mToolbarSize;

        // Only the views that setTitle or setNavigationIcon can attach during the base constructor
        // are checked for a parent; the others are new here and are added unconditionally.
        if (mContentView.getParent() == null) {
            addView(mContentView);
        }
        if (mCustomNavigationView.getParent() == null) {
            mContentView.addView(mCustomNavigationView);
        }
        // Children of the content view go top to bottom: navigation row, bottom container,
        // divider.
        mContentView.addView(mBottomView);
        mContentView.addView(mBottomLine);
        if (mLeftView.getParent() == null) {
            mCustomNavigationView.addView(mLeftView);
        }
        if (mTitleView.getParent() == null) {
            mCustomNavigationView.addView(mTitleView);
        }
        mCustomNavigationView.addView(mRightView);

        if (mLeftActionView.getParent() == null) {
            // Explicit indices keep navigation before sub-navigation even when the navigation slot
            // was attached earlier.
            mLeftView.addView(mLeftActionView, 0);
        }
        mLeftView.addView(mSubActionView, 1);
        mRightView.addView(mRightActionView);
    }

    public void showBottomLine() {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(VISIBLE);
        }
    }

    public void hideBottomLine() {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(GONE);
        }
    }

    /**
     * Replaces the divider's default background color with the given color int.
     */
    public void setBottomLineColor(int actionTextColor) {
        if (mBottomLine != null) {
            mBottomLine.setBackgroundColor(actionTextColor);
        }
    }

    /**
     * Detaches the hierarchy whatever value is passed, so false also leaves the toolbar empty;
     * only clear() adds the content view back.
     */
    public void setUseSupportToolbar(boolean useSupportToolbar) {
        this.useSupportToolbar = useSupportToolbar;
        // Drops the whole built-in hierarchy. The fields still hold their views, and clear()
        // reattaches the content view that still holds them.
        removeAllViews();
    }

    /**
     * 设置三级菜单代理
     */
    public void setSubMenuDelegate(LKLToolbarSubMenuDelegate subMenuDelegate) {
        // Ignored in either mode, so any delegate set earlier stays in place.
        if (useCustomView || useSupportToolbar) return;
        this.subMenuDelegate = subMenuDelegate;
    }

    /**
     * 添加三级菜单
     *
     * @param type              类型，参看Type
     * @param defaultSelected   默认选中的位置
     * @param data              菜单数据
     * @param clickListener     菜单被点击时的回调事件
     * @param statusListener    状态回调
     */
    public void addSubMenu(@ToolbarType int type, int defaultSelected, List<Object> data,
                           LKLToolbarSubMenuDelegate.SubMenuClickListener clickListener,
                           LKLToolbarSubMenuDelegate.SubMenuStatusListener statusListener) {
        if (useCustomView || useSupportToolbar) return;
        if (subMenuDelegate == null) return;
        // Picks the anchor slot; a type outside the four constants leaves attachedView unchanged,
        // which is null if no earlier call set it, and that value is still passed to the delegate.
        switch (type) {
            case Type.Navigation:
                attachedView = mLeftActionView;
                break;
            case Type.SubNavigation:
                attachedView = mSubActionView;
                break;
            case Type.Title:
                attachedView = mTitleView;
                break;
            case Type.Action:
                attachedView = mRightActionView;
                break;
        }
        subMenuDelegate.addSubMenu(attachedView, type, defaultSelected,data, clickListener,statusListener);
    }

    /**
     * 移除三级菜单
     */
    public void removeSubMenu() {
        if (useCustomView || useSupportToolbar) return;
        if (subMenuDelegate == null) return;
        // Uses the slot picked by the most recent addSubMenu, so only that last anchor is known.
        subMenuDelegate.removeSubMenu(attachedView);
    }

    /**
     * 清除
     */
    public void clear() {
        // Both flags are reset first so the mode guard in removeSubMenu at the end passes.
        useSupportToolbar = false;
        useCustomView = false;
        // Hiding keeps each slot's text and icon, so the show methods can bring them back.
        if (mLeftActionView != null) mLeftActionView.hide();
        if (mSubActionView != null) mSubActionView.hide();
        if (mTitleView != null) mTitleView.hide();
        if (mRightActionView != null) mRightActionView.hide();
        // Reattaches the content view removed by setUseSupportToolbar or setCustomView; other
        // children of the toolbar are left in place.
        if (mContentView != null && mContentView.getParent() == null) {
            addView(mContentView);
        }
        removeSubMenu();
    }

    /**
     * Source-only marker for int parameters meant to hold a Type constant; it lists no allowed
     * values of its own, so nothing enforces the range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarType {
    }

    /**
     * Slot selectors matched by the switch in addSubMenu.
     */
    public interface Type {
        int Navigation = 0;
        int SubNavigation = 1;
        int Title = 2;
        int Action = 3;
    }

    /**
     * If the navigation slot has no parent, it is reattached at index 0 through the left view, row
     * and content view chain, keeping it before the sub slot.
     */
    public void setNavigationText(CharSequence text) {
        if (useCustomView || useSupportToolbar) return;
        ensureLeftActionView();
        if (mLeftActionView.getParent() == null) {
            ensureLeftViewAndParent();
            mLeftView.addView(mLeftActionView, 0);
        }
        // Text replaces any icon in the slot, and text longer than 10 characters is shortened by
        // ActionView.setText.
        mLeftActionView.setText(text);
    }

    /**
     * Returns the displayed text, which may be the shortened form with its suffix.
     */
    public CharSequence getNavigationText() {
        if (mLeftActionView != null)
            return mLeftActionView.getText();
        return "";
    }

    public void setNavigationText(int text) {
        setNavigationText(getContext().getString(text));
    }

    /**
     * Also reached from the base constructor; outside support mode a null icon hides only the icon
     * button and keeps any text.
     */
    @Override
    public void setNavigationIcon(Drawable icon) {
        if (useSupportToolbar) {
            super.setNavigationIcon(icon);
            return;
        }
        if (useCustomView) return;
        ensureLeftActionView();
        if (mLeftActionView.getParent() == null) {
            ensureLeftViewAndParent();
            mLeftView.addView(mLeftActionView, 0);
        }
        mLeftActionView.setIcon(icon);
    }

    @Override
    public void setNavigationIcon(@DrawableRes int resId) {
        // The id becomes a drawable and goes through the Drawable overload, so the same mode
        // checks apply.
        setNavigationIcon(mDrawableManager.getDrawable(getContext(), resId));
    }

    public void setNavigationCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left,
                                                                  @DrawableRes int top,
                                                                  @DrawableRes int right,
                                                                  @DrawableRes int bottom) {
        if (useSupportToolbar) return;
        if (useCustomView) return;
        // Switches the slot to text with compound drawables: the text view becomes visible and the
        // icon button hidden, even when the text is empty.
        if (mLeftActionView != null)
            mLeftActionView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setNavigationCompoundDrawablePadding(int padding) {
        if (useSupportToolbar) return;
        if (useCustomView) return;
        if (mLeftActionView != null)
            mLeftActionView.setCompoundDrawablePadding(padding);
    }

    /**
     * Color and size setters skip the mode checks and apply even while the slot is hidden or
     * detached.
     */
    public void setNavigationTextColor(@ColorInt int color) {
        if (mLeftActionView != null)
            mLeftActionView.setTextColor(color);
    }

    /**
     * The dimension resource is read in pixels and converted by ActionView.setTextSize.
     */
    public void setNavigationTextSize(@DimenRes int size) {
        if (mLeftActionView != null)
            mLeftActionView.setTextSize(size);
    }

    /**
     * The value is treated as pixels: at density 2, 28 becomes 14sp.
     */
    public void setNavigationTextSize(float sizeDp) {
        if (mLeftActionView != null)
            mLeftActionView.setTextSize(sizeDp);
    }

    /**
     * Shows the text if it is non-empty, otherwise the icon if one is set.
     */
    public void showNavigationView() {
        if (mLeftActionView != null)
            mLeftActionView.show();
    }

    public void hideNavigationView() {
        if (mLeftActionView != null)
            mLeftActionView.hide();
    }

    /**
     * Same reattach path as the navigation slot, but through mRightView, where the slot aligns to
     * the end.
     */
    public void setActionText(CharSequence text) {
        if (useCustomView || useSupportToolbar) return;
        ensureRightActionView();
        if (mRightActionView.getParent() == null) {
            ensureRightViewAndParent();
            mRightView.addView(mRightActionView);
        }
        mRightActionView.setText(text);
    }

    public CharSequence getActionText() {
        if (mRightActionView != null)
            return mRightActionView.getText();
        return "";
    }

    public void setActionText(int text) {
        setActionText(getContext().getString(text));
    }

    public void setActionIcon(Drawable drawable) {
        if (useCustomView || useSupportToolbar) return;
        ensureRightActionView();
        if (mRightActionView.getParent() == null) {
            ensureRightViewAndParent();
            mRightView.addView(mRightActionView);
        }
        mRightActionView.setIcon(drawable);
    }

    public void setActionIcon(@DrawableRes int resId) {
        setActionIcon(mDrawableManager.getDrawable(getContext(), resId));
    }

    public void setActionTextColor(@ColorInt int color) {
        if (mRightActionView != null)
            mRightActionView.setTextColor(color);
    }

    public void setActionTextSize(@DimenRes int size) {
        if (mRightActionView != null)
            mRightActionView.setTextSize(size);
    }

    public void setActionTextSize(float sizeDp) {
        if (mRightActionView != null)
            mRightActionView.setTextSize(sizeDp);
    }

    public void showActionView() {
        if (mRightActionView != null)
            mRightActionView.show();
    }

    public void hideActionView() {
        if (mRightActionView != null)
            mRightActionView.hide();
    }

    public CharSequence getSubNavigationText() {
        if (mSubActionView != null)
            return mSubActionView.getText();
        return "";
    }

    /**
     * Without a parent, the sub slot is appended after whatever mLeftView holds, normally the
     * navigation slot.
     */
    public void setSubNavigationText(CharSequence text) {
        if (useCustomView || useSupportToolbar) return;
        ensureSubActionView();
        if (mSubActionView.getParent() == null) {
            ensureLeftViewAndParent();
            mLeftView.addView(mSubActionView);
        }
        mSubActionView.setText(text);
    }

    public void setSubNavigationText(int text) {
        setSubNavigationText(getContext().getString(text));
    }

    public void setSubNavigationIcon(Drawable icon) {
        if (useCustomView || useSupportToolbar) return;
        ensureSubActionView();
        if (mSubActionView.getParent() == null) {
            ensureLeftViewAndParent();
            mLeftView.addView(mSubActionView);
        }
        mSubActionView.setIcon(icon);
    }

    public void setSubNavigationIcon(@DrawableRes int resId) {
        setSubNavigationIcon(mDrawableManager.getDrawable(getContext(), resId));
    }

    public void setSubNavigationTextColor(@ColorInt int color) {
        if (mSubActionView != null)
            mSubActionView.setTextColor(color);
    }

    public void setSubNavigationTextSize(@DimenRes int size) {
        if (mSubActionView != null)
            mSubActionView.setTextSize(size);
    }

    public void setSubNavigationTextSize(float sizeDp) {
        if (mSubActionView != null)
            mSubActionView.setTextSize(sizeDp);
    }

    public void showSubNavigationView() {
        if (mSubActionView != null)
            mSubActionView.show();
    }

    public void hideSubNavigationView() {
        if (mSubActionView != null)
            mSubActionView.hide();
    }

    /**
     * Outside support mode this reads the built-in title view, even in custom mode where that view
     * is not attached.
     */
    @Override
    public CharSequence getTitle() {
        if (useSupportToolbar) return super.getTitle();
        if (mTitleView != null)
            return mTitleView.getText();

        return "";
    }

    @Override
    public void setTitle(int text) {
        // getText keeps styled text, unlike the getString used by the other int overloads.
        setTitle(getContext().getText(text));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The base constructor can call this before mToolbarSize is set, which is why the
        // constructor resets the title height afterwards.
        if (useSupportToolbar) {
            super.setTitle(title);
            return;
        }
        if (useCustomView) return;
        ensureTitleView();
        if (mTitleView.getParent() == null) {
            // Builds and attaches the row and content view chain when the title has no parent.
            ensureCustomNavigationViewAndParent();
            mCustomNavigationView.addView(mTitleView);
        }
        mTitleView.setText(title);
    }

    public void setTitleIcon(@DrawableRes int resId) {
        setTitleIcon(mDrawableManager.getDrawable(getContext(), resId));
    }
    public void setTitleIcon(Drawable drawable) {
        if (useCustomView || useSupportToolbar) return;
        ensureTitleView();
        if (mTitleView.getParent() == null) {
            ensureCustomNavigationViewAndParent();
            mCustomNavigationView.addView(mTitleView);
        }
        mTitleView.setIcon(drawable);
    }

    /**
     * No mode check; the ints are drawable resource ids handed to the title's text view.
     */
    public void setTitleViewCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (mTitleView != null)
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        if (mTitleView != null)
            mTitleView.setTextColor(color);
    }

    public void setTitleTextSize(@DimenRes int size) {
        if (mTitleView != null)
            mTitleView.setTextSize(size);
    }

    public void setTitleTextSize(float sizeDp) {
        if (mTitleView != null)
            mTitleView.setTextSize(sizeDp);
    }

    public void showTitleView() {
        if (mTitleView != null)
            mTitleView.show();
    }

    public void hideTitleView() {
        if (mTitleView != null)
            mTitleView.hide();
    }

    @Override
    public Drawable getNavigationIcon() {
        // Outside support mode, returns the navigation slot's icon, or null when none is set.
        if (useSupportToolbar) return super.getNavigationIcon();
        return mLeftActionView == null ? null : mLeftActionView.getIcon();
    }

    @Override
    public void setNavigationOnClickListener(View.OnClickListener listener) {
        // There is no return after the base call, so in support mode the listener is also set on
        // the navigation slot.
        if (useSupportToolbar) {
            super.setNavigationOnClickListener(listener);
        }
        if (useCustomView) return;
        if (mLeftActionView != null)
            mLeftActionView.setOnClickListener(listener);
    }

    public void setSubNavigationOnClickListener(OnClickListener l) {
        if (useCustomView || useSupportToolbar) return;
        if (mSubActionView != null)
            mSubActionView.setOnClickListener(l);
    }

    public void setActionOnClickListener(OnClickListener l) {
        if (useCustomView || useSupportToolbar) return;
        if (mRightActionView != null)
            mRightActionView.setOnClickListener(l);
    }

    public void setTitleOnClickListener(OnClickListener l) {
        if (useCustomView || useSupportToolbar) return;
        if (mTitleView != null)
            mTitleView.setOnClickListener(l);
    }

    /**
     * Detaches everything, the built-in row included, adds the caller's view and returns this for
     * chaining.
     */
    public LKLToolbar setCustomView(View view) {
        useCustomView = true;
        removeAllViews();
        addView(view);
        return this;
    }

    /**
     * Views go into the FrameLayout below the row, so several appended views overlap instead of
     * stacking.
     */
    public LKLToolbar appendBottomView(View view) {
        if (useCustomView || useSupportToolbar) return this;
        mBottomView.addView(view);
        return this;
    }

    public int getToolbarSize() {
        return mToolbarSize;
    }

    /**
     * Walks upward: the row must exist and sit in the content view, and the content view in the
     * toolbar; a view reattached here goes to the end of its parent.
     */
    private void ensureCustomNavigationViewAndParent() {
        ensureCustomNavigationView();
        if (mCustomNavigationView.getParent() == null) {
            ensureContentView();
            if (mContentView.getParent() == null) {
                addView(mContentView);
            }
            mContentView.addView(mCustomNavigationView);
        }
    }

    /**
     * Shared by the navigation and sub slots; attaches mLeftView to the row when it is detached.
     */
    private void ensureLeftViewAndParent() {
        ensureLeftView();
        if (mLeftView.getParent() == null) {
            ensureCustomNavigationViewAndParent();
            mCustomNavigationView.addView(mLeftView);
        }
    }

    /**
     * Attaches mRightView to the row when it is detached, building the chain above it as needed.
     */
    private void ensureRightViewAndParent() {
        ensureRightView();
        if (mRightView.getParent() == null) {
            ensureCustomNavigationViewAndParent();
            mCustomNavigationView.addView(mRightView);
        }
    }

    private void ensureContentView() {
        if (mContentView == null) {
            mContentView = new LinearLayout(getContext());
            mContentView.setOrientation(LinearLayout.VERTICAL);
            // -1 is MATCH_PARENT, so the content view fills the toolbar in both directions.
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
            mContentView.setLayoutParams(params);
        }
    }

    private void ensureBottomView() {
        if (mBottomView == null) {
            mBottomView = new FrameLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.END;
            mBottomView.setLayoutParams(params);
        }
    }

    /**
     * 底部分割线
     */
    private void ensureBottomLineView() {
        if (mBottomLine == null) {
            mBottomLine = new View(getContext());
            // Full width and 1dp tall; the parsed color is only a default that setBottomLineColor
            // can replace.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DimenUtils.dp2px(getContext(), 1));
            params.gravity = Gravity.END;
            mBottomLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
            mBottomLine.setLayoutParams(params);
        }
    }

    private void ensureCustomNavigationView() {
        if (mCustomNavigationView == null) {
            mCustomNavigationView = new RelativeLayout(getContext());
            // Height is mToolbarSize, which is still 0 when this runs from the base constructor.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, mToolbarSize);
            params.gravity = Gravity.START;
            mCustomNavigationView.setLayoutParams(params);
        }
    }

    private void ensureLeftView() {
        if (mLeftView == null) {
            mLeftView = new LinearLayout(getContext());
            mLeftView.setOrientation(LinearLayout.HORIZONTAL);
            // Spans the row and places its children left to right.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, mToolbarSize);
            mLeftView.setLayoutParams(params);
        }
    }

    private void ensureLeftActionView() {
        if (mLeftActionView == null) {
            mLeftActionView = new ActionView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, mToolbarSize);
            params.gravity = Gravity.START;
            // Only the navigation and right action slots shrink their text to fit.
            mLeftActionView.setAutoTextSize(true);
            mLeftActionView.setLayoutParams(params);
        }
    }

    private void ensureRightView() {
        if (mRightView == null) {
            mRightView = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, mToolbarSize);
            mRightView.setLayoutParams(layoutParams);
        }
    }

    private void ensureRightActionView() {
        if (mRightActionView == null) {
            mRightActionView = new ActionView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, mToolbarSize);
            // ALIGN_PARENT_END needs API 17, so older versions align to the right.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            //向右靠10个dp
            params.setMargins(0, 0, DimenUtils.dp2px(getContext(), 10), 0);
            mRightActionView.setAutoTextSize(true);
            mRightActionView.setLayoutParams(params);
        }
    }

    private void ensureSubActionView() {
        if (mSubActionView == null) {
            mSubActionView = new ActionView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, mToolbarSize);
            // 10dp gap after the navigation slot.
            params.setMargins(DimenUtils.dp2px(getContext(), 10),0,0,0);
            mSubActionView.setLayoutParams(params);
        }
    }

    private void ensureTitleView() {
        if (mTitleView == null) {
            mTitleView = new ActionView(getContext());
            mTitleView.setGravity(Gravity.CENTER);
            //RelativeLayout的居中
            RelativeLayout.LayoutParams lyParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, mToolbarSize);
            // Centered in the whole row, independent of where the left and right slots end.
            lyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTitleView.setLayoutParams(lyParams);
        }
    }

    /**
     * Navigation文字自适应宽度
     */
    private class AutoScaleTextView extends TextView {

        private Paint textPaint;
        /**
         * Upper bound for fitting, read once in the constructor; later setTextSize calls do not
         * raise it.
         */
        private float preferredTextSize;
        /**
         * Lower bound in pixels; text that does not fit even at this size is set to it anyway.
         */
        private float minTextSize = 10f;
        private boolean autoTextSize = false;

        public AutoScaleTextView(Context context) {
            this(context, null);
        }

        public AutoScaleTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            textPaint = new Paint();
            preferredTextSize = getTextSize();
        }

        public void setMinTextSize(float minTextSize) {
            this.minTextSize = minTextSize;
        }

        /**
         * Binary search between minTextSize and preferredTextSize, both in pixels. Example: bounds
         * 10 and 42 probe 26 first; if it fits the next probe is 34, otherwise 18, until the
         * bounds are 0.5 or less apart. A width of 0, as before layout, skips fitting and
         * onSizeChanged tries again.
         */
        private void refitText(String text, int textWidth) {
            if (textWidth > 0) {
                if (text == null || text.length() == 0) {
                    return;
                }
                // Padding is excluded from the width the text may use.
                int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();

                // Probes run on a copy so trying sizes does not change the paint used for drawing.
                textPaint.set(getPaint());

                float maxSize = preferredTextSize;
                float fitSize = minTextSize;
                while (maxSize - fitSize > 0.5f) {
                    float size = (maxSize + fitSize) / 2;
                    textPaint.setTextSize(size);

                    // With >= a size that exactly fills the width counts as too big; the upper
                    // bound itself is never probed, so the result can end just below the preferred
                    // size.
                    if (textPaint.measureText(text) >= availableWidth) {
                        // Too big. Reduce target size
                        maxSize = size;
                    } else {
                        // Still too small
                        fitSize = size;
                    }
                }

                // fitSize is the largest probed size that fitted. The bounds are local copies, so
                // every call searches the full range again.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
            }
        }

        public void setAutoTextSize(boolean autoTextSize) {
            this.autoTextSize = autoTextSize;
        }

        @Override
        protected void onTextChanged(CharSequence text, int start, int before, int after) {
            // getWidth is 0 before the first layout, and refitText then does nothing.
            if (autoTextSize) {
                refitText(text.toString(), getWidth());
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {

            if (autoTextSize) {
                // Only width changes trigger a refit; a height change alone does not.
                if (w != oldw) {
                    refitText(getText().toString(), w);
                }
            }
        }
    }

    /**
     * Holds one text view and one icon button; setText and setIcon each hide and clear the other,
     * so normally only one shows.
     */
    private class ActionView extends LinearLayout {

        private AutoScaleTextView mTextView;
        private ImageButton mImageButton;

        public ActionView(Context context) {
            this(context, null);
        }

        public ActionView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public ActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
        }

        /**
         * Both children start hidden, so a slot stays invisible until it gets text or an icon.
         */
        private void init() {
            setGravity(Gravity.CENTER);

            ensureTextView();
            ensureImageButton();

            addView(mTextView);
            addView(mImageButton);

            mTextView.setVisibility(GONE);
            mImageButton.setVisibility(GONE);

            //默认为白色
            mTextView.setTextColor(Color.parseColor("#ffffff"));
        }

        public ActionView setTextSize(int sizeDimen) {
            return setTextSize(getContext().getResources().getDimension(sizeDimen));
        }

        /**
         * The argument is treated as pixels, converted by px2sp and applied as sp, e.g. 30 at
         * density 3 gives 10sp; on an auto-sized slot the next refit may replace it.
         */
        public ActionView setTextSize(float sizeDp) {

            if (mTextView != null) {
                int sp = px2sp(sizeDp, getContext());
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
            return this;
        }

        public ActionView setTextColor(@ColorInt int color) {

            if (mTextView != null) {
                mTextView.setTextColor(color);
            }
            return this;
        }

        public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {

            if (mTextView != null) {
                mTextView.setVisibility(VISIBLE);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
                // The padding of 5 goes through px2sp, e.g. 5 at density 2.5 gives 2.
                mTextView.setCompoundDrawablePadding(px2sp(5f,getContext()));
            }
            if (mImageButton != null)
                mImageButton.setVisibility(GONE);
        }

        public void setCompoundDrawablePadding(int padding) {
            if (mTextView != null) {
                mTextView.setCompoundDrawablePadding(padding);
            }
        }

        /**
         * Empty or null text hides only the text view and leaves any icon as it is.
         */
        public ActionView setText(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                ensureTextView();
                if (mTextView.getParent() == null) {
                    addView(mTextView);
                }
                if (mImageButton != null) {
                    mImageButton.setVisibility(GONE);
                    mImageButton.setImageDrawable(null);
                }
                mTextView.setVisibility(VISIBLE);
                //超过10个字时只保留前9个字加...
                if (text.length() > 10) {
                    // An 11-character text becomes 12 characters, 9 kept plus the suffix; cutting
                    // also turns styled text into a plain String.
                    text = text.subSequence(0, 9).toString().concat("...");
                }
                mTextView.setText(text);
            } else {
                if (mTextView != null)
                    mTextView.setVisibility(GONE);
            }
            return this;
        }

        public CharSequence getText() {
            // Returns what is displayed, so a shortened text comes back with its suffix.
            return mTextView.getText();
        }

        public void setMinTextSize(float minTextSize) {
            if (mTextView != null) {
                mTextView.setMinTextSize(minTextSize);
            }
        }

        public void setAutoTextSize(boolean auto) {
            if (mTextView != null) {
                mTextView.setAutoTextSize(auto);
            }
        }

        /**
         * A null drawable hides only the button and keeps any text.
         */
        public ActionView setIcon(Drawable drawable) {
            if (drawable != null) {
                ensureImageButton();
                if (mImageButton.getParent() == null) {
                    addView(mImageButton);
                }
                if (mTextView != null) {
                    mTextView.setVisibility(GONE);
                    mTextView.setText(null);
                }
                mImageButton.setVisibility(VISIBLE);
                mImageButton.setImageDrawable(drawable);
            } else {
                if (mImageButton != null)
                    mImageButton.setVisibility(GONE);
            }
            return this;
        }

        public Drawable getIcon() {
            // Creates the button on demand so the call never meets a null field.
            ensureImageButton();
            return mImageButton.getDrawable();
        }

        /**
         * Text takes precedence over the icon; with neither set, nothing becomes visible.
         */
        public void show() {
            if (mTextView != null && !TextUtils.isEmpty(mTextView.getText())) {
                mTextView.setVisibility(VISIBLE);
            } else if (mImageButton != null && mImageButton.getDrawable() != null) {
                mImageButton.setVisibility(VISIBLE);
            }
        }

        /**
         * Contents are kept, so show() can restore whichever was set.
         */
        public void hide() {
            mTextView.setVisibility(GONE);
            mImageButton.setVisibility(GONE);
        }

        @Override
        protected Parcelable onSaveInstanceState() {
            return super.onSaveInstanceState();
        }

        @Override
        protected void onRestoreInstanceState(Parcelable state) {
            super.onRestoreInstanceState(state);
        }

        /**
         * Single line with end ellipsis, so text that cannot fit even at minTextSize is cut with
         * an ellipsis.
         */
        private void ensureTextView() {
            if (mTextView == null) {
                mTextView = new AutoScaleTextView(getContext());
                LayoutParams lyParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setLayoutParams(lyParams);
                mTextView.setSingleLine();
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        private void ensureImageButton() {
            if (mImageButton == null) {
                // Styled from the theme's toolbar navigation button attribute and stretched to
                // fill the slot.
                mImageButton = new ImageButton(getContext(), null, R.attr.toolbarNavigationButtonStyle);
                LayoutParams lyParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);

                mImageButton.setLayoutParams(lyParams);
            }
        }
    }

    /**
     * Divides pixels by density and rounds half up by adding 0.5 before truncating: 5 px at
     * density 2.75 is 1.82, plus 0.5 gives 2. Uses density, not the font scale.
     */
    private int px2sp(float pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale+0.5f);
    }

}
