/*
 * Hosts the Index_Home_New, Index_Mine_New and Index_Mall fragments in bare Robolectric activities
 * backed by the test server, logged in as user 10001, and checks that each renders text from the
 * server. It also checks that a failed pull clears the home fragment's refreshing label, that the
 * mall pager again holds three pages after its view is destroyed and rebuilt, and that leaving any
 * of four fragments before its answer arrives leaves an empty result.
 */
package com.bridera.easypay;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bridera.easypay.FrameWork.Http.EP_Config;
import com.bridera.easypay.Module.Index.Fragment.Index_Home_New_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mall_Child_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mall_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mine_New_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
            // A fresh host for each fragment keeps it alone under android.R.id.content, so the
            // text search over the decor view can only match that fragment; commitNow builds the
            // view before the wait starts.
            Activity host = Robolectric.setupActivity(Activity.class);
            host.getFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) f[0]).commitNow();
            assertNotNull(f[0] + " shows " + f[1], Screen.waitForText(host.getWindow().getDecorView(), (String) f[1]));
        }
    }

    /** A failed pull on the New home ends its refresh; the Mall's categories come once after its view is made again. */
    @Test
    public void failedPullEndsAndMallTabsComeOnce() throws Exception {
        loggedInAs("10001", "13800000001");
        Activity host = Robolectric.setupActivity(Activity.class);
        Fragment home = new Index_Home_New_Fragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        assertNotNull(Screen.waitForText(host.getWindow().getDecorView(), "赣南脐橙 现摘现发"));
        // BaseUrl is a static read by every request, so pointing it at this loopback port makes
        // the pull fail, which the toast check confirms; it has to be set back to the test
        // server's port before the mall part runs.
        EP_Config.BaseUrl = "http://127.0.0.1:9";
        HomeTest.pull(home.getView().findViewById(R.id.pullsv_index), true);
        assertEquals("网络不给力\n请稍后再试", waitForToast("网络不给力\n请稍后再试"));
        Screen.idle(300);
        // Once the failure has been handled, no refreshing label may remain on the home view.
        assertNull(Screen.findText(home.getView(), "正在刷新..."));

        EP_Config.BaseUrl = "http://127.0.0.1:" + server.port();
        host = Robolectric.setupActivity(Activity.class);
        Fragment mall = new Index_Mall_Fragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
        assertNotNull(Screen.waitForText(host.getWindow().getDecorView(), "福建平和红心蜜柚"));
        assertEquals(3, ((ViewPager) mall.getView().findViewById(R.id.pager)).getAdapter().getCount());
        // Detach and attach destroy and rebuild the fragment's view, so the pager is looked up
        // again in the new view and its adapter awaited; a count still of 3 shows the categories
        // were not added on top of the earlier ones.
        host.getFragmentManager().beginTransaction().detach(mall).commitNow();
        host.getFragmentManager().beginTransaction().attach(mall).commitNow();
        final ViewPager pager = mall.getView().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheAnswerCrashesNothing() {
        loggedInAs("10001", "13800000001");
        // Runs once with an answer that succeeds and once with one that fails; the fragments are
        // built anew on each pass so no instance is added to a host twice.
        for (boolean fail : new boolean[]{false, true}) {
            Fragment[] fragments = {new Index_Home_New_Fragment(), new Index_Mine_New_Fragment(), new Index_Mall_Fragment(),
                    Index_Mall_Child_Fragment.newInstance(1, null)};
            for (Fragment f : fragments) {
                // The message names the fragment and the pass, so a failing row can be told apart.
                assertEquals(f + (fail ? " failed" : ""), "[]", leftBeforeAnswer(f, 0, fail).toString());
            }
        }
    }
}
