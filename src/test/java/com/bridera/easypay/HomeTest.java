/*
 * Robolectric tests drive the home tab, the channel list and the in-app web pages against the
 * local test server, checking text, dialogs and which screen or address each tap starts. Most
 * tests begin with `home()`, which logs in and waits for the loaded screen. Later steps reseed the
 * server's store or pull to refresh, so the screen reloads with new answers. Some state lives
 * outside the activity and carries between steps: the read-notice id in `EP_Application`, the
 * seeded notice, user pictures in the store, and `EP_Config.BaseUrl`.
 */
package com.bridera.easypay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Pay_Activity;
import com.bridera.easypay.Module.Index.Fragment.Index_Banner_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Home_Fragment;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Index_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Index_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Share_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Face_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.Pay.Activity.Pay_Index_Activity;
import com.bridera.easypay.Module.Pay.Activity.Pay_MyPath_Activity;
import com.bridera.easypay.Module.Pay.Data.Pay_PayType_Data;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.Util.Filter_Util;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.Set;

import easypay.server.Json;
import easypay.server.Store;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: banner, notice, activity rows, shortcuts, "收款" routing; footprints; web pages. */
public class HomeTest extends WithServer {
    /**
     * Absolute help address expected as the href of the service shortcut and loaded by the web
     * tests, unlike the help-center row, whose href is built on `EP_Config.BaseUrl`.
     */
    static final String HELP = "http://m.pay-app.example/html/help/help-center.html";
    /**
     * Text of the store's default notice: the bar shows it after the "系统公告：" prefix, while the
     * dialog shows it alone.
     */
    static final String NOTICE = "为保障资金安全，系统将于每日23:30至次日00:30进行维护，期间暂停收款服务。";

    /**
     * Waiting for "新手指南" makes later assertions see the loaded screen; if it never appears,
     * `assertNotNull` fails the test here.
     */
    private Index_Activity home() {
        loggedInAs("10001", "13800000001");
        Index_Activity index = start(Index_Activity.class);
        assertNotNull(Screen.waitForText(index.getWindow().getDecorView(), "新手指南"));
        return index;
    }

