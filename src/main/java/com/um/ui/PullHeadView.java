/*
 * A pull-to-refresh header that keeps no state of its own: its owner calls setPullToRefresh,
 * setReleaseToRefresh, setRefreshing and setDone as the pull changes, and each one swaps the
 * arrow, spinner and tip text. The last-updated label starts from the "refresh_square" entry in
 * the "moka" preferences, or the current time when none is stored, and setDone can overwrite it.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.papa.R;
import com.um.util.DateUtils;
import com.um.util.PreferenceUtil;

public class PullHeadView extends LinearLayout {

	private Context context;
	private ImageView arrowImage;
    private CircleProgressBar progressBar;
    private TextView tipsText;
    private TextView lastUpdatedText;
    
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    
	public PullHeadView(Context context) {
		super(context);
		init(context);
	}

	public PullHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PullHeadView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		// Inflating with this view as root puts the layout's views inside this LinearLayout, so
		// the lookups below search within it.
		ViewGroup headView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.pulldown_head, this);
		arrowImage = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (CircleProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		
		LinearInterpolator interpolator=new LinearInterpolator();
		
		// Both flips last 180 ms, turn about the arrow's centre, keep their end angle and share
		// one linear interpolator.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		flipUpAnimation.setInterpolator(interpolator);
		flipUpAnimation.setDuration(180);
		flipUpAnimation.setFillAfter(true);
		
		flipDownAnimation = new RotateAnimation(-180,0,RotateAnimation.RELATIVE_TO_SELF,
                0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		flipDownAnimation.setInterpolator(interpolator);
		flipDownAnimation.setDuration(180);
		flipDownAnimation.setFillAfter(true);
		//最近更新
		lastUpdatedText.setText(context.getString(R.string.ui_pulldown_latelyUpdates) +
								PreferenceUtil.getString("moka", "refresh_square", DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
	}
	/**
	 * Resets to the idle look. With refreshTime true, it stores the current time under localIdPref
	 * in the "moka" preferences and shows it; init reads back only the "refresh_square" key when
	 * the view is next created.
	 */
	public void setDone(boolean refreshTime,String localIdPref){
		progressBar.setVisibility(View.INVISIBLE);	
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setImageResource(R.drawable.img_timeline_down);
		tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
		if(refreshTime){
			String timeLabel=DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
			PreferenceUtil.putString("moka", localIdPref, timeLabel);
			lastUpdatedText.setText(context.getString(R.string.ui_pulldown_latelyUpdates)+timeLabel);
		}
	}
	/**
	 * Always plays flipDownAnimation, even if the arrow was never turned up.
	 */
	public void setPullToRefresh(){
		progressBar.setVisibility(View.INVISIBLE);  
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(flipDownAnimation);  
        tipsText.setVisibility(View.VISIBLE); 
        tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
	}
	/**
	 * Hides the arrow and shows the spinner, and resets the arrow image ready for the next pull.
	 */
	public void setRefreshing(){
		progressBar.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setImageResource(R.drawable.img_timeline_down);
		arrowImage.setVisibility(View.INVISIBLE);
		tipsText.setText(context.getString(R.string.ui_pulldown_refreshing));
	}
	public void setReleaseToRefresh(){
		progressBar.setVisibility(View.INVISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
    	arrowImage.startAnimation(flipUpAnimation);  
    	tipsText.setVisibility(View.VISIBLE);
    	tipsText.setText(context.getString(R.string.ui_pulldown_loosen_refresh));
	}
}
