package com.galvetor.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.device.UserInfoStore;
import com.galvetor.ui.LoginActivity;

/**
 * Shows whether a user is logged in, with their phone number. The views come from the activity's
 * layout once it exists.
 */
public class SelfFrameLayout extends Fragment
implements DialogInterface.OnClickListener
{
    private TextView loginStatusView;
    private TextView telView;

    @Override
    public void onActivityCreated(Bundle paramBundle)
    {
        super.onActivityCreated(paramBundle);
        this.loginStatusView = ((TextView)getActivity().findViewById(R.id.tv_login_status));
        this.telView = ((TextView)getActivity().findViewById(R.id.tv_login_tel));
        this.loginStatusView.setOnClickListener(v -> onClick(null, 0));
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Compares the displayed text, so it has to match the "未登陆" set in onResume exactly.
        if (this.loginStatusView.getText().equals("未登陆"))
        {
            Intent localIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(localIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        return paramLayoutInflater.inflate(R.layout.fragment_self, paramViewGroup, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.loginStatusView = null;
    }

    @Override
    public void onResume()
    {
        // 8 is View.GONE, used for the quit button when no user is logged in.
        int i = 8;
        super.onResume();
        UserInfoStore localUserInfoStore = new UserInfoStore();
        // A null or empty user id means nobody is logged in.
        if (!TextUtils.isEmpty(localUserInfoStore.getUserId()))
        {
            if (this.loginStatusView != null)
                this.loginStatusView.setText("您好,");
            this.telView.setText(localUserInfoStore.getTel());
            this.telView.setVisibility(0);
        }
        else
        {
            this.loginStatusView.setText("未登陆");
            this.telView.setVisibility(8);
        }
        // The quit button is only shown while a user is logged in
        getActivity().findViewById(R.id.btn_quite).setVisibility(!TextUtils.isEmpty(localUserInfoStore.getUserId()) ? 0 : i);
    }
}
