/*
 * Background thread that scales the activity's cropped bitmap to the work's picture size in the
 * crop's orientation. It saves the result as a compressed JPEG named by the 1-based crop index and
 * then recycles both bitmaps.
 */
package com.galvetor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvetor.util.BitmapUtils;
import com.galvetor.util.FileHelper;

class WorkPicSaveThread extends Thread {

    final NewWorkPicViewLargeActivity activity;

    WorkPicSaveThread(NewWorkPicViewLargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //保存图片
        Bitmap destBitmap;
        // The target orientation follows the crop, and a square crop takes the portrait branch.
        // For example, with an 1800x1200 work, a 900x600 crop gives an 1800x1200 target, while a
        // 600x900 crop gives 1200x1800.
        if (activity.cutBitmap.getWidth() > activity.cutBitmap.getHeight()) {
            destBitmap = Bitmap.createBitmap(Math.max(activity.work.picHeight, activity.work.picWidth),
                    Math.min(activity.work.picHeight, activity.work.picWidth), Bitmap.Config.RGB_565);
        } else {
            destBitmap = Bitmap.createBitmap(Math.min(activity.work.picHeight, activity.work.picWidth),
                    Math.max(activity.work.picHeight, activity.work.picWidth), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(destBitmap);
        Rect src = new Rect(0, 0, activity.cutBitmap.getWidth(), activity.cutBitmap.getHeight());
        Rect dest = new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight());
        // The whole crop is stretched into the whole target, so the aspect ratio changes when
        // their proportions differ.
        canvas.drawBitmap(activity.cutBitmap, src, dest, new Paint());
        // The name passed is cutIndex + 1 as text, so index 0 is saved under "1".
        BitmapUtils.saveCompressedJpeg(destBitmap, FileHelper.getPicFilePath("" + (activity.cutIndex + 1)), activity);
        // cutBitmap is recycled here, so the activity must not draw it once this thread has run.
        activity.cutBitmap.recycle();
        destBitmap.recycle();
    }
}
