package com.galvetor.pagecurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 翻页视图
 * 处理翻页业务
 */
public class PageCurlView extends ImageView{


    /** 底层页位图（下一页），绘制在下半部分 */
    private Bitmap nextBitmap;
    /** 顶层页位图（当前页），翻转绘制 */
    private Bitmap currentBitmap;
    /** 变换工具 */
    private Matrix matrix;
    /** 页面范围，底部的页面范围 */
    private Rect pageRect = new Rect();
    /** 翻页比例 */
    private float curlRatio = 1;
    /** 翻转程度，拖动到页面中间时最大 */
    private float shadowStrength = 0;
    /** 页码 */
    private int pageIndex = -1;

    private String[] paths;

    /** 按压的Y坐标值 */
    int downY;
    /** 当前拖动的Y坐标值 */
    int dragY;
    /** 动画步进值 */
    int animStep =0;
    /** 触屏使能 */
    private boolean touchEnabled = true;

    /** 翻页动画事件 */
    Handler animHandler = new com.galvetor.pagecurl.PageTurnHandler(this);
    /** 上下文 */
    private Context context;

    public PageCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMatrix();
    }

    /**
     * 设置各页图片路径
     */
    public void setPaths(String[] paths){
        this.paths=paths;
        BitmapCache.init(getContext(), paths);
    }

    /**
     * 初始化矩阵
     * 矩阵用于翻转绘制时的变换
     */
    private void initMatrix(){
        matrix = new Matrix();
    }

    /**
     * 触屏事件响应
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 触摸坐标
        int ex = (int) event.getX();
        int ey = (int) event.getY();

        switch (event.getAction()){
            /** 按压手指 */
            case MotionEvent.ACTION_DOWN:
                if(touchEnabled){
                    downY = (int)event.getY();
                    // A press in the lower half turns forward and advances pageIndex, and a press
                    // in the upper half turns back. Forward stops at paths.length-2 because the
                    // next page, pageIndex+1, must exist. Back stops at -1, which has no top page.
                    if(downY>getHeight()/2){
                        if(pageIndex==paths.length-2){
                            return false;
                        }
                        pageIndex++;
                    }else{
                        if(pageIndex<=-1){
                            return false;
                        }
                    }
                    // 初始化底部位图
                    if(nextBitmap==null){
                        // Each page fills half the view, so the cache is sized to half its height.
                        // Both bitmaps take their size from pageRect, which onDraw sets.
                        BitmapCache.initCache(getWidth(),getHeight()/2);
                        nextBitmap = Bitmap.createBitmap(
                                pageRect.width(),
                                pageRect.height(),
                                Bitmap.Config.ARGB_4444);
                    }
                    renderPage(BitmapCache.getBitmap(pageIndex+1),nextBitmap);

                    // 初始化顶部位图
                    if(currentBitmap==null){
                        currentBitmap = Bitmap.createBitmap(
                                pageRect.width(),
                                pageRect.height(),
                                Bitmap.Config.ARGB_4444);
                    }
                    if(pageIndex>=0){
                        renderPage(BitmapCache.getBitmap(pageIndex),currentBitmap);
                    }
                }
                else{
                    return false;
                }
                break;

            /** 拖动已经按压过的Y坐标 */
            case MotionEvent.ACTION_MOVE:
                if(touchEnabled) {
                    dragY = (int)event.getY();
                }
                else{
                    return false;
                }
                break;

            /** 抬起手指 */
            case MotionEvent.ACTION_UP:
                // 取消使能
                touchEnabled = false;
                // 添加动画事件，发送一个消息
                animHandler.sendEmptyMessage(0);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 计算翻页比例；0~1
     */
    private void updateCurlRatio(){
        // Example: with height 1000 and dragY 250, curlRatio is 0.25 and shadowStrength is 1 -
        // 250/500 = 0.5. shadowStrength peaks at 1 in the middle and is 0 at either edge.
        curlRatio = (float)dragY/(float)getHeight();
        shadowStrength = 1 - Math.abs((float)(dragY-getHeight()/2)/(float)(getHeight()/2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateCurlRatio();
        Log.d("View","onDraw:"+pageIndex);
        // 初始化动画步进值
        if (animStep ==0){
            // Each animation message moves a tenth of the height.
            animStep =getHeight()/10;
        }

        // 先绘制背景
        canvas.drawColor(0xFFFFFFFF);

        // 图像的绘制需要首先确定位置，用于翻转绘制
        if(pageRect.width()==0){
            pageRect.left = 0;
            pageRect.right = getWidth();
            pageRect.top = getHeight()/2;
            pageRect.bottom = getHeight();
        }

        // 渲染底部图片，首先将View的背景渲染好，首次运行时肯定为null
        if(nextBitmap==null){
            BitmapCache.initCache(getWidth(),getHeight()/2);
            nextBitmap = Bitmap.createBitmap(
                    pageRect.width(),
                    pageRect.height(),
                    Bitmap.Config.ARGB_4444);
            renderPage(BitmapCache.getBitmap(pageIndex+1),nextBitmap);
        }

        // 初始化顶部图片，pageIndex小于0时没有顶层页，不渲染
        if(currentBitmap==null){
            currentBitmap = Bitmap.createBitmap(
                    pageRect.width(),
                    pageRect.height(),
                    Bitmap.Config.ARGB_4444);
            if(pageIndex>=0){
                renderPage(BitmapCache.getBitmap(pageIndex),currentBitmap);
            }
        }

        // 底层页始终保持正常绘制
        canvas.save();
        canvas.translate(0,pageRect.top);
        // This uses the view's own transform from getMatrix(), not the matrix field.
        canvas.drawBitmap(nextBitmap, getMatrix(), null);
        canvas.restore();

        // 绘制变换顶层
        if(pageIndex>=0){

            // 翻转时页面底边向两侧扩展的距离
            int x = (int)(getWidth() * 0.3*shadowStrength);

            // 源区域，顶层位图的四个角
            float[] src = {
                    0, 0,
                    currentBitmap.getWidth(), 0,
                    currentBitmap.getWidth(), currentBitmap.getHeight(),
                    0, currentBitmap.getHeight()
            };

            // 目标区域，将顶层位图拉伸到随拖动位置变化的梯形中
            float[] dst = {
                    0, pageRect.top,
                    getWidth(), pageRect.top,
                    getWidth() + x, getHeight() * curlRatio,
                    0 - x, getHeight() * curlRatio
            };

            // Eight floats shifted right by one gives four point pairs.
            matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);

            canvas.drawBitmap(currentBitmap, matrix, null);
        }
    }

    /**
     * 将页面位图缩放居中绘制到目标位图上
     *
     * @param page 源页面位图
     * @param target 目标位图
     */
    private void renderPage(Bitmap page, Bitmap target){
        Canvas canvas = new Canvas(target);
        canvas.drawColor(0xFFFFFFFF);

        // The page is fit into 80% of the target using the smaller ratio, then centered. Example:
        // target 600x500 and page 540x960 give ratioX 0.889 and ratioY 0.417, so the page is drawn
        // at 225x400, offset by 187.5 and 50.
        int dx = (int)(canvas.getWidth()*0.2);
        int dy = (int)(canvas.getHeight()*0.2);
        float ratioX = (float)(canvas.getWidth()-dx)/(float)page.getWidth();
        float ratioY = (float)(canvas.getHeight()-dy)/(float)page.getHeight();

        Matrix matrix = new Matrix();
        if(ratioX>ratioY){
            matrix.postScale(ratioY,ratioY);
            matrix.postTranslate((target.getWidth()-page.getWidth()*ratioY)/2,
                    (target.getHeight()-page.getHeight()*ratioY)/2);
        }else{
            matrix.postScale(ratioX,ratioX);
            matrix.postTranslate((target.getWidth()-page.getWidth()*ratioX)/2,
                    (target.getHeight()-page.getHeight()*ratioX)/2);
        }
        canvas.drawBitmap(page,matrix,null);
    }

    /**
     * 翻页动画执行完毕
     */
    final void finishPageTurn() {
        Log.d("View",""+pageIndex);
        // dragY is still nonzero only when a turn ended at full height, which is one started in
        // the upper half. That turn steps back a page and re-renders both bitmaps.
        if(dragY!=0){
            if(pageIndex>=0){
                pageIndex--;
            }
            renderPage(BitmapCache.getBitmap(pageIndex+1),nextBitmap);
            // pageIndex小于0时没有顶层页
            if(pageIndex>=0) {
                renderPage(BitmapCache.getBitmap(pageIndex), currentBitmap);
            }
        }
        touchEnabled = true;//使能触屏
        dragY=0;
        curlRatio=-1;
        invalidate();
    }
}
