/*
 * Registration screen where the user enters a phone number, a password twice and a verification
 * code. Asking for a code sets a 30-second countdown on the code button and sends the request with
 * a callback that receives this activity. Submitting checks the fields locally and then sends the
 * registration the same way. Both requests show the loading dialog first.
 */
package com.galvetor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.util.ToastUtils;
import com.bramerel.view.TimerButton;

/**
 * 注册页
 */
public class RegisterActivity extends LoadingActivity {

    private EditText phoneEdit;

    private EditText passwordEdit;

    private EditText rePasswordEdit;

    private EditText verifyCodeEdit;

    /**
     * A single client serves both the verification-code request and the registration call.
     */
    private ApiClient registerApi = new ApiClient();

    private TimerButton verifyCodeButton;

    Handler handler = new RegisterFinishHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        phoneEdit = (EditText) findViewById(R.id.edt_tel);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        rePasswordEdit = (EditText) findViewById(R.id.edt_password_re);
        verifyCodeEdit = (EditText) findViewById(R.id.edt_verificode);
        verifyCodeButton = (TimerButton) findViewById(R.id.btn_getverificode);
    }

    public void onDeleteTelClick(View view) {
        phoneEdit.setText("");
    }

    public void onReqSendVerifyCode(View view) {
        String phone = phoneEdit.getText().toString();
        // Only emptiness is checked here; the number's format is not validated.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.notice_tel_empty), Toast.LENGTH_SHORT).show();
        } else {
            // The countdown is set before the request goes out, whatever the request's outcome.
            verifyCodeButton.setRemainingSeconds(30);
            showLoadingDialog();
            registerApi.requestVerifyCode(phone, new RegisterVerifyCallback(this));
        }
    }

    public void onDeletePwdClick(View view) {
        passwordEdit.setText("");
    }

    public void onDeleteRePwdClick(View view) {
        rePasswordEdit.setText("");
    }

    /**
     * Checks run in order: empty fields, then password match. Only the first failure is reported;
     * the server checks the verification code.
     */
    public void onRegisterClick(View view) {
        String phone = phoneEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        String repwd = rePasswordEdit.getText().toString();
        String verifyCodeStr = verifyCodeEdit.getText().toString();
        // The repeated password is not checked for emptiness; a blank repeat next to a filled
        // password fails the match check below instead.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verifyCodeStr)) {
            ToastUtils.showToast(getString(R.string.notice_register_input_error));
            return;
        }
        // The comparison is exact, with no trimming, so "abc1" and "abc1 " count as different.
        if (!pwd.equals(repwd)) {
            ToastUtils.showToast(getString(R.string.notice_pwd_differente));
        } else {
            showLoadingDialog();
            registerApi.register(phone, pwd, verifyCodeStr,new RegisterCallback(this));
        }
    }
}
