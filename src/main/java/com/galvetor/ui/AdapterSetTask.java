package com.galvetor.ui;

/**
 * Attaches the adapter built by ImageQueryThread on the thread that runs handler.
 */
class AdapterSetTask implements Runnable {

    final ImageQueryThread queryThread;

    AdapterSetTask(ImageQueryThread queryThread) {
        this.queryThread = queryThread;
    }

    @Override
    public void run() {
        queryThread.activity.gridView.setAdapter(queryThread.activity.adapter);
    }
}
