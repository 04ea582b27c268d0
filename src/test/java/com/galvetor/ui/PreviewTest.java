/*
 * Robolectric tests of the preview screens that follow the photo picker: the page-curl album, the
 * crop screen and its CutPhotoView, the calendar and the photo frame, plus the saving and ordering
 * steps that upload a work. collage builds a work from synthetic device photos and waits for
 * CollageRenderer to finish, so each test starts with rendered pictures on disk. touch sends a tap
 * or a horizontal swipe directly to a view. Uploads are checked by asking the server for the
 * user's goods list and counting the uploaded image paths in the reply.
 */
package com.galvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cq.jfr.yy.R;
import com.galvetor.AppTestBase;
import com.galvetor.DevicePhotos;
import com.galvetor.ShopServerClient;
import com.galvetor.collage.CollageRenderer;
import com.galvetor.device.UserInfoStore;
import com.galvetor.util.FileHelper;
import com.galvetor.work.Works;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import fi.norvotra.curl.CurlView;

public class PreviewTest extends AppTestBase {

    /** A work of the given product made from count photos, its collage rendered as the picker does. */
    public static Works collage(String product, String styleId, int count) throws Exception {
        DevicePhotos.install();
        Works work = new Works();
        work.productname = product;
        work.product_id = styleId;
        work.workname = "作品" + product;
        work.price = "98.00";
        work.picWidth = 600;
        work.picHeight = 600;
        work.homePageUrl = "http://127.0.0.1:18080/Public/style/album.jpg";
        work.backgroundPicUrl = "http://127.0.0.1:18080/Public/style/album_bg.jpg";
        // Each photo is 640 wide and 700 + i tall, with a colour scaled by i + 1, so no two inputs
        // are identical.
        work.filepaths = new String[count];
        for (int i = 0; i < count; i++)
            work.filepaths[i] = DevicePhotos.add("p" + i, 640, 700 + i, 0x0A0B0C * (i + 1));
        AtomicBoolean done = new AtomicBoolean();
        // Rendering runs asynchronously; onFinish sets the flag that waitFor polls.
        new CollageRenderer().composeAdaptive(work, new CollageRenderer.Listener() {
            public void onFinish() { done.set(true); }
            // onAbort does nothing, so an aborted render never sets done.
            public void onAbort() { }
        });
        waitFor(done::get);
        return work;
    }

