/*
 * Landscape counterpart of PhotoBackDialog: the same two choices, shown as ImageViews in
 * dialog_photoback_land, forwarded to PhotoBackLandListener.
 */
package com.galvetor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cq.jfr.yy.R;

/**
 *
 * @Description 背景图片dialog, 横屏版
 */

public class PhotoBackLandDialog extends AlertDialog implements View.OnClickListener {

    private ImageView saveWorkView, selectPhotoView;
    private PhotoBackLandListener listener;

    public PhotoBackLandDialog(Context context) {
        super(context);
        View mainView = LayoutInflater.from(context).inflate(
                R.layout.dialog_photoback_land, null);
        setView(mainView, 0, 0, 0, 0);
        // The image views reuse the ids tv_savework and tv_selectphoto, so the landscape layout
        // must declare them with those ids.
        saveWorkView = (ImageView) mainView.findViewById(R.id.tv_savework);
        selectPhotoView = (ImageView) mainView
                .findViewById(R.id.tv_selectphoto);
        saveWorkView.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
    }

    /**
     * Does not dismiss the dialog; with no listener set, taps do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == saveWorkView) {
            if (listener != null) {
                listener.onSaveWork();
            }
        } else if (v == selectPhotoView) {
            if (listener != null) {
                listener.onSelectPhoto();
            }
        }
    }

    public void setListener(PhotoBackLandListener listener) {
        this.listener = listener;
    }

    public interface PhotoBackLandListener {
        public void onSaveWork();

        public void onSelectPhoto();
    }
}
