/*
 * Data-binding lookup between the two upgrade dialog layouts, their root view tags and their
 * binding classes, plus the names of the binding variable ids.
 */
package com.fenvetix.zf.front.framework.upgrade;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvetix.zf.front.framework.upgrade.databinding.LklUpgradeDialogAlertLayoutBindingImpl;
import com.fenvetix.zf.front.framework.upgrade.databinding.LklUpgradeDialogProgressLayoutBindingImpl;

/**
 * Maps the upgrade module's data-binding layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Bound roots carry a tag; a view without one cannot be matched to any layout.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.lkl_upgrade_dialog_alert_layout) {
            // The layout id selects the candidate and the tag must agree: the alert layout id with
            // any other tag throws IllegalArgumentException.
            if ("layout/lkl_upgrade_dialog_alert_layout_0".equals(tag)) {
                return new LklUpgradeDialogAlertLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for lkl_upgrade_dialog_alert_layout is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.lkl_upgrade_dialog_progress_layout) {
            if ("layout/lkl_upgrade_dialog_progress_layout_0".equals(tag)) {
                return new LklUpgradeDialogProgressLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for lkl_upgrade_dialog_progress_layout is invalid. Received: " + tag);
        }
        // Layouts outside this module give null rather than an error.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here binds several root views, so this lookup always gives null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/lkl_upgrade_dialog_alert_layout_0".equals(tag)) {
            return R.layout.lkl_upgrade_dialog_alert_layout;
        }
        if ("layout/lkl_upgrade_dialog_progress_layout_0".equals(tag)) {
            return R.layout.lkl_upgrade_dialog_progress_layout;
        }
        // Unknown tags map to 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Turns the variable ids _all, click and vm back into their names; any other id gives
        // null.
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.click:
                return "click";
            case BR.vm:
                return "vm";
        }
        return null;
    }
}
