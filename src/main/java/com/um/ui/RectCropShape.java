/*
 * Rotatable, resizable crop frame. Touch points are rotated back by the frame's angle about its
 * center, so hitTest can compare them with unrotated rectangles, while draw rotates the canvas by
 * the same angle. hitTest returns 10 for the top-left handle, 20 for the bottom-right handle and
 * MOVE for the interior. handleAction moves the frame, or for 20 rotates it by the angle swept
 * between two points and resizes it by their change in distance from the center. The top-left
 * handle's hit area is the bounds last set by a locked draw.
 */
package com.um.ui;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 裁剪高亮显示
 */
public class RectCropShape extends HighlightView
{
   
    private Drawable frame; // The frame around the shape

    /**
     * Width over height: with keepAspect, a height change is derived as the width change divided
     * by aspectRatio.
     */
    private float aspectRatio; // The aspect ratio to keep this crop window

    // Window size limits.
    private float minWidth;
    private float maxWidth;
    private float maxHeight;

    private Drawable rotateHandle;		//左上角的控制图形（可为空）
    private Drawable resizeHandle;		//缩放(裁剪框右下角调整大小)
    
    private boolean keepAspect;			// Keeps the aspect ratio of this crop window
    private float rotation;				//旋转角度
    
    /**
     * A negative value means unset. rotateBy measures the start angle from its origin point and
     * resets it to -1 after every call.
     */
    private float startAngle = -1;

    
    /**
     * 计算以 center 为顶点，center->from 与 center->to 两条线之间的夹角（角度制）
     */
    public static float angleBetween(PointF center, PointF from, PointF to)
    {
        float x1 = from.x - center.x;
        float y1 = from.y - center.y;
        float x2 = to.x - center.x;
        float y2 = to.y - center.y;
        float denom = (float)Math.sqrt(x1 * x1 + y1 * y1) * (float)Math.sqrt(x2 * x2 + y2 * y2);
        
        // Gives 0 to 180 degrees from the dot product, and 0 if either arm has zero length.
        // Example: center (0,0), from (0,-1) and to (1,0) give 90.
        return denom != 0 ? (float)(Math.acos((x1 * x2 + y1 * y2) / denom) * 180.0 / Math.PI) : 0;
    }
    
    public static float[] rotatePoint(float x, float y, float centerX, float centerY, float rotation)
    {
        float x1 = x - centerX;
        float y1 = y - centerY;

        float[] out = new float[2];
        // Applies the inverse of a rotation by the given degrees about the center, undoing
        // canvas.rotate in draw. Example: with rotation 90, the point (cx+10, cy) maps to (cx,
        // cy-10).
        out[0] = (float)(x1 * Math.cos((rotation / 180.0f*Math.PI)) + y1 * Math.sin((rotation / 180.0f * Math.PI)) + centerX);
        out[1] = (float)(y1 * Math.cos((rotation / 180.0f*Math.PI)) - x1 * Math.sin((rotation / 180.0f * Math.PI)) + centerY);
        return out;
    }
  
    //返回指定点(x,y)点中（按下）哪个区域或点，比如是内部区域，还是拉伸控件
    @Override public int hitTest(float x, float y)
    {
        final Rect r = computeRect();
        
        float[] rpoint = rotatePoint(x, y, r.centerX(), r.centerY(), rotation);
        float rx = rpoint[0];
        float ry = rpoint[1];

        int result = GROW_NONE;

        // 右下角旋转缩放控制点的区域
        Rect cornerHandleRect = new Rect(cropRect.right - resizeHandle.getIntrinsicWidth() / 2,
                cropRect.bottom - resizeHandle.getIntrinsicHeight() / 2,
                cropRect.right + resizeHandle.getIntrinsicWidth() / 2,
                cropRect.bottom + resizeHandle.getIntrinsicHeight() / 2);
        
        Rect rotateHandleRect = rotateHandle == null ? null : rotateHandle.getBounds();
        
        // The checks run in order, so a point on both a handle and the interior reports the
        // handle. resizeHandle is read without a null check, unlike rotateHandle.
        if (rotateHandleRect != null && rotateHandleRect.contains((int)rx, (int)ry))
            result = 10; // 左上角控制点
        else if (cornerHandleRect.contains((int)rx, (int)ry))
            result = 20; // 旋转缩放
        else if (r.contains((int)rx, (int)ry))
            result = MOVE;

        return result;
    }
	
