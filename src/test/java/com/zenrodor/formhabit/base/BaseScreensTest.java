/*
 * Robolectric tests that drive WebViewActivity to exercise the shared base-screen behaviour: title
 * bar variants, back handling, bottom tabs, empty views, progress dialogs and closing every screen
 * at once. Each test builds its own activity through start(), which packs the url and title extras
 * and runs the lifecycle with setup() so the views exist before any lookup. Listeners made by
 * record() append a name to the clicks list, which JUnit creates anew for each test method, so
 * each test's order checks see only its own taps. Work that the screens post, such as image pulses
 * and exitApp's effect, only runs once the test idles the main looper.
 */
package com.zenrodor.formhabit.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.util.SpanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The frame every main-version screen stands on (BaseActivity, BaseFragment), through
 * WebViewActivity, the base package's own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Page used by open(); with no title extra the screen shows "关于我们" for it.
     */
    private static final String ABOUT = "http://www.appsite.example/aboutus.html";

    /**
     * Filled in click order by record() listeners; a fresh test instance starts it empty.
     */
    private final List<String> clicks = new ArrayList<String>();

    /**
     * Naming each listener lets one list assert both which callbacks fired and in what order.
     */
    private View.OnClickListener record(final String name) {
        return v -> clicks.add(name);
    }

    /**
     * A null title is still put as an extra under "title", so the activity sees the key with no
     * value.
     */
    private static ActivityController<WebViewActivity> start(String url, String title) {
        Intent intent = new Intent().putExtra("show_url", url).putExtra("title", title);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    private static WebViewActivity open() {
        return start(ABOUT, null).get();
    }

    /**
     * performClick returns true only when a click listener ran, so a view left without one fails
     * the test here.
     */
    private static void click(WebViewActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(WebViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void webViewShowsThePageWithItsTitleAndGoesBackInHistory() {
        // Each row is url, title extra and expected title; the first three pass no title and
        // expect one the activity picks for that url, while the last passes its own.
        String[][] pages = {{ABOUT, null, "关于我们"}, {"http://www.appsite.example/QA.html", null, "常见问题"},
                {"http://www.appsite.example/userrule.html", null, "用户协议"},
                {"http://www.appsite.example/news.html", "活动", "活动"}};
        for (String[] page : pages) {
            WebViewActivity activity = start(page[0], page[1]).get();
            assertEquals(page[2], text(activity, R.id.tv_title_center));
            WebView webView = (WebView) activity.findViewById(R.id.webview_baihe);
            assertEquals(page[0], shadowOf(webView).getLastLoadedUrl());
        }

        WebViewActivity activity = open();
        WebView webView = (WebView) activity.findViewById(R.id.webview_baihe);
        // Gives the WebView one history entry so the later back press has somewhere to return to.
        shadowOf(webView).pushEntryToHistory(ABOUT);
        // A link tapped in the page opens in the same view.
        String next = "http://www.appsite.example/QA.html";
        // A true result means the client loads the link itself rather than handing it to another
        // app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        shadowOf(webView).pushEntryToHistory(next);
        assertEquals(next, webView.getUrl());

        // With history present, back steps the WebView back instead of finishing the screen.
        activity.onBackPressed();
        assertEquals(ABOUT, webView.getUrl());
        assertFalse(activity.isFinishing());
        // Back with the bottom input open only closes the input.
        View input = activity.showBottomInput();
        activity.onBackPressed();
        assertEquals(View.GONE, input.getVisibility());
        assertFalse(activity.isFinishing());
        // History is now at its first entry and the input is closed, so this back press finishes
        // the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // An empty url loads nothing and the refresh label shows the no-page message instead.
        WebViewActivity empty = start("", null).get();
        assertEquals("没有可显示的页面", text(empty, R.id.tv_refresh));
    }

    @Test
    public void titleButtonsDoWhatTheScreenPassed() {
        WebViewActivity activity = open();

        // Both the left text and its container run the custom listener, which is why "custom back"
        // is recorded twice.
        activity.setTitleWithListener("动态详情", record("custom back"));
        click(activity, R.id.tv_title_left);
        click(activity, R.id.ll_title_left);

        // Passing 0 as the right icon hides the right text, but the right container still takes
        // taps.
        activity.setTitleWithIcons("昵称", R.mipmap.btn_bottombar_my1, record("icon left"), 0, record("icon right"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_title_right).getVisibility());
        click(activity, R.id.ll_title_left);
        click(activity, R.id.ll_title_right);

        activity.setTitleWithTextButtons("我的习惯", "排序", record("sort"), "完成", record("done"));
        assertEquals("完成", text(activity, R.id.tv_title_right_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_title_right_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_title_right).getVisibility());
        click(activity, R.id.tv_title_left);
        click(activity, R.id.tv_title_right_txt);
        // With empty button texts the left text is hidden and the right text button is gone, and
        // the right listener moves to tv_title_right, recording "settings"; "left" is never
        // expected because nothing tapped that hidden button.
        activity.setTitleWithTextButtons("我的习惯", "", record("left"), "", record("settings"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_title_left).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_title_right_txt).getVisibility());
        click(activity, R.id.tv_title_right);

        activity.setTitleWithRightButton("创建习惯", "保存", record("save"));
        assertEquals("保存", text(activity, R.id.tv_title_right));
        click(activity, R.id.tv_title_right);

        activity.setTitleWithThreeButtons("记录", record("record"), "热门", record("hot"), "排行榜", record("rank"));
        click(activity, R.id.tv_title_left);
        click(activity, R.id.tv_title_center);
        click(activity, R.id.tv_title_right);

        // The false flag hides the left container; the next test passes true and expects it to
        // close the screen.
        activity.setTitleCenterPair("推荐", record("recommend"), "关注", record("follow"), false);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_title_left).getVisibility());
        click(activity, R.id.tv_title_center_left);
        click(activity, R.id.tv_title_center_right);

        activity.setTitleSearch("搜索习惯", record("search"), "创建", record("create"));
        click(activity, R.id.ll_title_center);
        click(activity, R.id.tv_right_txt);

        activity.setTitleEdit("搜索", record("edit right"));
        click(activity, R.id.ll_title_right);

        final List<Integer> actions = new ArrayList<Integer>();
        // This overload takes an editor-action listener, turning the center into an EditText that
        // shows the first string as its hint.
        activity.setTitleSearch("搜索好友", (v, actionId, event) -> actions.add(actionId), "搜索", record("find"));
        EditText searchBox = (EditText) activity.findViewById(R.id.tv_title_center);
        assertEquals("搜索好友", searchBox.getHint().toString());
        // The IME action is passed straight to the listener, which records its id.
        searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        click(activity, R.id.tv_right_txt);

        // An exact match shows each tap ran one listener, in tap order.
        assertEquals(List.of("custom back", "custom back", "icon left", "icon right", "sort", "done", "settings",
                "save", "record", "hot", "rank", "recommend", "follow", "search", "create", "edit right", "find"),
                clicks);
        assertEquals(List.of(EditorInfo.IME_ACTION_SEARCH), actions);
        // None of the title listeners closed the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyBackButtonOfTheTitlesClosesTheScreen() {
        // The three-button and pair variants get null listeners, so only their back handling can
        // react to a tap.
        List<Consumer<WebViewActivity>> titles = List.of(
                a -> a.setTitleWithBack("返回"),
                a -> a.setTitleWithRightButton("记录一下", "发表", record("post")),
                a -> a.setTitleWithThreeButtons("记录", null, "热门", null, "排行榜", null),
                a -> a.setTitleCenterPair("热门", null, "排行", null, true),
                a -> a.setTitleSearch("搜索习惯", record("search"), "创建", record("create")),
                a -> a.setTitleEdit("搜索", record("search")));
        // backs[i] lists every view that must close the screen under titles[i]; the three-button
        // title uses ll_linerlayout as its back.
        int[][] backs = {{R.id.tv_title_left, R.id.ll_title_left}, {R.id.tv_title_left, R.id.ll_title_left},
                {R.id.ll_linerlayout}, {R.id.ll_title_left}, {R.id.iv_back, R.id.ll_title_left},
                {R.id.iv_back, R.id.ll_title_left}};
        for (int i = 0; i < backs.length; i++) {
            for (int back : backs[i]) {
                // Finishing cannot be undone, so each back view is tried on a fresh activity.
                WebViewActivity activity = open();
                titles.get(i).accept(activity);
                click(activity, back);
                assertTrue("title " + i, activity.isFinishing());
            }
        }
        // Back taps never reach the listeners the titles were given.
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void bottomTabsSelectAndTellTheScreen() {
        WebViewActivity activity = open();
        final List<String> tabs = new ArrayList<String>();
        activity.setupBottomTabs(new BottomTabListener() {
            public void onHabitTabSelected() { tabs.add("habit"); }
            public void onWorldTabSelected() { tabs.add("world"); }
            public void onProfileTabSelected() { tabs.add("profile"); }
            public void onPostTabSelected() { tabs.add("post"); }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_bottom).getVisibility());
        int selected = activity.getResources().getColor(R.color.new_font_color_3);
        int plain = activity.getResources().getColor(R.color.new_font_color_1);
        // setupBottomTabs already selects ll_second_tab and reports it as the habit tab, so index
        // 0 is checked without a click.
        int[] labels = {R.id.tv_bottom_second, R.id.tv_bottom_first, R.id.tv_bottom_third, R.id.tv_bottom_fourth};
        int[] tabViews = {R.id.ll_second_tab, R.id.ll_first_tab, R.id.ll_third_tab, R.id.ll_fourth_tab};
        for (int i = 0; i < tabViews.length; i++) {
            if (i > 0) {
                click(activity, tabViews[i]);
            }
            // Only the label of the tab just selected takes the selected color; the other three
            // stay plain.
            for (int j = 0; j < labels.length; j++) {
                assertEquals(i == j ? selected : plain,
                        ((TextView) activity.findViewById(labels[j])).getCurrentTextColor());
            }
        }
        assertEquals(List.of("habit", "world", "profile", "post"), tabs);
    }

    @Test
    public void emptyViewTapsReachTheScreensListener() {
        // nineoldandroids keeps running animations in a static list whose frame message the looper
        // reset between tests drops: animations left spinning by earlier tests would stall this one.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // The controller is kept so the activity can be paused at the end.
        ActivityController<WebViewActivity> controller = start(ABOUT, null);
        WebViewActivity activity = controller.get();
        View refresh = activity.createEmptyView("暂无数据,点击刷新", record("refresh"));
        // The label's tap reaches the listener at once, while the image's tap is held back until
        // its pulse ends.
        refresh.findViewById(R.id.tv_refresh).performClick();
        refresh.findViewById(R.id.iv_empty_img).performClick();
        assertEquals(List.of("refresh"), clicks);
        // The picture pulses first; its tap counts once the pulse has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("refresh", "refresh"), clicks);

        // addEmptyView appends its view to ll_main_body, so the newest one is the last child.
        activity.addEmptyView("还没有内容", record("add"));
        ViewGroup body = (ViewGroup) activity.findViewById(R.id.ll_main_body);
        View addedImage = body.getChildAt(body.getChildCount() - 1).findViewById(R.id.iv_empty_img);
        addedImage.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("refresh", "refresh", "add"), clicks);

        // The fragment's empty view: same taps, and the fragment's progress goes when it pauses.
        BaseFragment fragment = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.ll_main_body, fragment).commit();
        // Running the pending transaction now makes the fragment's view exist before showEmptyView
        // uses it.
        activity.getSupportFragmentManager().executePendingTransactions();
        fragment.showEmptyView("暂无数据", record("fragment refresh"));
        fragment.getView().findViewById(R.id.iv_empty_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("fragment refresh", clicks.get(clicks.size() - 1));
        fragment.showProgressDialog("正在加载");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pausing the host pauses the fragment too, which dismisses its dialog.
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void progressDialogShowsAndCloses() {
        ActivityController<WebViewActivity> controller = start(ABOUT, null);
        WebViewActivity activity = controller.get();
        activity.showProgress("正在加载");
        // Later show calls are checked against this same reference.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        activity.dismissProgress();
        assertFalse(dialog.isShowing());
        activity.showProgress("正在搜索");
        // hideProgress closes the dialog just as dismissProgress does.
        activity.hideProgress();
        assertFalse(dialog.isShowing());
        activity.showProgress("正在加入习惯……");
        // A dialog still showing when the activity pauses is dismissed.
        controller.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void finishBroadcastClosesEveryOpenScreen() {
        WebViewActivity first = open();
        WebViewActivity second = open();
        // Both open screens must close from a single call made through the first one.
        SpanUtils.exitApp(first);
        // Idling runs whatever exitApp posted to the main looper, so both screens can finish
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
