/*
 * Drives the wallet and rate-upgrade screens under Robolectric against the in-process server
 * inherited from WithServer, and sets up cases and checks results by reading and changing the
 * server's Store users directly. The helpers poll with short idles for up to ten seconds:
 * payPassword finds the password sheet on screen, row scrolls a list until a row with the given
 * text exists, nextDialog waits for a fresh alert, and takeOut chains these into one withdrawal.
 * Each test logs a seed user in, opens screens mostly through start or next, and follows the app
 * from screen to screen by the intents it starts.
 */
package com.bridera.easypay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Set_Pay_Password_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Index_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Record_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Record_Info_Activity;
import com.bridera.easypay.Module.Purse.Activity.Purse_Takeout_Money_Activity;
import com.bridera.easypay.Module.Purse.Adapter.Purse_Record_Adapter;
import com.bridera.easypay.Module.Purse.Data.Purse_Record_Data;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdataRate_Pay_Qcode_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_PayType_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Record_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Record_Info_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;

import easypay.server.Store;
import okhttp3.FormBody;
import okhttp3.Request;

import static com.bridera.easypay.CertificationCardTest.pullUp;
import static com.bridera.easypay.CertificationCardTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet (balance, withdrawal with the pay password, records) and rate upgrade (levels, orders, records). */
public class WalletRateTest extends WithServer {