	/**
	 * Does nothing, so moveHandle with edge codes leaves the size unchanged; sizing goes through
	 * resizeBy.
	 */
	@Override void resize(float dx, float dy)
    {
       	return;
    }

    void resizeBy(float ax, float ay, float mx, float my)
    {
        float oDist = (float)Math.sqrt(((ax - cropRect.centerX()) * (ax - cropRect.centerX()))
                + ((ay - cropRect.centerY()) * (ay - cropRect.centerY())));
        float mDist = (float)Math.sqrt(((mx - cropRect.centerX()) * (mx - cropRect.centerX()))
                + ((my - cropRect.centerY()) * (my - cropRect.centerY())));
        // Growth is how much farther the current point lies from the center than the anchor,
        // scaled from view pixels to shape units. Example: 100 px to 120 px with ratio 2 gives
        // deltaW 40. Without keepAspect, deltaH stays 0.
        float dDist = mDist - oDist;
        float deltaW = shapeRect.width() / cropRect.width() * dDist;
        float deltaH = 0;
        if (keepAspect)
        {
            if (deltaW != 0)
            {
                deltaH = deltaW / aspectRatio;
            }
            else if (deltaH != 0)
            {
                deltaW = deltaH * aspectRatio;
            }
        }

        final RectF r = new RectF(shapeRect);
        //Check to see if the resize can happen
        // without violating bounds or minWidth or minHeight
        if (deltaW > 0 && r.width() + (2 * deltaW) > bounds.width())
        {
            // Each side moves by deltaW, so the width grows by twice that, capped at the bounds.
            // Example: bounds 500, width 400 and deltaW 80 would reach 560, so deltaW becomes 50.
            deltaW = (bounds.width() - r.width()) / 2;
            if (keepAspect)
            {
                deltaH = deltaW / aspectRatio;
            }
        }
        if (deltaH > 0 && r.height() + (2 * deltaH) > bounds.height())
        {
            deltaH = (bounds.height() - r.height()) / 2;
            if (keepAspect)
            {
                deltaW = deltaH * aspectRatio;
            }
        }
        r.inset(-deltaW, -deltaH);
        // Minimums apply after the bounds cap and positive maximums last, so maxWidth and
        // maxHeight win a conflict. The minimum height is minWidth, or minWidth divided by
        // aspectRatio when the aspect is kept.
        if (r.width() < minWidth)
        {
            r.inset(-(minWidth - r.width()) / 2, 0);
        }
        float checkMinHeight = minWidth;
        if (keepAspect)
        {
            checkMinHeight = minWidth / aspectRatio;
        }
        if (r.height() < checkMinHeight)
        {
            r.inset(0, -(checkMinHeight - r.height()) / 2);
        }

        if (maxWidth > 0 && r.width() > maxWidth)
        {
            r.inset((r.width() - maxWidth) / 2, 0);
        }
        if (maxHeight > 0 && r.height() > maxHeight)
        {
            r.inset(0, (r.height() - maxHeight) / 2);
        }

        
        shapeRect.set(r);
        cropRect = computeRect();
        view.invalidate();
    }

    /**
     * 将高亮图像旋转到一定角度显示
     * @param rotation
     * @param redraw
     */
    public void rotateTo(float rotation, boolean redraw)
    {
    	// Normalizes any input above -360 into the range 0 to 360: -30 becomes 330 and 400 becomes
    	// 40. It repaints only when asked and when the angle changed.
    	if (this.rotation != ((rotation + 360) % 360))
        {
        	this.rotation = (rotation + 360) % 360;
            if (redraw)
            {
                view.invalidate();
            }
        }
    }

