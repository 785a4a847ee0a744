/*
 * Drives collecting a payment against the test server as user 10001: Pay_Index with a card and an
 * amount, then Pay_PayType where a channel row is picked, then either the QR code screen or the
 * card list that leads to web payment. It then reads the resulting orders back from the bill
 * screen and the home bill tab, including paging, failed pull-ups, the detail screen and the empty
 * state. The static helpers seen, option, collect and pickCard wrap the waiting and view-tree
 * climbing that every test repeats. Amount limits and a location that never resolves are also
 * covered.
 */
package com.bridera.easypay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Pay_Activity;
import com.bridera.easypay.Module.Index.Fragment.Index_Bill_Fragment;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Bill_Record_Info_Activity;
import com.bridera.easypay.Module.Index_Bill.Activity.Bill_Index_Activity;
import com.bridera.easypay.Module.Index_Bill.Data.Bill_Bill_Record_Data;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Pay.Activity.*;
import com.bridera.easypay.Module.Pay.Dialog.Pay_Choose_Time_Dialog;
import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import easypay.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting a payment (Pay_Index → pay type → QR code or paying card) and the bills; orders stay unpaid. */
public class PayBillTest extends WithServer {

    /**
     * Location permissions are granted before each test because the collect step uses the device
     * location; noLocationAsksToTurnItOn shows what happens when no location is found.
     */
    @Before
    public void user() {
        loggedInAs("10001", "13800000001");
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Waits for the text under root and fails with a dump of the view tree if it never appears; it
     * returns the view holding the text so callers can climb from it to its row.
     */
    static View seen(View root, String text) {
        View v = Screen.waitForText(root, text);
        assertNotNull(text + " not shown:\n" + Screen.dump(root), v);
        return v;
    }

    static View seen(Activity a, String text) {
        return seen(a.getWindow().getDecorView(), text);
    }

    /** Taps a rate option of a channel row (1 银联在线, 2 微信 …) on the pay type screen. */
    static void option(Activity a, int channel, String title) {
        ListView outer = a.findViewById(R.id.lv_Paytype);
        // Waits up to 200 × 50 ms, about 10 s, for the channel rows to arrive; setSelection then
        // scrolls the wanted row into view so its children exist to be searched.
        for (int i = 0; i < 200 && outer.getCount() < 2; i++) Screen.idle(50);
        outer.setSelection(channel);
        View v = seen(outer, title);
        while (v.getId() != R.id.ly_PayTpye) v = (View) v.getParent();
        v.performClick();
    }

    /** Pay_Index with its default receiving card, the amount typed and 确认收款 tapped. */
    static Pay_Index_Activity collect(String fee) {
        Pay_Index_Activity a = start(Pay_Index_Activity.class);
        // The default receiving card must have loaded before the amount is typed and committed.
        seen(a, "工商银行(5678)");
        type(a, R.id.edt_money, fee);
        tap(a, R.id.tv_Commit);
        return a;
    }

    /** Taps the card with this tail in a card list (Pay_CardList / Mine_MyCard). */
    static void pickCard(Activity a, String tail) {
        View v = seen(a, "**** **** **** " + tail);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_BankCard)).getRefreshableView();
        while (v.getParent() != lv) v = (View) v.getParent();
        lv.performItemClick(v, lv.getPositionForView(v), 0);
    }

    @Test
    public void collectByQrCode() {
        // Adds card 505 ending 9876 for user 10001 directly in the server store, giving a second
        // receiving card to switch to.
        RepayTest.card(server, "505", "10001", "1");
        Pay_Index_Activity a = start(Pay_Index_Activity.class);
        seen(a, "工商银行(5678)");
        // 收款卡换一张：选卡页
        tap(a, R.id.ly_ChooseCard);
        // Robolectric does not run a started activity by itself, so the card list is started by
        // hand from the intent Pay_Index sent, and its result is handed back with receiveResult.
        Intent pick = waitForStarted(a);
        assertEquals("1", pick.getStringExtra("type"));
        Mine_MyCard_Activity cards = start(Mine_MyCard_Activity.class, pick);
        pickCard(cards, "9876");
        shadowOf(a).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("建设银行(9876)", ((TextView) a.findViewById(R.id.tv_CardNo)).getText().toString());

        type(a, R.id.edt_money, "1000");
        tap(a, R.id.tv_Commit);
        Pay_PayType_Activity t = next(a, Pay_PayType_Activity.class);
        // For 1000 at 0.50%+2 the fee is 5 + 2 = 7.00 and the amount received is 1000 − 7 =
        // 993.00.
        seen(t, "0.50%+2元/笔");
        seen(t, "7.00");
        seen(t, "993.00");
        seen(t, "1.00%封顶25元");
        // Channel row 2 holds the WeChat options.
        option(t, 2, "微信扫码：");
        Pay_Qcode_Activity q = next(t, Pay_Qcode_Activity.class);
        seen(q, "收款人：王建国");
        seen(q, "请用微信扫一扫付款");
        // A BitmapDrawable shows that a bitmap was generated for the code.
        assertTrue(((ImageView) q.findViewById(R.id.img_Qcode)).getDrawable() instanceof BitmapDrawable);
        // 保存图片: into the app's picture cache
        savesQrPicture(q);

        Bill_Index_Activity bills = start(Bill_Index_Activity.class);
        seen(bills, "微信收款");
        assertEquals("未付款", ((TextView) bills.findViewById(R.id.tv_status)).getText().toString());
        ListView lv = ((PullToRefreshListView) bills.findViewById(R.id.lv_Record)).getRefreshableView();
        // Position 2 is the first record; position 1 is a header row that opens nothing, as the
        // bill tab test shows.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        Bill_Bill_Record_Info_Activity info = next(bills, Bill_Bill_Record_Info_Activity.class);
        seen(info, "建设银行(9876)");
        seen(info, "微信扫码 0.50%+2元/笔");
    }

    @Test
    public void collectByUnionPayCard() throws Exception {
        Pay_PayType_Activity t = next(collect("1000"), Pay_PayType_Activity.class);
        // 银联快捷：网页支付
        option(t, 1, "银联快捷：");
        Pay_CardList_Activity c = next(t, Pay_CardList_Activity.class);
        seen(c, "选择信用卡");
        pickCard(c, "1234");
        // Picking a card opens web payment at the server's pay page for an order id of the form R
        // followed by digits, and the card list closes.
        Intent web = waitForStarted(c);
        assertEquals(Index_Web_Pay_Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("href").matches("http://127.0.0.1:\\d+/rateorder/pay/R\\d+"));
        assertTrue(c.isFinishing());

        // 银联封顶：银联控件，替身答"未支付"
        option(t, 1, "银联封顶：");
        c = next(t, Pay_CardList_Activity.class);
        pickCard(c, "1234");
        long end = System.currentTimeMillis() + 10000;
        // Polls the server's order list for up to 10 s until the unpaid marker appears at least
        // twice, so splitting on it gives at least 3 pieces, meaning the second order was placed.
        while (RepayTest.call(server, "/rateorder/order/list/10001/1").split("未付款").length < 3
                && System.currentTimeMillis() < end) {
            Screen.idle(100);
        }
        // Extra idle time lets any handling of the reply run before the checks that no alert
        // appeared and the card list stayed open.
        Screen.idle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(c.isFinishing());

        Bill_Index_Activity bills = start(Bill_Index_Activity.class);
        seen(bills, "银联收款");
        ListView lv = ((PullToRefreshListView) bills.findViewById(R.id.lv_Record)).getRefreshableView();
        // Rows 2 and 3 hold the two orders just placed, and both must stay unpaid.
        for (int i = 2; i < 4; i++) {
            assertEquals("未付款", ((Bill_Bill_Record_Data) lv.getAdapter().getItem(i)).getStatus());
        }
    }

    @Test
    public void billTabListsPagesAndOpensDetail() throws Exception {
        Index_Activity home = start(Index_Activity.class);
        tap(home, R.id.ly_business);
        Screen.idle(300);
        View tab = null;
        // The bill tab's view is found through the activity's fragments so that searches are
        // confined to that tab.
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof Index_Bill_Fragment) tab = f.getView();
        }
        seen(tab, "19300.00");
        seen(tab, "支付宝收款");
        ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.lv_Record)).getRefreshableView();
        lv.performItemClick(lv.getChildAt(1), 1, 1);  // the header row opens nothing
        assertNull(shadowOf(home).getNextStartedActivity());
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        Bill_Bill_Record_Info_Activity info = next(home, Bill_Bill_Record_Info_Activity.class);
        seen(info, "T1次日到账");
        seen(info, "1500.00");
        seen(info, "支付宝扫码 0.45%");
        tap(info, R.id.tv_Commit);
        assertEquals("一键复制成功", waitForToast("一键复制成功"));

        // 上拉加载第二页
        for (int i = 0; i < 7; i++) {
            RepayTest.call(server, "/rateorder/pay", "userId", "10001", "totalFee", "10" + i, "rateId", "21",
                    "payBankId", "", "receiveBankId", "501", "settleType", "0");
        }
        tap(home, R.id.tv_freshen);
        seen(tab, "106.00");
        // After the refresh the first page fills the adapter to 12 rows, with 106.00, the newest
        // fee, shown.
        assertEquals(12, lv.getAdapter().getCount());
        // offline: the pull ends and the next one asks for the same page again
        failedPullUp((PullToRefreshListView) tab.findViewById(R.id.lv_Record), 11);
        // Selecting the last row puts the list at its end so that the upward drag loads more; the
        // count going from 12 to 13 shows that the one remaining record came.
        lv.setSelection(11);
        Screen.idle(300);
        RepayTest.pull(tab.findViewById(R.id.lv_Record), -300);
        Screen.idle(1000);
        assertEquals(13, lv.getAdapter().getCount());
        seen(tab, "银联收款");

        // pull-down: the emptied list is told, so a touch before the answer lays it out without error
        scrollToTop(lv);
        // The pull-down and the touch happen while the test holds the store's lock; a count of 2
        // then means the records are already cleared and only the fixed rows remain, and 106.00 is
        // shown again once the lock is released.
        synchronized (server.store()) {
            RepayTest.pull(tab.findViewById(R.id.lv_Record), 300);
            lv.onTouchModeChanged(true);
            assertEquals(2, lv.getCount());
        }
        seen(tab, "106.00");
    }

    @Test
    public void billScreenPullsAgainAfterFailures() throws Exception {
        for (int i = 0; i < 7; i++) {
            RepayTest.call(server, "/rateorder/pay", "userId", "10001", "totalFee", "10" + i, "rateId", "21",
                    "payBankId", "", "receiveBankId", "501", "settleType", "0");
        }
        Bill_Index_Activity bills = start(Bill_Index_Activity.class);
        seen(bills, "106.00");
        PullToRefreshListView pull = bills.findViewById(R.id.lv_Record);
        ListView lv = pull.getRefreshableView();
        // Same seven extra orders as the bill tab test, so the first page again gives 12 adapter
        // rows.
        assertEquals(12, lv.getAdapter().getCount());
        // the header row opens nothing
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertNull(shadowOf(bills).getNextStartedActivity());
        // a pull-up that fails ends, and the next one asks for the same page
        failedPullUp(pull, 11);
        // The pull after the failed one adds the 13th row.
        HomeTest.pull(pull, false);
        Screen.idle(1000);
        assertEquals(13, lv.getAdapter().getCount());
    }

    @Test
    public void amountsOutsideLimitsAreRefused() {
        // 没有通道收这个金额
        Pay_Index_Activity a = collect("5");
        assertEquals("单笔收款金额须在10-50000元之间", waitForToast("单笔收款金额须在10-50000元之间"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // 8000元超出微信单笔上限：该行置灰，点了不下单
        Pay_PayType_Activity t = next(collect("8000"), Pay_PayType_Activity.class);
        // The WeChat row is over its limit for 8000, so tapping it starts nothing, while the
        // UnionPay row still opens the card list.
        option(t, 2, "微信扫码：");
        Screen.idle(1000);
        assertNull(shadowOf(t).getNextStartedActivity());
        option(t, 1, "银联快捷：");
        assertEquals(Pay_CardList_Activity.class.getName(), waitForStarted(t).getComponent().getClassName());
    }

    /** The location device answers with an error code. */
    @Implements(value = AMapLocation.class, isInAndroidSdk = false)
    public static class NoFix {
        @Implementation
        protected int getErrorCode() {
            return 12;
        }
    }

    @Test
    @Config(shadows = NoFix.class)
    public void noLocationAsksToTurnItOn() {
        collect("1000");
        CertificationCardTest.waitForDialog("未访问到您的定位，可能由于网络原因或者定位未开启");
    }

    @Test
    public void settlementTimeDialogAndEmptyBills() {
        // 另一版本的结算时间弹窗：选次日到账(T1)，没有封顶一栏
        Pay_Index_Activity a = start(Pay_Index_Activity.class);
        // The dialog is built directly on Pay_Index with card id 501 and amount 1000; picking the
        // next-day row continues to the pay type screen.
        Pay_Choose_Time_Dialog d = new Pay_Choose_Time_Dialog(a, "501", "1000");
        d.show();
        ListView times = d.findViewById(R.id.lv_ChooseTime);
        times.performItemClick(seen(times, "次日到账"), 1, 1);
        Pay_PayType_Activity t = next(a, Pay_PayType_Activity.class);
        seen(t, "4.50");
        // With this dialog the cap title row is hidden.
        assertEquals(View.GONE, t.findViewById(R.id.tv_max_title).getVisibility());

        // A user with no orders is put straight into the store and logged in, so the bill screen
        // shows its empty message.
        Store.User u = new Store.User();
        u.id = "10003";
        server.store().users.put(u.id, u);
        loggedInAs("10003", "13800000003");
        seen(start(Bill_Index_Activity.class), "暂无收款账单");
    }
}
