/*
 * Robolectric tests of the security, settings and customer-service screens, run against the server
 * the tests reach through server.store(). Each test logs in a seed user, then drives the screens
 * by typing and tapping. It checks what appears (dialogs, toasts, started activities) and what the
 * store holds afterwards. Passwords are compared through Store.hash, so the store keeps hashes
 * rather than the typed text. The two private helpers at the end enter a whole pay password at
 * once and read the newest alert dialog.
 */
package com.bridera.easypay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Reset_PassWord_Two_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Reset_Pay_Password_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Security_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Set_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Set_Pay_Password_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Set_Pay_Validate_Password_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Address_Create_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import easypay.server.Store;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security, settings and customer service. Seed user 10002 has no pay password, 10001 has 123456. */
public class SecurityTest extends WithServer {

    @Test
    public void setPayPassword() {
        // 10002 has no pay password, so the security screen labels the pay row as setting one
        // rather than resetting it.
        loggedInAs("10002", "13800000002");
        Mine_Security_Activity sec = start(Mine_Security_Activity.class);
        assertNotNull(Screen.waitForText(root(sec), "设置密码"));
        assertFalse(sec.findViewById(R.id.ly_Finger).isShown());  // 指纹解锁：代码自己隐藏
        tap(sec, R.id.ly_PassWord);
        // Typing six digits is enough to move on; no button is pressed between the two password
        // screens.
        Mine_Set_Pay_Password_Activity set = next(sec, Mine_Set_Pay_Password_Activity.class);
        typePwd(set, "135790");
        Mine_Set_Pay_Validate_Password_Activity val = next(set, Mine_Set_Pay_Validate_Password_Activity.class);
        typePwd(val, "135790");
        tap(val, R.id.btn_Save);
        waitForFinish(val);
        // Saving closes the first entry screen as well, not only the confirm screen.
        assertTrue(set.isFinishing());
        assertEquals(Store.hash("135790"), server.store().users.get("10002").payPwd);
        // A freshly started security screen now offers the reset label, since the store holds a
        // pay password.
        assertNotNull(Screen.waitForText(root(start(Mine_Security_Activity.class)), "重置密码"));
    }

    /** Too simple (same or rising digits), the two entries differ: refused on the screens. */
    @Test
    public void payPasswordRules() {
        loggedInAs("10002", "13800000002");
        Mine_Set_Pay_Password_Activity set = start(Mine_Set_Pay_Password_Activity.class);
        // "666666" repeats one digit and "345678" rises by one each step; both are refused with a
        // dialog and no next screen starts.
        for (String weak : new String[]{"666666", "345678"}) {
            typePwd(set, weak);
            assertEquals("您输入的密码过于简单，请重新输入", dialogMessage());
            assertNull(shadowOf(set).getNextStartedActivity());
        }
        // The confirm screen is started directly, with the first entry passed as the "num" extra
        // it compares against.
        Intent in = new Intent(set, Mine_Set_Pay_Validate_Password_Activity.class).putExtra("num", "135790");
        Mine_Set_Pay_Validate_Password_Activity val = start(Mine_Set_Pay_Validate_Password_Activity.class, in);
        assertFalse(val.findViewById(R.id.btn_Save).isEnabled());
        // Differs from "135790" only in its last digit.
        typePwd(val, "135791");
        assertEquals("您两次输入的密码不一致，请确认后再输入", dialogMessage());
        assertFalse(val.findViewById(R.id.btn_Save).isEnabled());
        typePwd(val, "135790");
        assertTrue(val.findViewById(R.id.btn_Save).isEnabled());
        // Five digits disable save again, so save stays enabled only while the entry is complete
        // and equal to "num".
        typePwd(val, "13579");
        assertFalse(val.findViewById(R.id.btn_Save).isEnabled());
    }

