/*
 * Exercises WxPageActivity and WeexFragment through PageHost. A rendered page's root view sits
 * inside the activity's container, and back presses and pause/resume reach the page as events. A
 * page path with no file renders nothing, and a fragment renders its page once it is marked
 * visible.
 */
package com.fenvetix.appcomponent.lakalaweex.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.WXRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxPageActivityTest {

    @Test
    public void pageRendersIntoItsContainerAndGetsBackAndAppearEvents() {
        PageHost page = PageHost.open("home.js");
        ViewGroup container = page.activity.findViewById(R.id.container);
        // The parent of the root host view is the container's first child, so exactly one wrapper
        // view lies between the container and the page root.
        assertSame(page.instance().getRootComponent().getHostView().getParent(), container.getChildAt(0));
        // Opening the page records its URL as the application's top page.
        assertEquals(page.activity.getUrl(), WXApplication.mInstance.getTopPageUrl());

        PageHost.Answer back = new PageHost.Answer();
        // With an onBackPressed handler on the root component, the back press goes to the page
        // once and the activity does not finish.
        page.instance().getRootComponent().addEvent("onBackPressed", back);
        page.activity.onBackPressed();
        assertEquals(1, back.values.size());
        assertFalse(page.activity.isFinishing());

        PageHost.Answer appear = new PageHost.Answer();
        PageHost.Answer disappear = new PageHost.Answer();
        page.instance().addEventListener(WXRender.EVENT_TOP_VIEW_WILL_APPEAR, appear);
        page.instance().addEventListener(WXRender.EVENT_TOP_VIEW_WILL_DISAPPEAR, disappear);
        // One pause and then one resume fire exactly one disappear event and one appear event on
        // the instance.
        page.controller.pause().resume();
        assertEquals(1, disappear.values.size());
        assertEquals(1, appear.values.size());
    }

    @Test
    public void aMissingPageLeavesTheContainerEmpty() {
        // PageHost.open also finishes pages left by earlier tests. The second page is then started
        // from an intent, the way another page would open it.
        PageHost.open("home.js");
        Intent intent = new Intent(WXApplication.mInstance, WxPageActivity.class)
                .putExtra("url", "/no/such/page.js");
        WxPageActivity activity = PageHost.start(intent).activity;
        // When the page file is missing, nothing is attached to the container.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void fragmentRendersItsPageOnceVisible() {
        PageHost.open("home.js");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // pageFile writes tab.js into the files directory and returns its path, which the fragment
        // renders.
        WeexFragment fragment = WeexFragment.newInstance(PageHost.pageFile("tab.js"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The visible hint is set only after commitNow, and the page renders once the fragment is
        // marked visible.
        fragment.setUserVisibleHint(true);
        // Idling lets the render work posted to the main looper finish before the container is
        // checked.
        PageHost.idle();

        LinearLayout weexContainer = fragment.getView().findViewById(R.id.weex_frg_container);
        assertEquals(1, weexContainer.getChildCount());
    }
}
