/*
 * Shows the share layout as a full-width popup at the bottom of the anchor's window. It is
 * focusable and touchable and accepts outside touches. showPopup sets the background and the slide
 * animation on each call before showing.
 */
package com.galvetor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cq.jfr.yy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 
 * @Description: 分享的对话框
 */

public class SharePopupWindow extends PopupWindow {

    private Context context;
    private View anchorView;
    private IWXAPI wxApi;

    public SharePopupWindow(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        View view = LayoutInflater.from(context).inflate(R.layout.view_share, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void showPopup() {
        int[] location = new int[2];
        // Only the x coordinate is used, as the horizontal offset; y is passed as 0, so with
        // Gravity.BOTTOM the popup sits at the bottom edge.
        anchorView.getLocationInWindow(location);
        // Set before showing, along with the animation style, so the popup has this background and
        // animation each time it appears.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popwindow));
        setAnimationStyle(R.style.style_popwindow_bottom_show_hide);
        showAtLocation(anchorView, Gravity.BOTTOM, location[0], 0);
    }

}
