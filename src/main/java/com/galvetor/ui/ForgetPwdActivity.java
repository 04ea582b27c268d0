/*
 * Resets a forgotten password by phone number: the user requests a verification code, then sends
 * phone, code and new password through ApiClient.changePassword. Input is checked in the order
 * phone, code, password, repeated password, stopping at the first failure with a toast. Replies
 * arrive in ForgetPwdCallback and ForgetPwdVerifyCallback, and resetCodeButton posts
 * ForgetPwdLoginTask to the activity's handler.
 */
package com.galvetor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cq.jfr.yy.R;
import com.galvetor.api.ApiClient;
import com.galvetor.util.ToastUtils;
import com.bramerel.view.TimerButton;

public class ForgetPwdActivity extends LoadingActivity {
    
    private EditText telEdit, verifyCodeEdit, newPwdEdit, rePwdEdit;
    private TimerButton getCodeButton;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        telEdit = (EditText) findViewById(R.id.edt_tel);
        verifyCodeEdit = (EditText) findViewById(R.id.edt_verificode);
        newPwdEdit = (EditText) findViewById(R.id.edt_newpassword);
        rePwdEdit = (EditText) findViewById(R.id.edt_renewpassword);
        getCodeButton = (TimerButton) findViewById(R.id.btn_getverificode);
    }

    @Override
    public void onBackViewClick(View v) {
        this.finish();
    }

    public void onClearTelClick(View v) {
        telEdit.setText("");
    }

    public void onClearPwdClick(View v) {
        newPwdEdit.setText("");
    }

    public void onClearRePwdClick(View v) {
        rePwdEdit.setText("");
    }

    public void onFoundPwdCLick(View v){
        String tel = telEdit.getText().toString();
        if(TextUtils.isEmpty(tel)){
            ToastUtils.showToast(getString(R.string.notice_tel_empty));
            return;
        }
        String verifyCode = verifyCodeEdit.getText().toString();
        if(TextUtils.isEmpty(verifyCode)){
            ToastUtils.showToast(getString(R.string.notice_verify_empty));
            return;
        }

        String pwd = newPwdEdit.getText().toString();

        if(TextUtils.isEmpty(pwd)){
            ToastUtils.showToast(getString(R.string.notice_pwd_empty));
            return;
        }
        String rePwd = rePwdEdit.getText().toString();
        // The repeat must be non-empty and equal to the password, so "abc1" against "abc2" fails
        // with the mismatch toast.
        if(TextUtils.isEmpty(rePwd)||!rePwd.equals(pwd)){
            ToastUtils.showToast(getString(R.string.notice_pwd_differente));
            return;
        }
        resetPassword(tel, pwd,verifyCode);
    }

    private void resetPassword(String tel,String pwd,String verifyCode) {
        showLoadingDialog();
        ApiClient mClient = new ApiClient();
        mClient.changePassword(tel, pwd, verifyCode, new ForgetPwdCallback(ForgetPwdActivity.this));
    }

    /**
     * Posting through handler makes ForgetPwdLoginTask run on the thread that created this
     * activity, whichever thread calls this.
     */
    final void resetCodeButton() {
        handler.post(new ForgetPwdLoginTask(this));
    }

    public void onGetVerifyCodeClick(View v){
        String tel = telEdit.getText().toString();
        if(TextUtils.isEmpty(tel)){
            ToastUtils.showToast(getString(R.string.notice_tel_empty));
            return;
        }
        showLoadingDialog();
        // The 30-second countdown starts as soon as the request is sent, before any reply.
        getCodeButton.setRemainingSeconds(30);
        ApiClient mClient = new ApiClient();
        // A phone number is the only input a code needs; ForgetPwdVerifyCallback receives the
        // reply with this activity.
        mClient.requestVerifyCode(tel, new ForgetPwdVerifyCallback(this));
    }

    /**
     * Created with the activity, so posted tasks run on the thread that created it.
     */
    private Handler handler = new Handler();
}
