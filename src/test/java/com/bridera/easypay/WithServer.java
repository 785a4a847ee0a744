package com.bridera.easypay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Application.EP_Application;
import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import easypay.server.EP_Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    /** The screens that start opened; each is closed after its test, so that nothing it runs goes on into the next. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = EP_Server.start(0);
        EP_Config.BaseUrl = "http://127.0.0.1:" + server.port();
        EP_Config.BaseUrl_Yun = EP_Config.BaseUrl;
    }

    @After
    public void stopServer() {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).close();
        started.clear();
        server.stop();
    }

    /**
     * Shows the fragment (tapping the view tap, if not 0) and leaves its screen while the server holds the
     * answers; then they come, or fail as a network would. Returns what the app's threads threw meanwhile.
     */
    protected List<Throwable> leftBeforeAnswer(Fragment f, int tap, boolean fail) {
        final List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                thrown.add(e);
            }
        });
        try {
            ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
            synchronized (server.store()) {
                host.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                if (tap != 0) f.getView().findViewById(tap).performClick();
                host.pause().stop().destroy();
                if (fail) EP_Application.client.dispatcher().cancelAll();
            }
            Screen.idle(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        return thrown;
    }

    /** A pull-up at the row while the server can't be reached: it ends with the network toast and no row loading. */
    protected static void failedPullUp(PullToRefreshListView pull, int row) {
        String url = EP_Config.BaseUrl, yun = EP_Config.BaseUrl_Yun;
        EP_Config.BaseUrl = EP_Config.BaseUrl_Yun = "http://127.0.0.1:9";
        pull.getRefreshableView().setSelection(row);
        Screen.idle(300);
        RepayTest.pull(pull, -300);
        assertEquals("网络不给力\n请稍后再试", waitForToast("网络不给力\n请稍后再试"));
        assertNull(Screen.findText(pull, "正在加载..."));
        EP_Config.BaseUrl = url;
        EP_Config.BaseUrl_Yun = yun;
    }

    /** Scrolls the list to its very top, where a pull-down starts. */
    protected static void scrollToTop(ListView lv) {
        for (int i = 0; i < 20 && lv.canScrollVertically(-1); i++) {
            lv.scrollListBy(-200);
            Screen.idle(50);
        }
    }

    /** 保存图片 on a QR screen, with storage there and allowed: the picture goes into the app's picture cache. */
    protected static void savesQrPicture(Activity qr) {
        shadowOf(qr.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(qr, R.id.tv_Action);
        assertEquals(1, new File(qr.getExternalCacheDir(), "EP").list().length);
    }

    /** What Login_Activity leaves behind after a successful login. */
    protected static void loggedInAs(String userId, String phone) {
        EP_Application.setUserId(userId);
        EP_Application.setPhone(phone);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        started.add(screen);
        return screen.setup().get();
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

    /** Idles until the condition holds, or 10 s pass. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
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