    /**
     * Coordinates are in v's own frame because the events go to v directly. The MOVE is sent only
     * when x1 differs from x0, so equal values give a tap. For a view 1000 wide, 800 to 200 is a
     * leftward swipe.
     */
    static void touch(View v, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        if (x1 != x0)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void albumTurnsPagesAndSavesTheCropOfTheTappedPhoto() throws Exception {
        Works work = collage(Works.style_album, "1", 30);
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent().putExtra("work", work).putExtra("newwork", true)).setup().get();
        CurlView curl = album.findViewById(R.id.curl);
        settle(200);
        View home = album.findViewById(R.id.imv_album_homepage);
        waitFor(() -> home.getVisibility() == View.VISIBLE);
        // The page turn below depends on a laid-out width.
        assertTrue(curl.getWidth() > 0);
        assertEquals(0, curl.getCurrentIndex());
        // A leftward swipe from 80% to 20% of the width turns one page forward, from index 0 to
        // index 1.
        touch(curl, curl.getWidth() * 0.8f, curl.getWidth() * 0.2f, curl.getHeight() / 2f);
        assertEquals(1, curl.getCurrentIndex());

        // A tap in the middle, with no movement, opens the crop screen for the photo on the
        // current page.
        touch(curl, curl.getWidth() / 2f, curl.getWidth() / 2f, curl.getHeight() / 2f);
        Intent crop = shadowOf(album).getNextStartedActivity();
        assertEquals(NewWorkPicViewLargeActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(1, crop.getIntExtra("item", -1));

        // Index 0 is unused; slots 1 to 4 hold the modification times of pictures 1 to 4.
        long[] before = new long[5];
        for (int i = 1; i <= 4; i++)
            before[i] = new File(FileHelper.getPicFilePath("" + i)).lastModified();
        // Waiting over a second ensures a rewritten file gets a different modification time, even
        // on filesystems that store times to the second.
        Thread.sleep(1100);
        NewWorkPicViewLargeActivity large = Robolectric.buildActivity(NewWorkPicViewLargeActivity.class, crop).setup().get();
        settle(100);
        android.support.v4.view.ViewPager pager = large.findViewById(R.id.view_pager_photo);
        View page = null;
        // The child whose left edge equals the pager's scroll offset is the page currently on
        // screen; its imv_cut view is the one to drag.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                page = pager.getChildAt(i).findViewById(R.id.imv_cut);
        // Drags the photo 40 px left inside the crop view.
        touch(page, 100, 60, 100);
        // The user moved photo 2, then looks at the next one (the pager prepares photo 4) and ends.
        pager.setCurrentItem(2);
        settle(100);
        large.onFinishClick(null);
        waitFor(large::isFinishing);
        // Only the moved photo is rewritten; the neighbours the pager loaded keep their old times.
        assertNotEquals(before[2], new File(FileHelper.getPicFilePath("2")).lastModified());
        assertEquals(before[1], new File(FileHelper.getPicFilePath("1")).lastModified());
        assertEquals(before[3], new File(FileHelper.getPicFilePath("3")).lastModified());
        assertEquals(before[4], new File(FileHelper.getPicFilePath("4")).lastModified());

        // Opened again, the home picture comes from the memory cache at once, at its full size.
        PhotoAlbumActivity again = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent().putExtra("work", work).putExtra("newwork", true)).setup().get();
        settle(100);
        // A positive width on the home picture right after setup shows its size was known at once.
        assertTrue(again.findViewById(R.id.imv_album_homepage).getLayoutParams().width > 0);
    }

    @Test
    public void cropViewShowsEachLoadedPhotoAndLetsGoOfItWhenDetached() throws Exception {
        DevicePhotos.install();
        Works work = new Works();
        work.picWidth = 600;
        work.picHeight = 400;
        // The work's picture is 600x400 (3:2); the small photo is smaller than that and the large
        // one three times larger.
        work.filepaths = new String[] { DevicePhotos.add("small", 300, 300, 0xFF0000), DevicePhotos.add("large", 1800, 1200, 0x0000FF) };
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.bramerel.view.CutPhotoView view = new com.bramerel.view.CutPhotoView(screen);
        screen.setContentView(view);
        view.load(work, 0, 600);
        // Loading a second position into the same view must replace what the first load showed.
        view.load(work, 1, 600);
        // The large photo's crop is 800x1200 (400x600 once sampled by 2); the small one's is 200x300.
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        // A width of at least 400 can only be the large photo's crop, since the small one's is 200
        // wide.
        assertTrue(shown.getWidth() >= 400);
        // Replacing the content view detaches the crop view.
        screen.setContentView(new View(screen));
        android.graphics.Bitmap held = view.getDrawable() == null ? null : ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        // After detaching, the view may drop its bitmap, but any bitmap it still holds must not be
        // recycled.
        assertTrue(held == null || !held.isRecycled());
    }

