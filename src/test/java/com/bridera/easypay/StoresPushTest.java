/*
 * Robolectric tests of the nearby-stores screens, the push broadcasts and the WeChat callback
 * activities. Store screens are started with the extras their callers pass. They are checked
 * against the server's pages of stores: paging by pull-up, reloading by pull-down, failed pulls,
 * and answers that arrive after a tab is gone. Push tests send broadcasts limited to the app's
 * package and check the popup and the screen each pushType opens. WeChat tests build the SDK's own
 * message intent and hand it to the entry activities.
 */
package com.bridera.easypay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Index.Yun.Activity.Index_ClassStores_Activity;
import com.bridera.easypay.Module.Index.Yun.Activity.Stores_Info_Activity;
import com.bridera.easypay.Module.Index.Yun.Fragment.Index_AllStores_Fragment;
import com.bridera.easypay.Module.Index.Yun.Fragment.Index_Home_Yun_Fragment;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Bill_Record_Info_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_RedPacket_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Record_Info_Activity;
import com.bridera.easypay.wxapi.WXEntryActivity;
import com.bridera.easypay.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stores nearby (started with their callers' extras), push messages, the WeChat entries. */
public class StoresPushTest extends WithServer {

    @Test
    public void categoryListsItsStoresByPages() throws Exception {
        // The "q" extra picks the category and also becomes the title.
        final Index_ClassStores_Activity list = start(Index_ClassStores_Activity.class, new Intent().putExtra("q", "美食"));
        assertEquals("美食", text(list.getWindow().getDecorView(), R.id.tv_title));
        final PullToRefreshListView pull = list.findViewById(R.id.pullv_AllStores);
        final ListView rows = pull.getRefreshableView();
        // This adapter counts one item more than there are stores, so stores are count - 1 and the
        // first store is child 1.
        waitUntil(() -> rows.getAdapter().getCount() > 1);
        assertEquals(10, rows.getAdapter().getCount() - 1);
        // nearest first; every row of the category
        assertEquals("荔枝肉家常菜", text(rows.getChildAt(1), R.id.tv_name));
        assertEquals("美食 | ￥58.00/人", text(rows.getChildAt(1), R.id.tv_type_and_manAverage));
        assertEquals("235m", text(rows.getChildAt(1), R.id.tv_distance));
        // scrolled to the end, pulling up adds the next page
        rows.setSelection(10);
        Screen.idle(100);
        HomeTest.pull(pull, false);
        // The second page holds the category's last two stores, 12 in all.
        waitUntil(() -> rows.getAdapter().getCount() - 1 == 12);
        assertEquals(12, rows.getAdapter().getCount() - 1);
        rows.setSelection(12);
        Screen.idle(100);
        HomeTest.pull(pull, false);  // past the end: the rows stay
        Screen.idle(500);
        assertEquals(12, rows.getAdapter().getCount() - 1);
        scrollToTop(rows);
        // Scrolled back to the top, a pull-down reloads page 1 and replaces the rows, bringing the
        // count back to 10.
        RepayTest.pull(pull, 300);   // pulling down starts again at page 1
        waitUntil(() -> rows.getAdapter().getCount() - 1 == 10);
        assertEquals(10, rows.getAdapter().getCount() - 1);
        assertEquals("荔枝肉家常菜", text(rows.getChildAt(1), R.id.tv_name));

        // Position 1 is the first store because of the extra leading item; its id travels as the
        // "id" extra.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent info = waitForStarted(list);
        assertEquals(Stores_Info_Activity.class.getName(), info.getComponent().getClassName());
        assertEquals("6015", info.getStringExtra("id"));

        // A category without stores shows the empty layout in place of the list.
        Index_ClassStores_Activity none = start(Index_ClassStores_Activity.class, new Intent().putExtra("q", "亲子"));
        waitUntil(() -> none.findViewById(R.id.ly_EmptyBusiness).isShown());
        assertTrue(none.findViewById(R.id.ly_EmptyBusiness).isShown());
        assertFalse(none.findViewById(R.id.pullv_AllStores).isShown());
    }

    @Test
    public void failedCategoryPullEndsAndKeepsItsPage() throws Exception {
        final Index_ClassStores_Activity list = start(Index_ClassStores_Activity.class, new Intent().putExtra("q", "美食"));
        final PullToRefreshListView pull = list.findViewById(R.id.pullv_AllStores);
        final ListView rows = pull.getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() > 1);
        failedPullUp(pull, 10);
        // the page that failed is asked for again
        HomeTest.pull(pull, false);
        // Reaching 12 rather than 20 or more shows that page 2 was fetched again, not a later
        // page.
        waitUntil(() -> rows.getAdapter().getCount() - 1 == 12);
        assertEquals(12, rows.getAdapter().getCount() - 1);
    }

    @Test
    public void allStoresTabPullUpThatFails() throws Exception {
        // A bare Activity hosts the fragment in android.R.id.content; commitNow attaches it at
        // once, so its view can be read on the next line.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Index_AllStores_Fragment all = new Index_AllStores_Fragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
        final PullToRefreshListView pull = all.getView().findViewById(R.id.pullv_AllStores);
        final ListView rows = pull.getRefreshableView();
        // This adapter counts two items beyond the stores, so stores are count - 2; a full first
        // page is 10.
        waitUntil(() -> rows.getAdapter().getCount() - 2 == 10);
        assertEquals(10, rows.getAdapter().getCount() - 2);
        // a pull-up that fails ends, and the next one asks for the same page
        failedPullUp(pull, 11);
        HomeTest.pull(pull, false);
        // Page 2, asked for again after the failure, brings 10 more stores.
        waitUntil(() -> rows.getAdapter().getCount() - 2 == 20);
        assertEquals(20, rows.getAdapter().getCount() - 2);
    }

    /** Answers and failures that come after the tab was closed. */
    @Test
    public void storeTabsClosedBeforeTheAnswer() {
        loggedInAs("10001", "13800000001");
        // Each tab is checked once with a normal answer and once with a failure; leftBeforeAnswer
        // must return an empty list every time.
        for (boolean fail : new boolean[]{false, true}) {
            assertEquals("[]", leftBeforeAnswer(new Index_Home_Yun_Fragment(), 0, fail).toString());
            assertEquals("[]", leftBeforeAnswer(new Index_AllStores_Fragment(), 0, fail).toString());
        }
    }

    @Test
    public void storeShowsDetailPicturesRecommendedAndMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Empty lat and lng extras are accepted; the store still loads by its id.
        final Stores_Info_Activity info = start(Stores_Info_Activity.class,
                new Intent().putExtra("id", "6001").putExtra("lat", "").putExtra("lng", ""));
        View root = info.getWindow().getDecorView();
        assertNotNull(Screen.waitForText(root, "闽江茶舍"));
        assertEquals("茶饮 | ￥45.00/人", text(root, R.id.tv_type_and_manAverage));
        assertEquals("09:00-22:00", text(root, R.id.tv_serviceTime));
        final GridView more = info.findViewById(R.id.GV_More_Business);
        // The grid of more stores fills after the main detail, so it is waited for separately.
        waitUntil(() -> more.getAdapter().getCount() > 0);
        assertEquals(10, more.getAdapter().getCount());
        ViewPager pictures = info.findViewById(R.id.vp1);
        assertEquals(2, pictures.getAdapter().getCount());
        // The picture counter shows the total after a slash; here there are 2 pictures.
        assertEquals("/2", text(root, R.id.tv_imgurls_size));
        assertEquals(2, ((android.widget.AdapterView<?>) info.findViewById(R.id.hlv_Recommend)).getAdapter().getCount());

        // call: confirm, the permission asked, then the dialer
        tap(info, R.id.ly_call);
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拨打商家电话：0591-87650001", shadowOf(call).getMessage().toString());
        // Confirming asks for CALL_PHONE rather than dialing, since the permission is not granted
        // yet.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle(50);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the shadow and then feeding the granted result with request code 2 makes the
        // screen dial.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        info.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0591-87650001", dial.getDataString());

        // another store of the grid opens in place of this one
        more.performItemClick(more.getChildAt(1), 1, 1);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(Stores_Info_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(info.isFinishing());

        // no recommendations: the section hides; an unknown store: the server's refusal
        final Stores_Info_Activity hotel = start(Stores_Info_Activity.class, new Intent().putExtra("id", "6003"));
        assertNotNull(Screen.waitForText(hotel.getWindow().getDecorView(), "榕城假日酒店"));
        assertFalse(hotel.findViewById(R.id.ly_Recommend).isShown());
        // The literal id "null" is refused, and the server's message appears as a toast.
        start(Stores_Info_Activity.class, new Intent().putExtra("id", "null"));
        assertEquals("商家不存在", waitForToast("商家不存在"));
    }

    /**
     * Builds a push broadcast limited to the app's own package, with a fixed title and summary.
     * The type and the JSON extraMap vary per case, and extraMap carries pushType plus either
     * billId or url.
     */
    private static Intent push(String action, String type, String extraMap) {
        return new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("type", type).putExtra("title", "收款到账").putExtra("summary", "您有一笔收款已到账")
                .putExtra("extraMap", extraMap);
    }

    @Test
    public void pushShowsPopupAndOpensByType() {
        Application app = RuntimeEnvironment.getApplication();
        // A RECEIVE broadcast of type notification shows the in-app popup with the title and
        // summary.
        app.sendBroadcast(push("com.alibaba.sdk.android.push.RECEIVE", "notification", "{\"pushType\":\"trans\",\"billId\":\"P1001\"}"));
        Screen.idle(100);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        assertEquals("收款到账", text(v, R.id.tv_Title));
        assertEquals("您有一笔收款已到账", text(v, R.id.tv_Summary));
        // Tapping the popup closes it and opens the screen for pushType trans, with billId passed
        // as the "Id" extra.
        v.findViewById(R.id.ly_Action).performClick();
        assertFalse(popup.isShowing());
        Intent bill = shadowOf(app).getNextStartedActivity();
        assertEquals(Bill_Bill_Record_Info_Activity.class.getName(), bill.getComponent().getClassName());
        assertEquals("P1001", bill.getStringExtra("Id"));

        // left alone, it closes after 5 s
        app.sendBroadcast(push("com.alibaba.sdk.android.push.RECEIVE", "notification", "{\"pushType\":\"profit\",\"billId\":\"7\"}"));
        Screen.idle(100);
        popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Advances the main looper's clock by 5 seconds, so the popup's timed close runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(popup.isShowing());

        // a notification opened from the system tray: each pushType has its screen
        String[][] cases = {{"profit", Income_Income_RedPacket_Activity.class.getName()},
                {"withdraw", Purse_Record_Info_Activity.class.getName()}, {"trans", Bill_Bill_Record_Info_Activity.class.getName()}};
        // Each pushType maps to its own detail screen, and billId arrives as "Id" in every case.
        for (String[] c : cases) {
            // Opened from the tray, the type extra is null, so the screen is chosen from extraMap
            // alone.
            app.sendBroadcast(push("com.alibaba.push2.action.NOTIFICATION_OPENED", null, "{\"pushType\":\"" + c[0] + "\",\"billId\":\"9\"}"));
            Screen.idle(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals("9", next.getStringExtra("Id"));
        }
        // For pushType webview, the url field is passed on as the "href" extra.
        app.sendBroadcast(push("com.alibaba.push2.action.NOTIFICATION_OPENED", null, "{\"pushType\":\"webview\",\"url\":\"http://m.pay-app.example/html/card.html\"}"));
        Screen.idle(100);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Index_Web_Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.pay-app.example/html/card.html", web.getStringExtra("href"));
        // unknown type or missing id: nothing opens
        app.sendBroadcast(push("com.alibaba.push2.action.NOTIFICATION_OPENED", null, "{\"pushType\":\"news\"}"));
        // Both broadcasts go out before the one check, so neither may start an activity.
        app.sendBroadcast(push("com.alibaba.push2.action.NOTIFICATION_OPENED", null, "{\"pushType\":\"trans\"}"));
        Screen.idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** What the WeChat app sends back to the app's entry activity: the SDK's own message channel. */
    private static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        // The response writes its own fields into the bundle.
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = b;
        // send returns true once the message is dispatched; Robolectric records the started intent
        // instead of delivering it, and the caller hands that intent to buildActivity.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void weChatEntriesHandleTheAnswerAndFinish() {
        // Share responses, whether successful or cancelled, end with the entry activity finishing.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, shared)).setup().get().isFinishing());
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, shared)).setup().get().isFinishing());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wxcode";
        // A successful login auth carrying a code shows a toast and keeps the activity open.
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth)).setup().get();
        assertTrue(ShadowToast.showedToast("授权成功1"));
        assertFalse(login.isFinishing());

        PayResp pay = new PayResp();
        // Pay codes -2 and -1 are the SDK's user-cancel and common-error values, each with its own
        // toast; 0 finishes with no toast checked.
        pay.errCode = -2;
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay)).setup().get().isFinishing());
        assertTrue(ShadowToast.showedToast("支付取消"));
        pay.errCode = -1;
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay)).setup().get().isFinishing());
        assertTrue(ShadowToast.showedToast("支付失败"));
        pay.errCode = 0;
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay)).setup().get().isFinishing());
        // an intent that did not come from WeChat is not handled
        assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get().isFinishing());
    }
}
