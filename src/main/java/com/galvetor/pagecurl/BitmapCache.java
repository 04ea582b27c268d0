/*
 * Keeps one page bitmap per image path in static arrays, so every caller in the process shares the
 * same cache. init must run before initCache, which sizes the array from the paths and passes the
 * page size to BitmapLoader once. getBitmap then decodes a page on its first access, and
 * recycleDistant frees entries more than three pages away from the current one.
 */
package com.galvetor.pagecurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * Bitmap缓存类
 */
public class BitmapCache {

    /** 上下文 */
    private static Context context;
    /** bitmap缓存数组，索引与对应page索引相同 */
    private static Bitmap[] bitmapCache;
    /** 各页图片路径 */
    private static String[] paths;


    /**
     * 设置上下文及各页图片路径
     *
     * @param context 应用上下文
     * @param paths 图片路径数组
     */
    public static void init(Context context, String[] paths){
        BitmapCache.context = context;
        BitmapCache.paths=paths;
    }

    /**
     * 初始化缓存，仅在首次调用时生效。
     *
     * @param width 画布宽度
     * @param height 画布高度
     */
    public static void initCache(int width, int height){
        if(bitmapCache==null){
            BitmapLoader.setScreenSize(width, height);
            // The length comes from the paths given to init. A later init with a different array
            // does not resize the cache, because this block runs only while the cache is null.
            bitmapCache = new Bitmap[paths.length];
        }
    }

    /**
     * 获取指定页码的位图
     *
     * @param index 页码
     * @return 位图若为空自动创建位图
     */
    public static Bitmap getBitmap(int index){
        // Decodes only on a miss. The index must lie in 0..paths.length-1, or the array access
        // throws.
        if(bitmapCache[index]==null){
            bitmapCache[index] = BitmapLoader.loadFilePage(
                    context,
                    paths[index],
                    index);
        }

        return bitmapCache[index];
    }

    /**
     * 回收距离当前页index大于3的页，以防out of memory
     *
     * @param index 当前页码
     */
    public static void recycleDistant(int index){
        for(int i=0;i<bitmapCache.length;i++){

            // Keeps a window of seven entries: index 5 keeps 2 through 8. Near either end fewer
            // entries fall inside the window.
            if(i<index-3||i>index+3) {
                if(bitmapCache[i]!=null){
                    Log.d("RECYCLE",""+i);
                    // The entry is recycled and cleared together, so a later getBitmap reloads the
                    // page instead of returning a recycled bitmap.
                    bitmapCache[i].recycle();
                    bitmapCache[i] = null;
                }
            }
        }
    }

    /**
     * 获取bitmap的大小
     *
     * @return bitmapCache数组的长度
     */
    public static int getCount(){
        // Reports zero until initCache has created the array.
        return bitmapCache==null?0:bitmapCache.length;
    }
}
