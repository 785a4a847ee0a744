/*
 * Drives the repay-plan screens against the test server as user 10001: the overview with its card
 * pager and plan status, and building a plan through the form, the model picker, the preview and
 * the start alert. It also covers acting on an existing plan (restart, close, copy, delete),
 * paging the plan history, the refusals the form shows, denied location and failed requests, and
 * the preview's required balance. The static helpers pull, call and card are also used by
 * PayBillTest to drag lists, reach the server from outside the app and add cards to its store.
 * Plans 3001 to 3003 and cards 501 and 502 are the server's starting data that the tests rely on.
 */
package com.bridera.easypay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Pay_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Credit_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Savings_Activity;
import com.bridera.easypay.Module.RePay.Activity.*;
import com.bridera.easypay.Module.RePay.Data.Repay_History_New_Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import easypay.server.EP_Server;
import easypay.server.Store;
import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repay plans (RePay module, started at Repay_Index_Activity): overview, a new plan, a plan's actions. */
public class RepayTest extends WithServer {

    @Before
    public void user() {
        loggedInAs("10001", "13800000001");
        // markposition is a static on the application, so it is reset to keep every test starting
        // from the same value.
        EP_Application.markposition = 0;
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static View seen(Activity a, String text) {
        View v = Screen.waitForText(a.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown:\n" + Screen.dump(a), v);
        return v;
    }

    /** Taps the positive button of the alert shown last; returns its message. */
    static String sure() {
        // The short idle lets a pending dialog appear; the message is read before the click
        // because the click may dismiss the dialog.
        Screen.idle(100);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(d).getMessage().toString();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return msg;
    }

    /** Drags the view down (dy > 0, pull to refresh) or up. */
    static void pull(View v, float dy) {
        // All four events share one down time, which makes them a single gesture: a press at y 10,
        // two moves 50 ms apart and a release at 10 + dy. For example, dy 300 ends at y 310 (a
        // pull to refresh), and dy −300 ends at −290 (a drag up that loads more at the list's
        // end).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    /** A call of the server from outside the app (another device, or a web page). */
    static String call(EP_Server server, String path, String... form) throws Exception {
        // form holds name, value pairs, so its length must be even; with any pairs the call is a
        // form POST, and with none it is a GET. It goes through the app's shared OkHttp client and
        // returns the body as text.
        Request.Builder b = new Request.Builder().url("http://127.0.0.1:" + server.port() + path);
        if (form.length > 0) {
            FormBody.Builder f = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) f.add(form[i], form[i + 1]);
            b.post(f.build());
        }
        return EP_Application.client.newCall(b.build()).execute().body().string();
    }

    static Store.Card card(EP_Server server, String id, String userId, String type) {
        // The card is put straight into the server's store, so the app sees it on its next request
        // without any screen adding it; every card made here is a 建设银行 card ending 9876.
        Store.Card c = new Store.Card();
        c.id = id;
        c.userId = userId;
        c.type = type;
        c.bankname = "建设银行";
        c.cardNo = "6227003311119876";
        c.phone = "13800000001";
        server.store().cards.add(c);
        return c;
    }

    @Test
    public void overviewShowsCardsPlansAndFailures() throws Exception {
        // A controller is kept so the activity can later be paused and resumed, which makes it
        // reload.
        ActivityController<Repay_Index_Activity> ctl = Robolectric.buildActivity(Repay_Index_Activity.class).setup();
        Repay_Index_Activity a = ctl.get();
        seen(a, "计划ID：3003");
        seen(a, "招商银行");
        seen(a, "定制新计划");
        // 失败的计划
        ((View) seen(a, "信用卡可用额度不足，消费扣款失败").getParent()).performClick();
        Repay_Error_Info_Activity e = next(a, Repay_Error_Info_Activity.class);
        seen(e, "解决方案：请确保信用卡可用额度大于计划所需余额，然后点击恢复重启计划");
        tap(e, R.id.tv_Task);
        // The error screen's task button opens the plan with id 3003.
        assertEquals("3003", waitForStarted(e).getStringExtra("planId"));

        // 下拉刷新：别处关闭了计划
        call(server, "/repay/plan/close/3003");
        // The plan is closed from outside the app, so only the pull-down reload can show the new
        // status and remove the error label.
        pull(a.findViewById(R.id.pullsv_parent), 300);
        Screen.idle(1000);
        assertEquals("已关闭", ((TextView) a.findViewById(R.id.tv_States)).getText().toString());
        assertNull(Screen.findText(a.getWindow().getDecorView(), "异常"));

        // 末页加卡
        ViewPager pager = a.findViewById(R.id.cardViewPager);
        pager.setCurrentItem(1);
        Screen.idle(100);
        View add = null;
        // ViewPager keeps neighbouring pages as children in no fixed order, so each child is
        // searched for the add-card view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(R.id.ly_AddCard);
            if (v != null) add = v;
        }
        add.performClick();
        next(a, Mine_AddCard_Valid_Credit_Activity.class);
        // The card is added after the add screen has started; pause and resume reload the
        // overview, which then shows the new bank.
        card(server, "503", "10001", "2");
        ctl.pause().resume();
        seen(a, "建设银行");
        seen(a, "定制新计划");
    }

    @Test
    public void newPlanIsComputedPreviewedAndStarted() {
        Repay_Index_Activity a = start(Repay_Index_Activity.class);
        seen(a, "定制新计划");
        tap(a, R.id.tv_RePayPlan_2);
        Repay_Plan_Activity p = next(a, Repay_Plan_Activity.class);
        // The security code arrives already filled in.
        assertEquals("123", ((TextView) p.findViewById(R.id.edt_cvn2)).getText().toString());
        // Sets the repay day to the day of the month five days from now, for example 3 when today
        // is the 28th of a 30-day month.
        type(p, R.id.edt_repayDate, "" + LocalDate.now().plusDays(5).getDayOfMonth());
        tap(p, R.id.tv_Commit);
        Repay_Plan_Model_Activity m = next(p, Repay_Plan_Model_Activity.class);
        tap(m, R.id.ly_user_defined_Model);
        Repay_Plan_Set_Activity s = next(m, Repay_Plan_Set_Activity.class);
        type(s, R.id.edt_totalFee, "3000");
        type(s, R.id.edt_repayDays, "3");
        tap(s, R.id.ly_repayModel);
        ListView models = ShadowDialog.getLatestDialog().findViewById(R.id.lv_RepayModel);
        View row = Screen.waitForText(models, "每天2笔消费1笔还款");
        models.performItemClick(row, 1, 1);
        assertTrue(s.findViewById(R.id.tv_Commit).isEnabled());
        tap(s, R.id.tv_Commit);
        Repay_Plan_Previre_Activity v = next(s, Repay_Plan_Previre_Activity.class);
        // 3 days at 2 spendings and 1 repayment a day give 3 × 2 = 6 spendings and 3 × 1 = 3
        // repayments.
        seen(v, "3天  6笔消费  3笔还款");
        seen(v, "万58+1");
        tap(v, R.id.tv_Start);
        String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日"));
        // The start alert gives tomorrow's date in MM月dd日 form.
        assertTrue(sure().endsWith("计划将于" + day + "启动"));
        Repay_Plan_Success_Activity ok = next(v, Repay_Plan_Success_Activity.class);
        tap(ok, R.id.tv_Shart);
        Repay_Index_Activity again = next(ok, Repay_Index_Activity.class);
        // The new plan gets id 3004, after the seeded 3003, and has not started yet.
        seen(again, "计划ID：3004");
        seen(again, "未启动");
    }

    @Test
    public void planIsRestartedClosedCopiedAndDeleted() throws Exception {
        Repay_Plan_Info_Activity a = start(Repay_Plan_Info_Activity.class, new Intent().putExtra("planId", "3003"));
        seen(a, "异常");
        tap(a, R.id.ly_ReStart_Plan);
        sure();
        assertEquals("重启计划成功", waitForToast("重启计划成功"));
        // After the restart, the plan's status changes to in progress on the same screen.
        seen(a, "进行中");
        tap(a, R.id.ly_task_list);
        Repay_Plan_Info_Task_Activity t = next(a, Repay_Plan_Info_Task_Activity.class);
        Screen.idle(1000);
        // 三天的任务，今天是第三天
        assertEquals(4, ((PullToRefreshListView) t.findViewById(R.id.lv_Record)).getRefreshableView().getCount());
        assertTrue(ShadowToast.showedToast("已为您定位到当前日期"));

        // Close, copy and delete run in sequence on the same plan screen; copying opens a preview
        // that starts tomorrow, and deleting closes the screen.
        tap(a, R.id.ly_Exit_Plan);
        sure();
        seen(a, "已关闭");
        seen(a, "关闭时间：");
        tap(a, R.id.ly_Copy_Plan);
        sure();
        Repay_Plan_Previre_Activity v = next(a, Repay_Plan_Previre_Activity.class);
        seen(v, LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日")));
        tap(a, R.id.ly_Delete_Plan);
        sure();
        assertEquals("删除计划成功", waitForToast("删除计划成功"));
        assertTrue(a.isFinishing());

        // 更多计划：分页
        for (int i = 0; i < 9; i++) {
            // Copies plan 3001 nine times and starts each copy so the history holds more than one
            // page; 3013 is the newest id the list has to show.
            String id = new JSONObject(call(server, "/repay/plan/copy/3001")).getJSONObject("plan").getString("id");
            call(server, "/repay/plan/start", "planId", id);
        }
        Repay_RepayHostory_Activity h = start(Repay_RepayHostory_Activity.class, new Intent().putExtra("BankId", "502"));
        PullToRefreshListView list = h.findViewById(R.id.lv_Record);
        seen(h, "计划ID：3013");
        Screen.idle(300);
        // Minus one for the list's header row, so the first page holds 10 plans and the upward
        // drag adds an 11th, the oldest plan, 3001.
        assertEquals(10, list.getRefreshableView().getAdapter().getCount() - 1);
        list.getRefreshableView().setSelection(10);
        Screen.idle(300);
        pull(list, -300);
        Screen.idle(1000);
        assertEquals(11, list.getRefreshableView().getAdapter().getCount() - 1);
        assertEquals("3001", ((Repay_History_New_Data) list.getRefreshableView().getAdapter().getItem(11)).getId());
    }

    /** The plan form as Repay_Plan_Model_Activity starts it. */
    static Repay_Plan_Set_Activity form(String type, String bankId, String cvn2) {
        // The due day is five days ahead, the same as in the new-plan test, and the bill day is 5.
        String due = "" + LocalDate.now().plusDays(5).getDayOfMonth();
        return start(Repay_Plan_Set_Activity.class, new Intent().putExtra("type", type).putExtra("BankId", bankId)
                .putExtra("BankNumber", "6227003311119876").putExtra("BankName", "建设银行").putExtra("cvn2", cvn2)
                .putExtra("expdate", "0928").putExtra("billDate", "5").putExtra("repayDate", due));
    }

    static String commit(Repay_Plan_Set_Activity s, String totalFee, String capital) {
        type(s, R.id.edt_totalFee, totalFee);
        type(s, R.id.edt_capital, capital);
        tap(s, R.id.tv_Commit);
        // The one-second idle lets the server's answer arrive, so the toast read is the reply to
        // this commit.
        Screen.idle(1000);
        return toastText();
    }

    @Test
    public void planRulesAndRefusals() throws Exception {
        assertEquals("还款金额过小，每笔消费不能少于10元", commit(form("1", "502", "123"), "15", ""));
        // Code 321 does not match the card's 123, so the server refuses the card.
        assertEquals("安全码或有效期与该卡不符", commit(form("1", "502", "321"), "3000", ""));
        assertEquals("本金不足，请提高本金或减少还款金额", commit(form("2", "502", "123"), "3000", "50"));
        Repay_Plan_Set_Activity s = form("3", "502", "123");
        // The model is set directly, without the picker dialog; 40 days cannot fit before a due
        // date five days away.
        s.SetrepayModelId("1", "每天1笔消费1笔还款");
        type(s, R.id.edt_repayDays, "40");
        assertEquals("距还款日仅剩5天，请减少还款天数", commit(s, "3000", ""));

        // 新卡先开通快捷支付
        card(server, "503", "10001", "2");
        s = form("1", "503", "456");
        commit(s, "3000", "");
        // The new card 503 must open quick payment first: the alert explains this, and confirming
        // it opens the server's quick-pay page for that card.
        assertEquals("新卡首次使用此功能，需要先开通快捷支付", sure());
        Intent web = waitForStarted(s);
        assertEquals(Index_Web_Pay_Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/repay/quickpay/503", web.getStringExtra("href"));
        // 网页上的"确认开通"
        call(server, "/repay/quickpay/503", "open", "1");
        tap(s, R.id.tv_Commit);
        next(s, Repay_Plan_Previre_Activity.class);

        // 没有储蓄卡
        loggedInAs("10002", "13800000002");
        card(server, "504", "10002", "2");
        s = form("1", "504", "456");
        commit(s, "3000", "");
        assertEquals("请先添加一张储蓄卡", sure());
        assertEquals(Mine_AddCard_Valid_Savings_Activity.class.getName(), waitForStarted(s).getComponent().getClassName());
    }

    /** Location refused, or the copy request failing, leaves the copy and commit buttons usable. */
    @Test
    public void refusedLocationOrFailedCopyFreesTheButtons() {
        String[] where = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] no = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Robolectric shows no permission prompt, so the denial result is passed to each screen by
        // hand after the tap that asks for location.
        shadowOf(RuntimeEnvironment.application).denyPermissions(where);
        Repay_Plan_Info_Activity a = start(Repay_Plan_Info_Activity.class, new Intent().putExtra("planId", "3002"));
        seen(a, "已关闭");
        tap(a, R.id.ly_Copy_Plan);
        sure();
        Screen.idle(100);
        a.onRequestPermissionsResult(2, where, no);
        assertTrue(a.findViewById(R.id.ly_Copy_Plan).isEnabled());
        Repay_Plan_Set_Activity s = form("1", "502", "123");
        type(s, R.id.edt_totalFee, "3000");
        tap(s, R.id.tv_Commit);
        s.onRequestPermissionsResult(2, where, no);
        assertTrue(s.findViewById(R.id.tv_Commit).isEnabled());

        // Setting the coordinates directly lets the copy go ahead without asking for location, and
        // stopping the server makes its request fail.
        EP_Application.setLng("119.2965");
        EP_Application.setLat("26.0745");
        server.stop();
        tap(a, R.id.ly_Copy_Plan);
        sure();
        waitForToast("网络错误");
        assertTrue(a.findViewById(R.id.ly_Copy_Plan).isEnabled());
    }

    /** A failed reload shows no rows it cleared, and a failed pull ends its refresh. */
    @Test
    public void failedReloadsClearTheRowsAndEndTheRefresh() {
        // Both lists are loaded while the server runs; after the server stops, resuming the
        // history screen reloads it and the failure must clear its rows.
        ActivityController<Repay_RepayHostory_Activity> ctl = Robolectric.buildActivity(Repay_RepayHostory_Activity.class,
                new Intent().putExtra("BankId", "502")).setup();
        Repay_RepayHostory_Activity h = ctl.get();
        PullToRefreshListView plans = h.findViewById(R.id.lv_Record);
        seen(h, "计划ID：3003");
        Repay_Plan_Info_Task_Activity t = start(Repay_Plan_Info_Task_Activity.class, new Intent().putExtra("planId", "3002"));
        PullToRefreshListView tasks = t.findViewById(R.id.lv_Record);
        Screen.idle(1000);
        server.stop();
        ctl.pause().resume();
        Screen.idle(1000);
        assertNull(Screen.findText(root(h), "计划ID：3003"));
        // Selecting row 3 puts the list at its end, so the upward drag tries to load more, and the
        // loading label must be gone after the failure.
        plans.getRefreshableView().setSelection(3);
        Screen.idle(300);
        pull(plans, -300);
        Screen.idle(1000);
        assertNull(Screen.findText(root(h), "正在加载..."));
        plans.getRefreshableView().setSelection(0);
        Screen.idle(300);
        pull(plans, 300);
        Screen.idle(1000);
        assertNull(Screen.findText(root(h), "正在刷新..."));
        // The task screen, loaded before the stop, must also end its failed refresh.
        pull(tasks, 300);
        Screen.idle(1000);
        assertNull(Screen.findText(root(t), "正在刷新..."));
    }

    /** Spending at the end of a day, with its repayment on the next day, counts toward the balance needed. */
    @Test
    public void previewCountsADaysLastSpending() throws Exception {
        String day = LocalDate.now().plusDays(1) + " ", next = LocalDate.now().plusDays(2) + " ";
        // The plan is given to the preview as JSON, so no server is involved; isRepay 0 marks a
        // spending and 1 a repayment.
        JSONObject plan = new JSONObject().put("id", "3100").put("charge", "3.00").put("reallyCharge", "3.00")
                .put("levelsRate", "58").put("levelsCharge", "1").put("payNum", "3").put("repayNum", "2").put("repayDays", "2");
        JSONArray data = new JSONArray();
        String[][] tasks = {{day + "09:20:00", "0", "101.00", "1.00"}, {day + "11:40:00", "1", "100.00", "0.00"},
                {day + "15:10:00", "0", "201.00", "1.00"}, {day + "19:30:00", "0", "301.00", "1.00"},
                {next + "09:30:00", "1", "500.00", "0.00"}};
        for (String[] k : tasks) {
            data.put(new JSONObject().put("orderNo", "T" + data.length()).put("createTime", k[0]).put("isRepay", k[1])
                    .put("totalFee", k[2]).put("charge", k[3]).put("productName", "").put("status", "0")
                    .put("levelsRate", "58").put("levelsCharge", "1"));
        }
        Repay_Plan_Previre_Activity v = start(Repay_Plan_Previre_Activity.class,
                new Intent().putExtra("data", new JSONObject().put("plan", plan).put("data", data).toString()));
        seen(v, "万58+1");
        // 3.00 + (201 + 301) - (1 + 1)
        assertEquals("￥503.00", text(v.findViewById(R.id.lv_Record), R.id.tv_High_Fee));
    }
}
