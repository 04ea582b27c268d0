/*
 * Draws a vertical page flip. The lower half of the view shows the page beneath, and the top page
 * is mapped onto a quadrilateral whose bottom edge follows dragY, so a small dragY folds it into
 * the upper half and a large one lays it back over the lower half. A press in the lower half
 * advances pageIndex, while a turn begun in the upper half steps back one page when it ends. Both
 * paths load bitmaps through BitmapCache and fit them with renderPage. On release, touch is
 * disabled and PageTurnHandler animates dragY to its end, and finishPageTurn then re-renders and
 * re-enables touch. The nested CornerCurl is a separate SurfaceView that draws a corner fold with
 * quadratic curves.
 */
package com.galvetor.pagecurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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

    /**
     * The page image paths, which are also handed to BitmapCache. Their length bounds how far a
     * forward turn may go.
     */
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
    Handler animHandler = new PageTurnHandler(this);
    /** 上下文 */
    private Context context;

    public PageCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The matrix is reused by every onDraw for the top page's mapping, so it is created only
        // once.
        initMatrix();
    }

    /**
     * 设置各页图片路径
     */
    public void setPaths(String[] paths){
        this.paths=paths;
        // BitmapCache is static, so this sets the paths for every PageCurlView in the process.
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
                    // A lower-half press turns forward. pageIndex moves up, so the next page
                    // becomes the top page and the one after it the page beneath.
                    if(downY>getHeight()/2){
                        // After the increment the page beneath is pageIndex + 1. Stopping at
                        // paths.length - 2 keeps that index on the last path, and returning false
                        // refuses the whole gesture.
                        if(pageIndex==paths.length-2){
                            return false;
                        }
                        pageIndex++;
                    }else{
                        // An upper-half press turns back. At -1 there is no top page to lay down,
                        // so the gesture is refused.
                        if(pageIndex<=-1){
                            return false;
                        }
                    }
                    // 初始化底部位图
                    if(nextBitmap==null){
                        // Same lazy creation as in onDraw. The bitmap is sized from pageRect,
                        // which onDraw sets on its first draw.
                        BitmapCache.initCache(getWidth(),getHeight()/2);
                        nextBitmap = Bitmap.createBitmap(
                                pageRect.width(),
                                pageRect.height(),
                                Bitmap.Config.ARGB_4444);
                    }
                    // Both target bitmaps are re-rendered on every accepted press, because
                    // pageIndex may have just changed.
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
                    // Only the y coordinate is tracked; horizontal movement has no effect on the
                    // flip.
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
        // Redraws after every accepted event so that onDraw picks up the new dragY.
        invalidate();
        // Returning true keeps this view as the receiver of the rest of the gesture.
        return true;
    }

    /**
     * 计算翻页比例；0~1
     */
    private void updateCurlRatio(){
        // curlRatio runs from 0 at the top to 1 at the bottom. A dragY of 240 on a 960 px view
        // gives 0.25.
        curlRatio = (float)dragY/(float)getHeight();
        // Peaks at 1 when dragY is at the middle and falls to 0 at the top or bottom. With a
        // height of 960, a dragY of 240 gives 1 - 240/480 = 0.5.
        shadowStrength = 1 - Math.abs((float)(dragY-getHeight()/2)/(float)(getHeight()/2));
    }

    /**
     * Every frame is derived from dragY. The ratios are recomputed first, so a curlRatio set
     * elsewhere is replaced here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        updateCurlRatio();
        Log.d("View","onDraw:"+pageIndex);
        // 初始化动画步进值
        if (animStep ==0){
            // PageTurnHandler moves dragY by this step once per message, so a full sweep of the
            // height takes about ten messages.
            animStep =getHeight()/10;
        }

        // 先绘制背景
        canvas.drawColor(0xFFFFFFFF);

        // 图像的绘制需要首先确定位置，用于翻转绘制
        if(pageRect.width()==0){
            // pageRect is the lower half of the view. It is filled once, on the first draw with a
            // laid-out size, and both page bitmaps take their size from it.
            pageRect.left = 0;
            pageRect.right = getWidth();
            pageRect.top = getHeight()/2;
            pageRect.bottom = getHeight();
        }

        // 渲染底部图片，首先将View的背景渲染好，首次运行时肯定为null
        if(nextBitmap==null){
            // The first draw shows page pageIndex + 1 below, which is page 0 while pageIndex is
            // still -1.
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
        // getMatrix here is View.getMatrix, the view's own transform, and not the matrix field
        // used for the top page.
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

            // Maps the four source corners onto the destination quad. The top edge stays on the
            // middle line, while the bottom edge moves to height x curlRatio and widens by x on
            // each side; a width of 1080 with shadowStrength 1 adds 324 px. Below a curlRatio of
            // 0.5 the bottom edge lies above the top edge, so the page appears flipped into the
            // upper half. src.length >> 1 gives the 4 point pairs.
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
        // The target bitmaps are reused across pages, so the previous image is cleared to white
        // first.
        Canvas canvas = new Canvas(target);
        canvas.drawColor(0xFFFFFFFF);

        // Fits the page into 80% of the target and keeps its aspect by using the smaller of the
        // two scales.
        int dx = (int)(canvas.getWidth()*0.2);
        int dy = (int)(canvas.getHeight()*0.2);
        float ratioX = (float)(canvas.getWidth()-dx)/(float)page.getWidth();
        float ratioY = (float)(canvas.getHeight()-dy)/(float)page.getHeight();

        Matrix matrix = new Matrix();
        if(ratioX>ratioY){
            matrix.postScale(ratioY,ratioY);
            // A target of 1080 x 480 and a page of 540 x 480 give ratioX 864/540 = 1.6 and ratioY
            // 384/480 = 0.8. The scale of 0.8 draws the page at 432 x 384, offset by (324, 48).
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
        // dragY is non-zero here only when the animation ended at the full height, which is a
        // backward turn begun in the upper half. A forward turn ends at 0, with pageIndex already
        // advanced on the press.
        if(dragY!=0){
            if(pageIndex>=0){
                // Stepping back makes the previous page the top page. At -1 only the page beneath
                // is rendered, and onDraw skips the top page.
                pageIndex--;
            }
            renderPage(BitmapCache.getBitmap(pageIndex+1),nextBitmap);
            // pageIndex小于0时没有顶层页
            if(pageIndex>=0) {
                renderPage(BitmapCache.getBitmap(pageIndex), currentBitmap);
            }
        }
        touchEnabled = true;//使能触屏
        // Resetting to 0 leaves the current top page folded into the upper half on the next draw.
        dragY=0;
        // onDraw recomputes curlRatio from dragY, so this value is replaced before it is used.
        curlRatio=-1;
        invalidate();
    }

/**
 * PageCurlView.CornerCurl: the SurfaceView corner curl that shares this class's name.
 * This view shows two pages with curlable effect when user touching the edge.
 * It use Quadratic curve
 * to render a smooth curl effect when curling the edge of the view
 * 
 * 1. Basis: draw A ,B point and  corner effect points. Calculate D line and E line
 * 2. Find A,B points
 * 3. Find BL(S,C,E) and BR(S,C,E) points. 
 * 		This is for control the curl corner shape.S means Start, E means Endc means Control.
 * 		BL stands for Bottom Left, BR stands for Bottom Right
 * 3. Draw BL curve(Top Left curve). Ajust the angle and shape of the curve
 * 4. Draw BR curve(Bottom Right curve). Ajust the angle and shape of the curve.
 * 5. Draw content under the corner clip area. 
 * 
 */
