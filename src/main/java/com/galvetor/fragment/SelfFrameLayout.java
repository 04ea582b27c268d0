/*
 * Fragment for the user's own page. On each resume it reads UserInfoStore and either shows a
 * greeting with the stored phone number or shows the not-logged-in label. The quit button is shown
 * only while a user id is stored. Tapping the label opens LoginActivity only while it reads the
 * not-logged-in text.
 */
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

public class SelfFrameLayout extends Fragment
implements DialogInterface.OnClickListener
{
    private TextView loginStatusView;
    private TextView telView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.loginStatusView = (TextView)getActivity().findViewById(R.id.tv_login_status);
        this.telView = (TextView)getActivity().findViewById(R.id.tv_login_tel);
        // The click is routed into the dialog callback with a null dialog and 0, so one method
        // serves both.
        this.loginStatusView.setOnClickListener(v -> onClick(null, 0));
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // After login, onResume replaces the label with the greeting, so taps then do nothing.
        if (this.loginStatusView.getText().equals("未登陆"))
        {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_self, container, false);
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
        super.onResume();
        UserInfoStore userInfoStore = new UserInfoStore();
        // A non-empty stored user id counts as logged in, and an empty or missing one as logged
        // out.
        if (!TextUtils.isEmpty(userInfoStore.getUserId()))
        {
            if (this.loginStatusView != null)
                this.loginStatusView.setText("您好,");
            this.telView.setText(userInfoStore.getTel());
            this.telView.setVisibility(View.VISIBLE);
        }
        else
        {
            // The phone line is hidden so no number from an earlier login stays on screen.
            this.loginStatusView.setText("未登陆");
            this.telView.setVisibility(View.GONE);
        }
        // The quit button is only shown while a user is logged in
        getActivity().findViewById(R.id.btn_quite).setVisibility(!TextUtils.isEmpty(userInfoStore.getUserId()) ? View.VISIBLE : View.GONE);
    }
}
