/*
 * Asks the user to log in. The login button starts LoginActivity for a result through the given
 * Activity, and either button closes the dialog.
 */
package com.galvetor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cq.jfr.yy.R;
import com.galvetor.ui.LoginActivity;

/**
 * 
 * @Description 登录对话框
 */

public class LoginNoticeDialog extends AlertDialog implements View.OnClickListener {

    private Button loginButton, cancelButton;
    private Activity activity;

    /**
     * context inflates the layout and builds the intent, while activity launches it and receives
     * the result.
     */
    public LoginNoticeDialog(Context context, Activity activity) {
        super(context);
        View mainView = LayoutInflater.from(context).inflate(
                R.layout.dialog_loginnotice, null);
        loginButton = (Button) mainView.findViewById(R.id.btn_login);
        cancelButton = (Button) mainView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        setView(mainView, 0, 0, 0, 0);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            // Request code 0; the result arrives in that activity's onActivityResult.
            activity.startActivityForResult(intent, 0);
        }
        // Reached for both buttons, so cancel only closes the dialog.
        dismiss();
    }

}