public static class CornerCurl extends SurfaceView implements SurfaceHolder.Callback,View.OnTouchListener{
    
    /**
     * Taken in initPoints. updateCurl locks and posts its canvas once per move event.
     */
    private SurfaceHolder holder;

    /**
     * Zone codes stored in touchMode. From them updateCurl picks curlLeft, curlRight or the middle
     * rotation.
     */
    private final int zoneLeft = 1;
    private final int zoneRight = 2;
    private final int zoneMiddle = 3;
	private int touchMode;
	/**
	 * Only its x is set, and only on a middle-zone press. The middle rotation measures from it.
	 */
	private Point downPoint = new Point();
	//last touch point. Drawing point
	private Point pointA;
	private Point pointF;
	private Point pointD;
	private Point pointC;
	private Point pointE;
	private Point pointB;
	private Point pointM;
	private Point pointN;
	private Point pointO;
    //the curve point for controlling the curve shape in the Top Left
	private Point pointBLS;
	private Point pointBLC;
	private Point pointBLE;
    //the curve point for controlling the curve shape in the Bottom Right
	private Point pointBRS;
	private Point pointBRC;
	private Point pointBRE;
	/**
	 * Placeholder pages created on the first move at 80% of the view width and the full height:
	 * the front filled red, the back blue. Both are stretched into the middle 80% of the view when
	 * drawn.
	 */
	private Bitmap frontBitmap;
	private Bitmap backBitmap;
	
