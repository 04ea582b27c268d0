/*
 * Robolectric tests of the launch screen and the main screen's tabs. The first test builds
 * StartActivity, runs the main looper three seconds ahead, and gets the JfrMainActivity that next
 * returns for it. It then checks the home fragment and, for each tab click, that only that tab's
 * own view is shown. The second test starts the main screen with the extra showview=order and
 * expects the orders tab to be selected.
 */
package com.galvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cq.jfr.yy.R;
import com.galvetor.AppTestBase;
import com.galvetor.fragment.HomePageFragment;
import com.galvetor.fragment.OrderListFramentLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void startOpensMainScreenOnHomeTab() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // idleFor moves the paused main looper's clock forward by three seconds, so any task
        // posted on it with a delay up to that long runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JfrMainActivity main = next(start, JfrMainActivity.class);
        assertTrue(start.isFinishing());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.layout_content) instanceof HomePageFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_newalbum).getVisibility());

        // tabs and shown are paired by index. Clicking tabs[i] must show shown[i] and no other
        // entry, and the home tab comes last so the loop ends back where it started.
        int[] tabs = { R.id.tv_tab_work, R.id.tv_tab_order, R.id.tv_tab_self, R.id.tv_tab_home };
        int[] shown = { R.id.lsv, R.id.lsv_order, R.id.tv_login_status, R.id.tv_newalbum };
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs what the click left queued on the main looper before the views are checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < shown.length; j++) {
                View v = main.findViewById(shown[j]);
                // A view that is missing counts as not shown. For example, at i=1 (orders) only
                // lsv_order may be shown, while lsv, tv_login_status and tv_newalbum must be null
                // or hidden.
                assertEquals(i == j, v != null && v.isShown());
            }
        }
    }

    @Test
    public void showviewOrderOpensOrdersTab() {
        Intent intent = new Intent().putExtra("showview", "order");
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class, intent).setup().get();
        assertTrue(main.findViewById(R.id.tv_tab_order).isSelected());
        assertTrue(main.findViewById(R.id.lsv_order).isShown());
    }
}
