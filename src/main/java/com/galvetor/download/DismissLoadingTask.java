package com.galvetor.download;

class DismissLoadingTask implements Runnable
{
    final SwipeItemView owner;

    DismissLoadingTask(SwipeItemView paramSwipeItemView)
    {
        this.owner = paramSwipeItemView;
    }

    @Override
    public void run()
    {
        // Nothing to close if no dialog was ever created.
        if (this.owner.loadingDialog != null)
            this.owner.loadingDialog.cancel();
    }
}
