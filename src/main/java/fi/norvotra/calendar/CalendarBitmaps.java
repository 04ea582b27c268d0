/*
 * Builds the bitmaps for the pages of a month calendar from a page count. createCalendarBitmap
 * maps the count to a month index and picks the front or back builder. A front page is a white
 * canvas with a month drawable on the right and a stored photo near the middle. A back page is
 * only the decoded month drawable. The paint, matrix and page size are static and shared by every
 * call, so the matrix is reset before each use and the page size holds whatever the last
 * createCalendarBitmap call set.
 */
package fi.norvotra.calendar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;
import com.galvetor.util.BitmapUtils;
import com.galvetor.util.FileHelper;

public class CalendarBitmaps {


    private static Paint paint = new Paint();
    private static Rect boundsRect = new Rect(), rect = new Rect();
    private static Matrix matrix = new Matrix();
    /**
     * Default page size in pixels, overwritten by each createCalendarBitmap call before any
     * drawing.
     */
    private static int bitmapWidth = 1400,bitmapHeight = 950;


    private static String[] sources;


    public static void setSources(String[] sources) {
        CalendarBitmaps.sources = sources;
    }

    public void release(){
    }

    // Odd counts give the front page of a month, even counts the back page.
    public static  Bitmap createCalendarBitmap(int width,int height,int count) {
        // Stored in the static fields because the front builder sizes its output canvas and its
        // photo decode from them.
        bitmapWidth = width;
        bitmapHeight = height;
        // Counts run down from the last month, e.g. count 23 gives index 1 (front), count 24 gives
        // index 0 (back, which falls to the default drawable), and count 1 gives index 12 (front).
        int index = 12 - count / 2;
        if (count % 2 == 0) {
            return createBackBitmap(index);
        } else {
            return createFrontBitmap(index);
        }
    }

    /**
     * Any index outside 1 to 12 uses the front_0 drawable.
     */
    private static Bitmap createFrontBitmap(int index) {
        int id = 0;
        switch (index) {
            case 1:
                id = R.drawable.ic_calendar_front_1;
                break;
            case 2:
                id = R.drawable.ic_calendar_front_2;
                break;
            case 3:
                id = R.drawable.ic_calendar_front_3;
                break;
            case 4:
                id = R.drawable.ic_calendar_front_4;
                break;
            case 5:
                id = R.drawable.ic_calendar_front_5;
                break;
            case 6:
                id = R.drawable.ic_calendar_front_6;
                break;
            case 7:
                id = R.drawable.ic_calendar_front_7;
                break;
            case 8:
                id = R.drawable.ic_calendar_front_8;
                break;
            case 9:
                id = R.drawable.ic_calendar_front_9;
                break;
            case 10:
                id = R.drawable.ic_calendar_front_10;
                break;
            case 11:
                id = R.drawable.ic_calendar_front_11;
                break;
            case 12:
                id = R.drawable.ic_calendar_front_12;
                break;
            default:
                id = R.drawable.ic_calendar_front_0;
                break;
        }

        // RGB_565 has no alpha channel, so the white fill below is the background wherever nothing
        // is drawn.
        Bitmap outBitmap =  Bitmap.createBitmap(bitmapWidth,bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.WHITE);

        Bitmap bitmap = decodeResource(id);
        // The drawable is scaled to the smaller of two fits, the full canvas height or 15% of the
        // canvas width, then drawn against the right edge and centred vertically. For a 1400x950
        // canvas and a 200x1000 drawable, scale1 is 0.95 and scale2 is 1.05, so it is drawn
        // 190x950 at x 1210, y 0.
        float scale1 = canvas.getHeight() / (float) (bitmap.getHeight());
        float scale2 = (float) (canvas.getWidth() * 0.15 / (bitmap.getWidth() * 1.0f));
        matrix.reset();
        float scale = scale1 < scale2 ? scale1 : scale2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(canvas.getWidth() - scale * bitmap.getWidth(), (canvas.getHeight() - scale * (bitmap.getHeight())) / 2.0f);
        canvas.drawBitmap(bitmap, matrix, paint);

        bitmap.recycle();

        // The photo is looked up by index plus one as a string, so index 1 reads the photo stored
        // under "2".
        Bitmap photo = BitmapUtils.decodeSampled(FileHelper.getPicFilePath((index+1)+""),bitmapHeight,bitmapWidth);

        int w = photo.getWidth(), h = photo.getHeight();
        // These locals shadow the static size fields and take their values from the canvas
        // instead.
        int bitmapWidth = canvas.getWidth(), bitmapHeight = canvas.getHeight();
        // The photo fits within 68.75% of the width and two thirds of the height, using the
        // smaller scale. Its left margin is always half of the other 31.25% of the width, whatever
        // its scaled width, and it is centred vertically. For 1400x950 and a 1000x1000 photo, the
        // scales are 0.9625 and about 0.633, so it lands at x 218.75 and y about 158.
        float widthScale = 0.6875F * bitmapWidth / w;
        float heightScale = 0.6666667F * bitmapHeight / h;
        matrix.reset();
        widthScale = widthScale < heightScale ? widthScale : heightScale;
        matrix.setScale(widthScale, widthScale);
        matrix.postTranslate((bitmapWidth * (1 - 0.6875F)) / 2.0F, (bitmapHeight - widthScale * (h)) / 2.0F);

        canvas.drawBitmap(photo, matrix, paint);

        {
            matrix.reset();
            matrix.postTranslate(0,10);
            paint.setColor(Color.RED);
        }

        return outBitmap ;
    }

