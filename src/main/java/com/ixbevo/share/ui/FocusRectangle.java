/*
 * Makes a view whose measured size follows the intrinsic size of one fixed drawable while keeping
 * the measure modes the parent passed in.
 */
package com.ixbevo.share.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.um.papa.R;

class FocusRectangle extends View {
    public FocusRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources resources = getResources();
        // The drawable is loaded again on every measure pass.
        Drawable drawable = resources.getDrawable(R.drawable.img_photograph_duijiao);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Only the size is replaced. For example, an AT_MOST 500 spec with a 120-pixel-wide
        // drawable becomes AT_MOST 120, so super resolves the width to 120.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.getMode(widthMeasureSpec));
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
