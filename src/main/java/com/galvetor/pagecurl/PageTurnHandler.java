/*
 * Drives the page-turn animation by posting an empty message to itself. Each message moves the
 * view's dragY one animStep toward 0, for a gesture begun in the lower half, or toward the view
 * height otherwise, then redraws and posts again. Once the end is reached it calls finishPageTurn.
 * dispatchMessage is overridden, so every message counts as one step whatever it carries.
 */
package com.galvetor.pagecurl;

import android.os.Handler;
import android.os.Message;

class PageTurnHandler extends Handler{
    final PageCurlView view;
    PageTurnHandler(PageCurlView pageCurlView) {
        this.view = pageCurlView;
    }
    @Override
    public void dispatchMessage(Message msg) {
        if(view.downY>view.getHeight()/2)
        {
            if(view.dragY>0)
            {
                view.dragY-=view.animStep;
                // Clamping makes the last step land exactly on the end, so the next message
                // finishes the turn.
                if(view.dragY <0)
                    view.dragY=0;
                view.animHandler.sendEmptyMessage(0);
                view.invalidate();//刷新
            }
            else
            {
                view.finishPageTurn();
            }
        }
        else
        {
            if(view.dragY<view.getHeight())
            {
                view.dragY+=view.animStep;
                if(view.dragY >view.getHeight())
                    view.dragY=view.getHeight();
                view.animHandler.sendEmptyMessage(0);
                view.invalidate();//刷新
            }
            else
            {
                view.finishPageTurn();
            }
        }
    }
}
