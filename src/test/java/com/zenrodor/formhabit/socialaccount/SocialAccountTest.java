/*
 * Signs in and shares through SocialAccountHelper and ShareActivity, with the Tencent answer set
 * per test through its static test hook. Each test runs the same action twice. With no identity
 * the answer is a cancel; with a QQ identity, sign-in stores the session and a share succeeds.
 * Results show up as toasts, dialog state, the activity finishing, its result code and the next
 * started activity, read after the main looper has run the queued work. Weibo paths answer with an
 * unavailable toast, and empty share text is refused before any call.
 */
package com.zenrodor.formhabit.socialaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tencent.tauth.Tencent;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.base.WebViewActivity;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in and sharing through the services that are not rebuilt: the Tencent stand-in answers
 * "cancelled" unless the test hands it an identity.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountTest {

    @After
    public void forgetIdentity() {
        // The answer is static, so it is cleared after each test to keep an identity from reaching
        // the next test.
        Tencent.setAnswerForTest(null);
    }

    private static JSONObject qqIdentity() throws Exception {
        // Shaped as a QQ login answer; the openid and nickname are what the tests later find in
        // the session.
        return new JSONObject().put("openid", "QQ-OPEN-1").put("access_token", "token-1")
                .put("expires_in", "3600").put("nickname", "小青").put("figureurl_qq_2", "http://q.example/a.png")
                .put("ret", 0);
    }

    private static WebViewActivity screen() {
        // The WebViewActivity only hosts the helper; the address passed is the same one the about
        // page uses.
        Intent intent = new Intent().putExtra("show_url", "http://www.appsite.example/aboutus.html");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void qqSignInReachesTheServerAndStoresTheSession() throws Exception {
        TestSupport.server();
        final WebViewActivity activity = screen();
        SocialAccountHelper helper = activity.createSocialHelper(SocialAccountHelper.TYPE_QQ, "YOUR_TENCENT_APP_ID",
                null, null);

        helper.loginQq();
        shadowOf(Looper.getMainLooper()).idle();
        // Without an identity the QQ login answers with a cancel once the looper runs, the Weibo
        // call answers at once, and neither signs anyone in.
        assertEquals("已取消QQ登录", ShadowToast.getTextOfLatestToast());
        helper.loginWeibo();
        assertEquals("微博登录暂不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserSession.getUserId(activity));

        Tencent.setAnswerForTest(qqIdentity());
        helper.loginQq();
        // With the identity the login reaches the server, stores the user and openid, finishes the
        // screen with result code 1200 and starts the guide screen.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertFalse(UserSession.getUserId(activity).isEmpty());
        assertEquals("小青", UserSession.getUserInfo(activity).getUserNickName());
        assertEquals("QQ-OPEN-1", UserSession.getOpenId(activity));
        assertEquals(1200, shadowOf(activity).getResultCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenrodor.formhabit.login.activity.GuideActivity", next.getComponent().getClassName());
    }

    private static ShareActivity share(int platform, String text, String picture) {
        // Builds a share screen from extras: the text, a platform number, the picture address and
        // the target link.
        Intent intent = new Intent().putExtra("share_content", text).putExtra("share_platform", platform)
                .putExtra("share_pic_url", picture).putExtra("share_target_url", " http://www.appsite.example/s/1");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareSignsInWithQqSharesAndReportsTheAnswer() throws Exception {
        TestSupport.server();
        // Platform 0 takes the QQ path, and a picture address makes the picture view visible.
        ShareActivity activity = share(0, "坚持早起第30天", AppConfig.serverUrl + "/share/p.jpg");
        assertEquals("坚持早起第30天",
                ((EditText) activity.findViewById(R.id.share_content)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share_pic).getVisibility());

        activity.findViewById(R.id.share_button).performClick();
        // The progress dialog is up before the looper runs; after it, the cancel closes the dialog
        // and leaves the screen open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // With the identity the share succeeds, closes the dialog and the screen, and stores the
        // openid.
        Tencent.setAnswerForTest(qqIdentity());
        activity.findViewById(R.id.share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        assertEquals("QQ-OPEN-1", UserSession.getOpenId(activity));

        // Platform 1 goes to Weibo, which answers with the unavailable toast.
        ShareActivity weibo = share(1, "坚持早起第30天", null);
        weibo.findViewById(R.id.share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微博分享暂不可用", ShadowToast.getTextOfLatestToast());

        // Text that is only a space counts as empty, so the click is refused with a toast at once,
        // with no looper step needed.
        ShareActivity empty = share(0, " ", null);
        empty.findViewById(R.id.share_button).performClick();
        assertEquals("分享内容不可为空！", ShadowToast.getTextOfLatestToast());
    }
}