    @Test
    public void resetPayPasswordWithCode() {
        // 10001 already has a pay password, so the same row leads to the code-based reset.
        loggedInAs("10001", "13800000001");
        Mine_Security_Activity sec = start(Mine_Security_Activity.class);
        assertNotNull(Screen.waitForText(root(sec), "重置密码"));
        tap(sec, R.id.ly_PassWord);
        Mine_Reset_Pay_Password_Activity reset = next(sec, Mine_Reset_Pay_Password_Activity.class);
        // Opening the reset screen sends a code by itself; no tap is needed.
        assertEquals("验证码发送成功", waitForToast("验证码发送成功"));
        // The middle four digits of 13800000001 are masked to give 138****0001.
        assertEquals("我们已发送验证码到您的手机\n138****0001", text(reset, R.id.tv_info));
        String code = server.store().lastCode("13800000001");
        // Picks a code that surely differs from the one sent: 222222 if the real code is 111111,
        // else 111111.
        type(reset, R.id.edt_securitycode, code.equals("111111") ? "222222" : "111111");
        tap(reset, R.id.tv_commit);
        assertEquals("验证码错误", waitForToast("验证码错误"));
        assertNull(shadowOf(reset).getNextStartedActivity());
        type(reset, R.id.edt_securitycode, code);
        tap(reset, R.id.tv_commit);
        // With the right code the flow continues into the same set and confirm screens as a
        // first-time setup.
        Mine_Set_Pay_Password_Activity set = next(reset, Mine_Set_Pay_Password_Activity.class);
        typePwd(set, "246810");
        Mine_Set_Pay_Validate_Password_Activity val = next(set, Mine_Set_Pay_Validate_Password_Activity.class);
        typePwd(val, "246810");
        tap(val, R.id.btn_Save);
        waitForFinish(val);
        assertEquals(Store.hash("246810"), server.store().users.get("10001").payPwd);
    }

    @Test
    public void changeLoginPassword() {
        loggedInAs("10002", "13800000002");
        Mine_Security_Activity sec = start(Mine_Security_Activity.class);
        tap(sec, R.id.ly_SetPassWord);
        Mine_Reset_PassWord_Two_Activity two = next(sec, Mine_Reset_PassWord_Two_Activity.class);
        // Commit starts disabled while both fields are empty.
        assertFalse(two.findViewById(R.id.tv_Commit).isEnabled());
        type(two, R.id.edt_password_old, "87654321");
        // A five-character new password keeps commit disabled; the eight-character one below
        // enables it.
        type(two, R.id.edt_password_new, "abcde");
        assertFalse(two.findViewById(R.id.tv_Commit).isEnabled());
        type(two, R.id.edt_password_new, "abcd1234");
        assertTrue(two.findViewById(R.id.tv_Commit).isEnabled());
        tap(two, R.id.tv_Commit);
        // The wrong old password is refused and no screen opens.
        assertEquals("原密码错误", waitForToast("原密码错误"));
        assertNull(shadowOf(two).getNextStartedActivity());
        type(two, R.id.edt_password_old, "12345678");
        // Seven characters get the length refusal, and again nothing starts.
        type(two, R.id.edt_password_new, "abcd123");
        tap(two, R.id.tv_Commit);
        assertEquals("密码长度不能少于8位", waitForToast("密码长度不能少于8位"));  // login needs 8 or more
        assertNull(shadowOf(two).getNextStartedActivity());
        type(two, R.id.edt_password_new, "abcd1234");
        tap(two, R.id.tv_Commit);
        // Success returns to the home activity and then shows the success toast.
        assertEquals(Index_Activity.class.getName(), waitForStarted(two).getComponent().getClassName());
        assertEquals("密码修改成功", toastText());
        assertEquals(Store.hash("abcd1234"), server.store().users.get("10002").password);  // what login checks
    }

    /** 10001's Alipay account unbinds; binding again runs the real SDK, which answers that the auth did not happen. */
    @Test
    public void alipayBindAndUnbind() {
        loggedInAs("10001", "13800000001");
        Mine_Security_Activity sec = start(Mine_Security_Activity.class);
        // The bound account label joins the account name with the masked phone.
        assertNotNull(Screen.waitForText(root(sec), "王建国(138****0001)"));
        tap(sec, R.id.ly_alipayName);
        assertEquals("确定您要从当前账户中解绑账户王建国(138****0001)吗?", dialogMessage());
        // Confirming the unbind dialog clears the name in the store, and the row turns back to the
        // bind prompt.
        clickSure();
        assertNotNull(Screen.waitForText(root(sec), "去绑定"));
        assertNull(server.store().users.get("10001").alipayName);

        // Tapping the now unbound row starts binding instead of unbinding.
        tap(sec, R.id.ly_alipayName);
        assertEquals("授权失败", waitForToast("授权失败"));
        // The failed auth leaves both the label and the store untouched.
        assertEquals("去绑定", text(sec, R.id.tv_alipayName));
        assertNull(server.store().users.get("10001").alipayName);
    }

