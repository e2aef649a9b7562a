/*
 * Draws a row of page dots for a ViewFlow, with one active dot sliding along the row as the flow
 * scrolls. The flow registers through setViewFlow and reports scroll offsets through updateBounds;
 * both store state and invalidate, and onDraw turns the stored position and flow width into the
 * active dot's offset. When slideDuration is positive, each of these two calls starts or resets an
 * AutoFlowTask. As an animation listener it hides itself when an animation ends, and updateBounds
 * makes it visible again.
 */
package com.um.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.um.papa.R;

public class CircleFlowIndicator extends View implements Animation.AnimationListener, ViewFlowListener {
    /**
     * Style codes read from attributes: 0 draws an outline, 1 a filled circle.
     */
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;
    private float radius = 4;
    /**
     * Zero turns off the automatic slide task.
     */
    int slideDuration = 0;
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last scroll offset passed to updateBounds; with flowWidth it places the active dot.
     */
    private int position = 0;
    private int flowWidth = 0;
    Animation animation;
    private ViewFlow viewFlow;
    public Animation.AnimationListener animationListener = this;
    private boolean hideWhenIdle = false;
    private AutoFlowTask flowTask;

    public CircleFlowIndicator(final Context context) {
        super(context);
        setupPaints(Color.WHITE, Color.WHITE, STYLE_FILL, STYLE_STROKE);
    }

    public CircleFlowIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);

        // Values are read by index from the CircleFlowIndicator styleable; the defaults match the
        // one-argument constructor except for the inactive colour.
        final int activeType = array.getInt(6, STYLE_FILL);
        final int activeColor = array.getColor(0, Color.WHITE);
        final int inactiveType = array.getInt(5, STYLE_STROKE);
        final int inactiveColor = array.getColor(1, 0x44FFFFFF);
        radius = array.getDimension(2, 4);
        slideDuration = array.getInt(4, 0);
        hideWhenIdle = array.getBoolean(3, false);

        setupPaints(activeColor, inactiveColor, activeType, inactiveType);
    }

    private int measureWidth(final int measureSpec) {
        int width = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        // Three dots are assumed until a ViewFlow is attached.
        int count = 3;

        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else {
            if (viewFlow != null) {
                count = viewFlow.getItemCount();
            }
            // Each dot takes 2r and each gap r, plus one pixel: 3 dots of radius 4 give 24 + 8 + 1
            // = 33 plus padding.
            width = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, specSize);
            }
        }
        return width;
    }

    private void startSlideTask() {
        if (slideDuration > 0) {
            // A running task is reset instead of replaced, so repeated calls while it runs do not
            // start another.
            if (flowTask != null && flowTask.running) {
                flowTask.reset();
            } else {
                flowTask = new AutoFlowTask(this);
                flowTask.execute();
            }
        }
    }

    private void setupPaints(final int activeColor, final int inactiveColor, final int activeType,
            final int inactiveType) {

        switch (inactiveType) {
        case STYLE_STROKE:
        // Unknown inactive codes fall back to stroke, unknown active codes to fill.
        default:
            inactivePaint.setStyle(Paint.Style.STROKE);
            break;
        case STYLE_FILL:
            inactivePaint.setStyle(Paint.Style.FILL);
            break;
        }
        inactivePaint.setColor(inactiveColor);

        switch (activeType) {
        case STYLE_STROKE:
            activePaint.setStyle(Paint.Style.STROKE);
            break;
        case STYLE_FILL:
        default:
            activePaint.setStyle(Paint.Style.FILL);
            break;
        }
        activePaint.setColor(activeColor);
    }

    private int measureHeight(final int measureSpec) {
        int height = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            // One dot diameter plus vertical padding and one pixel, capped by an AT_MOST limit.
            height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        return height;
    }

    /**
     * Hides the indicator whenever an animation it listens to ends; updateBounds shows it again.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int count = 3;
        if (viewFlow != null) {
            count = viewFlow.getItemCount();
        }
        float circleWidth = radius * 2;
        float space = circleWidth + radius;
        int paddingLeft = getPaddingLeft();
        float activeLeft = 0;
        // Inactive dots sit 3r apart from the left padding; activeLeft is always 0 here.
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(paddingLeft + radius + activeLeft + i * space, getPaddingTop() + radius, radius,
                    inactivePaint);
        }

        // Scrolling one full flow width moves the active dot one slot: radius 4, flowWidth 480 and
        // position 480 give 480 * 12 / 480 = 12 px. A flow width of 0 keeps the dot on the first
        // slot.
        float movepos = flowWidth != 0 ? position * (radius * 2 + radius) / flowWidth : 0;

        canvas.drawCircle(paddingLeft + radius + activeLeft + movepos, getPaddingTop() + radius, radius,
                activePaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public void onSwitched(final View view, final int position) {
    }

    public void setFillColor(final int color) {
        activePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(final int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setViewFlow(final ViewFlow view) {
        // The slide task starts before viewFlow is stored, and the flow's width is read now, so it
        // is 0 if the flow has not been laid out yet.
        startSlideTask();
        viewFlow = view;
        flowWidth = viewFlow.getWidth();
        invalidate();
    }

    @Override
    public void updateBounds(final int arg1, final int arg2, final int arg3, final int arg4, final int arg5) {
        // Only arg1 is used, as the scroll position; viewFlow must already be set, because its
        // width is read here.
        setVisibility(VISIBLE);
        startSlideTask();
        position = arg1;
        flowWidth = viewFlow.getWidth();
        invalidate();
    }

}
