/*
 * Turns a page image into a bitmap half the screen width wide and the screen height tall, with the
 * image scaled to fit and centred on a light background. setScreenSize must be called first,
 * because every load method reads the static sizes it sets. Each loader decodes twice: once for
 * the bounds, to choose a sample size, and once for the pixels. The Paint and Rect fields are
 * scratch objects shared by every call, so settings left on the paint by one call carry into the
 * next.
 */
package com.galvetor.pagecurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 位图载入类
 * 主要用于按页载入位图
 * 这是一个功能类，所有公开方法都应该是静态的。
 */
public class BitmapLoader {

    /** 屏幕高度 */
    private static int screenHeight;
    /** 窗口页的宽度 */
    private static int halfWidth;

    /** 期望缩放后的页面宽度（未切边） */
    private static int scaledWidth;
    /** 期望缩放后的页面高度（未切边） */
    private static int scaledHeight;

    /** 期望生成的图片高度（切边后） */
    private static int targetHeight;
    /** 期望生成的图片宽度（切边后） */
    private static int targetWidth;

    /** 画笔 */
    private static Paint paint = new Paint();
    /** 区域 */
    private static Rect srcRect = new Rect();
    /** 目标区域 */
    private static Rect dstRect = new Rect();
    /** 图片周围填充背景色的区域 */
    private static Rect highlightRect = new Rect();

    /**
     * 设置屏幕大小
     *
     * @param width 屏幕宽度
     * @param height 屏幕高度
     */
    public static void setScreenSize(int width, int height){
        screenHeight = height;
        halfWidth = width/2;
        // The 0.8 factor leaves a margin around the image. A width of 1080 and a height of 960
        // give halfWidth 540 and a scaled size of 432 x 768.
        scaledHeight = (int)(screenHeight*0.8);
        scaledWidth = (int)(halfWidth*0.8);
        // The target size equals the whole page. loadResourcePage fits images to the full page,
        // while loadFilePage fits them to the smaller scaled size.
        targetHeight = screenHeight;
        targetWidth = halfWidth;
    }

    /**
     * 获取缩放的屏幕尺寸
     *
     * @return 数组，[0]=width；[1]=height
     */
    public static int[] getScaledSize(){
        // Returns a new array on each call, so callers may change it.
        return new int[]{scaledWidth,scaledHeight};
    }

    /**
     * 创建空白位图
     *
     * @return 位图
     */
    public static Bitmap createBlankBitmap(){
        // ARGB_4444 stores two bytes per pixel, half of ARGB_8888, at the cost of colour depth.
        Bitmap bitmap = Bitmap.createBitmap(
                halfWidth,
                screenHeight,
                Bitmap.Config.ARGB_4444);
        new Canvas(bitmap).drawColor(0xFFEEEEEE);
        return bitmap;
    }

