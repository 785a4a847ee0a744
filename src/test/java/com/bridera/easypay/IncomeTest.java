/*
 * Drives the income screens against the test server as logged-in users 10001 (with one team
 * member) and 10002 (with none), and checks the totals, the paged profit and member lists, the red
 * packet, the explanation and the share dialogs. The private helpers tap a view and return the
 * intent it starts. The `rows` helper blocks until a list has loaded before a test reads it.
 * `failedEmptyPull` swaps the shared `EP_Config.BaseUrl` to a closed port for one pull and then
 * puts it back, so the tests after it in the same method still reach the server.
 */
package com.bridera.easypay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Index.Dialog.Share_EarnMoney_Pic_Dialog;
import com.bridera.easypay.Module.Index.Dialog.Share_EarnMoney_Url_Dialog;
import com.bridera.easypay.Module.Index.Fragment.Index_Income_Fragment;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Explain_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_Record_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_Record_Info_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_RedPacket_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Income_Vip_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Index_Activity;
import com.bridera.easypay.Module.Index_Income.Activity.Income_Share_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.UpdateRate.Activity.UpdateRate_Index_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import easypay.server.Store;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Income tab and screen, profit records and members, red packet, explanation, share and its dialogs. */
public class IncomeTest extends WithServer {

    /**
     * Taps the view and returns the intent that the tap starts, as reported by `waitForStarted`.
     */
    private static Intent opened(Activity a, int id) {
        tap(a, id);
        return waitForStarted(a);
    }

    /**
     * An empty `levels` or `type` argument means the extra must be present and set to "", because
     * `getStringExtra` returns null for a missing key and null would not equal "".
     */
    private static void assertOpens(Activity a, int id, Class<?> screen, String levels, String type) {
        Intent next = opened(a, id);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(levels, next.getStringExtra("levels"));
        assertEquals(type, next.getStringExtra("type"));
    }

