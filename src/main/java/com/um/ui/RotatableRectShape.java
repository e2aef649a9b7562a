/*
 * Rotatable, resizable frame drawn with a white border and a drop shadow. hitTest rotates the
 * touch back into the frame's unrotated space and returns 20 on the bottom-right handle or MOVE
 * for the interior. handleAction moves the frame, or for 20 rotates it by the angle swept between
 * two points and resizes it by their change in distance from the center. startAngle carries over
 * between rotateBy calls, so a drag is applied as a chain of small steps until rotateTo clears it.
 */
package com.um.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 裁剪高亮显示
 */
public class RotatableRectShape extends HighlightView
{    
    private Drawable frame; // The frame around the shape
    /**
     * Blur radius of the shadow. The white base extends shadowRadius/2 beyond cropRect, and the
     * shadowed rect extends 1.5 times shadowRadius beyond it.
     */
    private int shadowRadius; // The shadow radius that surrounds the frame

    // Window size limits.
    private float minWidth;
    private float maxWidth;
    private float maxHeight;

    // Keeps the aspect ratio of this crop window
    private boolean keepAspect;
    private float rotation;				//旋转角度
    /**
     * A negative value means unset. rotateBy measures from its origin point only then, and
     * afterwards keeps the previous end angle.
     */
    private float startAngle = -1;
    private float aspectRatio;
    private Drawable rotateHandle;

    
    //返回指定点(x,y)点中（按下）哪个区域或点，比如是内部区域，还是拉伸控件
    @Override public int hitTest(float x, float y)
    {
        final Rect r = computeRect();

        // Undoes the frame's rotation about its center so the point can be compared with the
        // unrotated rectangles.
        float[] rpoint = RectCropShape.rotatePoint(x, y, r.centerX(), r.centerY(), rotation);
        float rx = rpoint[0];
        float ry = rpoint[1];

        int result = GROW_NONE;

        // 右下角旋转缩放控制点的区域
        Rect cornerHandleRect = new Rect(cropRect.right - rotateHandle.getIntrinsicWidth() / 2,
                cropRect.bottom - rotateHandle.getIntrinsicHeight() / 2,
                cropRect.right + rotateHandle.getIntrinsicWidth() / 2,
                cropRect.bottom + rotateHandle.getIntrinsicHeight() / 2);

        // The handle-sized square centred on the bottom-right corner, where a locked draw places
        // rotateHandle, is tested before the interior, so it wins on overlap.
        if (cornerHandleRect.contains((int)rx, (int)ry))
        {
            result = 20; // 旋转缩放
        }
        else if (r.contains((int)rx, (int)ry))
        {
            result = MOVE;
        }
        
        return result;
    }
    
    
    void resizeBy(float ax, float ay, float mx, float my)
    {
        float oDist = (float)Math.sqrt(((ax - cropRect.centerX()) * (ax - cropRect.centerX()))
                + ((ay - cropRect.centerY()) * (ay - cropRect.centerY())));
        float mDist = (float)Math.sqrt(((mx - cropRect.centerX()) * (mx - cropRect.centerX()))
                + ((my - cropRect.centerY()) * (my - cropRect.centerY())));
        float dDist = mDist - oDist;
        // Growth is the change in distance from the center, scaled from view pixels to shape
        // units. Example: 100 px to 120 px with ratio 2 gives deltaW 40. Without keepAspect,
        // deltaH stays 0.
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
            // The width grows by twice deltaW, capped at the bounds. Example: bounds 500, width
            // 400 and deltaW 80 would reach 560, so deltaW becomes 50.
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
        // Applies the minimum width, then the minimum height (minWidth, or minWidth divided by
        // aspectRatio with keepAspect), then positive maxWidth and maxHeight. The maximums run
        // last, so they win a conflict.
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
	 * Does nothing, so moveHandle's edge codes leave the size unchanged.
	 */
	@Override
	void resize(float dx, float dy)
    {
		
    }

    /**
     * 设置旋转
     * @param rotationNew
     * @param redraw 是否重绘图像
     */
    private void setRotation(float rotationNew, boolean redraw)
    {
        // Normalizes any input above -360 into the range 0 to 360, so -30 becomes 330.
        if (rotation != (rotationNew + 360) % 360)
        {
            rotation = (rotationNew + 360) % 360;
            if (redraw)
            {
                view.invalidate();
            }
        }

    }
    
    public void rotateBy(PointF origin, PointF dPoint)
    {
        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();
        if (startAngle < 0)
        {
            startAngle = RectCropShape.angleBetween(new PointF(centerX, centerY),
                    new PointF(centerX, centerY - cropRect.width() / 2), origin);
        }
        float endAngle = RectCropShape.angleBetween(new PointF(centerX, centerY),
                new PointF(centerX, centerY - cropRect.width() / 2), dPoint);
        // Mirroring for points left of the center gives 0 to 360 clockwise from straight up, so a
        // point directly left gives 270.
        if (dPoint.x < centerX)
        {
            endAngle = 360 - endAngle;
        }
        rotation += endAngle - startAngle;
        // Keeping endAngle makes the next call add only the change since this point. Example: a
        // previous angle of 80 and a new one of 95 raise rotation by 15.
        startAngle = endAngle;
        setRotation(rotation, false);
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
            rotateBy(new PointF(dx, dy), new PointF(mx, my));
            // Rotation is stored without a repaint; resizeBy's invalidate repaints both changes.
            resizeBy(dx, dy, mx, my);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (!hidden)
        {
            // rotate the canvas
            canvas.save();
            canvas.rotate(rotation, cropRect.centerX(), cropRect.centerY());

            // draw the drop shadow
            Paint shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setDither(true);
            shadowPaint.setColor(Color.WHITE);
            Rect shadowRect = new Rect(cropRect);
            shadowRect.inset(-shadowRadius / 2, -shadowRadius / 2);
            // A white base slightly larger than the frame. The wider second rect carries a black
            // shadow offset by 1 px.
            canvas.drawRect(shadowRect, shadowPaint);
            shadowRect.inset(-shadowRadius, -shadowRadius);
            shadowPaint.setShadowLayer(shadowRadius, 1, 1, Color.BLACK);
            canvas.drawRect(shadowRect, shadowPaint);

            //Draw the crop bounds
            frame.setBounds(cropRect);
            frame.draw(canvas);
            // The border is always drawn; the handle appears only while locked.
            canvas.drawRect(new RectF(cropRect), strokePaint);

            // corner
            if (locked)
            {
                int right =  cropRect.right;
                int bottom = cropRect.bottom;

                int width =  rotateHandle.getIntrinsicWidth()/2;		//得到固定宽和高
                int height = rotateHandle.getIntrinsicHeight()/2;
                rotateHandle.setBounds(right-width, bottom-height, right+width, bottom+height);
                rotateHandle.draw(canvas);
            }

            canvas.restore();
        }
    }

	public void rotateTo(float rotation, boolean redraw)
	{
        // Clearing startAngle makes the next rotateBy measure afresh from its origin point.
        startAngle = -1;
        setRotation(rotation, false);
	}
	

	public Drawable getFrame()
	{
	    return frame;
	}

    @Override
    protected void moveBy(float dx, float dy)
    {
        Rect invalRect = new Rect(cropRect);

        shapeRect.offset(dx, dy);
        // Only the center is clamped, so up to half the frame may lie outside bounds.
        shapeRect.offset(Math.max(0, bounds.left - shapeRect.centerX()), Math.max(0, bounds.top - shapeRect.centerY()));
        shapeRect.offset(Math.min(0, bounds.right - shapeRect.centerX()), Math.min(0, bounds.bottom - shapeRect.centerY()));

        cropRect = computeRect();
        invalRect.union(cropRect);
        float width = cropRect.width();
        float height = cropRect.height();
        // 按对角线长度扩大重绘区域，以覆盖任意旋转角度
        float diagonal = (float) Math.sqrt(width * width + height * height);
        invalRect.inset((int)-diagonal / 2, (int)-diagonal / 2);
        // Extra margin for the handle, which is drawn centred on the bottom-right corner.
        invalRect.inset(-rotateHandle.getIntrinsicWidth() / 2, -rotateHandle.getIntrinsicHeight() / 2);
        view.invalidate(invalRect);
    }
    
    @Override
    protected Rect computeRect()
    {
        RectF r = new RectF(shapeRect.left, shapeRect.top, shapeRect.right, shapeRect.bottom);
        
        matrix.mapRect(r);

        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
    
    protected RotatableRectShape()
    {
    	super(null);
    }

}
