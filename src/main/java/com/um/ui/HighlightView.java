/*
 * Base for overlay shapes drawn over a View. Each shape keeps shapeRect in its own coordinates and
 * caches cropRect, which is the same rectangle mapped through matrix plus the view's padding into
 * view pixels. Each shown method that changes shapeRect recomputes cropRect afterwards, so drawing
 * and hit tests agree. Subclasses supply hitTest, draw and resize. moveHandle turns a hit code and
 * a drag in view pixels into a moveBy or a resize in shape units. init must run before setMatrix,
 * because setMatrix writes into the matrix that init creates.
 */
package com.um.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 显示指定矩形区域的高亮
 */
public abstract class HighlightView
{
	protected View view = null;
	protected Paint fillPaint = new Paint();
	protected Paint strokePaint = new Paint();		// The strokePaint used to draw the border of HighlightView
	protected RectF bounds = null;
	protected RectF shapeRect = null;				// The shapeRect HighlightView display record
	protected Rect cropRect = null;
	protected Matrix matrix = null;

    protected TouchMode mode = TouchMode.None;      // Show whether to move or editor
    protected Object tag = null;		            // Attach other information
    protected boolean hidden;                       // 是否隐藏高亮
    protected boolean locked;
    
    
    public HighlightView(View view)
    {
    	this.view = view;
    }
    
    public abstract int hitTest(float x, float y); 
    public abstract void draw(Canvas canvas);
    
    /**
     * 设置变换矩阵（加上视图的内边距偏移）
     */
    public void setMatrix(Matrix matrix)
    {
    	this.matrix.set(matrix);
    	this.matrix.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
    }
    
    /**
     * 初始化矩阵、边界、显示区域和画笔
     */
    protected void init(Matrix matrix, Rect bounds, RectF shapeRect)
    {
        this.matrix = new Matrix(matrix);
        this.matrix.postTranslate(view.getPaddingLeft(), view.getPaddingTop());

        // Kept by reference, so moves and resizes change the caller's RectF.
        this.shapeRect = shapeRect;
        this.bounds = new RectF(bounds);
        cropRect = computeRect();

        fillPaint.setARGB(200, 50, 50, 50);
        strokePaint.setStrokeWidth(2);                   // width 2象素宽度
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        mode = TouchMode.None;
    }
    
    /**
     * 设置模式（是否进入拖放（即移动）模式）
     */
    public void setMode(TouchMode mode)
    {
        if (mode != this.mode)
        {
            this.mode = mode;
            view.invalidate();
        }
    }
    
    /** 开启/关闭 锁定拖动框 */
    public void setLocked(boolean locked)
    {
    	this.locked = locked;
    }
    
    /**
     * 返回锁定状态
     */
    public boolean getLocked()
    {
    	return locked;
    }

    /**
     * Returns the selection rectangle
     * @return 裁剪区域
     */
    public Rect getRect()
    {
        return new Rect((int)shapeRect.left, (int)shapeRect.top, (int)shapeRect.right, (int)shapeRect.bottom);
    }

   
    /**
     * 移动裁剪框
     */
    protected void moveBy(float dx, float dy)
    {
    	Rect invalRect = new Rect(cropRect);

        shapeRect.offset(dx, dy);
        // Pushes the shape back inside bounds: the first offset fixes overshoot at left and top,
        // the second at right and bottom. Example: with bounds 0..100, a shape moved to 80..120
        // becomes 60..100. A shape wider than bounds ends aligned right, since that step runs
        // last.
        shapeRect.offset(Math.max(0, bounds.left - shapeRect.left), Math.max(0, bounds.top - shapeRect.top));
        shapeRect.offset(Math.min(0, bounds.right - shapeRect.right), Math.min(0, bounds.bottom - shapeRect.bottom));

        cropRect = computeRect();
        invalRect.union(cropRect);
        // Repaints the union of the old and new positions with a 10 px margin, so the border
        // stroke is cleared too.
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }
    

    /**
     * 重新计算和调整大小相关的Rect坐标
     */
    abstract void resize(float dx, float dy);
    
    protected Rect computeRect()
    {
    	RectF r = new RectF(shapeRect.left, shapeRect.top, shapeRect.right, shapeRect.bottom);
    	matrix.mapRect(r);	// 映射到视图坐标
    	return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
    
    /** 重新计算cropRect信息 */
    public void updateRect()
    {
    	cropRect = computeRect();
    }
    
   
    /**
     * 按点中的区域移动或调整裁剪高亮矩形
     *
     * @param edge
     * @param dx
     * @param dy
     */
    public void moveHandle(int edge, float dx, float dy)
    {
        Rect r = computeRect();
        if (edge == GROW_NONE)
            return;
        if (edge == MOVE)
        {
            // Ratio of shape units per view pixel. With shapeRect 200 wide and cropRect 100 wide,
            // a 5 px drag moves 10 units.
            float width = shapeRect.width() / r.width();
            float height = shapeRect.height() / r.height();
            moveBy(dx*width, dy*height);
        }
        else
        {
        	// Only the edges named in the flags take a delta, and it is negated for the left or
        	// top edge so that dragging outward grows the shape. For example, GROW_LEFT_EDGE with
        	// dx 10 and ratio 2 calls resize(-20, 0).
        	float dy2 = (edge & (HighlightView.GROW_TOP_EDGE | HighlightView.GROW_BOTTOM_EDGE)) == 0 ? 0 : dy;

            resize((((edge & (HighlightView.GROW_LEFT_EDGE | HighlightView.GROW_RIGHT_EDGE)) == 0) ? 0 : dx)
                    * (shapeRect.width() / r.width()) * (((edge & HighlightView.GROW_LEFT_EDGE) != 0) ? -1 : 1),
            	((((edge & HighlightView.GROW_TOP_EDGE) != 0) ? -1 : 1) * (dy2 * (shapeRect.height() / r.height())))
            );
        }
    }

    // Do not change these values
    public static final int GROW_NONE = (1 << 0);
    /**
     * These are bit flags, so hit codes combine. The codes 10 and 20 used by subclasses equal
     * GROW_LEFT_EDGE|GROW_TOP_EDGE and GROW_RIGHT_EDGE|GROW_BOTTOM_EDGE.
     */
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    public static final int MOVE = (1 << 5);

}