    public void handleAction(int action, float dx, float dy, float mx, float my)
    {
        final Rect r = computeRect();        
        if (action == MOVE)
        {
            float width = shapeRect.width() / r.width();
            float height = shapeRect.height() / r.height();
            moveBy(dx*width, dy*height);
        }
        else if (20 == action) // 旋转缩放
        {
            // Rotation is applied without a repaint; resizeBy's invalidate repaints both changes.
            rotateBy(new PointF(dx, dy), new PointF(mx, my));
            resizeBy(dx, dy, mx, my);
        }
    }
    
    @Override public void draw(Canvas canvas)
    {
        if (!hidden)
        {
            // rotate the canvas
            canvas.save();
            canvas.rotate(rotation, cropRect.centerX(), cropRect.centerY());

            //Draw the crop bounds
            frame.setBounds(cropRect);
            frame.draw(canvas);

            if (locked)
            {
            	canvas.drawRect(new RectF(cropRect), strokePaint);
            	
            	// 画裁剪框右下角的控制缩放和旋转的Drawable
                int right =  cropRect.right;
                int bottom = cropRect.bottom;
                int left = cropRect.left;
                int top = cropRect.top;
                
            	// 画裁剪框左上角的控制图形
            	if (rotateHandle != null)
            	{
            		int width =  rotateHandle.getIntrinsicWidth()/2;
                    int height = rotateHandle.getIntrinsicHeight()/2;
                    rotateHandle.setBounds(left-width, top-height, left+width, top+height);
                    rotateHandle.draw(canvas);            		
            	}

                int width =  resizeHandle.getIntrinsicWidth()/2;
                int height = resizeHandle.getIntrinsicHeight()/2;
                resizeHandle.setBounds(right-width, bottom-height, right+width, bottom+height);
                resizeHandle.draw(canvas);
            }
            

            canvas.restore();
        }
    }
    
    void rotateBy(PointF origin, PointF dPoint)
    {
        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();
        if (startAngle < 0)
        {
            // Angles are measured clockwise from straight up at the center, mirrored to 360 minus
            // the angle for points left of the center. A point directly right of the center gives
            // 90 and one directly left gives 270.
            startAngle = angleBetween(new PointF(centerX, centerY),
                    new PointF(centerX, centerY - cropRect.width() / 2), origin);
            if (origin.x < centerX)
            {
                startAngle = 360 - startAngle;
            }
        }
        float endAngle = angleBetween(new PointF(centerX, centerY),
                new PointF(centerX, centerY - cropRect.width() / 2), dPoint);
        if (dPoint.x < centerX)
        {
            endAngle = 360 - endAngle;
        }
        // Adds the swept angle. Example: rotation 0, start 350 and end 20 give -330, which
        // rotateTo normalizes to 30. Resetting startAngle makes the next call measure from its own
        // origin.
        rotation += endAngle - startAngle;
        startAngle = -1;
        rotateTo(rotation, false);
    }
    
    @Override
    protected void moveBy(float dx, float dy)
    {
        Rect invalRect = new Rect(cropRect);

        shapeRect.offset(dx, dy);
        // Only the center is clamped, so up to half the frame may lie outside. Example:
        // bounds.left 0 and centerX -20 shift the frame right by 20.
        shapeRect.offset(Math.max(0, bounds.left - shapeRect.centerX()), Math.max(0, bounds.top - shapeRect.centerY()));
        shapeRect.offset(Math.min(0, bounds.right - shapeRect.centerX()), Math.min(0, bounds.bottom - shapeRect.centerY()));

        cropRect = computeRect();
        invalRect.union(cropRect);
        float width = cropRect.width();
        float height = cropRect.height();
        // 按对角线长度扩大重绘区域，以覆盖任意旋转角度
        float diagonal = (float) Math.sqrt(width * width + height * height);
        invalRect.inset((int)-diagonal / 2, (int)-diagonal / 2);
        // Extra margin for the resize handle, which is drawn centred on the corner.
        invalRect.inset(-resizeHandle.getIntrinsicWidth() / 2, -resizeHandle.getIntrinsicHeight() / 2);
        view.invalidate(invalRect);
    }
    
    @Override
    protected Rect computeRect()
    {
        RectF r = new RectF(shapeRect.left, shapeRect.top, shapeRect.right, shapeRect.bottom);
        
        matrix.mapRect(r);

        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
    
    protected RectCropShape()
    {
    	super(null);
    }

}
