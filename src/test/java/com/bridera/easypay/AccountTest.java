package com.bridera.easypay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.Module.Index.Activity.ForgetPassWord_Activity;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Index.Activity.Login_Activity;
import com.bridera.easypay.Module.Index.Activity.Register_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, register, reset a forgotten password, log out. */
public class AccountTest extends WithServer {

    /** The launcher is the login screen; the seed user's phone and password open home. */
    @Test
    public void loginOpensHome() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Login_Activity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        Login_Activity login = start(Login_Activity.class);
        type(login, R.id.edt_number, "13800000001");
        type(login, R.id.edt_password, "12345678");
        tap(login, R.id.tv_Login);
        Intent next = waitForStarted(login);
        assertEquals(Index_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", EP_Application.getUserId_2());
        // 下次启动记住手机号
        assertEquals("13800000001", text(start(Login_Activity.class), R.id.edt_number));
    }

    /** Login is enabled only for 11 digits and 8+ characters; the server's refusals and network errors are shown. */
    @Test
    public void loginRulesAndRefusals() {
        Login_Activity login = start(Login_Activity.class);
        assertFalse(login.findViewById(R.id.tv_Login).isEnabled());
        type(login, R.id.edt_number, "1380000000");
        type(login, R.id.edt_password, "12345678");
        assertFalse(login.findViewById(R.id.tv_Login).isEnabled());
        type(login, R.id.edt_number, "13800000001");
        type(login, R.id.edt_password, "1234567");
        assertFalse(login.findViewById(R.id.tv_Login).isEnabled());
        type(login, R.id.edt_password, "87654321");
        assertTrue(login.findViewById(R.id.tv_Login).isEnabled());

        tap(login, R.id.tv_Login);
        assertEquals("手机号或密码错误", waitForToast("手机号或密码错误"));
        // 加载框显示过，并且已关闭
        assertTrue(ShadowDialog.getShownDialogs().contains(EP_Application.httpBar));
        assertFalse(EP_Application.httpBar.isShowing());
        type(login, R.id.edt_number, "13900000000");
        type(login, R.id.edt_password, "12345678");
        tap(login, R.id.tv_Login);
        assertEquals("手机号或密码错误", waitForToast("手机号或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("-1", EP_Application.getUserId_2());

        EP_Config.BaseUrl = "http://127.0.0.1:9";
        tap(login, R.id.tv_Login);
        assertEquals("网络不给力\n请稍后再试", waitForToast("网络不给力\n请稍后再试"));
        assertFalse(EP_Application.httpBar.isShowing());
    }

    @Test
    public void registerWithCodeAndDrawnInvite() {
        Register_Activity reg = start(Register_Activity.class);
        tap(reg, R.id.tv_agreement);
        Intent web = waitForStarted(reg);
        WebView wv = start(Index_Web_Activity.class, web).findViewById(R.id.wv_ad);
        assertEquals("http://m.company.example/html/agreement.html", shadowOf(wv).getLastLoadedUrl());

        type(reg, R.id.edt_number, "13900000001");
        sendCode(reg);
        Screen.idle(1100);
        assertTrue(text(reg, R.id.tv_Get_Validate).startsWith("重新获取（"));
        assertFalse(reg.findViewById(R.id.edt_number).isEnabled());
        type(reg, R.id.edt_Validate, server.store().lastCode("13900000001"));
        type(reg, R.id.edt_password, "pass1234");
        tap(reg, R.id.tv_Get_Invite);
        clickSure();
        long end = System.currentTimeMillis() + 10000;
        while (text(reg, R.id.edt_invite).isEmpty() && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        assertEquals("A8K2P9", text(reg, R.id.edt_invite));
        assertTrue(reg.findViewById(R.id.tv_Register).isEnabled());
        tap(reg, R.id.tv_Register);
        Intent next = waitForStarted(reg);
        assertEquals(Index_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", server.store().users.get(EP_Application.getUserId_2()).phone);
        assertEquals("10001", server.store().users.get(EP_Application.getUserId_2()).referrerId);
    }

    /** A refused code request is shown by the screen; wrong, old or unknown codes and taken phones are refused. */
    @Test
    public void registerRefusals() {
        Register_Activity reg = start(Register_Activity.class);
        type(reg, R.id.edt_number, "23900000001");
        tap(reg, R.id.tv_Get_Validate);
        assertEquals("请输入正确的11位手机号", waitForToast("请输入正确的11位手机号"));
        assertEquals("获取验证码", text(reg, R.id.tv_Get_Validate));
        assertTrue(reg.findViewById(R.id.tv_Get_Validate).isEnabled());

        type(reg, R.id.edt_number, "13900000002");
        type(reg, R.id.edt_password, "pass1234");
        type(reg, R.id.edt_invite, "A8K2P9");
        type(reg, R.id.edt_Validate, "000000");
        tap(reg, R.id.tv_Register);
        assertEquals("请先获取验证码", waitForToast("请先获取验证码"));
        sendCode(reg);
        // after the refused request the countdown runs again
        Screen.idle(1100);
        assertTrue(text(reg, R.id.tv_Get_Validate).startsWith("重新获取（"));
        assertFalse(reg.findViewById(R.id.tv_Get_Validate).isEnabled());
        String code = server.store().lastCode("13900000002");
        type(reg, R.id.edt_Validate, code.equals("111111") ? "222222" : "111111");
        tap(reg, R.id.tv_Register);
        assertEquals("验证码错误", waitForToast("验证码错误"));
        type(reg, R.id.edt_Validate, code);
        type(reg, R.id.edt_invite, "ZZZZZZ");
        tap(reg, R.id.tv_Register);
        assertEquals("邀请码不存在，请核对后重新输入", waitForToast("邀请码不存在，请核对后重新输入"));

        type(reg, R.id.edt_number, "13800000002");
        type(reg, R.id.edt_invite, "A8K2P9");
        tap(reg, R.id.tv_Register);
        assertEquals("该手机号已注册，请直接登录", waitForToast("该手机号已注册，请直接登录"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordReset() {
        ForgetPassWord_Activity fp = start(ForgetPassWord_Activity.class);
        type(fp, R.id.edt_number, "13800000002");
        // a code request lost to the network, then one that goes through: its countdown runs
        EP_Config.BaseUrl = "http://127.0.0.1:9";
        tap(fp, R.id.tv_Get_Validate);
        assertEquals("网络不给力\n请稍后再试", waitForToast("网络不给力\n请稍后再试"));
        EP_Config.BaseUrl = "http://127.0.0.1:" + server.port();
        sendCode(fp);
        Screen.idle(1100);
        assertTrue(text(fp, R.id.tv_Get_Validate).startsWith("重新获取（"));
        assertFalse(fp.findViewById(R.id.tv_Get_Validate).isEnabled());
        String code = server.store().lastCode("13800000002");
        type(fp, R.id.edt_Validate, code);
        type(fp, R.id.edt_password, "newpass88");
        tap(fp, R.id.tv_Register);
        Intent next = waitForStarted(fp);
        assertEquals(Index_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", EP_Application.getUserId_2());

        assertEquals("手机号或密码错误", login("13800000002", "12345678"));
        assertEquals(Index_Activity.class.getName(), login("13800000002", "newpass88"));
        // 用过的验证码不能再用
        fp = start(ForgetPassWord_Activity.class);
        type(fp, R.id.edt_number, "13800000002");
        type(fp, R.id.edt_Validate, code);
        type(fp, R.id.edt_password, "other888");
        tap(fp, R.id.tv_Register);
        assertEquals("验证码已失效，请重新获取", waitForToast("验证码已失效，请重新获取"));
        type(fp, R.id.edt_number, "13900000003");
        tap(fp, R.id.tv_Register);
        assertEquals("该手机号未注册", waitForToast("该手机号未注册"));
        assertNull(shadowOf(fp).getNextStartedActivity());
    }

    @Test
    public void logoutFromMineTab() {
        loggedInAs("10001", "13800000001");
        Index_Activity index = start(Index_Activity.class);
        tap(index, R.id.ly_mine);
        Screen.idle(300);
        tap(index, R.id.ly_Exit);
        clickSure();
        Intent next = waitForStarted(index);
        assertEquals(Login_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(index.isFinishing());
        assertEquals("-1", EP_Application.getUserId_2());
        assertTrue(ShadowLog.getLogsForTag("请求解绑阿里云推送").get(0).msg.startsWith("成功"));
        assertEquals("13800000001", text(start(Login_Activity.class), R.id.edt_number));
    }

    /** Logs in on a fresh login screen; the toast's text, or the started screen. */
    private String login(String phone, String password) {
        Login_Activity login = start(Login_Activity.class);
        type(login, R.id.edt_number, phone);
        type(login, R.id.edt_password, password);
        EP_Application.toast.setView(null);
        tap(login, R.id.tv_Login);
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        while ((next = shadowOf(login).getNextStartedActivity()) == null && toastText() == null
                && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        return next != null ? next.getComponent().getClassName() : toastText();
    }

    private void sendCode(Activity a) {
        tap(a, R.id.tv_Get_Validate);
        assertEquals("发送验证码成功", waitForToast("发送验证码成功"));
    }
}
