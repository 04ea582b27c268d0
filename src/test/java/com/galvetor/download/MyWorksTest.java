/*
 * Tests the saved-works list on the main screen against the local server: paging with the
 * load-more footer and pull gestures, checking works and handing them to the order screen, swiping
 * a row open to delete it, and tapping a row to reopen the work. myWorks creates a fresh user with
 * works and opens the screen, while the static helpers count rows without the list's header and
 * footer views and scroll a row into view before it is touched. Each test sets userId before the
 * server is asked about that user.
 */
package com.galvetor.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.AppTestBase;
import com.galvetor.ShopServerClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.ui.JfrMainActivity;
import com.galvetor.ui.PhotoAlbumActivity;
import com.galvetor.ui.SumbitOrderActivity;
import com.galvetor.work.WorkUploader;
import com.galvetor.work.Works;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

public class MyWorksTest extends AppTestBase {

    String userId;

    /** A logged-in user with count works of album style 1 saved on the server, newest last. */
    JfrMainActivity myWorks(int count) {
        // A new phone per call keeps each test's works apart from those of earlier runs on the
        // same server.
        userId = ShopServerClient.register(ShopServerClient.newPhone(), "pw");
        new UserInfoStore().setUserId(userId);
        for (int i = 1; i <= count; i++)
            ShopServerClient.post("/Goods/addGoods", "user_id", userId, "name", "作品" + i, "set_time", "", "img_type", "1");
        // The showview extra with value work makes the main screen show the works list; waitFor
        // then holds until the first page has arrived.
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class, new Intent().putExtra("showview", "work")).setup().get();
        waitFor(() -> rows(main) > 0);
        return main;
    }

    static ListView list(JfrMainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.lsv)).getRefreshableView();
    }

    static int rows(JfrMainActivity main) {
        ListView lv = list(main);
        // With no adapter yet the list counts as empty; otherwise the adapter's count includes
        // header and footer views, which are subtracted to leave only works.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The list's footer that loads the next page. */
    static android.view.View footer(ListView lv) {
        // Footer views sit at the end of the adapter, so only the last getFooterViewsCount
        // positions are searched and the one whose label matches is returned; null means no such
        // footer.
        for (int i = lv.getAdapter().getCount() - lv.getFooterViewsCount(); i < lv.getAdapter().getCount(); i++) {
            android.view.View v = lv.getAdapter().getView(i, null, lv);
            if (v instanceof TextView && "加载更多".contentEquals(((TextView) v).getText()))
                return v;
        }
        return null;
    }

    static SwipeItemView row(JfrMainActivity main, int i) {
        ListView lv = list(main);
        // A ListView only has children for rows on screen, so the row is selected to scroll it
        // into view and, after layout, its child index is offset by the first visible position.
        lv.setSelection(i + lv.getHeaderViewsCount());
        settle(50);
        return (SwipeItemView) lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    static String labels(android.view.View v) {
        // Only the pull-to-refresh label views are collected, each followed by a semicolon, so the
        // result lists the current messages of the list's pull header and footer.
        if (v.getId() == com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text)
            return ((TextView) v).getText() + ";";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                sb.append(labels(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void listPagesThroughToTheEnd() {
        JfrMainActivity main = myWorks(12);
        // Twelve works arrive as a first page of ten; the other two come only after the footer is
        // clicked.
        assertEquals(10, rows(main));
        SwipeItemView first = row(main, 0);
        assertEquals("相册", ((TextView) first.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("型号:经典相册", ((TextView) first.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("￥98.00", ((TextView) first.findViewById(R.id.tv_order_price)).getText().toString());

        ListView lv = list(main);
        footer(lv).performClick();
        waitFor(() -> rows(main) == 12);

        PullToRefreshListView pull = main.findViewById(R.id.lsv);
        pull.setRefreshing(false);
        // Pulling from the end once all twelve are loaded fetches nothing more: the count stays
        // and the pull label shows the end-of-data message.
        pull(pull, PullToRefreshBase.Mode.PULL_FROM_END);
        settle(500);
        assertEquals(12, rows(main));
        assertTrue(labels(pull).contains("数据加载完毕"));

        // Pulling from the start reloads from the first page, so the list drops back to ten rows.
        pull(pull, PullToRefreshBase.Mode.PULL_FROM_START);
        waitFor(() -> rows(main) == 10);
    }

    @Test
    public void checkedWorksGoToTheOrderScreen() {
        JfrMainActivity main = myWorks(3);
        TextView settleButton = main.findViewById(R.id.btn_buywork);
        settleButton.performClick();
        // With nothing checked the settle button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((CheckBox) row(main, 0).findViewById(R.id.checkbox)).performClick();
        ((CheckBox) row(main, 2).findViewById(R.id.checkbox)).performClick();
        // Checking rows 0 and 2 puts the number of checked works into the button's label.
        assertEquals("结算  (2) ", settleButton.getText().toString());
        CheckBox all = main.findViewById(R.id.checkbox_selectall);
        assertTrue(!all.isChecked());
        ((CheckBox) row(main, 1).findViewById(R.id.checkbox)).performClick();
        assertTrue(all.isChecked());
        ((CheckBox) row(main, 1).findViewById(R.id.checkbox)).performClick();

        settleButton.performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(SumbitOrderActivity.class.getName(), order.getComponent().getClassName());
        Parcelable[] works = order.getParcelableArrayExtra("work");
        // Only the two checked works are passed, as Works parcelables in the order asserted below.
        assertEquals(2, works.length);
        assertEquals("作品3", ((Works) works[0]).workname);
        assertEquals("作品1", ((Works) works[1]).workname);
    }

    @Test
    public void swipeLeftShowsDeleteThatRemovesTheWork() {
        JfrMainActivity main = myWorks(2);
        SwipeItemView item = row(main, 0);
        String name = ((TextView) item.findViewById(R.id.tv_order_name)).getText().toString();
        android.view.View content = item.getChildAt(0);
        // The drag goes from x 200 to x 40 in eight 20-pixel moves 20 ms apart, 160 pixels to the
        // left, with the up event 200 ms after the down.
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        settle(100);
        for (int i = 1; i <= 8; i++)
            content.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200 - i * 20, 20, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 40, 20, 0));
        settle(300);
        // The row stays open after release, exposing the delete button clicked next.
        assertTrue(item.isOpen());
        item.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> rows(main) == 1);
        String list = ShopServerClient.post("/Goods/goodsList", "user_id", userId, "page", "1");
        // Splitting on the quoted name key yields one part more than there are works, so one
        // remaining work gives 2 - 1 = 1.
        assertEquals(1, list.split("\"name\"").length - 1);
    }

    @Test
    public void tapReopensTheWorkInTheAlbum() throws Exception {
        userId = ShopServerClient.register(ShopServerClient.newPhone(), "pw");
        new UserInfoStore().setUserId(userId);
        // collage builds an album-style work of 30 pictures, which the uploader sends to the
        // server before the list is opened.
        Works work = com.galvetor.ui.PreviewTest.collage(Works.style_album, "1", 30);
        work.userid = userId;
        AtomicBoolean uploaded = new AtomicBoolean();
        WorkUploader uploader = new WorkUploader();
        uploader.setWorkUploadListener(new WorkUploader.WorkUploadListener() {
            public void onReceiveUploadMsg(String msg) { }
            public void onUploadSucess() { uploaded.set(true); }
            public void onUploadFailed() { }
        });
        uploader.uploadWorks(work);
        waitFor(uploaded::get);

        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class, new Intent().putExtra("showview", "work")).setup().get();
        waitFor(() -> rows(main) == 1);
        SwipeItemView item = row(main, 0);
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point 50 ms apart is a tap, not a swipe, so the row opens the
        // work instead of showing delete.
        item.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        item.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        Works reopened = album.getParcelableExtra("work");
        // The reopened work carries the uploaded work's goods id and all 30 picture paths.
        assertEquals(work.goods_id, reopened.goods_id);
        assertEquals(30, reopened.filepaths.length);
    }
}
