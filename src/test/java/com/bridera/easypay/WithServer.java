package com.bridera.easypay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import easypay.server.EP_Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run a job against the replacement server: the server runs in-process on a free port
 * and EP_Config points at it. Seed users: 10001 = 13800000001 / 12345678 (certified, pay password 123456),
 * 10002 = 13800000002 / 12345678.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected EP_Server server;

    @Before
    public void startServer() throws Exception {
        server = EP_Server.start(0);
        EP_Config.BaseUrl = "http://127.0.0.1:" + server.port();
        EP_Config.BaseUrl_Yun = EP_Config.BaseUrl;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What Login_Activity leaves behind after a successful login. */
    protected static void loggedInAs(String userId, String phone) {
        EP_Application.setUserId(userId);
        EP_Application.setPhone(phone);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The activity the screen started last, waiting up to 10 s for the server's answer. */
    protected static Intent waitForStarted(Activity a) {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        return next;
    }

    /** Starts the activity the screen started last, checking its class. */
    protected static <T extends Activity> T next(Activity a, Class<T> cls) {
        Intent i = waitForStarted(a);
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /** Idles until the screen closes itself, or 10 s pass. */
    protected static void waitForFinish(Activity a) {
        long end = System.currentTimeMillis() + 10000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        assertTrue(a.isFinishing());
    }

    /** Taps the positive button of the alert dialog shown last. */
    protected static void clickSure() {
        Screen.idle(50);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.idle(50);
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the app's shared toast (Util_Toast), or null when none was shown. */
    protected static String toastText() {
        if (EP_Application.toast == null || EP_Application.toast.getView() == null) {
            return null;
        }
        TextView message = EP_Application.toast.getView().findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    private static View waitedToast;

    /** Idles until a toast not yet waited for says the text, or 10 s pass; returns its text, null if none came. */
    protected static String waitForToast(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!(text.equals(toastText()) && toastView() != waitedToast) && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        if (toastView() == waitedToast) return null;
        waitedToast = toastView();
        return toastText();
    }

    private static View toastView() {
        return EP_Application.toast == null ? null : EP_Application.toast.getView();
    }
}
