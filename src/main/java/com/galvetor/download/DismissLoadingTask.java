/*
 * Runnable that cancels the owner's loading dialog if one has been created, and otherwise does
 * nothing.
 */
package com.galvetor.download;

class DismissLoadingTask implements Runnable
{
    final SwipeItemView owner;

    DismissLoadingTask(SwipeItemView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (this.owner.loadingDialog != null)
            this.owner.loadingDialog.cancel();
    }
}
