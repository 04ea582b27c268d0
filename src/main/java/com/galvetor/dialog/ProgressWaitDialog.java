/*
 * Shows a wait message in a custom layout, starting with the progress_wait string; setMessage
 * replaces that text at any time afterwards.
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
 * @Description: 进度对话框
 */
public class ProgressWaitDialog extends AlertDialog {

    private TextView messageView;

    public ProgressWaitDialog(Context context) {
        super(context);
        View mainView = LayoutInflater.from(context).inflate(R.layout.view_proogressdialog,
                null);
        setView(mainView, 0, 0, 0, 0);
        messageView = (TextView) mainView.findViewById(R.id.tv_progressinfo);
        // The initial text comes from the context's resources, so a dialog shown without
        // setMessage still shows a wait text.
        messageView.setText(context.getString(R.string.progress_wait));
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

}
