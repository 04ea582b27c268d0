package com.galvetor.download;

import android.widget.Toast;

class ShowDownloadFailedTask implements Runnable
{
    final SwipeItemView owner;

    ShowDownloadFailedTask(SwipeItemView paramSwipeItemView)
    {
        this.owner = paramSwipeItemView;
    }

    @Override
    public void run()
    {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.owner.getContext(), "下载失败", 0).show();
    }
}
