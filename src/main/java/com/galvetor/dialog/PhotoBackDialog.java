/*
 * Offers two choices, saving the work or picking a photo, and forwards the tapped one to a
 * PhotoBackListener.
 */
package com.galvetor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cq.jfr.yy.R;

/**
 *
 * @Description 选择保存作品或从相册中选择照片
 */

public class PhotoBackDialog extends AlertDialog implements View.OnClickListener {

    private TextView saveWorkView, selectPhotoView;
    private PhotoBackListener listener;

    public PhotoBackDialog(Context context) {
        super(context);
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_photoback,
                null);
        setView(mainView, 0, 0, 0, 0);
        // The views are looked up on the inflated mainView, so this works regardless of when
        // setView is called.
        saveWorkView = (TextView) mainView.findViewById(R.id.tv_savework);
        selectPhotoView = (TextView) mainView
                .findViewById(R.id.tv_selectphoto);
        saveWorkView.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
    }

    /**
     * The dialog is not dismissed here; closing it is left to the listener or the user.
     */
    @Override
    public void onClick(View v) {
        if (v == saveWorkView) {
            // With no listener set, taps on either option do nothing.
            if (listener != null) {
                listener.onSaveWork();
            }
        } else if (v == selectPhotoView) {
            if (listener != null) {
                listener.onSelectPhoto();
            }
        }
    }

    public void setListener(PhotoBackListener listener) {
        this.listener = listener;
    }

    public interface PhotoBackListener {
        public void onSaveWork();

        public void onSelectPhoto();
    }
}