    /**
     * The back page is returned at the drawable's own size, so the requested width and height have
     * no effect here. Any index outside 1 to 12 returns the front_0 drawable.
     */
    private static Bitmap createBackBitmap(int index) {
        int id = 0;
        switch (index) {
            case 1:
                id = R.drawable.ic_calendar_back_1;
                break;
            case 2:
                id = R.drawable.ic_calendar_back_2;
                break;
            case 3:
                id = R.drawable.ic_calendar_back_3;
                break;
            case 4:
                id = R.drawable.ic_calendar_back_4;
                break;
            case 5:
                id = R.drawable.ic_calendar_back_5;
                break;
            case 6:
                id = R.drawable.ic_calendar_back_6;
                break;
            case 7:
                id = R.drawable.ic_calendar_back_7;
                break;
            case 8:
                id = R.drawable.ic_calendar_back_8;
                break;
            case 9:
                id = R.drawable.ic_calendar_back_9;
                break;
            case 10:
                id = R.drawable.ic_calendar_back_10;
                break;
            case 11:
                id = R.drawable.ic_calendar_back_11;
                break;
            case 12:
                id = R.drawable.ic_calendar_back_12;
                break;
            default:
                return decodeResource(R.drawable.ic_calendar_front_0);
        }
        return  decodeResource(id);
    }



    private static Bitmap decodeResource(int id) {
        BitmapFactory.Options options = new  BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory
                .decodeResource(MyApplication.getInstance().getResources(), id, options);
        // The copy is a mutable ARGB_8888 bitmap, so callers can draw on it or recycle it on their
        // own.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }


    private static Bitmap decodeFile(String path) {
        String filepath = path.replace("file://", "");
        BitmapFactory.Options options = new  BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        if (options.outHeight > bitmapHeight || options.outWidth > bitmapWidth){
            int h = options.outHeight / bitmapHeight;
            int w = options.outWidth /bitmapWidth;

            if (h > w){
                options.inSampleSize = h + 1;
            }else {
                options.inSampleSize = w + 1;
            }
        }

        options.inJustDecodeBounds = false;
        Bitmap outBitmap = BitmapFactory.decodeFile(filepath,options);
        Log.d("decode bitmap w-h",outBitmap.getWidth() + "-" + outBitmap.getHeight());

        Bitmap outBitmap2 = BitmapUtils.rotate90(outBitmap);
        Bitmap outBitmap3 = BitmapUtils.flipHorizontal(outBitmap2);

        Log.d("src",outBitmap.getWidth() + "-" + outBitmap.getHeight());
        Log.d("out",outBitmap3.getWidth() + "-" + outBitmap3.getHeight());


        outBitmap.recycle();
        outBitmap2.recycle();

        return outBitmap3;
    }

    public void assignSources(String sources[]) {
        CalendarBitmaps.sources = sources;

    }

}
