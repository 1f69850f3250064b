/*
 * Checks the user module's login store and its notice-message lookups through a Page; the module
 * is cleared before each test so no saved login carries over.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.shanghutong.db.impl.MessageImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    private Page page;

    @Before
    public void setUp() {
        page = new Page(RuntimeEnvironment.getApplication());
        page.call("shtUserModule", "clear");
    }

    private Object user(String method, Object... args) {
        return page.call("shtUserModule", method, args);
    }

    @Test
    public void aSavedLoginIsReadBackReplacedByTheNextMerchantAndCleared() {
        Page.Answer saved = new Page.Answer();
        // The arguments are login name, scope, token, expirein and refreshtoken; the outcome comes
        // through saved, not the return value.
        user("saveLogin", "13800000000", "all", "tok-1", "7200", "ref-1", saved);
        assertEquals(true, saved.value);

        JSONObject bean = JSON.parseObject((String) user("getUserBean"));
        assertEquals("13800000000", bean.getString("loginName"));
        assertEquals("ref-1", bean.getString("refreshtoken"));
        assertEquals("7200", bean.getString("expirein"));
        assertEquals("tok-1", user("getToken"));

        Page.Answer next = new Page.Answer();
        // A second merchant's login replaces the first instead of being added to it.
        user("saveLogin", "13900000000", "all", "tok-2", "7200", "ref-2", next);
        assertEquals(true, next.value);
        assertEquals("13900000000", user("getLogName"));
        assertEquals("tok-2", user("getToken"));

        user("clear");
        // After clear, both getters return an empty string, not null.
        assertEquals("", user("getUserBean"));
        assertEquals("", user("getLogName"));
    }

    @Test
    public void noticeMessagesAreListedAndFoundByShop() {
        String notice = "{\"shopNo\":\"822100058120077\",\"amount\":\"12.00\",\"tradeType\":\"WECHAT\"}";
        // The notice goes straight into the message store, so the module's lookups are tested
        // apart from how notices arrive.
        MessageImpl.getInstance(RuntimeEnvironment.getApplication()).insertData(notice);

        assertEquals(true, ((List<?>) user("getNoticeMessageList")).contains(notice));
        assertEquals(Collections.singletonList(notice), user("getNoticeMessageByShopNo", "822100058120077"));
        // A shop with no notices yields null, not an empty list.
        assertNull(user("getNoticeMessageByShopNo", "822100000000000"));
    }
}