	/**
	 * Bounds as fractions of the view: left and right at 10% and 90% of the width, midY at half
	 * the height, and bottomY at 90% of it.
	 */
	int leftBound;
	int rightBound;
	int midY;
	int bottomY;
	//for drawing
	private Path path = new Path();

	public CornerCurl(Context context) {
		super(context);
		// The view is not laid out yet during construction, so the width and height are 0 and all
		// four bounds start at 0. updateCurl computes them on the first move.
		leftBound = (int)(this.getWidth()*0.1);
		rightBound = (int)(this.getWidth()*0.9);
		midY = (int)(this.getHeight()*0.5);
		bottomY = (int)(this.getHeight()*0.9);
		initPoints();
	}

	public CornerCurl(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftBound = (int)(this.getWidth()*0.1);
		rightBound = (int)(this.getWidth()*0.9);
		midY = (int)(this.getHeight()*0.5);
		bottomY = (int)(this.getHeight()*0.9);
		initPoints();
	}
	
	private void  initPoints(){
		//set touch mode listener
		this.setOnTouchListener(this);
		
		holder = this.getHolder();
		// Every point is allocated once and then changed in place on each move.
		pointA = new Point();
		pointB = new Point();
		pointC = new Point();
		pointD = new Point();
		pointE = new Point();
		pointF = new Point();
		pointM = new Point();
		pointN = new Point();
		pointO = new Point();
		
		pointBLS = new Point();
		pointBLC = new Point();
		pointBLE = new Point();
		
		pointBRS = new Point();
		pointBRC = new Point();
		pointBRE = new Point();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The zone is chosen by x on the press. With a width of 1080, x below 324 is left, x
			// above 756 is right, and anything between is middle.
			if (event.getX() < this.getWidth() * 0.3) {
				touchMode = zoneLeft;
			} else if (event.getX() > this.getWidth() * 0.7) {
				touchMode = zoneRight;
			} else {
				touchMode = zoneMiddle;
				downPoint.x = (int) event.getX();
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Each move writes the raw touch into A before updateCurl. The middle zone and the
			// clamping may later overwrite A with derived positions.
			pointA.x = (int) event.getX();
			pointA.y = (int) event.getY();
			updateCurl();
			// A move returns false, so the view's own onTouchEvent also receives it.
			return false;
		}else if (event.getAction() == MotionEvent.ACTION_UP) {

		}
		return false;
	}
	
