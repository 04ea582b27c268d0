/*
 * Previews a work's photos as a page-flipping calendar and starts ordering it.
 * CalendarPageProvider feeds the CalendarView its page, top-strip and background textures.
 * CalendarSizeObserver sets two-page mode and margins once the view has a size, using the vertical
 * offset computed in onCreate. Ordering needs a user id; it then either goes straight to
 * SumbitOrderActivity or uploads the work first, and the WorkUploader callbacks record the upload
 * result on the work and post CalendarSubmitTask on success. The current page index survives
 * configuration changes through onRetainNonConfigurationInstance.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cq.jfr.yy.R;
import com.galvetor.dialog.LoginNoticeDialog;
import com.galvetor.dialog.PhotoBackLandDialog;
import com.galvetor.Order.OrderStatusStore;
import com.galvetor.util.CommonUtils;
import com.galvetor.util.ToastUtils;
import com.galvetor.work.WorkUploader;
import com.galvetor.work.Works;

import fi.norvotra.calendar.CalendarView;
import fi.norvotra.calendar.CalendarBitmaps;
import fi.norvotra.calendar.CalendarPage;

public class CalendarActivity extends LoadingActivity implements WorkUploader.WorkUploadListener {

    private CalendarView calendarView;
    boolean uploadPending = false;
    Works work;
    /**
     * Number of two-sided pages the provider reports; updatePage compares texture indexes against
     * twice this value.
     */
    private final int pageCount = 13;
    /**
     * Set once in onCreate from the incoming work: a work that already has a goods id hides the
     * order button and makes back a plain finish.
     */
    private boolean hasGoodsId = false;
    /**
     * Pixel gap between the screen top and a calendar image centred vertically; the size observer
     * turns it into a fraction of screen height.
     */
    private int calendarTopOffset = 0;
    /**
     * When true, onOrderClick opens the order screen without uploading.
     */
    boolean orderPlaced = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendarpreview);
        // The work extra is required, because goods_id, filepaths and userid are all read from it.
        work = getIntent().getParcelableExtra("work");
        hasGoodsId = !TextUtils.isEmpty(work.goods_id);
        findViewById(R.id.tv_order).setVisibility(hasGoodsId ? View.GONE : View.VISIBLE);
        // A retained Integer exists only after a configuration change and holds the page index
        // from before it.
        Object retained = getLastNonConfigurationInstance();
        int currentIndex = 0;
        if (retained != null) {
            currentIndex = (Integer) retained;
        }

        // Array to hold file paths.
        String[] imageFiles = work.filepaths;
        // CalendarBitmaps gets the paths statically, before the view asks the provider for pages.
        CalendarBitmaps.setSources(imageFiles);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setPageProvider(new CalendarPageProvider(imageFiles));
        calendarView.setSizeChangedObserver(new CalendarSizeObserver());
        // A fresh start opens at index filepaths.length + 1, so 24 paths give index 25.
        calendarView.setCurrentIndex(retained != null ? currentIndex : imageFiles.length + 1);

        // Set back-ground color for calendar 'outside' area.
        calendarView.setBackgroundColor(0x00000000);
        // The image is taken as 70% of screen width with a 450:640 aspect. A 1080x1920 screen
        // gives width 756, height 640*756/450 = 1075 and top offset (1920-1075)/2 = 422.
        int imageWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        int imageHeight = 640*imageWidth/450;
        calendarTopOffset =  (getWindowManager().getDefaultDisplay().getHeight() - imageHeight)/2;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) calendarView.getLayoutParams();
        // The view itself fills the whole screen; the computed image size is used only for the
        // margins.
        p.width = getWindowManager().getDefaultDisplay().getWidth();
        p.height = getWindowManager().getDefaultDisplay().getHeight();
        calendarView.setLayoutParams(p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        calendarView = null;
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (calendarView != null) {
            calendarView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (calendarView != null) {
            calendarView.onResume();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returns the index that onCreate restores after a configuration change.
        return calendarView.getCurrentIndex();
    }

    public void onBackClick(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A goods id present at start, or gained since, means plain back; otherwise the stored
        // order status decides.
        if (hasGoodsId) {
            super.onBackPressed();
        } else if (!TextUtils.isEmpty(work.goods_id)) {
            super.onBackPressed();
        } else {
            OrderStatusStore store = new OrderStatusStore();
            // A true status, set by the payment success screen, resets the application's work and
            // leaves. Otherwise PhotoBackLandDialog is shown with a CalendarUploadListener tied to
            // this activity and the dialog.
            if (store.isStatus()) {
                MyApplication.getInstance().resetWork();
                this.finish();
            } else {
                PhotoBackLandDialog dialog = new PhotoBackLandDialog(this);
                dialog.setListener(new CalendarUploadListener(CalendarActivity.this, dialog));
                dialog.show();
            }
        }
    }

    public void onOrderClick(View v) {
        // Without a user id, only the login notice is shown; onActivityResult later copies a
        // returned userid into the work.
        if (!hasUserId()) {
            showOrderDialog();
        } else {
            if (orderPlaced) {
                Intent i = new Intent(this, SumbitOrderActivity.class);
                i.putExtra("work", new Works[]{work});
                startActivity(i);
                return;
            }
            WorkUploader uploader = new WorkUploader();
            uploader.setWorkUploadListener(this);
            // A goods id with pic_status 2 marks a work that is already uploaded, so it goes
            // straight to ordering; any other state stamps addTime and uploads first.
            if (!TextUtils.isEmpty(work.goods_id) && work.pic_status == 2) {
                Intent intent = new Intent(this, SumbitOrderActivity.class);
                intent.putExtra("work", new Works[]{work});
                startActivity(intent);
            } else {
                work.addTime = CommonUtils.formatNow();
                showLoadingDialog();
                uploader.uploadWorks(work);
                // The application's work is reset right after the upload starts, while this
                // activity keeps its own reference for the upload callbacks.
                MyApplication.getInstance().resetWork();
            }
        }
    }

    /**
     * Supplies textures by page index; it stores the file paths, but the bitmaps come from
     * CalendarBitmaps, which got the same paths in onCreate.
     */
    private class CalendarPageProvider implements CalendarView.PageProvider
    {
        // Actual PAGE file paths.
        private String[] filePaths;

        public CalendarPageProvider(String[] filePaths)
        {
            this.filePaths = filePaths;
        }


        /**
         * Number of months in the calendar.
         */
        @Override
        public int getPageCount()
        {
            // 13 months, each with a front and a back page.
            return pageCount;
        }


        /**
         * Creates calendar Bitmap for index.
         *
         * @param pageWidth
         * Single pages with in pixels.
         * @param pageHeight
         * Single pages height in pixels.
         * @param pageIndex
         * Two sided pages index.
         */
        private Bitmap createPageBitmap(int pageWidth, int pageHeight,
                int pageIndex)
        {
            return CalendarBitmaps.createCalendarBitmap(pageWidth, pageHeight,
                    pageIndex);
        }


        /**
         * Sets up given pages Bitmaps.
         *
         * @param p
         * Pages being updated.
         * @param pageWidth
         * Single pages with in pixels.
         * @param pageHeight
         * Single pages height in pixels.
         * @param pageIndex
         * Double paged index.
         */
        @Override
        public void updatePage(CalendarPage p, int pageWidth, int pageHeight, int pageIndex)
        {
            // Here we set page bitmap or solid color.

            if (pageIndex * 2 < pageCount * 2) {
                // Page i carries bitmap 2i on the front and 2i+1 on the back, so with 13 pages the
                // bitmaps run from 0 to 25; any side past that is solid black.
                p.setTexture(createPageBitmap(pageWidth, pageHeight, pageIndex * 2),
                        CalendarPage.SIDE_FRONT);
            } else {
                p.setColor(Color.rgb(0, 0, 0), CalendarPage.SIDE_FRONT);
            }

            if (pageIndex * 2 + 1 < pageCount * 2) {
                p.setTexture(createPageBitmap(pageWidth, pageHeight, pageIndex * 2 + 1),
                        CalendarPage.SIDE_BACK);
            } else {
                p.setColor(Color.rgb(0, 0, 0), CalendarPage.SIDE_BACK);
            }
        }


        /**
         * Draws the calendar top image on a white strip.
         */
        @Override
        public void updateTop(CalendarPage p, int width, int height, int index)
        {

            // Top strip: a white bar half as wide as the scaled image, with the image drawn at 80%
            // of the strip height and centred vertically. A strip 100 high and a 300x200 image
            // give s = 0.4, a 120x80 image, a 60-wide bar and offset 10.
            Bitmap b = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            BitmapFactory.Options o = new BitmapFactory.Options();
            Bitmap imageBitmap = BitmapFactory.decodeResource(MyApplication.getInstance()
                    .getResources(), R.drawable.ic_calendartop, o);

            // Converted to the same ARGB_8888 config as the target before drawing.
            imageBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888,
                    true);

            Canvas c = new Canvas(b);
            Matrix matrix = new Matrix();
            float s = (float )((float)b.getHeight()/imageBitmap.getHeight() * 0.8);
            Rect rect = new Rect(0, 0, (int)(s*imageBitmap.getWidth()/2.0f), c.getHeight());
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            c.drawRect(rect, paint);
            matrix.setScale(s, s);
            int h = (int)((b.getHeight() - imageBitmap.getHeight()*s)/2.0f);
            matrix.postTranslate(0, h);
            c.drawBitmap(imageBitmap, matrix, paint);
            // SIDE_BOTH puts the same texture on front and back; the source image is recycled once
            // it has been drawn into b.
            p.setTexture(b, CalendarPage.SIDE_BOTH);
            imageBitmap.recycle();
        }

        /**
         * Draws the desktop background stretched over the whole area.
         */
        @Override
        public void updateBackground(CalendarPage p, int width, int height, int index)
        {

            // Background: the desktop image is scaled separately on each axis to fill width x
            // height exactly, so its aspect ratio is not kept; RGB_565 has no alpha channel.
            Bitmap b = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            BitmapFactory.Options o = new BitmapFactory.Options();
            Bitmap imageBitmap = BitmapFactory.decodeResource(MyApplication.getInstance()
                    .getResources(), R.drawable.ic_calendar_desktop, o);


            imageBitmap = imageBitmap.copy(Bitmap.Config.RGB_565,
                    true);

            Canvas c = new Canvas(b);
            Matrix matrix = new Matrix();
            float sh = (float)b.getHeight()/imageBitmap.getHeight();
            float sw = (float)b.getWidth()/imageBitmap.getWidth();
            matrix.setScale(sw, sh);
            Paint paint = new Paint();
            c.drawBitmap(imageBitmap, matrix, paint);
            p.setTexture(b, CalendarPage.SIDE_BOTH);
            imageBitmap.recycle();
        }
    }

    private class CalendarSizeObserver implements CalendarView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int width, int height) {
            // The offset becomes a fraction of screen height, such as 422/1920 ≈ 0.22, used as the
            // top and bottom margin, with 0.15 on each side.
            float topAnim = (float) calendarTopOffset/ getWindowManager().getDefaultDisplay().getHeight();
            calendarView.setViewMode(CalendarView.SHOW_TWO_PAGES);
            calendarView.setMargins(0.15f, topAnim, 0.15f, topAnim);
        }
    }

    @Override
    public void onReceiveUploadMsg(String m) {
        // Progress text from the uploader replaces the loading dialog's message.
        updateLoadingMessage(m);
    }

    @Override
    public void onUploadSucess() {
        // pic_status 2 marks the work as uploaded, which onOrderClick checks; submission is posted
        // through handler, so CalendarSubmitTask runs on the thread that created this activity.
        work.pic_status = 2;
        dismissLoadingDialog();
        handler.post(new CalendarSubmitTask(CalendarActivity.this));
    }

    @Override
    public void onUploadFailed() {
        // pic_status 1 with an empty goods id makes the next order click upload again.
        work.pic_status = 1;
        work.goods_id = "";
        dismissLoadingDialog();
        ToastUtils.showToast(getString(R.string.notice_img_upload_failed));
    }

    final void showOrderDialog() {
        LoginNoticeDialog dialog = new LoginNoticeDialog(this, this);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK, whatever the request code, takes userid from data, so data must be
            // non-null then.
            work.userid = data.getStringExtra("userid");
        }
    }

    final boolean hasUserId() {
        // An empty or null userid counts as not logged in.
        return !TextUtils.isEmpty(work.userid);
    }

    /**
     * Created with the activity, so it is bound to the main thread's looper before any upload
     * callback posts to it.
     */
    Handler handler = new Handler();
}
