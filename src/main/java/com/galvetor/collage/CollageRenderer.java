/*
 * Builds a 3 by 3 photo collage on a 500 by 500 white bitmap and writes each source photo, plus
 * the collage once nine photos have been drawn, as numbered JPEG files through BitmapUtils. A
 * compose method resets the shared state (save counter, cancel flag, listener), empties the
 * picture folder and runs one of two drawing loops, which differ only in how each photo is
 * decoded. Every save reports back to this object as its SaveCallback: onSuccess counts remaining
 * down and calls onFinish at zero, while onFailure sets cancelled, which the loops test before
 * each photo, and calls onAbort. Because the counter and flag are instance fields, a new compose
 * call resets the counter that pending saves from an earlier call still decrement.
 */
package com.galvetor.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;
import com.galvetor.util.BitmapUtils;
import com.galvetor.util.FileHelper;
import com.galvetor.work.WorkType;
import com.galvetor.work.Works;

/**
 * Acts as its own save callback, so every save started here, whatever file it writes, counts
 * toward the same remaining counter.
 */
public class CollageRenderer implements BitmapUtils.SaveCallback {
    /**
     * Receives onFinish or onAbort; each compose call sets it before any drawing starts.
     */
    private Listener listener;
    /**
     * Tested by the photo loops before each photo; set by onFailure, cleared at the start of each
     * compose call and again by every successful save.
     */
    private boolean cancelled = false;
    /**
     * Counts outstanding saves. It is set to the number of file paths, plus one for the collage
     * with nine or more, when a compose call starts, and onFinish fires when it reaches zero.
     */
    private int remaining = 0;
    WorkType workType=new WorkType();

    /**
     * Starts a collage whose photos are decoded at a target size taken from works.picWidth and
     * works.picHeight and oriented to match each photo; the picture folder is emptied before
     * drawing begins.
     */
    public void composeAdaptive(Works works, Listener l) {
        // Nine or more photos add the collage, file 0, to the saves.
        remaining = works.filepaths.length + (works.filepaths.length >= 9 ? 1 : 0);
        cancelled = false;
        listener = l;
        FileHelper.clearPicFolder();
        drawAdaptiveGrid(works);
    }
    /**
     * Same setup as composeAdaptive, but the photos are decoded at full size. With 4 paths
     * remaining becomes 4; with 12 it becomes 13, since the collage is saved once, as file 0, when
     * the ninth photo is drawn.
     */
    public void composeFixed(Works works, Listener l) {
        remaining = works.filepaths.length + (works.filepaths.length >= 9 ? 1 : 0);
        cancelled = false;
        listener = l;
        FileHelper.clearPicFolder();
        drawFixedGrid(works);
    }

    /**
     * Writes each photo as file i+1 after decoding it scaled to 700 by 475, rotating it a quarter
     * turn and mirroring it left to right. Each intermediate bitmap is recycled as soon as the
     * next one exists, so no more than two are held at a time.
     */
    private void exportPhotos(Works works) {
        for (int i = 0; i < works.filepaths.length && !cancelled; i++) {
            Bitmap bitmap = BitmapUtils.decodeRegionScaled(works.filepaths[i],
                    700, 475);
            Bitmap tmp = BitmapUtils.rotate90(bitmap);
            bitmap.recycle();
            Bitmap rotate = BitmapUtils.flipHorizontal(tmp);
            tmp.recycle();
            BitmapUtils.saveJpegAsync(rotate, FileHelper.getPicFilePath(i + 1 + ""), this);
            rotate.recycle();
        }
    }
    /**
     * Writes only the first photo, as file 1, at a size picked by matching productStyle against
     * three string resources: the first gives 530 by 530, the second 762 by 506 and the third 506
     * by 762. An empty style is replaced by the first one, which also changes works.productStyle
     * for the caller; a style matching none of the three writes nothing.
     */
    private void exportByStyle(Works works) {
        if(TextUtils.isEmpty(works.productStyle))works.productStyle= MyApplication.getInstance().getString(R.string.photo_frame_style1);
        if(works.productStyle.equals(MyApplication.getInstance().getString(R.string.photo_frame_style1))){
            Bitmap bitmap = BitmapUtils.decodeRegionScaled(works.filepaths[0],
                    530,530);
            BitmapUtils.saveCompressedJpeg(bitmap,
                    FileHelper.getPicFilePath(1 + ""), this);
            bitmap.recycle();
        }else if(works.productStyle.equals(MyApplication.getInstance().getString(R.string.photo_frame_style2))){
            Bitmap bitmap = BitmapUtils.decodeRegionScaled(works.filepaths[0],
                    762,506);
            BitmapUtils.saveCompressedJpeg(bitmap,
                    FileHelper.getPicFilePath(1 + ""), this);
            bitmap.recycle();
        }else if(works.productStyle.equals(MyApplication.getInstance().getString(R.string.photo_frame_style3))){
            Bitmap bitmap = BitmapUtils.decodeRegionScaled(works.filepaths[0],
                    506,762);
            BitmapUtils.saveCompressedJpeg(bitmap,
                    FileHelper.getPicFilePath(1 + ""), this);
            bitmap.recycle();
        }
    }

