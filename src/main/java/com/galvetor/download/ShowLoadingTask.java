/*
 * Runnable that shows the owner's loading dialog with a message. It stores the dialog in the
 * owner, so a later dismiss task cancels this same dialog.
 */
package com.galvetor.download;

import com.galvetor.dialog.ProgressWaitDialog;

class ShowLoadingTask implements Runnable
{
    final SwipeItemView owner;
    private final String message;

    ShowLoadingTask(SwipeItemView owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        // The dialog is created lazily and reused for every later message
        if (this.owner.loadingDialog == null)
        {
            this.owner.loadingDialog = new ProgressWaitDialog(this.owner.getContext());
            // Back and outside taps cannot close it, so only a cancel call removes it.
            this.owner.loadingDialog.setCancelable(false);
        }
        // Showing only when hidden avoids a second show, while the message below is updated either
        // way.
        if (!this.owner.loadingDialog.isShowing())
            this.owner.loadingDialog.show();
        this.owner.loadingDialog.setMessage(this.message);
    }
}
