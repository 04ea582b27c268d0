/*
 * Background thread that fills the photo activity's item list from the external image store,
 * newest first, and then hands a new grid adapter to the UI thread. From Jelly Bean on, the query
 * keeps only images at least as large as the work's picture size in either orientation; older
 * versions return every image. Paths whose files no longer exist on disk are skipped.
 */
package com.galvetor.ui;

import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.galvetor.util.FileHelper;

import java.io.File;

class ImageQueryThread extends Thread {

    final PhotoActivity activity;

    ImageQueryThread(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // For example, with a 1200x1800 work, a 1800x1200 photo passes through the second
            // clause, while a 1000x2000 photo fails both clauses.
            String selection = "(width>=" + activity.work.picWidth + " and height>=" + activity.work.picHeight + ") or " +
                    "(width>=" + activity.work.picHeight + " and height >= " + activity.work.picWidth + ")";
            Log.d("", selection);
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoActivity.PROJECTION, selection, null, MediaStore.Images.Media._ID + " DESC ");
        } else {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoActivity.PROJECTION, null, null, MediaStore.Images.Media._ID + " DESC ");
        }
        FileHelper.clearPicFolder();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            PhotoActivity.PhotoItem item = activity.new PhotoItem();
            item.path = path;
            if (new File(item.path).exists()) {
                activity.items.add(item);
            }
        }
        activity.loadMinSize();
        cursor.close();
        // The adapter is built off the UI thread, but setAdapter is posted through handler
        // because it must run on the UI thread.
        activity.adapter = activity.new PhotoGridAdapter();
        activity.handler.post(new AdapterSetTask(this));
    }
}