    /** The rows of a paged list (after the pull-to-refresh loading row), once the server has answered. */
    private static ListView rows(Activity a) {
        // `getRefreshableView` gives the inner `ListView`, whose adapter also counts the
        // pull-to-refresh loading row, so one row means no data yet.
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.lv_Record)).getRefreshableView();
        // The wait gives up after ten seconds and returns the list as it is, so a slow server
        // shows up as a failing count rather than a hang.
        long end = System.currentTimeMillis() + 10000;
        // The loop stops on at least one data row, on the empty view being shown, or on the
        // deadline, which covers both a filled list and an empty answer.
        while (rows.getAdapter().getCount() < 2 && !a.findViewById(R.id.pullsv_Empty).isShown()
                && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        return rows;
    }

    @Test
    public void leavingTheIncomeTabBeforeAFailureCrashesNothing() {
        loggedInAs("10001", "13800000001");
        // The string form "[]" asserts that `leftBeforeAnswer` returned an empty collection for
        // this fragment.
        assertEquals("[]", leftBeforeAnswer(new Index_Income_Fragment(), 0, true).toString());
    }

    /** 10001 has five collection profits from 10002, one level below: 30 + 15 + 7.5 + 12 + 3.9. */
    @Test
    public void incomeTabShowsTotalsAndOpensEachList() {
        loggedInAs("10001", "13800000001");
        Index_Activity index = start(Index_Activity.class);
        tap(index, R.id.ly_pay);
        assertNotNull(Screen.waitForText(index.getWindow().getDecorView(), "当前服务商：服务商"));
        // The five profits sum to 30 + 15 + 7.5 + 12 + 3.9 = 68.4, which is shown with two
        // decimals.
        assertEquals("68.40", text(index, R.id.tv_total_fee));
        assertEquals("68.40", text(index, R.id.tv_total_incomeFee));
        assertEquals("1", text(index, R.id.tv_total_user));
        assertEquals("68.40", text(index, R.id.tv_child_fee));     // level 1: all of it
        assertEquals("1", text(index, R.id.tv_levels1_fee));       // one member
        assertEquals("0.0", text(index, R.id.tv_levels2_fee));     // nothing deeper
        assertEquals("平台服务商说明", text(index, R.id.tv_Commit));

        // Each row opens one of the two list screens, and its `levels` and `type` extras pick the
        // list: "1"/"2" for level-one collection records, "1"/"1" and "1"/"2" for the member and
        // paying-member lists, and "-1" for the deeper-level rows.
        assertOpens(index, R.id.ly_total, Income_Income_Record_Activity.class, "", "");
        assertOpens(index, R.id.ly_child_payUser, Income_Income_Record_Activity.class, "1", "2");
        assertOpens(index, R.id.ly_levels1_fee, Income_Income_Vip_Activity.class, "1", "1");
        assertOpens(index, R.id.ly_levels1_user, Income_Income_Vip_Activity.class, "1", "2");
        assertOpens(index, R.id.ly_levels2_fee, Income_Income_Record_Activity.class, "-1", "");
        assertOpens(index, R.id.ly_levels3_fee, Income_Income_Vip_Activity.class, "-1", "1");
        // The broker row is checked only by its `type` extra and not by its target screen.
        assertEquals("broker", opened(index, R.id.ly_broker).getStringExtra("type"));
        assertEquals(Income_Explain_Activity.class.getName(), opened(index, R.id.tv_Commit).getComponent().getClassName());
        assertEquals(Income_Share_Activity.class.getName(), opened(index, R.id.tv_Share).getComponent().getClassName());

        // the stand-alone screen shows the same; its back goes home
        Income_Index_Activity screen = start(Income_Index_Activity.class);
        // Waiting for "68.40" shows that the stand-alone screen loaded the same total as the tab.
        assertNotNull(Screen.waitForText(screen.getWindow().getDecorView(), "68.40"));
        assertEquals("1", text(screen, R.id.tv_levels1_payUser));
        assertEquals(Index_Activity.class.getName(), opened(screen, R.id.ly_Back).getComponent().getClassName());
    }

    @Test
    public void recordsOpenTheirDetailAndShareCard() {
        loggedInAs("10001", "13800000001");
        Income_Income_Record_Activity list = start(Income_Income_Record_Activity.class,
                new Intent().putExtra("levels", "1").putExtra("type", "2"));
        assertEquals("收益列表", text(list, R.id.tv_Title));
        ListView rows = rows(list);
        // Subtracting one drops the loading row, leaving the five profits of user 10001.
        assertEquals(5, rows.getAdapter().getCount() - 1);
        // Child 0 is the loading row, so child 1 is the first data row; it holds the 3.90 profit,
        // which puts the newest record first.
        View newest = rows.getChildAt(1);
        assertEquals("会员138****0002收款分润", text(newest, R.id.tv_description));
        assertEquals("+3.90", text(newest, R.id.tv_fee));
        // The click is made at position 1 to match child 1, and it opens the detail of record
        // 7005.
        rows.performItemClick(newest, 1, 1);
        Intent next = waitForStarted(list);
        assertEquals("7005", next.getStringExtra("Id"));

        Income_Income_Record_Info_Activity info = start(Income_Income_Record_Info_Activity.class, next);
        assertNotNull(Screen.waitForText(info.getWindow().getDecorView(), "收款分润"));
        assertEquals("+3.90", text(info, R.id.tv_totalFee));
        // The profit comes from amount times rate: 2600.00 × 0.15% = 3.90.
        assertEquals("2600.00", text(info, R.id.tv_fee));
        assertEquals("0.15%", text(info, R.id.tv_proportion));
        // The server dates its records relative to today, so the expected time is built from the
        // current date minus two days.
        assertEquals(LocalDate.now().minusDays(2) + " 09:59:31", text(info, R.id.tv_createTime));
        // sharing the picture goes through the WeChat SDK, which finds no WeChat app here
        tap(info, R.id.tv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof Share_EarnMoney_Pic_Dialog && share.isShowing());
        share.findViewById(R.id.tv_Wx_Session).performClick();
        assertEquals("您还没有安装微信", waitForToast("您还没有安装微信"));
        // The sheet closes after the tap even though the share failed.
        assertFalse(share.isShowing());

        // upgrade profits: none, so the empty view; a user without a team has no records
        Income_Income_Record_Activity none = start(Income_Income_Record_Activity.class,
                new Intent().putExtra("levels", "").putExtra("type", "1"));
        rows(none);
        assertNotNull(Screen.findText(none.getWindow().getDecorView(), "暂无收益记录"));
        // Logging in as 10002 switches the user for the screens started after this line.
        loggedInAs("10002", "13800000002");
        Income_Income_Record_Activity empty = start(Income_Income_Record_Activity.class,
                new Intent().putExtra("levels", "").putExtra("type", ""));
        rows(empty);
        assertNotNull(Screen.findText(empty.getWindow().getDecorView(), "暂无收益记录"));
    }

    @Test
    public void membersListCopiesThePhone() {
        loggedInAs("10001", "13800000001");
        Income_Income_Vip_Activity all = start(Income_Income_Vip_Activity.class,
                new Intent().putExtra("levels", "1").putExtra("type", "1"));
        assertEquals("会员列表", text(all, R.id.tv_Title));
        ListView rows = rows(all);
        // The one data row left after the loading row is member 10002.
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertEquals("13800000002", text(rows.getChildAt(1), R.id.tv_name));
        rows.getChildAt(1).findViewById(R.id.tv_Copy).performClick();
        // The clipboard is read from the Robolectric application, which holds what the copy button
        // wrote.
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000002", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toastText());

        // paying members only: 10002 has bought no level
        Income_Income_Vip_Activity paying = start(Income_Income_Vip_Activity.class,
                new Intent().putExtra("levels", "1").putExtra("type", "2"));
        assertEquals("付费会员列表", text(paying, R.id.tv_Title));
        rows(paying);
        // Member 10002 has bought no level, so the paying-member list ends on its empty view.
        assertNotNull(Screen.findText(paying.getWindow().getDecorView(), "暂无会员"));
    }

    private static final String NET_ERROR = "网络不给力\n请稍后再试";

    /** A pull of the empty view that fails ends its refresh. */
    private static void failedEmptyPull(Activity a) {
        String url = EP_Config.BaseUrl;
        // Port 9 on the local host is closed, so the next request fails with the network-error
        // toast.
        EP_Config.BaseUrl = "http://127.0.0.1:9";
        PullToRefreshScrollView empty = a.findViewById(R.id.pullsv_Empty);
        HomeTest.pull(empty, true);
        assertEquals(NET_ERROR, waitForToast(NET_ERROR));
        // If the refreshing label is gone, the failed pull ended the refresh rather than leaving
        // the spinner running.
        assertNull(Screen.findText(empty, "正在刷新..."));
        // The old base URL is restored so that later requests in the test reach the server again.
        EP_Config.BaseUrl = url;
    }

    @Test
    public void emptyRecordsPullAgainAfterFailure() {
        loggedInAs("10002", "13800000002");
        Income_Income_Record_Activity empty = start(Income_Income_Record_Activity.class,
                new Intent().putExtra("levels", "").putExtra("type", ""));
        rows(empty);
        // The list first loads empty, and only then is the empty view pulled with the network
        // down.
        failedEmptyPull(empty);
    }

    @Test
    public void membersPullAgainAfterFailures() throws Exception {
        loggedInAs("10001", "13800000001");
        Income_Income_Vip_Activity paying = start(Income_Income_Vip_Activity.class,
                new Intent().putExtra("levels", "1").putExtra("type", "2"));
        rows(paying);
        // The paying list is empty before the extra members are added, so its empty view is what
        // the failed pull acts on.
        failedEmptyPull(paying);

        // ten more members: two pages, the newest with a short number
        for (int i = 0; i < 10; i++) {
            // The users are put straight into the server's store, so screens started afterwards
            // list them.
            Store.User u = new Store.User();
            u.id = "1100" + i;
            // The last user added (i = 9) gets a shorter phone number, which makes its row easy to
            // tell apart.
            u.phone = i == 9 ? "8675309" : "1390000000" + i;
            u.referrerId = "10001";
            // Creation seconds run from 10 to 19, so the last user added is the newest and is
            // listed first.
            u.createTime = "2030-01-01 10:00:" + (10 + i);
            server.store().users.put(u.id, u);
        }
        Income_Income_Vip_Activity all = start(Income_Income_Vip_Activity.class,
                new Intent().putExtra("levels", "1").putExtra("type", "1"));
        final ListView rows = rows(all);
        // There are eleven members in all (10002 plus ten), but only the first page of ten is
        // loaded.
        assertEquals(10, rows.getAdapter().getCount() - 1);
        assertEquals("8675309", text(rows.getChildAt(1), R.id.tv_name));
        rows.getChildAt(1).findViewById(R.id.tv_Copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8675309", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // a pull-up that fails ends, and the next one asks for the same page
        PullToRefreshListView pull = all.findViewById(R.id.lv_Record);
        // The helper is given 10, the row count that should remain after the failed pull-up.
        failedPullUp(pull, 10);
        HomeTest.pull(pull, false);
        // The pull-up that follows must append the eleventh member, which shows that the failed
        // page was asked for again rather than skipped.
        waitUntil(() -> rows.getAdapter().getCount() - 1 >= 11);
        assertEquals(11, rows.getAdapter().getCount() - 1);
    }

    @Test
    public void redPacketShowsTheProfit() {
        loggedInAs("10001", "13800000001");
        Income_Income_RedPacket_Activity packet = start(Income_Income_RedPacket_Activity.class, new Intent().putExtra("Id", "7001"));
        assertNotNull(Screen.waitForText(packet.getWindow().getDecorView(), "收到来自会员收款的收益红包"));
        assertEquals("+30.00", text(packet, R.id.tv_totalFee));
        // `substring(5)` cuts the leading "yyyy-" from the ISO date, leaving "MM-dd"; for example,
        // 2024-03-07 gives 03-07.
        assertEquals("收益已于" + LocalDate.now().minusDays(25).toString().substring(5) + " 09:18存入钱包", text(packet, R.id.tv_createTime));
        tap(packet, R.id.tv_Commit);
        // Tapping the commit button opens the picture-share dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Share_EarnMoney_Pic_Dialog);
        tap(packet, R.id.imgv_exit);
        // The exit button finishes the activity.
        assertTrue(packet.isFinishing());

        start(Income_Income_RedPacket_Activity.class, new Intent().putExtra("Id", "9999"));
        // An unknown record id gets the server's not-found message as a toast.
        assertEquals("收益记录不存在", waitForToast("收益记录不存在"));
    }

    @Test
    public void explanationOpensServiceAndBrokerLevels() {
        // No login happens first, so this screen is tested without a user.
        Income_Explain_Activity explain = start(Income_Explain_Activity.class);
        assertEquals("平台服务商说明", text(explain, R.id.tv_Title));
        assertEquals(Mine_Service_Activity.class.getName(), opened(explain, R.id.tv_Server).getComponent().getClassName());
        Intent levels = opened(explain, R.id.tv_Update);
        assertEquals(UpdateRate_Index_Activity.class.getName(), levels.getComponent().getClassName());
        // The levels screen is opened with `type` "broker", the same extra that the income tab's
        // broker row sends.
        assertEquals("broker", levels.getStringExtra("type"));
    }

    @Test
    public void shareShowsInviteAndSharesThroughWeChat() {
        loggedInAs("10001", "13800000001");
        Income_Share_Activity share = start(Income_Share_Activity.class);
        assertNotNull(Screen.waitForText(share.getWindow().getDecorView(), "来自王建国的邀请"));
        // The invite code is shown with its label prefix.
        assertEquals("邀请码：A8K2P9", text(share, R.id.tv_inviteCode));
        // A drawable on the QR image view shows that the invite code picture was generated.
        assertNotNull(((ImageView) share.findViewById(R.id.imgv_url)).getDrawable());

        tap(share, R.id.tv_Share_Url);
        Dialog link = ShadowDialog.getLatestDialog();
        assertTrue(link instanceof Share_EarnMoney_Url_Dialog);
        link.findViewById(R.id.tv_Wx_Timeline).performClick();
        assertEquals("您还没有安装微信", waitForToast("您还没有安装微信"));
        // As with the picture share, the link dialog closes even though WeChat is absent.
        assertFalse(link.isShowing());
        tap(share, R.id.tv_Share_Pic);
        Dialog pic = ShadowDialog.getLatestDialog();
        assertTrue(pic instanceof Share_EarnMoney_Pic_Dialog);
        // Cancel closes the picture dialog without sharing.
        pic.findViewById(R.id.tv_Cancel).performClick();
        assertFalse(pic.isShowing());

        Intent rules = opened(share, R.id.tv_Explain);
        assertEquals(Index_Web_Activity.class.getName(), rules.getComponent().getClassName());
        // The rules page opens in the app's web screen, with the page address in the `href` extra.
        assertEquals("http://m.paysite.example/html/rules.html", rules.getStringExtra("href"));
    }
}