    /**
     * 载入指定资源id的图片并居中绘制到页面大小的位图上
     *
     * @param context context
     * @param imgId 图片资源id
     * @param index 页码
     * @return 页面位图
     */
    public static Bitmap loadResourcePage(Context context, int imgId, int index){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), imgId, options);
        if(options.outHeight>targetHeight||options.outWidth>targetWidth){
            // Uses integer division, and the larger ratio wins so that both sides fit. A 2000 x
            // 1500 image against 540 x 960 gives a width ratio of 3 and a height ratio of 1, so
            // the sample size is 3.
            int heightRatio = options.outHeight/targetHeight;
            int widthRatio = options.outWidth/targetWidth;
            if(heightRatio>widthRatio){
                options.inSampleSize=heightRatio;
            }
            else{
                options.inSampleSize=widthRatio;
            }
        }
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId, options);
        srcRect.left=0;
        srcRect.right=bitmap.getWidth();
        srcRect.top=0;
        srcRect.bottom=bitmap.getHeight();

        // The scale factor is the larger of the two ratios, so the drawn image fits inside the
        // target and keeps its aspect. Against 540 x 960, a 666 x 500 bitmap gives ratios 1.233
        // and 0.521 and is drawn at 540 x 405. A smaller image gets a ratio below 1 and is
        // enlarged.
        float widthRatio = (float)srcRect.width()/(float)targetWidth;
        float heightRatio = (float)srcRect.height()/(float)targetHeight;
        float ratio=0;
        if(widthRatio>heightRatio){
            ratio = widthRatio;
        }
        else{
            ratio = heightRatio;
        }
        // These locals shadow the static fields of the same names for the rest of the method.
        int targetWidth = (int)(srcRect.width()/ratio);
        int targetHeight = (int)(srcRect.height()/ratio);

        Bitmap target = Bitmap.createBitmap(
                halfWidth,
                screenHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(target);
        // Centres dstRect by halving each side on its own, so an odd size ends up one pixel
        // narrower.
        dstRect.left=canvas.getWidth()/2-targetWidth/2;
        dstRect.right=canvas.getWidth()/2+targetWidth/2;
        dstRect.top=canvas.getHeight()/2-targetHeight/2;
        dstRect.bottom=canvas.getHeight()/2+targetHeight/2;

        // 绘制半透明背景
        canvas.drawColor(0xAAEEEEEE);
        canvas.drawBitmap(bitmap,srcRect,dstRect,paint);

        // Only target is returned, so the decoded source is recycled once it has been drawn.
        bitmap.recycle();

        return target;
    }

    /**
     * 载入指定路径的图片并居中绘制到页面大小的位图上，附带页码
     *
     * @param context context
     * @param path 图片路径，可带file://前缀
     * @param index 页码
     * @return 页面位图
     */
    public static Bitmap loadFilePage(Context context, String path, int index){
        path = path.replace("file://","");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Same sampling rule as loadResourcePage, measured against the scaled size instead of the
        // full page.
        if(options.outHeight>scaledHeight||options.outWidth>scaledWidth){
            int heightRatio = options.outHeight/scaledHeight;
            int widthRatio = options.outWidth/scaledWidth;
            if(heightRatio>widthRatio){
                options.inSampleSize=heightRatio;
            }
            else{
                options.inSampleSize=widthRatio;
            }
        }
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that does not decode gives a page with only the background.
        if (bitmap == null) {
            Bitmap blank = Bitmap.createBitmap(halfWidth, screenHeight, Bitmap.Config.ARGB_4444);
            blank.eraseColor(0xFFEEEEEE);
            return blank;
        }
        srcRect.left=0;
        srcRect.right=bitmap.getWidth();
        srcRect.top=0;
        srcRect.bottom=bitmap.getHeight();

        // Fits the image to scaledWidth x scaledHeight. This leaves room on the page for the 50 px
        // band drawn around it.
        float widthRatio = (float)srcRect.width()/(float)scaledWidth;
        float heightRatio = (float)srcRect.height()/(float)scaledHeight;
        float ratio=0;
        if(widthRatio>heightRatio){
            ratio = widthRatio;
        }
        else{
            ratio = heightRatio;
        }
        int targetWidth = (int)(srcRect.width()/ratio);
        int targetHeight = (int)(srcRect.height()/ratio);

        Bitmap target = Bitmap.createBitmap(
                halfWidth,
                screenHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(target);
        dstRect.left=canvas.getWidth()/2-targetWidth/2;
        dstRect.right=canvas.getWidth()/2+targetWidth/2;
        dstRect.top=canvas.getHeight()/2-targetHeight/2;
        dstRect.bottom=canvas.getHeight()/2+targetHeight/2;

        // 绘制背景
        canvas.drawColor(0xFFEEEEEE);
        // 绘制侧边栏
        if(index%2==0){
            // On even pages the band reaches 50 px beyond the image on the left, top and bottom
            // and runs to the right edge of the page. Odd pages mirror this and run to the left
            // edge.
            highlightRect.left=dstRect.left-50;
            highlightRect.top=dstRect.top-50;
            highlightRect.right=target.getWidth();
            highlightRect.bottom=dstRect.bottom+50;
            paint.setColor(0xFFEEEEEE);
            canvas.drawLine(canvas.getWidth(),0,canvas.getWidth(),canvas.getHeight(),paint);
        }else{
            highlightRect.left=0;
            highlightRect.top=dstRect.top-50;
            highlightRect.right=dstRect.right+50;
            highlightRect.bottom=dstRect.bottom+50;
            paint.setColor(0xFFEEEEEE);
            canvas.drawLine(0,0,0,canvas.getHeight(),paint);
        }
        paint.setColor(0xFFEEEEEE);
        paint.setStyle(Paint.Style.FILL);
        // The style is set to FILL before drawing the band. The paint is static, so this style and
        // the colour stay in place for later calls.
        canvas.drawRect(highlightRect,paint);
        canvas.drawBitmap(bitmap,srcRect,dstRect,paint);

        paint.setTextSize(30);
        paint.setColor(Color.GREEN);
        // Draws the page number in green at the centre of the scaled area, not of the page. A
        // scaled size of 432 x 768 puts the text at (216, 384).
        canvas.drawText(""+index,scaledWidth/2,(int)(scaledHeight/2),paint);

        bitmap.recycle();

        return target;
    }

}