    /**
     * Decodes each photo at full size, draws it into the collage and then saves it as file i+1.
     * Cells are filled column by column: index i goes to column i / 3 and row i % 3, so photo 3
     * starts the middle column at x = 166. Photos past the ninth are saved but not drawn, and with
     * fewer than nine the collage is never saved.
     */
    private void drawFixedGrid(Works works) {
        Bitmap photo;
        // Each cell is 500 / 3 = 166 pixels square in integer division, so the last two pixel rows
        // and columns are left to the white background and the overlay.
        Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        Rect srcRect = new Rect();
        Rect canvasRect = new Rect();
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds=true;
        for (int i = 0; i < works.filepaths.length && !cancelled; i++) {
            photo=BitmapFactory.decodeFile(works.filepaths[i]);
            switch (i) {
                case 0:
                    // Every case sets canvasRect to the 166 by 166 cell at the origin and moves
                    // the canvas with translate instead of offsetting the rectangle; save and
                    // restore undo the translate so the next cell starts from the origin again.
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    // Picks the centered part of the photo with the cell's square shape, so the
                    // photo fills the cell without being stretched.
                    fitInto(photo, canvasRect, srcRect);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 1:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(0, canvas.getHeight() / 3);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 2:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(0, canvas.getHeight() / 3 * 2);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 3:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3, 0);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 4:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3, canvas.getHeight() / 3);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 5:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3, canvas.getHeight() / 3 * 2);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 6:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3 * 2, 0);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 7:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3 * 2, canvas.getHeight() / 3);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 8:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3 * 2, canvas.getHeight() / 3 * 2);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    // After the last cell, a drawable resource is stretched over the whole canvas,
                    // on top of all nine photos, before the collage is saved.
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            MyApplication.getInstance().getResources(), R.drawable.ic_album_first_top);

                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth();
                    canvasRect.bottom = canvas.getHeight();
                    // srcRect still holds the crop fitInto computed for the ninth photo, so all
                    // four sides are reset to the overlay's full bounds.
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.bottom = bitmap.getHeight();
                    srcRect.right = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, srcRect, canvasRect, paint);
                    bitmap.recycle();
                    BitmapUtils.saveCompressedJpeg(
                            output,
                            FileHelper.getPicFilePath(0 + ""), this);
                    // No later index draws on the canvas, since indexes 9 and up fall through to
                    // default.
                    output.recycle();
                    break;
                default:
                    break;
            }
            // Runs for every index, including those past 8, so each source photo gets its own file
            // numbered from 1, leaving 0 for the collage.
            BitmapUtils.saveJpegAsync(
                    photo,
                    FileHelper.getPicFilePath(i + 1 + ""), this);
            photo.recycle();
        }
    }

    /**
     * Same layout, overlay and saving as drawFixedGrid; only the decoding differs, using a target
     * size chosen from each photo's orientation.
     */
    private void drawAdaptiveGrid(Works works) {
        Bitmap output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        Rect srcRect = new Rect();
        Rect canvasRect = new Rect();
        Bitmap photo;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // pixels; the same options object serves every photo, and each call overwrites both
        // fields.
        option.inJustDecodeBounds=true;

        for (int i = 0; i < works.filepaths.length && !cancelled; i++) {
            BitmapFactory.decodeFile(works.filepaths[i],option);
            // A photo taller than wide passes picWidth then picHeight, any other passes them
            // swapped. With picWidth 600 and picHeight 800, a 3000 by 4000 photo passes 600, 800,
            // while a 4000 by 3000 or a square photo passes 800, 600.
            if(option.outHeight>option.outWidth){
                photo = BitmapUtils.decodeRegionScaled(works.filepaths[i],
                        works.picWidth, works.picHeight);
            }else {
                photo = BitmapUtils.decodeRegionScaled(works.filepaths[i],
                        works.picHeight, works.picWidth);
            }
            switch (i) {
                case 0:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 1:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(0, canvas.getHeight() / 3);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 2:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(0, canvas.getHeight() / 3 * 2);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 3:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3, 0);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 4:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3, canvas.getHeight() / 3);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 5:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3, canvas.getHeight() / 3 * 2);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 6:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3 * 2, 0);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 7:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3 * 2, canvas.getHeight() / 3);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    break;
                case 8:
                    canvas.save();
                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth() / 3;
                    canvasRect.bottom = canvas.getHeight() / 3;
                    fitInto(photo, canvasRect, srcRect);
                    canvas.translate(canvas.getWidth() / 3 * 2, canvas.getHeight() / 3 * 2);
                    canvas.drawBitmap(photo, srcRect, canvasRect, paint);
                    canvas.restore();
                    // Same overlay step as in drawFixedGrid: the drawable covers the full canvas,
                    // and srcRect is reset from the crop of the ninth photo to the drawable's
                    // bounds.
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            MyApplication.getInstance().getResources(), R.drawable.ic_album_first_top);

                    canvasRect.left = 0;
                    canvasRect.top = 0;
                    canvasRect.right = canvas.getWidth();
                    canvasRect.bottom = canvas.getHeight();
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.bottom = bitmap.getHeight();
                    srcRect.right = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, srcRect, canvasRect, paint);
                    bitmap.recycle();

                    BitmapUtils.saveCompressedJpeg(
                            output,
                            FileHelper.getPicFilePath(0 + ""), this);
                    output.recycle();
                    break;
                default:
                    break;
            }
            BitmapUtils.saveJpegAsync(
                    photo,
                    FileHelper.getPicFilePath(i + 1 + ""), this);
            photo.recycle();
        }
    }

    // Computes the centered region of the bitmap that has the aspect ratio of dst.
    private void fitInto(Bitmap b, Rect dst, Rect result) {
        // scale ends as the smaller of the two ratios, taking scaleY when they are equal, so the
        // crop fits inside the bitmap on both axes. Example: a 1000 by 500 bitmap into a 100 by
        // 100 rect gives ratios 10 and 5; scale 5 yields a 500 by 500 crop with left 250, top 0,
        // right 750, bottom 500.
        float scale = (float) b.getWidth() / dst.width();
        float scaleY = (float) b.getHeight() / dst.height();
        if (!(scale < scaleY)) {
            scale = scaleY;
        }
        int outWidth = (int) (dst.width() * scale);
        int outHeight = (int) (scale * dst.height());
        // left and right are both halved from sums and differences of the same two numbers, which
        // share parity, so integer division still leaves the crop exactly outWidth wide and
        // outHeight tall.
        result.left = (b.getWidth() - outWidth) / 2;
        result.top = (b.getHeight() - outHeight) / 2;
        result.right = (outWidth + b.getWidth()) / 2;
        result.bottom = (outHeight + b.getHeight()) / 2;

        Log.d("draw:",dst.toString());
        Log.d("src:",result.toString());
    }

    @Override
    public void onSuccess() {
        cancelled = false;
        remaining--;
        if (remaining == 0 && listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onFailure() {
        cancelled = true;
        listener.onAbort();
    }

    /**
     * onFinish comes once the counter set by a compose call reaches zero; onAbort comes on each
     * failure, so it can arrive more than once in a single run.
     */
    public interface Listener {
        void onFinish();
        void onAbort();
    }
}
