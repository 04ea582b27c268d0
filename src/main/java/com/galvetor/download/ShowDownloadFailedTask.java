/*
 * Runnable that shows a short toast, in the owner's context, saying the download failed.
 */
package com.galvetor.download;

import android.widget.Toast;

class ShowDownloadFailedTask implements Runnable
{
    final SwipeItemView owner;

    ShowDownloadFailedTask(SwipeItemView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(this.owner.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }
}
