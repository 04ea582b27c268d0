/*
 * Shows a work in a two-page pager (HomeFragment first, AlbumFragment second) and lets the user
 * save it or order it. Both actions require a user id; without one, a login dialog opens, and its
 * result fills work.userid through onActivityResult. Otherwise the work is uploaded by a
 * WorkUploader whose callbacks post dialog and message updates through the main handler. The
 * uploaded flag makes later clicks skip the upload. For a new work without a goods id, Back either
 * resets the app's current work and finishes, or asks through PhotoBackDialog, depending on
 * OrderStatusStore.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cq.jfr.yy.R;
import com.galvetor.Order.OrderStatusStore;
import com.galvetor.dialog.LoginNoticeDialog;
import com.galvetor.dialog.PhotoBackDialog;
import com.galvetor.dialog.ProgressWaitDialog;
import com.galvetor.photoalbum.AlbumFragment;
import com.galvetor.photoalbum.AlbumViewPager;
import com.galvetor.photoalbum.HomeFragment;
import com.galvetor.util.CommonUtils;
import com.galvetor.util.ToastUtils;
import com.galvetor.work.WorkUploader;
import com.galvetor.work.Works;

import java.util.ArrayList;

public class PhotoAlbumActivity extends FragmentActivity implements
        WorkUploader.WorkUploadListener {
    private AlbumViewPager pager;
    private AlbumFragment albumFragment;
    private HomeFragment photoFragment;
    private AlbumPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    Works work;
    boolean uploadStarted = false;
    Handler handler = new Handler();
    /**
     * Set once an upload succeeds; order and save clicks then go straight to the order or the main
     * screen without uploading again.
     */
    boolean uploaded = false;
    /**
     * Only new works show save and buy buttons and get the guarded back handling.
     */
    private boolean newWork = false;

    ProgressWaitDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        work = getIntent().getParcelableExtra("work");
        newWork = getIntent().getBooleanExtra("newwork", false);
        if (!newWork) {
            findViewById(R.id.tv_save).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_buy).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.imv_album_top_left_bg).setVisibility(View.GONE); //隐藏下面一层的背景
        findViewById(R.id.imv_album_top_left).setVisibility(View.GONE); //隐藏上面一层
        // Posted rather than called directly, so it runs after onCreate finishes and dismisses any
        // dialog still showing.
        postHideLoading();

        albumFragment = new AlbumFragment();
        albumFragment.setNewWork(newWork);
        photoFragment = new HomeFragment();
        albumFragment.setHomeFragment(photoFragment);
        // The list order is the page order: index 0 is HomeFragment and index 1 is AlbumFragment.
        fragments.add(photoFragment);
        fragments.add(albumFragment);
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        pager = (AlbumViewPager) findViewById(R.id.viewpager_photoalbum);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("onConfigurationChanged", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Serves the fragments kept in the activity's list; FragmentPagerAdapter keeps created
     * fragments attached, so the list is read mainly on first creation.
     */
    class AlbumPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Decision order: login check first, then an earlier successful upload, then the goods id
     * shortcut, and only then a fresh upload.
     */
    public void onOrderClick(View view) {
        if (!hasUserId()) {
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

                //部分功能商品跳过上传图片的操作    说明商品已经有goodid了，并且上传图片已经成功了
                if (!TextUtils.isEmpty(work.goods_id) && work.pic_status == 2) {
                    // A work that already has a goods id and pic_status 2 goes straight to the
                    // order screen without uploading.
                    Intent intent = new Intent(this, SumbitOrderActivity.class);
                    Works[] arrWorks = new Works[1];
                    arrWorks[0] = work;
                    intent.putExtra("work", arrWorks);
                    startActivity(intent);
                } else {
                    // Stamps the upload time just before the upload starts.
                    work.addTime = CommonUtils.formatNow();
                    postShowLoading();
                    uploader.uploadWorks(work);

                    MyApplication myApp = MyApplication.getInstance();
                    // The app's current work is reset right after the upload is started, not when
                    // it completes.
                    myApp.resetWork();
                }
            }
        }
    }

    /**
     * Callable from the uploader's thread; the message is shown through a task posted to the main
     * handler.
     */
    public void showUploadMessage(String msg) {
        handler.post(new PhotoAlbumMessageTask(this, msg));
    }

    final void postShowLoading() {
        handler.post(new ProgressDialogShowTask(this));
    }

    private void postHideLoading() {
        handler.post(new ProgressDialogDismissTask(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumFragment = null;
        photoFragment = null;
        System.gc();
        // Posted after super.onDestroy so that a loading dialog still showing is dismissed on the
        // main thread.
        postHideLoading();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onSaveWorkClick(View view) {
        if (!hasUserId()) {
            showOrderDialog();
        } else {
            // After a successful upload, saving only reopens the main screen on its "work" view
            // and closes this one.
            if (uploaded) {
                Intent intent = new Intent(this, JfrMainActivity.class);
                intent.putExtra("showview", "work");
                startActivity(intent);
                finish();
            } else {
                postShowLoading();
                uploadStarted = true;
                WorkUploader uploader = new WorkUploader();
                uploader.setWorkUploadListener(this);
                uploader.uploadWorks(work);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!newWork) {
            super.onBackPressed();
        } else {
            // A new work that already has a goods id leaves without a prompt.
            if (!TextUtils.isEmpty(work.goods_id)) {
                super.onBackPressed();
                return;
            }

            // If the stored order status is set, the app's work is reset and the screen closes
            // without asking; otherwise PhotoBackDialog decides.
            OrderStatusStore store = new OrderStatusStore();
            if (store.isStatus()) {
                MyApplication.getInstance().resetWork();
                finish();

            } else {
                PhotoBackDialog photoDialog = new PhotoBackDialog(this);
                photoDialog.setListener(new UploadDialogListener(this,
                        photoDialog));
                photoDialog.show();
            }

        }
    }

    public void onBackViewClick(View view) {
        onBackPressed();
    }

    /**
     * Lets fragments lock the pager so that page swipes don't clash with their own gestures.
     */
    public void setScrollEnabled(boolean enabled) {
        pager.setEnableScroll(enabled);
    }

    @Override
    public void onReceiveUploadMsg(String msg) {
        showUploadMessage(msg);
    }

    @Override
    public void onUploadSucess() {
        // The flag is set before the order task is posted, so any later click sees the upload as
        // done.
        uploaded = true;
        postHideLoading();
        handler.post(new OrderSubmitTask(this));
    }

    @Override
    public void onUploadFailed() {
        // Clearing the goods id stops the order and back shortcuts from treating a failed upload
        // as already done.
        work.goods_id = "";
        postHideLoading();
        ToastUtils.showToast(getString(R.string.notice_img_upload_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is taken as a login reply, whatever the request code; its userid extra
        // becomes the work's owner.
        if (resultCode == RESULT_OK) {
            work.userid = data.getStringExtra("userid");
        }
    }

    final void showOrderDialog() {
        LoginNoticeDialog dialog = new LoginNoticeDialog(this, this);
        dialog.show();
    }

    final boolean hasUserId() {
        return !TextUtils.isEmpty(work.userid);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