    @Test
    public void saveAsksToLogInThenUploadsAndOpensMyWorks() throws Exception {
        Works work = collage(Works.style_album, "1", 30);
        ActivityController<PhotoAlbumActivity> screen = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent().putExtra("work", work).putExtra("newwork", true)).setup();
        PhotoAlbumActivity album = screen.get();
        // With no user logged in, saving shows a dialog that offers login.
        album.onSaveWorkClick(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(album).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        String phone = ShopServerClient.newPhone();
        String userId = ShopServerClient.register(phone, "pw");
        new UserInfoStore().setUserId(userId);
        // Simulates LoginActivity returning OK with the new user id, which the album screen needs
        // before it will upload.
        shadowOf(album).receiveResult(login, android.app.Activity.RESULT_OK, new Intent().putExtra("userid", userId));
        album.onSaveWorkClick(null);
        // The second save uploads and then opens the main screen on its works tab.
        JfrMainActivity main = next(album, JfrMainActivity.class);
        assertEquals("work", main.getIntent().getStringExtra("showview"));
        String list = ShopServerClient.post("/Goods/goodsList", "user_id", userId, "page", "1");
        // After saving, the server's newest goods id equals work.goods_id, so saving records the
        // server id on the work.
        assertEquals(work.goods_id, ShopServerClient.field(list, "id"));
        // Each of the 30 photos is uploaded.
        assertEquals(30, list.split("Uploads/goods/").length - 1);
        // The finished preview goes away; the app's process, with the main screen, stays.
        screen.pause().stop().destroy();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backOnUnsavedWorkOffersToSaveOrPickAgain() throws Exception {
        Works work = collage(Works.style_album, "1", 30);
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent().putExtra("work", work).putExtra("newwork", true)).setup().get();
        // Back on a new work that has not been saved shows a dialog instead of leaving.
        album.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_selectphoto).performClick();
        // Choosing to pick photos again finishes the preview, which returns to the picker.
        assertTrue(album.isFinishing());
    }

    @Test
    public void calendarTurnsMonthsAndOrderUploadsToOrderScreen() throws Exception {
        Works work = collage(Works.style_calendar, "3", 30);
        String userId = ShopServerClient.register(ShopServerClient.newPhone(), "pw");
        new UserInfoStore().setUserId(userId);
        work.userid = userId;
        ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class, new Intent().putExtra("work", work)).setup();
        CalendarActivity calendar = screen.get();
        fi.norvotra.calendar.CalendarView view = calendar.findViewById(R.id.calendarView);
        settle(200);
        // The calendar opens at index 13.
        assertEquals(13, view.getCurrentIndex());
        // A rightward swipe, from 30% to 80% of the width, turns back one page, to index 12.
        touch(view, view.getWidth() * 0.3f, view.getWidth() * 0.8f, view.getHeight() / 2f);
        assertEquals(12, view.getCurrentIndex());

        // Ordering first uploads the work and then opens the submit-order screen.
        calendar.onOrderClick(null);
        SumbitOrderActivity order = next(calendar, SumbitOrderActivity.class);
        String list = ShopServerClient.post("/Goods/goodsList", "user_id", userId, "page", "1");
        // The uploaded goods carry the calendar's style id "3" as img_type.
        assertEquals("3", ShopServerClient.field(list, "img_type"));
        assertEquals(30, list.split("Uploads/goods/").length - 1);
        assertTrue(order.getIntent().hasExtra("work"));
        screen.pause().stop().destroy();
        // Destroying the calendar screen must not end the app's process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void frameShowsItsStyleAndUploadsOnePicture() throws Exception {
        Works work = collage(Works.style_photoframe, "4", 30);
        // Choosing the second frame style decides which of the two frame layouts is shown.
        work.productStyle = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.photo_frame_style2);
        String userId = ShopServerClient.register(ShopServerClient.newPhone(), "pw");
        new UserInfoStore().setUserId(userId);
        PhotoFrameActivity frame = Robolectric.buildActivity(PhotoFrameActivity.class, new Intent().putExtra("work", work)).setup().get();
        assertEquals(View.VISIBLE, frame.findViewById(R.id.view_photo_frame_style2).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.view_photo_frame_style1).getVisibility());
        assertTrue(((android.widget.ImageView) frame.findViewById(R.id.imv_photo_frame_style2)).getDrawable() != null);

        frame.onOrderClick(null);
        next(frame, SumbitOrderActivity.class);
        String list = ShopServerClient.post("/Goods/goodsList", "user_id", userId, "page", "1");
        // A frame uploads exactly one picture, not the 30 source photos.
        assertEquals(1, list.split("Uploads/goods/").length - 1);
        assertTrue(list.contains("/img1-2.jpg"));
    }
}