	private void updateCurl(){
		// A leftBound of 0 marks bounds that are not yet measured; they are computed once the view
		// has a non-zero size.
		if (leftBound == 0) {
			leftBound = (int)(this.getWidth()*0.1);
			rightBound = (int)(this.getWidth()*0.9);
			midY = (int)(this.getHeight()*0.5);
			bottomY = (int)(this.getHeight()*0.9);
		}
		
		if (frontBitmap == null) {
			 
			 frontBitmap= Bitmap.createBitmap((int)(this.getWidth()*0.8),this.getHeight(),Bitmap.Config.ARGB_4444);
			 Canvas canvas= new Canvas(frontBitmap);
			 canvas.drawColor(Color.RED);
		
		}
		if (backBitmap == null) {
			backBitmap= Bitmap.createBitmap((int)(this.getWidth()*0.8),this.getHeight(),Bitmap.Config.ARGB_4444);
			 Canvas canvas= new Canvas(backBitmap);
			 canvas.drawColor(Color.BLUE);
		}
		// On the first move, E and D start at the bottom edge of the view, before any curl method
		// has placed them.
		if (pointE.y == 0) {
			pointE.y = this.getHeight();
			pointD.y = this.getHeight();
		}
		
		if(touchMode == zoneLeft){
			curlLeft();
		}else if(touchMode == zoneRight){
			curlRight();
		}else{
			// Middle zone: the fold is treated as a right-corner curl. The corner stays at
			// (rightBound, bottomY), and the touch is turned into the position the corner would
			// reach if the edge from the press point were rotated by twice the drag angle.
			pointM.x = rightBound;
			pointM.y = bottomY;
			pointC.x = rightBound;
			pointE.x = leftBound;
			pointE.y = bottomY;
			pointF.x = leftBound;
			// Twice the angle, from vertical, of the line from (downPoint.x, E.y) to the touch. A
			// straight-up drag with A.x equal to downPoint.x gives 0.
			double degree = Math.toDegrees(Math.atan((double)(downPoint.x-pointA.x) / (double)(pointE.y -pointA.y))) * 2;
			double curlDegree = degree;             
			double radius = Math.toRadians(curlDegree);
			// The distance from the press point to the right bound. A rightBound of 972 and a
			// downPoint.x of 540 give 432.
			int edgeLength = pointC.x - downPoint.x;
			int heightGap =(int) (edgeLength * Math.sin(radius));
			//update point B
			pointB.y = pointA.y - heightGap;
			// With degree 0 and A at (540, 700), B becomes (972, 700). A is then replaced by B and
			// handled as the dragged corner.
			pointB.x =(int) (pointA.x + edgeLength * Math.cos(radius));
			
			//update point A
			pointA.x = pointB.x ;
			pointA.y = pointB.y;
			curlRight();
		}
		// If the fold rises above the vertical middle, the update ends without drawing, so no new
		// frame is posted.
		if(pointE.y < midY || pointB.y < midY){
			return;
		}
		
		// F has passed the bottom bound. F is slid back along line AF to bottomY by solving y =
		// k*x + b for x, and E and D are moved onto that point.
		if (pointF.y >= bottomY) {
			//clamp point F to the bottom along line AF
			double f = pointA.y;
			// Slope and intercept of line AF, the same computation as lineThrough.
			double k = (double)(pointA.y - pointF.y) / (double)(pointA.x - pointF.x);
			double b = f - pointA.x * k;
			
			pointF.y = bottomY;
			pointF.x = (int)((       pointF.y - b) / k );
			pointE.x = pointF.x;
			pointE.y = bottomY;
			pointD.x = pointF.x;
			pointD.y = bottomY;
		}else if(pointA.y >= bottomY){
			//clamp point A to the bottom along line AF
			double f = pointA.y;
			double k = (double)(pointA.y - pointF.y) / (double)(pointA.x - pointF.x);
			double b = f - pointA.x * k;
			// Mirror case for A: A slides along AF to bottomY, and B and C collapse onto it.
			pointA.y = bottomY;
			pointA.x = (int)((       pointA.y - b) / k );
			pointB.x =  pointA.x;
			pointB.y =  bottomY;
			pointC.x =  pointA.x;
			pointC.y =  bottomY;
			
		}
		
		
		Log.d("", "ax"+pointA.x + " bx"+pointB.x +" ay:"+pointA.y +" fy:"+pointF.y);
		// Degenerate layouts skip computeCurlPoints. Each corner's three curve points collapse
		// onto B or E, so the paths draw sharp corners there.
		if(pointA.x == pointB.x || pointE.y == pointB.y||pointF.x == pointE.x){
			//clear the points
			pointBLC.x = pointB.x;
			pointBLC.y = pointB.y;
			
			pointBLS.x = pointB.x;
			pointBLS.y = pointB.y;
			
			pointBLE.x = pointB.x;
			pointBLE.y = pointB.y;
			
			pointBRC.x = pointE.x;
			pointBRC.y = pointE.y;
			
			pointBRS.x = pointE.x;
			pointBRS.y = pointE.y;
			
			pointBRE.x = pointE.x;
			pointBRE.y = pointE.y;
		}else{
			
			computeCurlPoints();
		}
		
		
		// c is the destination, the middle 80% of the width over the full height. d is the whole
		// bitmap as the source, so both pages are stretched to c.
		Rect c=new Rect((int)(this.getWidth()*0.1), 0, (int)(this.getWidth()*0.9),this.getHeight());
        Rect d=new Rect(0, 0, frontBitmap.getWidth(),frontBitmap.getHeight());
        
        // The whole frame is redrawn on each move, starting from black, and the canvas stays
        // locked until unlockCanvasAndPost.
        Canvas canvas=holder.lockCanvas();
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(frontBitmap, d, c, null);
		// This save pairs with the restore in each branch, which lifts the clip before the shading
		// is drawn.
		canvas.save();

		Paint paint = new Paint();
		// Three layouts: neither A nor F has reached the bottom, A was clamped to the bottom, or F
		// was.
		if( pointF.y < bottomY && pointA.y < bottomY){
			//use curve points to form the path
			path.reset();
			// The clip runs from D along the bottom to C, up to the left curve's start, and around
			// both curves; the back page is drawn only inside it.
			path.moveTo(pointD.x, pointD.y);
			path.lineTo(pointC.x, pointC.y);
			path.lineTo(pointBLS.x, pointBLS.y);
			
			Point controlPoint = new Point();
			// The quadratic control is the midpoint between the curve start and its control point,
			// which gives a shallower bend than using the control point directly.
			controlPoint.x = (pointBLC.x + pointBLS.x)/2;
			controlPoint.y = (pointBLC.y + pointBLS.y)/2;
			
			path.quadTo(controlPoint.x, controlPoint.y, pointBLC.x, pointBLC.y);
			
			path.lineTo( pointBRC.x, pointBRC.y);
			
			controlPoint.x = (pointBRC.x + pointBRS.x)/2;
			controlPoint.y = (pointBRC.y + pointBRS.y)/2;			
			path.quadTo(controlPoint.x, controlPoint.y, pointBRS.x, pointBRS.y);
			path.close();
			canvas.clipPath(path, Region.Op.INTERSECT);
			
			canvas.drawBitmap(backBitmap, d, c, null);
			canvas.restore();
			//draw shading area
			path.reset();
			// Shading of the flap: from F to A, then around both curves through their end points,
			// filled gray over both pages.
			path.moveTo(pointF.x, pointF.y);
			path.lineTo(pointA.x, pointA.y);
			path.lineTo(pointBLE.x, pointBLE.y);
			controlPoint = new Point();
			controlPoint.x = (pointBLC.x + pointBLE.x)/2;
			controlPoint.y =  (pointBLC.y + pointBLE.y)/2;
			path.quadTo(controlPoint.x, controlPoint.y, pointBLC.x, pointBLC.y);
			

			path.lineTo( pointBRC.x, pointBRC.y);
			controlPoint.x =  (pointBRC.x + pointBRE.x)/2;
			controlPoint.y =  (pointBRC.y + pointBRE.y)/2;
			path.quadTo(controlPoint.x, controlPoint.y, pointBRE.x, pointBRE.y);
			path.close();
			paint.setColor(Color.GRAY);
			canvas.drawPath(path, paint);
		}else if(   pointA.y >= bottomY){
			//use curve points to form the path
			//need to special handling to draw shading and content under clip area
			path.reset();
			// A is on the bottom: the clip runs from D round the right curve and then the left
			// one, and the left curve uses pointBLC directly as its control.
			path.moveTo(pointD.x,pointD.y );
			
			path.lineTo( pointBRS.x, pointBRS.y);
			Point controlPoint = new Point();
			controlPoint.x = (pointBRC.x + pointBRS.x)/2;
			controlPoint.y = (pointBRC.y + pointBRS.y)/2;
			
			path.quadTo(controlPoint.x, controlPoint.y, pointBRC.x, pointBRC.y);
			path.lineTo(pointBLS.x, pointBLS.y);
			path.quadTo(pointBLC.x, pointBLC.y, pointBLE.x, pointBLE.y);
			path.close();
			canvas.clipPath(path, Region.Op.INTERSECT);
			
			canvas.drawBitmap(backBitmap, d, c, null);
			canvas.restore();
			//draw shading area
			path.reset();
			path.moveTo(pointF.x, pointF.y);
			
			path.lineTo(pointBRE.x, pointBRE.y);
			
			controlPoint = new Point();
			controlPoint.x =  (pointBRC.x + pointBRE.x)/2;
			controlPoint.y =  (pointBRC.y + pointBRE.y)/2;
			path.quadTo(controlPoint.x, controlPoint.y, pointBRC.x, pointBRC.y);
			path.lineTo(pointBLC.x, pointBLC.y);
			path.quadTo( pointBLC.x, pointBLC.y, pointBLE.x, pointBLE.y);
			
			path.close();
			paint.setColor(Color.GRAY);
			canvas.drawPath(path, paint);
		}else{
			//use curve points to form the path
			//need to special handling to draw shading and content under clip area
			path.reset();
			// F is on the bottom: the path starts at C, and the right curve uses pointBRC directly
			// as its control.
			path.moveTo(pointC.x, pointC.y);
			
			path.lineTo( pointBLS.x, pointBLS.y);
			Point controlPoint = new Point();
			controlPoint.x = (pointBLC.x + pointBLS.x)/2;
			controlPoint.y = (pointBLC.y + pointBLS.y)/2;
			
			path.quadTo(controlPoint.x, controlPoint.y, pointBLC.x, pointBLC.y);
			path.lineTo(pointBRS.x, pointBRS.y);
			path.quadTo(pointBRC.x, pointBRC.y, pointBRE.x, pointBRE.y);
			path.close();
			canvas.clipPath(path, Region.Op.INTERSECT);
			
			canvas.drawBitmap(backBitmap, d, c, null);
			canvas.restore();
			//draw shading area
			path.reset();
			path.moveTo(pointA.x, pointA.y);
			
			path.lineTo(pointBLE.x, pointBLE.y);
			controlPoint = new Point();
			controlPoint.x =  (pointBLC.x + pointBLE.x)/2;
			controlPoint.y =  (pointBLC.y + pointBLE.y)/2;
			path.quadTo(controlPoint.x, controlPoint.y, pointBLC.x, pointBLC.y);

			path.lineTo(pointBRC.x, pointBRC.y);
			path.quadTo(pointBRC.x, pointBRC.y, pointBRE.x, pointBRE.y);
			
			path.close();
			paint.setColor(Color.GRAY);
			canvas.drawPath(path, paint);
		}
		
		// Each construction point is labelled in white at its position, after the pages and
		// shading, so the labels stay on top.
		paint.setColor(Color.WHITE);
		canvas.drawText("A", pointA.x, pointA.y, paint);
		canvas.drawText("B", pointB.x, pointB.y, paint);
		canvas.drawText("C", pointC.x, pointC.y, paint);
		canvas.drawText("D", pointD.x, pointD.y, paint);
		canvas.drawText("E", pointE.x, pointE.y, paint);
		canvas.drawText("F", pointF.x, pointF.y, paint);
		
		canvas.drawText("BLS", pointBLS.x, pointBLS.y, paint);
		canvas.drawText("BLC", pointBLC.x, pointBLC.y, paint);
		canvas.drawText("BLE", pointBLE.x, pointBLE.y, paint);
		canvas.drawText("BRS", pointBRS.x, pointBRS.y, paint);
		canvas.drawText("BRC", pointBRC.x, pointBRC.y, paint);
		canvas.drawText("BRE", pointBRE.x, pointBRE.y, paint);
		
		// Posts the frame; the canvas is not valid after this call.
		holder.unlockCanvasAndPost(canvas);
		
	}

