/*
 * Called on dismissal with an object of unspecified type.
 */
package com.fenvetix.appcomponent.pickerview.listener;

public interface OnDismissListener {

    public void onDismiss(Object ob);
}
