/*
 * Footer row with a text label and a circular progress indicator for loading more items; callers
 * switch its text between pull, release, loading and finished messages.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.papa.R;

public class PullBottomView extends LinearLayout {
	private TextView label;
	private CircleProgressBar progress;
	private Context context;
	
	public PullBottomView(Context context) {
		super(context);
		init(context);
	}
	
	public PullBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so the lookups search the inflated content.
        ViewGroup top = (ViewGroup) inflater.inflate(R.layout.pulldown_more, this);
        label = (TextView)top.findViewById(R.id.moreLabel);        
        progress = (CircleProgressBar)top.findViewById(R.id.moreProgress);
        label.setText(context.getString(R.string.ui_pullup_more));
	}
	
    public void setDone(boolean has) {
    	// True keeps the load-more prompt and false shows the no-more message; in both cases the
    	// progress indicator is hidden.
    	label.setText(context.getString(has?R.string.ui_pullup_more:R.string.ui_pulldown_nomore)); // 还没有加载完
    	progress.setVisibility(View.GONE);
    }

    /**
     * Only the label changes; the progress indicator keeps whatever visibility it had.
     */
    public void setPullToRefresh() {
    	label.setText(context.getString(R.string.ui_pullup_more)); // 还没有加载完	
    }

    public void setReleaseToRefresh() {
    	label.setText(context.getString(R.string.ui_releaseup_more));
    }

    public void setRefreshing() {
    	label.setText(context.getString(R.string.ui_pulldown_loading));
        progress.setVisibility(View.VISIBLE);
    }
}