	/**
	 * Calculates the start, control and end points of the two corner curves.
	 */
	private void computeCurlPoints(){
		// line1 is the line through B and E as y = k*x + b. Its intercept is lowered by 5% of the
		// view height, which moves it up the screen (48 px on a 960 px view), and the start and
		// end points below are placed on this shifted line.
		double line1[] = lineThrough(pointB, pointE);
		//set curl quality
		int controlPointSpec = (int) (this.getHeight() * 0.05);
		//Note decreasing line1[1] can get a better line on top of the ad line
		line1[1] = line1[1] -controlPointSpec;
		
		// ad and fd are the lines AB and EF. The inner end points are where the shifted line
		// crosses them.
		double ad[] = lineThrough(pointA, pointB);
		double fd[] = lineThrough(pointE, pointF);
		
		//below part will calculate top left bottom left coordinates and top right bottom right coordinates 
		//calculate abfe corner( inside b center of the curve)
		if (pointB.y < pointC.y && pointE.y < pointC.y){
			// B and E are both above the corner. The outer starts sit on the page bounds and the
			// ends sit on the crossings, using x = (b1 - b2) / (k2 - k1).
			pointBRS.x = rightBound;
			pointBRS.y = (int)( line1[0] * pointBRS .x + line1[1])  ;
			
			pointBRE.x = (int) ((line1[1] - fd[1]) / ( fd[0] - line1[0]));
			pointBRE.y = (int)(  line1[0] * pointBRE .x + line1[1]) ;
			
			
			pointBLE.x = (int) ((line1[1] - ad[1]) / ( ad[0] - line1[0]));		
			pointBLE.y = (int) (pointBLE .x * line1[0] + line1[1]);
			
			pointBLS.x = leftBound;
			pointBLS.y = (int) (   pointBLS.x * line1[0] + line1[1]);
			
		}else if( pointE.y >= pointC.y){
			// E is at or below the corner's y. The right start moves to the crossing with line AD,
			// and the right end to line CD, kept within rightBound.
			double adf[] = lineThrough(pointA, pointD);
			double fCD[] = lineThrough(pointC, pointD);
			
			pointBRS.x = (int) ((line1[1] - adf[1]) / ( adf[0] - line1[0]));
			pointBRS.y = (int)(  line1[0] * pointBRS .x + line1[1]) ;
			
			
			pointBRE.x = (int) ((line1[1] - fCD[1]) / ( fCD[0] - line1[0]));		
			pointBRE.y = (int) (pointBLE .x * fCD[0] +  fCD[1]);
			
			pointBLE.x = (int) ((line1[1] - ad[1]) / ( ad[0] - line1[0]));		
			pointBLE.y = (int) (pointBLE .x * line1[0] + line1[1]);
			
			pointBLS.x = leftBound;
			pointBLS.y = (int) (   pointBLS.x * line1[0] + line1[1]);
			
			if (pointBRE.x > rightBound) {
				pointBRE.x =rightBound;
			}
		}else{
			// The remaining case, with B at or below the corner's y and E above it. The left start
			// lies on line AF and the left end on line CD, kept within leftBound.
			double af[] = lineThrough(pointA, pointF);
			double fCD[] = lineThrough(pointC, pointD);
			
			pointBRS.x = rightBound;
			pointBRS.y = (int)( line1[0] * pointBRS .x + line1[1]) ;
			
			pointBRE.x = (int) ((line1[1] - fd[1]) / ( fd[0] - line1[0]));
			pointBRE.y = (int)(  line1[0] * pointBRE .x + line1[1]) ;
			
			pointBLE.x = (int) ((line1[1] - fCD[1]) / ( fCD[0] - line1[0]));		
			pointBLE.y = (int) (pointBLE .x * line1[0] + line1[1]);
			
			pointBLS.x = (int) ((line1[1] - af[1]) / ( af[0] - line1[0]));
			pointBLS.y = (int)(  line1[0] * pointBLS .x + line1[1]) ;
			
			if (pointBLE.x < leftBound) {
				pointBLE.x =leftBound;
			}
		}

		//control point of the bottom right curve
		pointBRC.x =(int)( (pointBRS.x + pointBRE.x) / 2);
		// Control points sit halfway between start and end in x, and half the shift below the
		// shifted line (24 px for a 48 px shift), so each curve bows back toward the fold.
		pointBRC.y = (int) (line1[0] * pointBRC.x + line1[1] + controlPointSpec /2);
		
		//control point of the bottom left curve
		pointBLC.x = (int)(( pointBLS.x + pointBLE.x) / 2);
		pointBLC.y = (int)(( line1[0] * pointBLC.x + line1[1]) +controlPointSpec/2);
	}
	
