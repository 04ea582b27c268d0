/*
 * Previews a photo-frame work in one of three frame layouts, chosen by comparing work.productStyle
 * with style strings from resources; any other or empty value uses style 3. The chosen container
 * is sized to 80% of the screen width with a style-specific aspect ratio, and the picture file for
 * "1" from FileHelper is decoded into it, then recycled in onDestroy. Ordering follows the same
 * login, upload and order-screen path as the album screen. A missing user id is first filled from
 * UserInfoStore before the login dialog is shown.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cq.jfr.yy.R;
import com.galvetor.Order.OrderStatusStore;
import com.galvetor.dialog.LoginNoticeDialog;
import com.galvetor.dialog.PhotoBackDialog;
import com.galvetor.device.UserInfoStore;
import com.galvetor.util.CommonUtils;
import com.galvetor.util.FileHelper;
import com.galvetor.util.ToastUtils;
import com.galvetor.work.WorkUploader;
import com.galvetor.work.Works;

public class PhotoFrameActivity extends LoadingActivity implements
        WorkUploader.WorkUploadListener {

    private ImageView frameImage;
    private RelativeLayout frameContainer;
    Works work;
    private Bitmap frameBitmap;
    private Handler handler = new Handler();
    boolean uploadStarted = false;
    /**
     * Captured once in onCreate: it hides the order button and lets Back leave without a prompt;
     * later goods id changes are checked separately in onBackPressed.
     */
    private boolean hasGoodsId = false;
    boolean uploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoframe);
        work = getIntent().getParcelableExtra("work");
        hasGoodsId = !TextUtils.isEmpty(work.goods_id);
        findViewById(R.id.btn_order).setVisibility(hasGoodsId ? View.GONE : View.VISIBLE);

        // Display.getWidth and getHeight are deprecated but still return the screen size in
        // pixels.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        findViewById(R.id.view_photo_frame_style1).setVisibility(View.GONE);
        findViewById(R.id.view_photo_frame_style2).setVisibility(View.GONE);
        findViewById(R.id.view_photo_frame_style3).setVisibility(View.GONE);
        LinearLayout.LayoutParams params = null;
        // The style is chosen by exact string match against resource strings; a null or empty
        // productStyle falls through to style 3.
        if (!TextUtils.isEmpty(work.productStyle) && work.productStyle.equals(getString(R.string.photo_frame_style1))) {
            frameContainer = (RelativeLayout) findViewById(R.id.view_photo_frame_style1);
            frameContainer.setVisibility(View.VISIBLE);
            frameImage = (ImageView) findViewById(R.id.imv_photo_frame_style1);
            params = (LinearLayout.LayoutParams) frameContainer.getLayoutParams();
            // Style 1 is square: on a 1080 px wide screen, 864 x 864.
            params.width = (int) (width * 0.8);
            params.height = params.width;
        } else if (!TextUtils.isEmpty(work.productStyle) && work.productStyle.equals(getString(R.string.photo_frame_style2))) {
            frameContainer = (RelativeLayout) findViewById(R.id.view_photo_frame_style2);
            frameContainer.setVisibility(View.VISIBLE);
            frameImage = (ImageView) findViewById(R.id.imv_photo_frame_style2);
            params = (LinearLayout.LayoutParams) frameContainer.getLayoutParams();
            params.width = (int) (width * 0.8);
            // Style 2 is landscape, 481:381; on a 1080 px screen, 864 * 381 / 481 = 684 after
            // integer division. The multiplication comes first so no precision is lost.
            params.height = params.width * 381 / 481;
        } else {
            frameContainer = (RelativeLayout) findViewById(R.id.view_photo_frame_style3);
            frameContainer.setVisibility(View.VISIBLE);
            frameImage = (ImageView) findViewById(R.id.imv_photo_frame_style3);
            params = (LinearLayout.LayoutParams) frameContainer.getLayoutParams();
            params.width = (int) (width * 0.8);
            // Style 3 is portrait, 381:481: 864 * 481 / 381 = 1090.
            params.height = params.width * 481 / 381;
        }

        frameContainer.setLayoutParams(params);
        String path = FileHelper.getPicFilePath("1");
        // Decoded at full size; the bitmap is kept in a field so onDestroy can recycle it. The
        // result is null if the file can't be decoded.
        frameBitmap = BitmapFactory.decodeFile(path);
        frameImage.setImageBitmap(frameBitmap);
    }

    @Override
    public void onBackViewClick(View view) {
        onBackClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycling frees the pixel memory at once instead of waiting for garbage collection; the
        // null check covers a failed decode.
        if (frameBitmap != null)
            frameBitmap.recycle();

    }

    /**
     * Same decision order as the album screen: user id, earlier upload, goods id with pic_status
     * 2, then a fresh upload.
     */
    public void onOrderClick(View view) {
        if (!ensureUserId()) {
            showOrderDialog();
        } else {
            if (uploaded) {
                Intent intent = new Intent(this, SumbitOrderActivity.class);
                Works[] arrWorks = new Works[1];
                arrWorks[0] = work;
                intent.putExtra("work", arrWorks);
                startActivity(intent);
            } else {
                WorkUploader uploader = new WorkUploader();
                uploader.setWorkUploadListener(this);
                // This upload is for the order, not an earlier save from the back dialog.
                uploadStarted = false;

                //部分功能商品跳过上传图片的操作
                if (!TextUtils.isEmpty(work.goods_id) && work.pic_status == 2) {
                    Intent intent = new Intent(this, SumbitOrderActivity.class);
                    Works[] arrWorks = new Works[1];
                    arrWorks[0] = work;
                    intent.putExtra("work", arrWorks);
                    startActivity(intent);
                } else {
                    UserInfoStore userInfoStore = new UserInfoStore();
                    work.addTime = CommonUtils.formatNow();
                    // Overwrites the work's user id with the stored login id before uploading.
                    work.userid = userInfoStore.getUserId();
                    showLoadingDialog();
                    uploader.uploadWorks(work);

                    MyApplication myApp = MyApplication.getInstance();
                    // The app's current work is reset right after the upload starts, not when it
                    // succeeds.
                    myApp.resetWork();
                }
            }
        }

    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Works that arrived with a goods id always leave at once; the next check covers a goods
        // id gained on this screen.
        if (hasGoodsId) {
            super.onBackPressed();
        } else {
            if (!TextUtils.isEmpty(work.goods_id)) {
                super.onBackPressed();
                return;
            }
            // With the order status set, the app's work is reset and the screen closes; otherwise
            // a back dialog asks, with PhotoFrameUploadListener handling its choice.
            OrderStatusStore store = new OrderStatusStore();
            if (store.isStatus()) {
                MyApplication.getInstance().resetWork();
                finish();
            } else {
                PhotoBackDialog photoDialog = new PhotoBackDialog(this);
                photoDialog.setListener(new PhotoFrameUploadListener(this,
                        photoDialog));
                photoDialog.show();
            }

        }

    }

    @Override
    public void onReceiveUploadMsg(String msg) {
        updateLoadingMessage(msg);
    }

    @Override
    public void onUploadSucess() {
        uploaded = true;
        dismissLoadingDialog();
        // The submit step is posted to the main handler so it runs on the UI thread after the
        // dialog is dismissed.
        handler.post(new PhotoFrameSubmitTask(this));
    }

    @Override
    public void onUploadFailed() {
        dismissLoadingDialog();
        // Clears the goods id so that Back and the order shortcut no longer treat the failed work
        // as uploaded.
        work.goods_id = "";
        ToastUtils.showToast(getString(R.string.notice_img_upload_failed));
    }

    final void showOrderDialog() {
        LoginNoticeDialog dialog = new LoginNoticeDialog(this, this);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            work.userid = data.getStringExtra("userid");
        }
    }

    /**
     * Fills an empty user id from UserInfoStore and reports whether the work now has one; it
     * returns false only when neither source has an id.
     */
    final boolean ensureUserId() {
        if (TextUtils.isEmpty(work.userid)) {
            UserInfoStore store = new UserInfoStore();
            work.userid = store.getUserId();
        }
        return !TextUtils.isEmpty(work.userid);
    }
}
