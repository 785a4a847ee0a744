package com.bridera.easypay;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index.Activity.Login_Activity;
import com.bridera.easypay.Module.Index.Fragment.Index_Bill_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Home_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Income_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mine_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start: the launcher is the login screen, and the home screen shows each of its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void offline() {
        // No server in this test: every request fails as it would offline.
        EP_Config.BaseUrl = "http://127.0.0.1:9";
        EP_Config.BaseUrl_Yun = "http://127.0.0.1:9";
    }

    @Test
    public void launcherShowsLoginFields() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(Login_Activity.class.getName(), launcher.activityInfo.name);

        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        assertTrue(login.findViewById(R.id.edt_number).isShown());
        assertTrue(login.findViewById(R.id.edt_password).isShown());
        assertTrue(login.findViewById(R.id.tv_Login).isShown());
    }

    @Test
    public void indexShowsEachTab() {
        Index_Activity index = Robolectric.buildActivity(Index_Activity.class).setup().get();
        int[] tabs = {R.id.ly_pay, R.id.ly_business, R.id.ly_mine, R.id.ly_home};
        Class<?>[] shown = {Index_Income_Fragment.class, Index_Bill_Fragment.class, Index_Mine_Fragment.class, Index_Home_Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            index.findViewById(tabs[i]).performClick();
            Screen.idle(300);
            Fragment visible = null;
            for (Fragment f : index.getFragmentManager().getFragments()) {
                if (f.isVisible() && f.getId() == R.id.ly_Fragment) {
                    assertEquals("one tab at a time", null, visible);
                    visible = f;
                }
            }
            assertEquals(shown[i], visible.getClass());
            View root = visible.getView();
            assertTrue(root.isShown());
        }
    }
}
