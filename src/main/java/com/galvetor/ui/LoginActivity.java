/*
 * Login screen. onLoginClick checks that the phone number and password are filled in, keeps the
 * phone number and sends the request with this activity as the callback.
 * onReceiveHttpRequestResult closes the loading dialog, then hands a completed response to
 * LoginHandler as message 1, or shows a network error toast.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.util.ToastUtils;

/**
 * 登录页: 成功后保存用户 id 和手机号, 以 RESULT_OK 返回 "userid"
 */
public class LoginActivity extends LoadingActivity implements ApiClient.ResultCallback {

    private EditText telEdit, pwdEdit;
    UserInfoStore userInfoStore = new UserInfoStore();
    String tel;
    private Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        telEdit = (EditText) findViewById(R.id.edt_tel);
        pwdEdit = (EditText) findViewById(R.id.edt_password);
    }

    public void onLoginClick(View v) {
        String tel = telEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToast(getString(R.string.notice_tel_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(R.string.notice_pwd_empty));
            return;
        }
        // The phone number is kept on the activity, not just in the local, because the answer
        // arrives later in a separate call.
        this.tel = tel;
        showLoadingDialog();
        new ApiClient().login(tel, pwd, this);
    }

    public void onRegisterClick(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onForgetPwdClick(View v) {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    @Override
    public void onReceiveHttpRequestResult(boolean success, String response) {
        dismissLoadingDialog();
        if (success) {
            // The raw response string travels as the message object, with what set to 1.
            handler.obtainMessage(1, response).sendToTarget();
        } else {
            ToastUtils.showToast(getString(R.string.notice_net_error));
        }
    }
}