    /** Settings (another version's screen, started directly): its entries open their screens. */
    @Test
    public void settingsEntries() {
        loggedInAs("10001", "13800000001");
        Mine_Set_Activity set = start(Mine_Set_Activity.class);
        // Waits for the screen to load; 10001 has a pay password, so its pay row reads reset.
        assertNotNull(Screen.waitForText(root(set), "重置密码"));
        // rows[i] must open opens[i]; getNextStartedActivity takes each started intent off the
        // queue, so every check sees the intent of its own tap.
        int[] rows = {R.id.ly_SetPassWord, R.id.ly_PassWord, R.id.ly_Add_Address};
        Class<?>[] opens = {Mine_Reset_PassWord_Two_Activity.class, Mine_Reset_Pay_Password_Activity.class,
                Mall_Address_Create_Activity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(set, rows[i]);
            assertEquals(opens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void customerService() {
        loggedInAs("10001", "13800000001");
        // 客服小易 works 09:00-21:00 China time; on a host 12 hours from China, her state would flip
        TimeZone host = TimeZone.getDefault();
        // GMT-04:00 is 12 hours behind China time (UTC+8), so a screen that read the host clock
        // instead of China time would show the opposite state and fail the check below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
        Mine_Service_Activity svc;
        try {
            svc = start(Mine_Service_Activity.class);
            assertNotNull(Screen.waitForText(root(svc), "客服小安"));
        } finally {
            TimeZone.setDefault(host);
        }
        assertEquals("400-820-6688", text(svc, R.id.tv_PhoneNumber));
        ListView lv = ((PullToRefreshListView) svc.findViewById(R.id.lv_Service)).getRefreshableView();
        // Online is expected for China hours 9 through 20, so at 21:00 the row must read offline.
        int hour = LocalTime.now(ZoneId.of("Asia/Shanghai")).getHour();
        View xiaoyi = null;
        // Scans only the rows laid out now; if several match, the last one wins.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Screen.findText(lv.getChildAt(i), "客服小易") != null) xiaoyi = lv.getChildAt(i);
        }
        assertEquals(hour >= 9 && hour < 21 ? "当前qq客服在线，欢迎咨询" : "当前qq客服不在线，请留言",
                ((TextView) xiaoyi.findViewById(R.id.tv_state)).getText().toString());
        // QQ 客服：这里没有装手机QQ
        lv.performItemClick(null, 2, 0);
        // With no such app installed, the item shows an install prompt and starts nothing.
        assertEquals("请先安装手机qq", dialogMessage());
        assertNull(shadowOf(svc).getNextStartedActivity());

        // 电话：没有通话权限时先申请，被拒绝则提示
        tap(svc, R.id.ly_Call);
        // Confirms the call dialog; with no CALL_PHONE permission granted yet, the screen asks for
        // it instead of dialing.
        clickSure();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(svc).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds a denial back with request code 2, as if the user refused the system prompt.
        svc.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Idles so the posted toast shows before it is checked.
        Screen.idle(300);
        assertTrue(ShadowToast.showedToast("获取通话权限失败"));
        // Once the permission is granted, the same two steps go straight to an ACTION_CALL for the
        // service number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(svc, R.id.ly_Call);
        clickSure();
        Intent call = shadowOf(svc).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-6688", call.getDataString());
    }

    /**
     * The pay password field is a ViewGroup whose second child is the text input; setting every
     * digit at once acts as typing them, and the short idle lets the screen's reaction run
     * (dialog, next screen, button state).
     */
    private static void typePwd(Activity a, String num) {
        ((TextView) ((ViewGroup) a.findViewById(R.id.edt_pwd)).getChildAt(1)).setText(num);
        Screen.idle(50);
    }

    /**
     * Idles first so a dialog raised by the last input is shown, then reads the newest alert
     * dialog's message.
     */
    private static String dialogMessage() {
        Screen.idle(50);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
