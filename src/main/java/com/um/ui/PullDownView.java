/*
 * ListView with a header hidden above the first row, which the user reveals by dragging down from
 * the top to ask for a refresh. onTouchEvent tracks the drag and moves state through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and updateState repaints the header for each
 * state. Releasing past the threshold calls the OnRefreshListener, and finishRefresh hides the
 * header again. Drag tracking only runs after setOnRefreshListener. A footer is added as well, and
 * its click and scroll handling lives in listener objects built with this view.
 */
package com.um.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.papa.R;
import com.um.util.DateUtils;
import com.um.util.LogUtils;
import com.um.util.PreferenceUtil;

public class PullDownView extends ListView {
	private final String tag = "PullDownView"; 
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	/**
	 * Package-visible, unlike the other states. No method here assigns it, but while state holds
	 * it the drag code ignores pulls, as it does during REFRESHING.
	 */
	final static int LOADING = 4;

	int state;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private int startY;
	/**
	 * Set on entering RELEASE_To_REFRESH so that falling back to PULL_To_REFRESH plays the reverse
	 * arrow flip once; it is cleared on up and on cancel.
	 */
	private boolean needFlip;
	private boolean touching; 
	private boolean refreshEnabled;
	OnRefreshListener refreshListener;
	protected View headerView;
	private ImageView arrowImage;
	private CircleProgressBar headerProgress;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private int headerWidth; 
	private int headerHeight; 
	/**
	 * A drag only starts being tracked while this is 0.
	 */
	int firstItem;
	
	private View footerView;
	TextView moreLabel;
	CircleProgressBar moreProgress;
	boolean pending = false;
	
