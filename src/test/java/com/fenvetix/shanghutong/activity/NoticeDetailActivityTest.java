/*
 * Stores one push notice in the message store and reads it back through the home page's user
 * module. It then opens the notice detail screen with that entry through the navigation module, as
 * the page would. The detail fields are checked against the stored values as the screen formats
 * them: amount, status, time and reference row.
 */
package com.fenvetix.shanghutong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.db.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    @Test
    public void openedByItsKeyShowsTheStoredNoticeThePageHandsIn() {
        // a push message as the message store keeps it
        MessageImpl.getInstance(RuntimeEnvironment.getApplication()).insertData("{\"id\":\"7\",\"tradeTypeName\":\"扫码收款\",\"tradeAmount\":\"12.5\","
                + "\"payTypeName\":\"微信\",\"merchantName\":\"Tom's shop\",\"tradeStatus\":\"0\","
                + "\"tradeTime\":\"20240102030405\",\"tradeType\":\"3\",\"sRefNo\":\"R123\",\"tradeNo\":\"T9\","
                + "\"tradeDesc\":\"lunch\",\"readed\":\"0\"}");
        PageHost home = PageHost.open("index.js");
        // The module returns the stored notices as a list; the first entry, the notice inserted
        // above, is passed on as the screen's parameter.
        List<?> notices = (List<?>) home.call("shtUserModule", "getNoticeMessageList");
        home.call("shtNavigationModule", "pushNativePageWith", "business/NoticeDetail?native", notices.get(0),
                false, new PageHost.Answer());
        Intent intent = shadowOf(home.activity).getNextStartedActivity();
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();

        assertEquals("消息详情", activity.getToolbar().getTitle().toString());
        assertEquals("扫码收款", text(activity, R.id.tvReBacType));
        // The stored amount 12.5 is shown with two decimals and the unit suffix, as 12.50元.
        assertEquals("12.50元", text(activity, R.id.tvReBacSum));
        assertEquals("微信", text(activity, R.id.tvReBacWay));
        assertEquals("Tom's shop", text(activity, R.id.tvReBacSto));
        // tradeStatus "0" is shown as the success text.
        assertEquals("交易成功", text(activity, R.id.tvReBacSta));
        // tradeTime 20240102030405 is split into date and time as 2024-01-02 03:04:05.
        assertEquals("2024-01-02 03:04:05", text(activity, R.id.tvReBacTm));
        // The reference row shows the sRefNo value R123, not the tradeNo T9.
        assertEquals("参考号", text(activity, R.id.tvReBacOrdName));
        assertEquals("R123", text(activity, R.id.tvReBacOrd));
        assertEquals("lunch", text(activity, R.id.tvReBacRk));
    }

    /**
     * Reads the text of the view with this id; the view must be a TextView or the cast fails.
     */
    private static String text(NoticeDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
