/*
 * Robolectric tests of the work-creation screens: choosing a product style on NewAlbumActivity,
 * naming it on ProductStyleActivity or NewWorkActivity, picking photos on PhotoActivity, and
 * opening the preview screen that the chosen product needs. Each test builds an activity, drives
 * it through its click handlers or through synthetic touches, and then asserts on the Works object
 * handed to the next screen, on toasts, on view state or on files written. The AppTestBase helpers
 * waitFor, settle, next and lastToast do the polling and return the screen that was started.
 * DevicePhotos is installed before photos are added so that the picker has images to list.
 */
package com.galvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.AppTestBase;
import com.galvetor.DevicePhotos;
import com.galvetor.fragment.HomePageFragment;
import com.galvetor.util.FileHelper;
import com.galvetor.work.Works;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MakeWorkTest extends AppTestBase {

    /**
     * Taps the centre of v by sending a DOWN and then an UP to its parent, so that a list which
     * turns touches into item clicks sees a real tap. The centre is computed in screen coordinates
     * and then shifted by the parent's screen origin: a 100x80 child at screen (300,500) inside a
     * parent at (0,450) gives (350,540), which becomes (350,90). The main looper is then idled for
     * 400 ms so that delayed click handling has run before the caller asserts.
     */
    static void tap(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The touch goes to the parent, not to v, so this assumes v sits directly inside the list.
        View list = (View) v.getParent();
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        down.offsetLocation(-origin[0], -origin[1]);
        list.dispatchTouchEvent(down);
        // The UP comes 50 ms after the DOWN, so the gesture stays a short tap.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        up.offsetLocation(-origin[0], -origin[1]);
        list.dispatchTouchEvent(up);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    @Test
    public void newAlbumListsStylesAndLeadsToPicker() {
        NewAlbumActivity album = Robolectric.buildActivity(NewAlbumActivity.class).setup().get();
        TextView price = album.findViewById(R.id.tv_album_price);
        // The price is filled in after setup, so the test waits for it before checking the ￥98.00
        // default.
        waitFor(() -> price.getText().length() > 0);
        assertEquals("￥98.00", price.getText().toString());
        assertEquals(View.VISIBLE, album.findViewById(R.id.view_albumstyle).getVisibility());
        HorizontalListView styles = album.findViewById(R.id.gridview);
        assertEquals(4, styles.getAdapter().getCount());
        // Lets the horizontal list lay out its children; getChildAt(2) is null until they exist.
        settle(100);
        // Tapping the third of the four styles switches both the price and the style label.
        tap(styles.getChildAt(2));
        assertEquals("￥58.00", price.getText().toString());
        assertEquals("台历", ((TextView) album.findViewById(R.id.tv_album_style)).getText().toString());

        // The null view argument works because the handler only reads activity state.
        album.onNextPressed(null);
        PhotoActivity photo = next(album, PhotoActivity.class);
        Works w = photo.work;
        // The chosen calendar style reaches the picker as product id "3", with a picture width of
        // 600.
        assertEquals("3", w.product_id);
        assertEquals(Works.style_calendar, w.productname);
        assertEquals(600, w.picWidth);
        waitFor(() -> new com.galvetor.album.StyleStore().loadPicSize() != null);
    }

    @Test
    public void productStyleStartsTheWorkWithItsNames() {
        Works work = new Works();
        work.product_id = "1";
        // The starting work is passed as the "work" extra, and the activity reads its product id
        // from it.
        ProductStyleActivity ps = Robolectric.buildActivity(ProductStyleActivity.class, new Intent().putExtra("work", work)).setup().get();
        ((EditText) ps.findViewById(R.id.edt_work_name)).setText("我的相册");
        ((EditText) ps.findViewById(R.id.edt_product_name)).setText(Works.style_album);
        // The typed work name must reach the picker's Works unchanged.
        ps.onStartWorkClick(null);
        assertEquals("我的相册", next(ps, PhotoActivity.class).work.workname);
    }

    @Test
    public void frameStyleAsksNameAndFrameStyleBeforePicker() {
        NewAlbumActivity album = Robolectric.buildActivity(NewAlbumActivity.class).setup().get();
        HorizontalListView styles = album.findViewById(R.id.gridview);
        // The style count is polled rather than asserted because the adapter fills asynchronously.
        waitFor(() -> styles.getAdapter().getCount() == 4);
        settle(100);
        // The fourth style (index 3) is the frame, and it routes through NewWorkActivity instead
        // of straight to the picker.
        tap(styles.getChildAt(3));
        album.onNextPressed(null);
        NewWorkActivity nw = next(album, NewWorkActivity.class);
        // Validation order is checked: an empty name is refused first, then a missing frame style,
        // and only then does the picker open.
        nw.onStartWorkClick(null);
        waitFor(() -> nw.getString(R.string.notice_wrokname_empty).equals(lastToast()));
        ((EditText) nw.findViewById(R.id.edt_work_name)).setText("我的相框");
        nw.onStartWorkClick(null);
        waitFor(() -> nw.getString(R.string.notice_select_style).equals(lastToast()));
        // Clicking the style field opens a PopupWindow whose children are the style choices.
        nw.findViewById(R.id.edt_workstyle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Child 1 is the second choice, which matches photo_frame_style2 asserted below.
        View style2 = ((ViewGroup) popup.getContentView()).getChildAt(1);
        style2.performClick();
        nw.onStartWorkClick(null);
        PhotoActivity photo = next(nw, PhotoActivity.class);
        assertEquals(nw.getString(R.string.photo_frame_style2), photo.work.productStyle);
        assertEquals("我的相框", photo.work.workname);
        // The frame product carries product id "4".
        assertEquals("4", photo.work.product_id);
    }

    @Test
    public void pickerRefusesSmallPhotoAndOpensAlbumPreview() throws Exception {
        DevicePhotos.install();
        // This photo is exactly the work's 600x600 picture size, yet the picker is expected to
        // refuse it.
        String small = DevicePhotos.add("small", 600, 600, 0x808080);
        for (int i = 0; i < 30; i++)
            DevicePhotos.add("p" + i, 640, 680, 0x102030 * (i + 1));
        DevicePhotos.add("tiny", 200, 200, 0x404040);
        Works work = new Works();
        work.productname = Works.style_album;
        work.picWidth = 600;
        work.picHeight = 600;
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("work", work)).setup().get();
        GridView grid = photo.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        // 32 photos are added but 31 are listed, so one is not offered at all; the 600x600 one is
        // among those listed, since it is found in items below.
        assertEquals(31, grid.getAdapter().getCount());

        int smallIndex = -1;
        for (int i = 0; i < photo.items.size(); i++)
            if (photo.items.get(i).path.equals(small))
                smallIndex = i;
        // Searches items rather than assuming a position, because the grid's order is the picker's
        // own.
        grid.performItemClick(null, smallIndex, 0);
        waitFor(() -> photo.getString(R.string.notice_pic_size_error).equals(lastToast()));
        assertFalse(photo.items.get(smallIndex).selected);

        // Selecting every other listed photo gives 30, which fills the work exactly, as the
        // "30/30" title shows.
        for (int i = 0; i < photo.items.size(); i++)
            if (i != smallIndex)
                grid.performItemClick(null, i, 0);
        assertEquals("30/30", ((TextView) photo.findViewById(R.id.tv_photolist_title)).getText().toString());
        photo.onPicSelectOkClick(null);
        PhotoAlbumActivity album = next(photo, PhotoAlbumActivity.class);
        // newwork=true tells the preview that this work has not been saved yet.
        assertTrue(album.getIntent().getBooleanExtra("newwork", false));
        // Checks 31 picture paths, named 0 through 30, once selection is confirmed.
        for (int i = 0; i <= 30; i++)
            assertTrue(new File(FileHelper.getPicFilePath("" + i)).exists());

        // The same collage step opens the preview that a calendar or a frame calls for.
        photo.work.productname = Works.style_calendar;
        // Changing only productname and calling onFinish again shows that the product type alone
        // decides which preview opens.
        photo.onFinish();
        next(photo, CalendarActivity.class);
        photo.work.productname = Works.style_photoframe;
        photo.onFinish();
        next(photo, PhotoFrameActivity.class);
    }
}