	protected Context context;
	
	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		
        // Header
        headerView = inflater.inflate(getHeadLayoutId(), null);
        // The layout from getHeadLayoutId, which subclasses may override, must contain these four
        // ids, or the later calls on these views fail.
        arrowImage = (ImageView)headerView.findViewById(R.id.head_arrowImageView);
        headerProgress =  (CircleProgressBar)headerView.findViewById(R.id.head_progressBar);
        tipsText = (TextView)headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView)headerView.findViewById(R.id.head_lastUpdatedTextView);
        // The header is measured by hand because it has not been laid out yet. Its height sets
        // both the hiding offset and the release threshold.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        LogUtils.logVerbose("size", "width:"+headerWidth+" height:"+headerHeight);
        // A top padding of minus its own height pushes the header fully out of view, for example
        // -80 for an 80 px header.
        headerView.setPadding(0, -1 *headerHeight, 0, 0);
        headerView.invalidate();
        // Added as not selectable and with no data object.
        addHeaderView(headerView, null, false);
        // Footer
        footerView = inflater.inflate(getFootLayoutId(), null);
        moreLabel = (TextView)footerView.findViewById(R.id.moreLabel);
        moreProgress = (CircleProgressBar)footerView.findViewById(R.id.moreProgress);
        addFooterView(footerView);
        // 设置翻转动画
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        // Fill-after keeps the arrow at its final angle, so it stays flipped until
        // flipDownAnimation runs or clearAnimation is called.
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        state = DONE;
        refreshEnabled = false;
        setCacheColorHint(0);
        setDividerHeight(0);
		// Shows the stored string, or the current time formatted as the default when none is
		// stored; the text is only set here.
		lastUpdatedText.setText(new StringBuilder().append(context.getString(R.string.ui_pulldown_latelyUpdates)).
				append(PreferenceUtil.getString("moka",
				"refresh_timeline", DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"))).toString());           
        footerView.setOnClickListener(footerClickListener);
        setOnScrollListener(scrollListener);
	}

	protected int getHeadLayoutId() {
		return R.layout.pulldown_head;
	}

	protected int getFootLayoutId() {
		return R.layout.pulldown_more;
	}

	private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a zero, unspecified parent spec the width is unconstrained. The height is exact
        // only for a positive fixed height; otherwise it is unconstrained, so the header reports
        // its natural wrap-content height.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(width, height);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(refreshEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (firstItem == 0 && !touching) { 
						touching = true;
						startY = (int) event.getY();
						LogUtils.logVerbose(tag, "在down时候记录当前位置");
					}
	
					break;
	                case MotionEvent.ACTION_UP:
	
					// Only the two pulling states act on release: a short pull snaps back to DONE,
					// and a pull past the threshold becomes REFRESHING and calls onRefresh.
					if (state != REFRESHING && state != LOADING && state!= DONE)  {
						if (state == PULL_To_REFRESH) {
							state = DONE;
							updateState();
							LogUtils.logVerbose(tag, "由下拉刷新状态，到done状态");
						} 
						else if (state == RELEASE_To_REFRESH) {
							state = REFRESHING;
							updateState();
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
							LogUtils.logVerbose(tag, "由松开刷新状态，到done状态");
						}
					}
					touching = false;
					needFlip = false; 
					break;
				case MotionEvent.ACTION_CANCEL:
					if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
						state = DONE;
						updateState();
					}
					touching = false;
					needFlip = false;
					break;
	
				case MotionEvent.ACTION_MOVE:
					final int curY = (int) event.getY(); 
					// Covers a down that arrived before the list reached the top: the first move
					// while at the top becomes the start point.
					if (!touching && firstItem == 0) {
						LogUtils.logVerbose(tag, "在move时候记录下位置");
						touching = true;
						startY = curY;
					}
					// The transitions are checked in sequence, so one move can go from DONE to
					// PULL_To_REFRESH and set the padding in the same pass.
					if (state != REFRESHING && touching && state != LOADING) {
						if (state== RELEASE_To_REFRESH) {
							// Keeps the list pinned to its first row while the header is being
							// pulled.
							setSelection(0);
							// The drag is divided by 3, so the header moves at a third of finger
							// speed; with an 80 px header the release threshold is 240 px of drag.
							if (((curY - startY) / 3< headerHeight) && curY - startY > 0) {
								state = PULL_To_REFRESH;
								updateState();
								LogUtils.logVerbose(tag, "由松开刷新状态转变到下拉刷新状态");
							} else if (curY - startY <= 0) {
								state = DONE;
								updateState();
								LogUtils.logVerbose(tag, "由松开刷新状态转变到done状态");
							}
						}
						if (state== PULL_To_REFRESH) {
							setSelection(0);
							if ((curY - startY) / 3>= headerHeight) {
								state = RELEASE_To_REFRESH;
								needFlip = true;
								updateState();
								LogUtils.logVerbose(tag, "由done或者下拉刷新状态转变到松开刷新");
							} else if (curY - startY <= 0) {
								state = DONE;
								updateState();
								LogUtils.logVerbose(tag, "由DOne或者下拉刷新状态转变到done状态");
							}
						}
						
						// Any downward drag below the start point begins a pull.
						if (state == DONE && curY - startY > 0) {
							state = PULL_To_REFRESH;
							updateState();
						}
						if(state== PULL_To_REFRESH) {
							// Example: with headerHeight 80 and a 150 px drag, the padding is
							// -80+50 = -30, so 50 px of the header show.
							headerView.setPadding(0, -1 * headerHeight + (curY - startY)/ 3, 0, 0);
						}
						if(state== RELEASE_To_REFRESH) {
							// Same offset as the pulling state; past the threshold it turns
							// positive and leaves a gap above the header.
							headerView.setPadding(0, (curY - startY)/ 3 - headerHeight, 0, 0);
						}
					}
					
					break;
			}
		}
		// Super is always called, so the list's own scroll and click handling keep running
		// alongside the pull.
		return super.onTouchEvent(event);
	}

	private void updateState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			headerProgress.setVisibility(View.INVISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(context.getString(R.string.ui_pulldown_loosen_refresh));
			arrowImage.clearAnimation();  
			arrowImage.startAnimation(flipUpAnimation);
			LogUtils.logVerbose(tag, "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			headerProgress.setVisibility(View.INVISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);       
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
			if (needFlip){
				needFlip = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}
			LogUtils.logVerbose(tag, "当前状态，下拉刷新");
			break;
		case REFRESHING:
			// Padding 0 keeps the whole header visible while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);       
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			arrowImage.setVisibility(View.INVISIBLE);
			tipsText.setText(context.getString(R.string.ui_pulldown_refreshing));
			LogUtils.logVerbose(tag, "当前状态,正在刷新...");
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.INVISIBLE); 
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
			LogUtils.logVerbose(tag, "当前状态，done");
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// A null listener still turns tracking on; a release past the threshold then enters
		// REFRESHING with no callback, and only finishRefresh leaves it.
		refreshEnabled = true;
	}

	/**
	 * Called when the refresh the listener started is done: hides the header so the next pull can
	 * start.
	 */
	public void finishRefresh() {
		state = DONE;
		updateState();
	}
	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * both listeners already exist when init registers them.
	 */
	private OnClickListener footerClickListener = new FooterClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new HeaderScrollListener(this);
}
