/*
 * Runnable that shows the given file path as the album progress dialog's message. It does nothing
 * when no dialog has been created.
 */
package com.galvetor.ui;

class PhotoAlbumMessageTask implements Runnable {

    final PhotoAlbumActivity activity;

    private final String filePath;

    PhotoAlbumMessageTask(PhotoAlbumActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.setMessage(filePath);
        }
    }
}