	/**
	 * Returns {slope, intercept} of the line through a and b. Equal x values make the double
	 * division give an infinite or NaN slope instead of throwing.
	 */
	public double[] lineThrough(Point a, Point b){
		double line[] = new double[2];
		double k =(double)(a.y - b.y) / (double)(a.x - b.x);
		line[0] = k;//k
		double f = b.y;
		line[1] = f - (b.x * k); //b
		return line;
    }
	 
	/**
	 * Left corner: C is the bottom-left corner and D the bottom-right one. B lies on the left
	 * bound at equal distance from A and C, which puts it on the fold between them.
	 */
	private void curlLeft(){
		pointC.x = leftBound;
		pointC.y = bottomY;
		pointD.x = rightBound;
		pointD.y = bottomY;
		pointB.x = leftBound;
		
		pointE.x = rightBound;
		// With A level with C, the divisor below would be zero, so the points stay as set above.
		if (pointA.y == pointC.y) {
			return;
		}
		// Follows from (A.x-C.x)^2 + (A.y-B.y)^2 = (C.y-B.y)^2 with B.x = C.x. With leftBound 108,
		// bottomY 864 and A = (308, 764): 40000 + 583696 - 746496 = -122800, divided by -200,
		// gives B.y = 614, and both distances are 250. Integer division truncates.
		pointB.y = (pointA.x - pointC.x) * (pointA.x - pointC.x) + pointA.y * pointA.y - pointC.y * pointC.y;
		pointB.y = pointB.y /(2 *(pointA.y - pointC.y));
		
		pointB.x = leftBound;
		// asin only yields 0 to 90 degrees. When A's horizontal offset exceeds its rise above C,
		// the supplementary angle is used. In the example, asin(200/250) is about 53.13, and since
		// 200 > 100 it becomes about 126.87.
		double degree = Math.toDegrees(Math.asin(
				(double) (pointA.x - pointC.x) / (double)(pointC.y - pointB.y)));
			
		
		if (pointA.x - pointC.x > pointC.y - pointA.y) {
			degree = 180 - degree;
		}

		 double radius = Math.toRadians(degree); 
		 Log.d("left"," arc"+ Math.toDegrees(radius)+  " degree:"+degree);
		 // These are exact double comparisons, so only results of exactly 90 or exactly 0 take
		 // these branches.
		 if (degree == 90) {
			 //point c -A is horizontal with y equals
			 pointB.y = pointA.y;
			 pointD.y = pointC.y;
			 pointE.x = pointD.x;
			 pointE.y = pointD.y;
			 pointF.x = pointD.x;
			 pointF.y = pointD.y;
		}else  if (degree == 0){
			//a is on top of c
			 pointB.y =  (pointC.y + pointA.y) /2;
			 pointE.y = pointB.y;
			 pointF.x = rightBound;
			 pointF.y = pointA.y;
		}else {
			//when angle is neither 90 nor 0
			 
			 int heightCB = (pointC.y - pointB.y);
			 // General case: fe, ee1 and f1b come from the width between the bounds and the angle.
			 // E is placed f1b above D, and F is offset from E along the angle.
			 int fe =(int) (rightBound - leftBound -heightCB * Math.sin(radius));
			 
			 int ee1 =(int) (fe  / Math.cos(radius));
		
			 int f1b = (int)( (rightBound - leftBound -ee1) /(  Math.tan(radius)));
			 		 
			 
			 pointF.x = (int) (pointE.x + Math.sin(radius)* f1b);
			 pointE.y = pointD.y - f1b;
			 pointF.y = (int) (pointE.y - Math.cos(radius) * f1b);
			
		}

	}
	 
	
	/**
	 * Same construction as curlLeft, with C at the bottom-right, x offsets taken as C.x - A.x, and
	 * F offset to the left of E. The closing swaps exchange A with F, B with E and C with D, so
	 * the shared code in updateCurl reads the right curl under the other label of each pair.
	 */
	private void curlRight(){
		//it is the mirrored version of the method curlLeft
		
		pointC.x = rightBound;
		pointC.y = bottomY;
		pointD.x = leftBound;
		pointD.y = bottomY;
		pointB.x = rightBound;
		
		pointE.x = leftBound;
		if (pointA.y == pointC.y) {
			return;
		}
		
		pointB.y = (pointA.x - pointC.x) * (pointA.x - pointC.x) + pointA.y * pointA.y - pointC.y * pointC.y;
		pointB.y = pointB.y /(2 *(pointA.y - pointC.y));
		double degree = Math.toDegrees(Math.asin(
				(double) (pointC.x - pointA.x) / (double)(pointC.y - pointB.y)));
		
		
		if (pointC.x - pointA.x > pointC.y - pointA.y) {
			degree = 180 - degree;
		}

		 double radius = Math.toRadians(degree);
		 Log.d("right", "arc" + radius +" "+Math.toDegrees(radius));
		 if (degree == 90) {
			 //point c a is horizontal with y equals
			 pointB.y = pointA.y;
			 pointD.y = pointC.y;
			 pointE.x = pointD.x;
			 pointE.y = pointD.y;
			 pointF.x = pointD.x;
			 pointF.y = pointD.y;
		}else  if (degree == 0){
			//a is on top of c
			 pointB.y =  (pointC.y + pointA.y) /2;
			 pointE.y = pointB.y;
			 pointF.x =  leftBound;
			 pointF.y = pointA.y;
		}else {
			//when angle is neither 90 nor 0
			 
			 int heightCB = (pointC.y - pointB.y);
			 int fe =(int) (rightBound - leftBound - heightCB * Math.sin(radius));
			 
			 int ee1 =(int) (fe  / Math.cos(radius));
			 
			 int f1b = (int)( (rightBound - leftBound -ee1) /(  Math.tan(radius)));
			 		 
			 
			 pointF.x = (int) (pointE.x - Math.sin(radius)* f1b);
			 pointE.y = pointD.y - f1b;
			 pointF.y = (int) (pointE.y - Math.cos(radius) * f1b);
			 
		}
		//swap points
		swapPoints(pointA, pointF);
		swapPoints(pointB, pointE);
		swapPoints(pointC, pointD);
	}
	
	/**
	 * Exchanges coordinates rather than references, so the fields keep pointing at the same Point
	 * objects.
	 */
	private void swapPoints(Point p1,Point p2){
		int tempX = p2.x;
		int tempY = p2.y;
		
		p2.x = p1.x;
		p2.y = p1.y;

		p1.x = tempX;
		p1.y = tempY;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	        
	}
	 
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	 
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	        
	}
}
}
