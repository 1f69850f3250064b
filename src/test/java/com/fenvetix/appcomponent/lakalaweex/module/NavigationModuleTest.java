/*
 * Tests the navigation module across a stack of Weex pages. The open helper makes one page push or
 * present another, checks the true answer and the started WeexHomeActivity intent, and starts that
 * intent as the next PageHost. Tests can therefore build real back stacks and assert which
 * activities finish after pop, dismiss, goBack, cleanPage and popToTop. Two more tests check that
 * a service-menu URL opens CommonWebActivity and that native page names resolve through the
 * launcher config.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.lakalaweex.nativeh5.CommonWebActivity;
import com.fenvetix.shanghutong.activity.BaseWebViewActivity;
import com.fenvetix.shanghutong.activity.WeexHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationModuleTest {

    /**
     * The index.js page, opened afresh before each test, at the bottom of every stack the tests
     * build.
     */
    private PageHost home;

    @Before
    public void openHome() {
        home = PageHost.open("index.js");
    }

    /** page pushes (or presents) the page file; the page it opened. */
    private static PageHost open(PageHost page, String how, String file, String param) {
        PageHost.Answer answer = new PageHost.Answer();
        // how is the module method name, push or present, so one helper covers both.
        page.call("shtNavigationModule", how, PageHost.pageFile(file), param, answer);
        assertEquals(true, answer.last());
        // getNextStartedActivity consumes the intent it returns, so each helper call sees only the
        // page it just opened.
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WeexHomeActivity.class.getName(), next.getComponent().getClassName());
        return PageHost.start(next);
    }

    @Test
    public void pushPresentDismissPopAndParams() {
        PageHost detail = open(home, "push", "detail.js", "{\"id\":7}");
        PageHost.Answer answer = new PageHost.Answer();
        // param answers the JSON text that push gave this page, unchanged.
        detail.call("shtNavigationModule", "param", answer);
        assertEquals("{\"id\":7}", answer.last());

        // sheet is presented and more is pushed from the same detail page, and isPresent tells the
        // two apart.
        PageHost sheet = open(detail, "present", "sheet.js", "");
        assertTrue(sheet.activity.isPresent());
        PageHost more = open(detail, "push", "more.js", "");
        assertFalse(more.activity.isPresent());
        more.call("shtNavigationModule", "pop", "", answer);
        assertTrue(more.activity.isFinishing());

        // dismiss finishes only the presented sheet; the detail page under it stays.
        sheet.call("shtNavigationModule", "dismiss");
        assertTrue(sheet.activity.isFinishing());
        assertFalse(detail.activity.isFinishing());

        // Popping with data hands that data to the page below, read back from home as getParams_2.
        detail.call("shtNavigationModule", "pop", "{\"picked\":2}", answer);
        assertTrue(detail.activity.isFinishing());
        assertEquals("{\"picked\":2}", home.activity.getParams_2());
    }

    @Test
    public void goBackCleanPageAndPopToTop() {
        PageHost list = open(home, "push", "list.js", "");
        // list.js is pushed twice, so the cleanPage call below must finish both pages that share
        // the url.
        PageHost again = open(list, "push", "list.js", "");
        PageHost item = open(again, "push", "item.js", "");
        PageHost edit = open(item, "push", "edit.js", "");

        // goBack with a page file finishes the pages above that page and stops at it.
        edit.call("shtNavigationModule", "goBack", "item.js", new PageHost.Answer());
        assertTrue(edit.activity.isFinishing());
        assertFalse(item.activity.isFinishing());

        // cleanPage takes a JSON array of urls, and both list pages finish because they share
        // list.activity's url.
        item.call("shtNavigationModule", "cleanPage", new JSONArray().fluentAdd(list.activity.getUrl()));
        assertTrue(list.activity.isFinishing());
        assertTrue(again.activity.isFinishing());

        // After edit finished, item is the top page, and getTopActivity returns its url as the
        // call's result.
        assertEquals(item.activity.getUrl(), item.call("shtNavigationModule", "getTopActivity"));
        // popToTop finishes item but keeps the root home page.
        item.call("shtNavigationModule", "popToTop");
        assertTrue(item.activity.isFinishing());
        assertFalse(home.activity.isFinishing());
    }

    @Test
    public void theOnlineServiceMenuOpensInAWebScreen() {
        // This menu address opens a web screen titled 在线客服 (online service) instead of a Weex
        // page.
        String url = "https://merchant.example/menuNavigate/selectNavigate";
        home.call("shtNavigationModule", "push", url, "", new PageHost.Answer());
        Intent next = shadowOf(home.activity).getNextStartedActivity();
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
        assertEquals("在线客服", web.getTitle().toString());
        // The web screen's first content child is its WebView, which must have loaded the pushed
        // url.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void nativePagesComeFromTheLauncherConfig() {
        PageHost.Answer answer = new PageHost.Answer();
        // With the ?native suffix, the name is looked up in the launcher config. BaseWebView maps
        // to BaseWebViewActivity with the name as its url extra, and ThirdWeb maps to a web
        // address.
        home.call("shtNavigationModule", "pushNativePageWith", "business/BaseWebView?native", "{}", false, answer);
        assertEquals(true, answer.last());
        Intent next = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BaseWebView", next.getStringExtra("url"));
        home.call("shtNavigationModule", "pushNativePageWith", "business/ThirdWeb?native", "{}", false, answer);
        assertEquals("https://merchant.example/third/index.html", shadowOf(home.activity).getNextStartedActivity().getStringExtra("url"));

        // An unknown native name starts nothing, and a .js name without ?native answers false.
        home.call("shtNavigationModule", "pushNativePageWith", "business/NoSuchPage?native", "{}", false, answer);
        assertNull(shadowOf(home.activity).getNextStartedActivity());
        home.call("shtNavigationModule", "pushNativePageWith", "business/index.js", "{}", false, answer);
        assertEquals(false, answer.last());
    }
}