    /**
     * A dismissed earlier dialog stays the latest one, so only a still-showing dialog counts,
     * letting `assertNull` mean "nothing popped up".
     */
    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Returns the class name of the next screen started, or null when nothing started, so a
     * missing navigation fails as a mismatch rather than a crash.
     */
    private static String started(Activity a) {
        Intent next = waitForStarted(a);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A finger dragged down (or up) across the view, below the home banner. */
    static void pull(View v, boolean down) {
        // All three events share one down time and are 50 ms apart; a pull down drags x=100 from
        // y=180 to y=420 (240 px), a pull up from y=300 to y=20.
        long t = SystemClock.uptimeMillis();
        int from = down ? 180 : 300, to = down ? 420 : 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void homeShowsBannerNoticeAndActivities() throws Exception {
        Index_Activity index = home();
        assertEquals("系统公告：" + NOTICE, text(index.getWindow().getDecorView(), R.id.tv_notice));
        // a notice newer than the one read pops up once, dimming the window until it is closed
        Dialog notice = shownDialog();
        assertEquals("系统公告", text(notice.getWindow().getDecorView(), R.id.tv_noticeTitle));
        assertEquals(NOTICE, text(notice.getWindow().getDecorView(), R.id.tv_text));
        // While the pop-up shows the window is dimmed to alpha 0.3, and closing it restores 1.
        assertEquals(0.3f, index.getWindow().getAttributes().alpha, 0.01);
        notice.findViewById(R.id.tv_iknown).performClick();
        assertFalse(notice.isShowing());
        // Closing records the notice's id 1 as read, which is why `noticeRules` can preset 1 to
        // suppress the pop-up.
        assertEquals(1, EP_Application.getNoticeNoticeId());
        assertEquals(1f, index.getWindow().getAttributes().alpha, 0.01);

        // the carousel: two type-1 banners, each tap routed by Filter_Util
        final ViewPager pager = index.findViewById(R.id.vp1);
        waitUntil(() -> pager.getAdapter().getCount() > 0);  // its own request to /banner may answer after the rows'
        assertEquals(2, pager.getAdapter().getCount());
        Set<String> opened = new HashSet<>();
        // Clicks go to the pager's child pages, and a set compares them, because the order of
        // children need not match banner order; each click must start one screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(started(index));
        }
        Set<String> want = new HashSet<>();
        want.add(Income_Share_Activity.class.getName());
        want.add(Bill_Index_Activity.class.getName());
        assertEquals(want, opened);
        // and it turns by itself
        long end = System.currentTimeMillis() + 8000;
        // Polls in 50 ms idle steps for up to 8 seconds; the loop ends on the first page change or
        // the timeout, and the assertion then requires page 1.
        while (pager.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            Screen.idle(50);
        }
        assertEquals(1, pager.getCurrentItem());

        // a type-2 row opens its page, which the server hands out
        ListView rows = index.findViewById(R.id.lv_mypath);
        assertEquals(2, rows.getCount());
        // The first row is the type-2 row whose href is relative to the server's base address.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent web = waitForStarted(index);
        assertEquals(Index_Web_Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(EP_Config.BaseUrl + "/html/help/help-center.html", web.getStringExtra("href"));
        // Fetching the href with the app's own client proves the server really serves that page;
        // try-with-resources closes the response.
        try (Response page = EP_Application.client.newCall(new Request.Builder().url(web.getStringExtra("href")).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("<h3>帮助中心</h3>"));
        }

        // pulling reloads: a newer notice shows and pops up again
        server.store().seed.put("notice", Json.obj("id", 2, "title", "升级公告", "text", "新版本已上线"));
        pull(index.findViewById(R.id.pullsv_index), true);
        assertNotNull(Screen.waitForText(index.getWindow().getDecorView(), "升级公告：新版本已上线"));
        assertEquals("新版本已上线", text(shownDialog().getWindow().getDecorView(), R.id.tv_text));
    }

    /** An answer without the activity list (here the server's "no such API") empties the rows, and the list is told. */
    @Test
    public void bannerAnswerWithoutListEmptiesTheRows() throws Exception {
        Index_Activity index = home();
        final ListView rows = index.findViewById(R.id.lv_mypath);
        assertEquals(2, rows.getCount());
        // Appending "/old" redirects every later request from this screen to a path the test
        // server does not serve.
        EP_Config.BaseUrl += "/old";
        pull(index.findViewById(R.id.pullsv_index), true);
        waitUntil(() -> rows.getAdapter().getCount() == 0);
        // Extra idle time lets any late answer arrive, so the final count proves the rows stay
        // empty rather than refill.
        Screen.idle(300);
        assertEquals(0, rows.getCount());
    }

    @Test
    public void leavingBeforeTheAnswerCrashesNothing() {
        loggedInAs("10001", "13800000001");
        // Each fragment is left once before a successful answer and once before a failing one;
        // both runs must give an empty collection, printed as "[]".
        for (boolean fail : new boolean[]{false, true}) {
            assertEquals("[]", leftBeforeAnswer(new Index_Home_Fragment(), R.id.ly_receivables, fail).toString());
            assertEquals("[]", leftBeforeAnswer(new Index_Banner_Fragment(), 0, fail).toString());
        }
    }

    @Test
    public void noticeRules() {
        // Presetting the read id to the default notice's id 1 makes it count as already read.
        EP_Application.setNoticeNoticeId(1);
        Index_Activity index = home();
        // already read: the bar shows, no pop-up; tapping the bar opens it
        assertTrue(index.findViewById(R.id.ly_notice).isShown());
        assertNull(shownDialog());
        tap(index, R.id.ly_notice);
        assertEquals(NOTICE, text(shownDialog().getWindow().getDecorView(), R.id.tv_text));
        shownDialog().findViewById(R.id.tv_iknown).performClick();
        assertEquals(1, EP_Application.getNoticeNoticeId());  // still read: a reload pops nothing
        pull(index.findViewById(R.id.pullsv_index), true);
        // The reload gets a second to finish before the check that no pop-up came.
        Screen.idle(1000);
        assertNull(shownDialog());

        // without a title: the bar shows the text alone, the dialog says "通知", nothing pops up
        server.store().seed.put("notice", Json.obj("id", 5, "title", null, "text", "今晚维护"));
        pull(index.findViewById(R.id.pullsv_index), true);
        assertNotNull(Screen.waitForText(index.getWindow().getDecorView(), "今晚维护"));
        Screen.idle(1000);  // the banner's answer too, before the next pull replaces its fragment
        assertNull(shownDialog());
        tap(index, R.id.ly_notice);
        assertEquals("通知", text(shownDialog().getWindow().getDecorView(), R.id.tv_noticeTitle));
        shownDialog().findViewById(R.id.tv_iknown).performClick();

        // no notice: the bar goes
        server.store().seed.put("notice", Json.obj("id", 6, "title", "空", "text", ""));
        pull(index.findViewById(R.id.pullsv_index), true);
        // Polls in 20 ms steps for up to 10 seconds until the bar is hidden.
        long end = System.currentTimeMillis() + 10000;
        while (index.findViewById(R.id.ly_notice).isShown() && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        assertFalse(index.findViewById(R.id.ly_notice).isShown());
        assertNull(shownDialog());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        Index_Activity index = home();
        // The unread default notice pops up on load and is closed first.
        shownDialog().findViewById(R.id.tv_iknown).performClick();
        // `ids` and `screens` are parallel arrays: tapping `ids[i]` must start `screens[i]`.
        int[] ids = {R.id.ly_upgrade, R.id.ly_bankcard, R.id.ly_security, R.id.ly_Help, R.id.ly_record, R.id.ly_loan, R.id.ly_receivables};
        Class<?>[] screens = {UpdateRate_Index_Activity.class, Mine_MyCard_Activity.class, Income_Index_Activity.class,
                Income_Share_Activity.class, Pay_MyPath_Activity.class, Mine_Service_Activity.class, Pay_Index_Activity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(index, ids[i]);
            assertEquals(screens[i].getName(), started(index));
        }
        // These two shortcuts open web pages, so they are checked by the href passed on, not by
        // class.
        tap(index, R.id.ly_service);
        assertEquals(HELP, waitForStarted(index).getStringExtra("href"));
        tap(index, R.id.ly_newcard);
        assertEquals("http://m.pay-app.example/html/card.html", waitForStarted(index).getStringExtra("href"));
    }

    /** "收款" goes by the pictures /user/info holds: all three → collect, ID only → face, else → certification. */
    @Test
    public void collectRoutesByCertification() {
        Index_Activity index = start(Index_Activity.class);
        // Idles half a second so the screen settles before the tap, with no user logged in.
        Screen.idle(500);
        tap(index, R.id.ly_receivables);  // nobody logged in
        assertEquals("用户不存在或未登录", waitForToast("用户不存在或未登录"));
        // The refusal only toasts; no screen may start.
        assertNull(shadowOf(index).getNextStartedActivity());

        loggedInAs("10002", "13800000002");
        tap(index, R.id.ly_receivables);
        assertEquals(Mine_Certification_Judge_Activity.class.getName(), started(index));
        // Changing the stored user directly changes what the next /user/info answer holds, so each
        // tap below sees one more picture.
        Store.User u = server.store().user("10002");
        u.upImg = "/files/img/idcard_front.png";
        tap(index, R.id.ly_receivables);
        assertEquals(Mine_Certification_Judge_Activity.class.getName(), started(index));
        u.downImg = "/files/img/idcard_back.png";
        tap(index, R.id.ly_receivables);
        assertEquals(Mine_Certification_Face_Activity.class.getName(), started(index));
    }

    /** "我的足迹" opens the channel overview: /user/ratelist, one row a channel; without an amount nothing opens. */
    @Test
    public void footprintsListTheChannels() {
        loggedInAs("10001", "13800000001");
        Pay_MyPath_Activity path = start(Pay_MyPath_Activity.class);
        View root = path.getWindow().getDecorView();
        assertEquals("我的通道", text(root, R.id.tv_Title));
        assertNotNull(Screen.waitForText(root, "银联在线"));
        // The pull-to-refresh wrapper holds the real list, whose adapter puts a loading row and a
        // header before the channels, so channel i sits at i + 2.
        ListView rows = ((PullToRefreshListView) path.findViewById(R.id.lv_Paytype)).getRefreshableView();
        String[] channels = {"chinapay", "wxpay", "alipay", "qqpay", "jdpay"};
        assertEquals(channels.length + 2, rows.getAdapter().getCount());  // after the loading row and the header
        for (int i = 0; i < channels.length; i++) {
            assertEquals(channels[i], ((Pay_PayType_Data) rows.getAdapter().getItem(i + 2)).getType());
        }
        View option = Screen.findText(root, "银联快捷：");
        // Climbs from the label to the enclosing row, which is the clickable view; this assumes
        // the label sits inside such a row.
        while (option.getId() != R.id.ly_PayTpye) {
            option = (View) option.getParent();
        }
        option.performClick();
        Screen.idle(300);
        // No amount has been entered, so tapping a channel must start nothing.
        assertNull(shadowOf(path).getNextStartedActivity());
    }

    @Test
    public void webPageLoadsAndGoesBackInThePage() {
        Index_Web_Activity web = start(Index_Web_Activity.class, new Intent().putExtra("href", HELP));
        WebView wv = web.findViewById(R.id.wv_ad);
        ShadowWebView page = shadowOf(wv);
        assertEquals(HELP, page.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        // the header shows a page's title, not an address standing in for a missing one
        page.getWebChromeClient().onProgressChanged(wv, 50);
        assertTrue(web.findViewById(R.id.pbar_ad).isShown());
        page.getWebChromeClient().onProgressChanged(wv, 100);
        // The plain view has no title, and the header must stay empty rather than fall back to the
        // address.
        assertEquals("", text(web.getWindow().getDecorView(), R.id.tv_Title));
        assertFalse(web.findViewById(R.id.pbar_ad).isShown());
        // The activity reads the title from the view passed to the callback, so a view with a
        // fixed title is passed instead of the page.
        page.getWebChromeClient().onProgressChanged(titled(web, "帮助中心"), 100);
        assertEquals("帮助中心", text(web.getWindow().getDecorView(), R.id.tv_Title));

        // a link followed in the page: back returns to the first page, then closes
        page.pushEntryToHistory(HELP);
        follow(wv, "http://m.pay-app.example/html/help/q1.html");
        tap(web, R.id.ly_Back);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        tap(web, R.id.ly_Back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPagesRouteBillAndSharePaths() {
        // Bill and share routes are recognized on the test server's loopback address and port.
        String base = "http://127.0.0.1:" + server.port();
        Index_Web_Activity web = start(Index_Web_Activity.class, new Intent().putExtra("href", HELP));
        WebView wv = web.findViewById(R.id.wv_ad);
        // A share path with an id is taken over, returning true and opening the share screen;
        // "/user/shared" does not match, so it loads in the page and starts nothing.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, base + "/user/share/10001"));
        assertEquals(Income_Share_Activity.class.getName(), started(web));
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, base + "/user/shared"));
        assertNull(shadowOf(web).getNextStartedActivity());

        Index_Web_Pay_Activity pay = start(Index_Web_Pay_Activity.class, new Intent().putExtra("href", base + "/pay"));
        WebView pv = pay.findViewById(R.id.wv_ad);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pv.getSettings().getMixedContentMode());
        // The pay page hides the title bar's action area.
        assertFalse(pay.findViewById(R.id.ly_Action).isShown());
        assertTrue(shadowOf(pv).getWebViewClient().shouldOverrideUrlLoading(pv, base + "/rateorder/order/list/10001/1"));
        assertEquals(Bill_Index_Activity.class.getName(), started(pay));
        // Unlike the help page, the pay page closes on back even with a followed link in its
        // history.
        follow(pv, base + "/pay/step2");
        tap(pay, R.id.ly_Back);  // the title bar's back closes the pay page at once
        assertTrue(pay.isFinishing());

        // banner taps: the same two paths, anything else is a web page
        Filter_Util.Filter(web, HELP);
        assertEquals(HELP, waitForStarted(web).getStringExtra("href"));
        // Any other string, even one that is not an address, is passed on as the href of a web
        // page.
        Filter_Util.Filter(web, "no address");
        assertEquals("no address", waitForStarted(web).getStringExtra("href"));
    }

    /**
     * Mimics following a link: the client is asked first, and only an address it does not take
     * over is added to history, as a real load in place would be.
     */
    private static void follow(WebView wv, String url) {
        if (!shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url)) {
            shadowOf(wv).pushEntryToHistory(url);
        }
    }

    /**
     * A throwaway view whose `getTitle` returns the given text, for feeding titles into the chrome
     * client.
     */
    private static WebView titled(Activity a, final String title) {
        return new WebView(a) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }
}
