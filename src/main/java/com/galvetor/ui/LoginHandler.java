/*
 * Handler for the login server reply, which arrives as the text in message.obj when what is 1;
 * other codes are ignored. The reply is parsed with Gson as a LoginJson. On success it shows the
 * server message, stores the user id and the activity's phone number, returns the id as the
 * "userid" extra with RESULT_OK, and finishes the login activity. On failure it only shows the
 * message.
 */
package com.galvetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.galvetor.json.LoginJson;
import com.galvetor.util.ToastUtils;

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message message) {
        // message.what = 1: message.obj 为服务器返回的信息
        if (message.what == 1) {
            String result = (String) message.obj;
            // Any parse error or null result is caught and dropped, so a malformed or empty reply
            // leaves the screen open with no message.
            try{
                LoginJson json = new Gson().fromJson(result, LoginJson.class);
                if(json.isSucess()){
                    ToastUtils.showToast(json.msg);
                    activity.userInfoStore.setUserId(json.user_id);
                    activity.userInfoStore.setTel(activity.tel);
                    Intent data = new Intent();
                    data.putExtra("userid", json.user_id);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }else{
                    ToastUtils.showToast(json.msg);
                }
            }catch (Exception e){
            }
        }
    }
}