    /** Types the six digits into the pay password sheet the screen shows. */
    private static void payPassword(String pwd) {
        // Polls every 20 ms for up to 10 s, because the sheet only appears after the app answers
        // the submit.
        long end = System.currentTimeMillis() + 10000;
        Dialog sheet = null;
        while (sheet == null && System.currentTimeMillis() < end) {
            Screen.idle(20);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A dialog counts only while it is showing and holds R.id.edt_pwd, and a later
                // match in the list replaces an earlier one; the digits then go in one setText
                // call to child 1 of that edt_pwd group.
                if (d.isShowing() && d.findViewById(R.id.edt_pwd) != null) sheet = d;
            }
        }
        ((TextView) ((ViewGroup) sheet.findViewById(R.id.edt_pwd)).getChildAt(1)).setText(pwd);
    }

    /** The row of the list that shows the text, scrolled into view. */
    private static View row(ListView lv, String text) {
        // Keeps searching for up to 10 s, so rows that arrive from the server after the list first
        // showed are still found.
        long end = System.currentTimeMillis() + 10000;
        do {
            for (int p = 0; p < lv.getCount(); p++) {
                // Selecting each position in turn makes the list lay out the rows around it; only
                // laid-out rows are children that findText can search.
                lv.setSelection(p);
                Screen.idle(20);
                for (int i = 0; i < lv.getChildCount(); i++) {
                    if (Screen.findText(lv.getChildAt(i), text) != null) return lv.getChildAt(i);
                }
            }
            Screen.idle(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no row shows " + text);
    }

    /** Waits for an alert dialog newer than the given one that says the text. */
    private static AlertDialog nextDialog(AlertDialog before, String text) {
        // With before null, this waits only until some alert dialog exists; passing the dialog
        // just answered makes a repeat of the same text wait for the new dialog instead of
        // matching the old one.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == before && System.currentTimeMillis() < end) Screen.idle(20);
        return waitForDialog(text);
    }

    /** Withdraws from the wallet screen: 提现, the amount (or 全部提现), 提交, the pay password. */
    private static Purse_Takeout_Money_Activity takeOut(Purse_Index_Activity purse, String amount, String pwd) {
        // tv_Commit on the wallet screen opens the withdrawal screen, and the same id on that
        // screen submits.
        tap(purse, R.id.tv_Commit);
        Purse_Takeout_Money_Activity out = next(purse, Purse_Takeout_Money_Activity.class);
        // A null amount taps 全部提现, which fills edt_money with the balance less the charge instead
        // of a typed amount.
        if (amount == null) tap(out, R.id.tv_allmoney);
        else type(out, R.id.edt_money, amount);
        tap(out, R.id.tv_Commit);
        // The password goes in only after submit, because the sheet appears in answer to it; the
        // withdrawal screen is returned so callers can check its fields and whether it finished.
        payPassword(pwd);
        return out;
    }

    // ---------------- wallet ----------------

    /** 10001 has an Alipay account bound: two withdrawals, then the rest; a wrong entry after right ones counts once. */
    @Test
    public void withdrawWithPayPassword() {
        loggedInAs("10001", "13800000001");
        // Built directly rather than with start, so the test keeps the controller for the pause
        // and resume calls below.
        ActivityController<Purse_Index_Activity> shown = Robolectric.buildActivity(Purse_Index_Activity.class).setup();
        Purse_Index_Activity purse = shown.get();
        // User 10001 starts with 36.40 in the wallet.
        assertNotNull(Screen.waitForText(root(purse), "￥36.40"));
        Activity out = takeOut(purse, "12.50", "123456");
        assertEquals("支付宝（王建国(138****0001))", text(out, R.id.tv_CardNo));
        assertEquals("额外扣除¥2.00手续费", text(out, R.id.tv_money_info));
        assertEquals("提交成功", waitForToast("提交成功"));
        assertTrue(out.isFinishing());
        // After the wallet screen is paused and resumed, its balance reads 36.40 − 12.50 − 2.00 =
        // 21.90.
        shown.pause().resume();
        assertNotNull(Screen.waitForText(root(purse), "￥21.90"));

        // 21.90 − 15.34 − 2.00 = 4.56.
        takeOut(purse, "15.34", "123456");
        assertEquals("提交成功", waitForToast("提交成功"));
        shown.pause().resume();
        assertNotNull(Screen.waitForText(root(purse), "￥4.56"));

        // 全部提现: the balance less the charge, to the cent; a wrong entry after two right ones is the first
        out = takeOut(purse, null, "654321");
        // 4.56 − 2.00 = 2.56, so this withdrawal leaves exactly 0.00 once the charge is taken.
        assertEquals("2.56", text(out, R.id.edt_money));
        // The retry dialog shows, not the three-strike one, even though the earlier entries in
        // this test were right; its negative button leads back to a password sheet for another
        // try.
        nextDialog(null, "支付密码不正确，请重新输入").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        payPassword("123456");
        assertEquals("提交成功", waitForToast("提交成功"));
        shown.pause().resume();
        assertNotNull(Screen.waitForText(root(purse), "￥0.00"));
    }

    /**
     * Starts the withdrawal screen straight from an intent that carries the balance, Alipay name
     * and charge the wallet screen would pass, then checks each way a withdrawal is held back or
     * refused.
     */
    @Test
    public void withdrawalRulesAndRefusals() {
        // The Store user object is changed in place, so the edits below reach the server's next
        // answers.
        Store.User u = server.store().users.get("10001");
        loggedInAs("10001", "13800000001");
        // Each case below starts a fresh screen from this intent, so extras put in afterwards take
        // effect.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Purse_Takeout_Money_Activity.class)
                .putExtra("Purse", 36.4).putExtra("alipayName", "绑定支付宝").putExtra("charge", "2.00");

        // no Alipay account bound: the amount alone doesn't let it go
        Activity out = start(Purse_Takeout_Money_Activity.class, i);
        type(out, R.id.edt_money, "10");
        // Commit stays disabled even though 10 fits within 36.4 less the charge.
        assertFalse(out.findViewById(R.id.tv_Commit).isEnabled());

        i.putExtra("alipayName", u.alipayName);
        out = start(Purse_Takeout_Money_Activity.class, i);
        type(out, R.id.edt_money, "40");
        // 40 exceeds the 36.4 balance, so the hint replaces the charge line and commit stays off.
        assertEquals("输入金额超过钱包余额", text(out, R.id.tv_money_info));
        assertFalse(out.findViewById(R.id.tv_Commit).isEnabled());
        type(out, R.id.edt_money, "");
        tap(out, R.id.tv_allmoney);
        // 36.4 less the 2.00 charge, shown without a trailing zero.
        assertEquals("34.4", text(out, R.id.edt_money));
        assertTrue(out.findViewById(R.id.tv_Commit).isEnabled());

        // the balance went down since the wallet screen: the server refuses after the right pay password
        u.wallet = new BigDecimal("20.00");
        // The screen still gets 36.4 from the intent, so its own check lets 30 through; only the
        // server sees 20.00, and 30 + 2.00 exceeds it.
        out = start(Purse_Takeout_Money_Activity.class, i);
        type(out, R.id.edt_money, "30");
        tap(out, R.id.tv_Commit);
        payPassword("123456");
        assertEquals("余额不足：提现金额加手续费2.00元超过钱包余额20.00元", waitForToast("余额不足：提现金额加手续费2.00元超过钱包余额20.00元"));
        // After the refusal the screen stays open and the stored wallet is untouched.
        assertFalse(out.isFinishing());
        assertEquals(new BigDecimal("20.00"), u.wallet);

        // wrong pay passwords: twice 请重新输入, the third time the contact-service dialog
        out = start(Purse_Takeout_Money_Activity.class, i);
        type(out, R.id.edt_money, "10");
        tap(out, R.id.tv_Commit);
        AlertDialog d = null;
        // Entries 111111, 111112 and 111113 are all wrong. The first two get the retry dialog and
        // its negative button; the third gets the three-strike dialog, whose positive button opens
        // the customer-service screen.
        for (int n = 1; n <= 3; n++) {
            payPassword("11111" + n);
            // Passing the previous dialog makes each pass wait for a new one, since the first two
            // dialogs carry the same text.
            d = nextDialog(d, n < 3 ? "支付密码不正确，请重新输入" : "您已输错密码三次，如需帮助请联系客服");
            d.getButton(n < 3 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        }
        next(out, Mine_Service_Activity.class);

        // no pay password yet: the screens to set one
        u.payPwd = null;
        // With payPwd null on the server, submitting opens the set-pay-password screen instead of
        // the password sheet.
        out = start(Purse_Takeout_Money_Activity.class, i);
        type(out, R.id.edt_money, "10");
        tap(out, R.id.tv_Commit);
        next(out, Mine_Set_Pay_Password_Activity.class);
    }

    @Test
    public void withdrawalRecordsPageAndShowOne() throws Exception {
        Store.User u = server.store().users.get("10001");
        // This balance covers eleven withdrawals of 10 to 110 plus 2.00 each, 682.00 in total.
        u.wallet = new BigDecimal("1000.00");
        // n + "0" gives fees of 10, 20, … 110; posting to the server through the app's own HTTP
        // client creates the records without driving any screen.
        for (int n = 1; n <= 11; n++) {
            Request post = new Request.Builder().url(EP_Config.GetUrl("/user/withdraw/add"))
                    .post(new FormBody.Builder().add("userId", "10001").add("fee", n + "0").build()).build();
            // execute() blocks until the server answers, so all eleven records exist before the
            // screens load.
            EP_Application.client.newCall(post).execute().close();
        }
        loggedInAs("10001", "13800000001");
        Activity purse = start(Purse_Index_Activity.class);
        tap(purse, R.id.tv_Action);
        Activity records = next(purse, Purse_Record_Activity.class);
        ListView lv = ((PullToRefreshListView) records.findViewById(R.id.lv_Record)).getRefreshableView();
        View newest = row(lv, "110.00");
        assertEquals("待处理", ((TextView) newest.findViewById(R.id.tv_status)).getText().toString());
        // The first load fills the list to 11 entries; the pull-up below fetches more.
        assertEquals(11, lv.getCount());
        // the last page holds the oldest: the one from before
        pullUp(records, R.id.lv_Record);
        // Waits up to 10 s for the next page to bring the count to 13.
        long end = System.currentTimeMillis() + 10000;
        while (lv.getCount() != 13 && System.currentTimeMillis() < end) Screen.idle(20);
        assertEquals(13, lv.getCount());

        // Position 1 opens the 110.00 record; the info screen's 112.00 is its fee plus the 2.00
        // charge.
        shadowOf(lv).performItemClick(1);
        Activity info = next(records, Purse_Record_Info_Activity.class);
        assertNotNull(Screen.waitForText(root(info), "112.00"));
        assertEquals("110.00", text(info, R.id.tv_fee));
        assertEquals("2.00", text(info, R.id.tv_charge));
        assertEquals("提现到支付宝账户王建国(138****0001)", text(info, R.id.tv_description));

        // a record sent without its status still shows
        ArrayList<Purse_Record_Data> one = new ArrayList<>();
        one.add(new Purse_Record_Data(new JSONObject().put("fee", "10.00")));
        // The adapter is called directly with a null convertView, outside any screen's loading.
        assertEquals("10.00", text(new Purse_Record_Adapter(records, one).getView(0, null, lv), R.id.tv_fee));
    }

    /** Pulled with the network gone: the old rows go at once, and no refresh keeps turning. */
    @Test
    public void pullsWithTheNetworkGone() {
        // Three screens load while the server runs: 10001's records with a 30.00 row, the rate
        // levels, and 10002's empty records.
        loggedInAs("10001", "13800000001");
        Activity records = start(Purse_Record_Activity.class);
        assertNotNull(Screen.waitForText(root(records), "30.00"));
        Activity rates = start(UpdateRate_Index_Activity.class);
        assertNotNull(Screen.waitForText(root(rates), "VIP会员"));
        loggedInAs("10002", "13800000002");
        Activity none = start(Purse_Record_Activity.class);
        assertNotNull(Screen.waitForText(root(none), "暂无提现记录"));
        // Once the server is stopped, every pull below fails at the network.
        server.stop();
        // A positive distance pulls down to refresh; failedPullUp in WithServer uses a negative
        // one to load more.
        RepayTest.pull(records.findViewById(R.id.lv_Record), 300);
        ListView lv = ((PullToRefreshListView) records.findViewById(R.id.lv_Record)).getRefreshableView();
        // A count equal to the header count means no data row remains.
        assertEquals(lv.getHeaderViewsCount(), lv.getCount());
        RepayTest.pull(rates.findViewById(R.id.lv_Rate), 300);
        RepayTest.pull(none.findViewById(R.id.pullsv_Empty), 300);
        // One second of idling lets the failed requests come back before the refresh labels are
        // checked.
        Screen.idle(1000);
        assertNull(Screen.findText(root(rates), "正在刷新..."));
        assertNull(Screen.findText(root(none), "正在刷新..."));
    }

    // ---------------- rate upgrade ----------------

    private static Activity orderLevel3(String userId, String phone) {
        // Opens the rate list as the given user, taps upgrade on the 金牌会员 row and returns the
        // pay-type screen it starts.
        loggedInAs(userId, phone);
        Activity rates = start(UpdateRate_Index_Activity.class);
        ListView lv = ((PullToRefreshListView) rates.findViewById(R.id.lv_Rate)).getRefreshableView();
        View gold = row(lv, "金牌会员");
        gold.findViewById(R.id.tv_Update).performClick();
        return next(rates, UpdateRate_PayType_Activity.class);
    }

    @Test
    public void upgradeByWeChatShowsItsQrCode() {
        loggedInAs("10001", "13800000001");
        Activity rates = start(UpdateRate_Index_Activity.class);
        assertNotNull(Screen.waitForText(root(rates), "VIP会员"));
        ListView lv = ((PullToRefreshListView) rates.findViewById(R.id.lv_Rate)).getRefreshableView();
        View gold = row(lv, "金牌会员");
        // The price shows one decimal place, as does the amount on the QR screen.
        assertEquals("升级只需￥200.0", ((TextView) gold.findViewById(R.id.tv_price_new)).getText().toString());
        // The 普通会员 row hides its upgrade button; INVISIBLE still keeps its space.
        assertEquals(View.INVISIBLE, row(lv, "普通会员").findViewById(R.id.tv_Update).getVisibility());
        gold.findViewById(R.id.tv_Update).performClick();
        Activity pay = next(rates, UpdateRate_PayType_Activity.class);
        assertEquals("升级至金牌会员", text(pay, R.id.tv_name));
        // WeChat pay plus the agreement tick enables commit, which leads straight to the QR
        // screen.
        tap(pay, R.id.ly_wxpay);
        tap(pay, R.id.ly_Agree);
        tap(pay, R.id.tv_Commit);
        Activity qr = next(pay, UpdataRate_Pay_Qcode_Activity.class);
        assertEquals("￥200.0", text(qr, R.id.tv_money));
        // A drawable on img_Qcode shows the code image was set.
        assertNotNull(((ImageView) qr.findViewById(R.id.img_Qcode)).getDrawable());
        // 保存图片: into the app's picture cache
        savesQrPicture(qr);
        // The level stays 2, because making the order and saving its code pays nothing.
        assertEquals(2, server.store().users.get("10001").levelId);
    }

    /** Alipay goes through the served SDK, which finds no Alipay app and no Alipay server here: it says so, and nothing is paid. */
    @Test
    public void upgradeByAlipayLeavesTheOrderUnpaid() {
        Activity pay = orderLevel3("10001", "13800000001");
        tap(pay, R.id.ly_aliqay);
        tap(pay, R.id.ly_Agree);
        // Clearing toasts first makes the wait below see only a toast raised by this submit.
        ShadowToast.reset();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // a phone that has been on a while, as the SDK expects
        tap(pay, R.id.tv_Commit);
        // Waits up to 20 s, polling every 50 ms; only the arrival of a toast is checked, not its
        // text.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) Screen.idle(50);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // the record lists it unpaid, the level stays
        Activity rates = start(UpdateRate_Index_Activity.class);
        assertNotNull(Screen.waitForText(root(rates), "VIP会员"));
        // tv_Action on the rate screen opens the upgrade records.
        tap(rates, R.id.tv_Action);
        Activity records = next(rates, UpdateRate_Record_Activity.class);
        // The order made above is listed unpaid, and its details below show Alipay and 200.00.
        assertNotNull(Screen.waitForText(root(records), "升级金牌会员（未付款）"));
        shadowOf((ListView) records.findViewById(R.id.lv_Record)).performItemClick(0);
        Activity info = next(records, UpdateRate_Record_Info_Activity.class);
        assertNotNull(Screen.waitForText(root(info), "支付宝"));
        assertEquals("200.00", text(info, R.id.tv_fee));
        assertEquals(2, server.store().users.get("10001").levelId);
    }

    @Test
    public void brokerLevelsAndUpgradeRules() {
        // broker levels for a user who has none: no current panel, no records
        loggedInAs("10002", "13800000002");
        // type=broker switches the screen to the broker levels and their title.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateRate_Index_Activity.class).putExtra("type", "broker");
        Activity brokers = start(UpdateRate_Index_Activity.class, i);
        assertEquals("开通服务商", text(brokers, R.id.tv_Title));
        assertNotNull(Screen.waitForText(root(brokers), "高级服务商"));
        assertEquals(View.GONE, brokers.findViewById(R.id.ly_current).getVisibility());
        tap(brokers, R.id.tv_Action);
        Activity records = next(brokers, UpdateRate_Record_Activity.class);
        assertNotNull(Screen.waitForText(root(records), "暂无升级记录"));

        // the quick-pay row and a missing agreement keep the order back
        Activity pay = orderLevel3("10002", "13800000002");
        // The agreement row toggles with each tap. The first tap ticks it with quick pay chosen,
        // the second unticks it after the switch to WeChat, and the tap just before submit ticks
        // it again.
        tap(pay, R.id.ly_unionpay);
        tap(pay, R.id.ly_Agree);
        // Quick pay with the agreement ticked still leaves commit disabled.
        assertFalse(pay.findViewById(R.id.tv_Commit).isEnabled());
        tap(pay, R.id.ly_wxpay);
        tap(pay, R.id.ly_Agree);
        // WeChat is chosen but the agreement is now unticked, so commit is still disabled.
        assertFalse(pay.findViewById(R.id.tv_Commit).isEnabled());

        // a level already held (a list shown before it was bought): the server refuses
        server.store().users.get("10002").levelId = 3;
        tap(pay, R.id.ly_Agree);
        tap(pay, R.id.tv_Commit);
        assertEquals("当前等级已不低于该等级，无需升级", waitForToast("当前等级已不低于该等级，无需升级"));
    }
}
