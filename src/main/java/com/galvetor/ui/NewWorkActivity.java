/*
 * Asks for a name for the work, and for a photo frame also a frame style, then sends the updated
 * Works object on to PhotoActivity. The Works object comes from the "work" extra, and its product
 * name decides two things: whether the style row is shown, and whether tapping it opens a local
 * popup with three fixed styles or ProductStyleActivity for a result. Whichever way a style is
 * chosen, it ends up as the text of the style label. onStartWorkClick reads that label and saves
 * it as productStyle.
 */
package com.galvetor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.util.ToastUtils;
import com.galvetor.work.GoodsStyle;
import com.galvetor.work.Works;

/**
 * 新建作品， 相册， 相框等
 */
public class NewWorkActivity extends Activity {
    private Works work;
    private EditText workNameEdit;
    private TextView styleText;
    private PopupWindow stylePopup;
    private GoodsStyle selectedStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newproduct);
        workNameEdit = (EditText) findViewById(R.id.edt_work_name);
        styleText = (TextView) findViewById(R.id.edt_workstyle);
        // The "work" extra and its productname must be non-null, because productname.equals is
        // called on them here and in the click handlers.
        work = getIntent().getParcelableExtra("work");
        if (!work.productname.equals(Works.style_photoframe)) {
            findViewById(R.id.view_product_style).setVisibility(View.GONE);
        }
    }

    public void onSelectStyleClick(View view) {
        hideKeyboard(this, view);
        if (work.productname.equals(Works.style_photoframe))
            showStylePopup(view);
        else {
            Intent intent = new Intent(this, ProductStyleActivity.class);
            intent.putExtra("work", work);
            startActivityForResult(intent, 0);
        }
    }

    public void onStartWorkClick(View view) {
        String workname = workNameEdit.getText().toString();
        String styleStr = styleText.getText().toString();
        // Validation order: the name is checked first, and the style only for a photo frame; other
        // products may start with an empty style label.
        if (TextUtils.isEmpty(workname))
            ToastUtils.showToast(getString(R.string.notice_wrokname_empty));
        else if (work.productname.equals(Works.style_photoframe) && TextUtils.isEmpty(styleStr))
            ToastUtils.showToast(getString(R.string.notice_select_style));
        else {
            work.workname = workname;
            // Copies the label text, so a style picked from the popup or from ProductStyleActivity
            // is stored the same way.
            work.productStyle = styleStr;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("work", work);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is ever started, so the code is not checked; on success the "style"
        // extra must hold a GoodsStyle.
        if (resultCode == RESULT_OK) {
            selectedStyle = data.getParcelableExtra("style");
            styleText.setText(selectedStyle.name);
        }
    }

    public void onPhotoFrameStyle1Click(View view) {
        styleText.setText(getString(R.string.photo_frame_style1));
        // These handlers belong to the popup layout, so stylePopup has already been created by
        // showStylePopup when they run.
        stylePopup.dismiss();
        work.productStyle = getString(R.string.photo_frame_style1);
    }

    public void onPhotoFrameStyle2Click(View view) {
        styleText.setText(getString(R.string.photo_frame_style2));
        stylePopup.dismiss();
        work.productStyle = getString(R.string.photo_frame_style2);
    }

    public void onPhotoFrameStyle3Click(View view) {
        styleText.setText(getString(R.string.photo_frame_style3));
        stylePopup.dismiss();
        work.productStyle = getString(R.string.photo_frame_style3);
    }

    private void showStylePopup(View view) {
        // The popup is built once on first use and reused; outside-touchable lets a tap outside it
        // dismiss it.
        if (stylePopup == null) {
            stylePopup = new PopupWindow(this);
            View contentview = LayoutInflater.from(this).inflate(R.layout.popwindow_photo_frame_style, null);
            stylePopup.setContentView(contentview);
            stylePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            stylePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            stylePopup.setOutsideTouchable(true);
        }
        stylePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void onBackViewClick(View view) {
        finish();
    }

    public static void hideKeyboard(Context context, View inputView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without conditions, for whichever window holds inputView.
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }
}
