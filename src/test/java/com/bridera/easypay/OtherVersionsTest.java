package com.bridera.easypay;

import android.app.Activity;
import android.app.Fragment;

import com.bridera.easypay.Module.Index.Fragment.Index_Home_New_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mall_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mine_New_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

/**
 * The other versions' fragments: nothing in this version shows the New and Mall fragments, so they are shown in
 * a plain activity. The other versions' activities are driven by the tests of their jobs.
 */
public class OtherVersionsTest extends WithServer {

    @Test
    public void newAndMallFragmentsShowInAnActivity() {
        loggedInAs("10001", "13800000001");
        Object[][] fragments = {
                {new Index_Home_New_Fragment(), "赣南脐橙 现摘现发"},
                {new Index_Mine_New_Fragment(), "已认证"},
                {new Index_Mall_Fragment(), "福建平和红心蜜柚"},
        };
        for (Object[] f : fragments) {
            Activity host = Robolectric.setupActivity(Activity.class);
            host.getFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) f[0]).commitNow();
            assertNotNull(f[0] + " shows " + f[1], Screen.waitForText(host.getWindow().getDecorView(), (String) f[1]));
        }
    }
}
