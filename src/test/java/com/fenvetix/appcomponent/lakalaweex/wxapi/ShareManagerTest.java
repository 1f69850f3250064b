/*
 * Exercises the singleton ShareManager against Robolectric's clipboard, package manager and
 * activity starter, recording every callback in one list in arrival order. Each test calls init
 * before share, and the share's JSON picks the target by its index field. Installing WeChat's
 * package through the package manager shadow turns an error callback into a success for the same
 * request.
 */
package com.fenvetix.appcomponent.lakalaweex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sharing offered to other code: the link copied, WeChat missing reported, a chat share sent to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /**
     * Holds onError messages as strings, onSuccess indexes as boxed integers and a cancel marker,
     * so one list shows the order and kind of every result.
     */
    private final List<Object> results = new ArrayList<>();
    private final ShareManager.ShareCallback callback = new ShareManager.ShareCallback() {
        @Override
        public void onError(String message) {
            results.add(message);
        }

        @Override
        public void onSuccess(int index) {
            results.add(index);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    @Test
    public void theLinkIsCopiedAMissingWeChatIsReportedAndAChatShareReachesWeChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShareManager.getInstance().init(app);

        // Index 2 puts the url on the clipboard and reports success with that index, which becomes
        // the first recorded result.
        ShareManager.getInstance().share(app, new JSONObject("{\"index\":2,\"url\":\"https://merchant.example/pay\"}"), callback);
        assertEquals("https://merchant.example/pay", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        JSONObject chat = new JSONObject("{\"index\":0,\"title\":\"Shop\",\"url\":\"https://merchant.example/pay\"}");
        ShareManager.getInstance().share(app, chat, callback);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The next chat share is identical to the one before; only this installation changes its
        // outcome from the error message to success 0.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShareManager.getInstance().share(app, chat, callback);

        // The int literals box to Integer and so equal the indexes onSuccess stored.
        assertEquals(2, results.get(0));
        assertEquals("未安装微信", results.get(1));
        assertEquals(0, results.get(2));
    }

    @Test
    public void aScreenshotShareSendsTheScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance().init(screen);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(screen.getPackageManager()).installPackage(weChat);

        ShareManager.getInstance().share(screen, new JSONObject("{\"index\":0,\"snsImageType\":1}"), callback);

        // With snsImageType 1 and no url, the started intent carries image bytes whose decoded
        // width equals the activity's decor view width, so the whole window width was captured.
        byte[] image = shadowOf(screen).getNextStartedActivity().getByteArrayExtra("_wximageobject_imageData");
        assertEquals(screen.getWindow().getDecorView().getWidth(), BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }
}
