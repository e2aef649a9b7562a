/*
 * A ListView with a pull-down-to-refresh header and a clickable footer. init inflates the header,
 * measures it and hides it with a negative top padding equal to its height. onTouchEvent then
 * moves a state machine between DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING based on
 * drag distance, and updateHeaderState redraws the header, and its padding in the fixed states,
 * for each state. Touch handling stays off until setOnRefreshListener is called. A release in
 * RELEASE_To_REFRESH calls the listener's onRefresh, and the header stays open in REFRESHING until
 * finishRefresh is called.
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
import app.compat.DimensionConverter;

public class PullDownViewTimeLine extends ListView {
	/**
	 * Drag distance is divided by this in integer math before it becomes header padding. With a 60
	 * px header, a 150 px drag gives 150/3 = 50 px, and a drag of 180 px is needed to reach 60 px,
	 * the point where a release starts a refresh.
	 */
	private final static int RATIO = 3;//实际拉动距离与header显示的比例  
    private final static int RELEASE_To_REFRESH = 0;//状态  
    private final static int PULL_To_REFRESH = 1;  
    final static int REFRESHING = 2;  
    private final static int DONE = 3;
    final static int LOADING=4;
    private final String tag="PullDownViewTimeLine";
    /**
     * Current pull state, one of the constants above, starting at DONE; drags and releases are
     * ignored while it is REFRESHING or LOADING.
     */
    int state;  
  
    private View.OnClickListener footerClickListener = new HeaderClickListener(this);
	
    protected View headerView;
    private View footerView;
    private ImageView arrowImage;  
    private CircleProgressBar progressBar;  
    private TextView tipsText;  
    private TextView lastUpdatedText; 
    TextView moreLabel;
    CircleProgressBar moreProgress;
    
  
    private RotateAnimation flipUpAnimation;  
    private RotateAnimation flipDownAnimation; 
  
    /**
     * True once startY has been recorded for the current gesture; it is set on a down or the first
     * move while firstVisible is 0, and cleared on up and cancel.
     */
    private boolean tracking;  
    /**
     * Set when the state enters RELEASE_To_REFRESH so that a later drop back to PULL_To_REFRESH
     * plays flipDownAnimation; a pull that starts from DONE leaves it false and plays nothing.
     */
    private boolean needFlip; 
    /**
     * False until setOnRefreshListener is called; while false, onTouchEvent only passes events on
     * to ListView.
     */
    private boolean refreshEnabled;
    
    int firstVisible;
    private int startY;  
    private int headerWidth;  
    /**
     * Natural header height fixed in init: its negative is the hidden padding, and a scaled drag
     * of this many pixels is the release threshold.
     */
    private int headerHeight;
    
    protected Context context;
    boolean headerReady=false;
    OnRefreshListener refreshListener;
    /**
     * Told the header's visible height: the scaled drag while pulling, headerHeight while
     * refreshing and 0 when done.
     */
    private PaddingChangeListener paddingListener;

  
    public PullDownViewTimeLine(Context context) {  
        super(context);  
        init(context);  
    }  
  
    public PullDownViewTimeLine(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    public PullDownViewTimeLine(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init(context);  
    }  

    private void init(Context context){
    	this.context=context;
    	LayoutInflater inflater=LayoutInflater.from(context);
    	headerView=inflater.inflate(headerLayoutId(),null);
    	arrowImage=(ImageView) headerView.findViewById(R.id.head_arrowImageView);
    	progressBar=(CircleProgressBar) headerView.findViewById(R.id.head_progressBar);
    	tipsText=(TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText=(TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        
        // The header must be measured before its padding is set, because headerHeight is what
        // hides it; a 60 px header gets top padding -60 and takes no visible space.
        measureHeader(headerView);
        headerHeight=headerView.getMeasuredHeight();
        headerWidth=headerView.getMeasuredWidth();
        LogUtils.logVerbose("size", "width:"+headerWidth+" height:"+headerHeight);
        
        headerView.setPadding(0,0-headerHeight, 0, 0);
        headerView.invalidate();
        
        // Added without data and as not selectable, so the header never fires item clicks.
        addHeaderView(headerView,null,false);
        
        //header占位
        TextView placeHander=new TextView(context);
        // A second fixed-height, non-selectable header sits below the pull header and stays
        // visible while the pull header is hidden.
        placeHander.setHeight(DimensionConverter.scale(context, 15.0f));
        addHeaderView(placeHander,null,false);
        
        footerView=inflater.inflate(footerLayoutId(), null);
        moreLabel=(TextView) footerView.findViewById(R.id.moreLabel);
        moreProgress=(CircleProgressBar) footerView.findViewById(R.id.moreProgress);
        addFooterView(footerView);
        
        // Rotates the arrow about its centre from 0 to -180 degrees in 250 ms, and fill-after
        // keeps it turned once the animation ends; flipDownAnimation below turns it back in 200
        // ms.
        flipUpAnimation=new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
        		0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        
        flipDownAnimation=new RotateAnimation(-180,0,RotateAnimation.RELATIVE_TO_SELF,
        		0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
        
        state=DONE;
        refreshEnabled=false;
        this.setCacheColorHint(0);
        this.setDividerHeight(0);
        //最近更新
        this.lastUpdatedText.setText(context.getString(R.string.ui_pulldown_latelyUpdates)+
        		PreferenceUtil.getString("moka", "refresh_timeline", DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
        // Footer clicks and scroll callbacks go to helper listeners that are given this view.
        footerView.setOnClickListener(footerClickListener);
        setOnScrollListener(scrollListener);
    }
    /**
     * 计算header大小
     */
    private void measureHeader(View view){
    	// The header is inflated without a parent, so it may have no layout params; in that case
    	// it is treated as full width with wrap-content height.
    	ViewGroup.LayoutParams params=view.getLayoutParams();
        if(params==null){  
            params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
        }
        int widthSpec=ViewGroup.getChildMeasureSpec(0,0,params.width);
        int lpMeasureSpec;
        int lpHeight=params.height;
        
        // A positive fixed height is measured exactly, while wrap or match heights are measured
        // with no limit, giving the content's natural height.
        if(lpHeight>0){  
            lpMeasureSpec=MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
        }else{  
            lpMeasureSpec=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec,lpMeasureSpec);
    }
    /**
     * 根据当前状态更新header
     */
	private void updateHeaderState(){
		
		// Redraws only for the current state, so callers set state first. REFRESHING and DONE also
		// set the header padding, while the two pull states leave padding to the move handling in
		// onTouchEvent.
		switch(state){
		case RELEASE_To_REFRESH:
			progressBar.setVisibility(View.INVISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
        	tipsText.setVisibility(View.VISIBLE);
        	tipsText.setText(context.getString(R.string.ui_pulldown_loosen_refresh));
        	arrowImage.clearAnimation();
        	arrowImage.startAnimation(flipUpAnimation);  
        	LogUtils.logVerbose(tag, "当前状态，松开刷新");
            break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.INVISIBLE);  
            arrowImage.clearAnimation();  
            arrowImage.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE); 
            tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
            if(needFlip){  
                needFlip=false;  
                arrowImage.clearAnimation();  
                arrowImage.startAnimation(flipDownAnimation);  
            }  
            LogUtils.logVerbose(tag, "当前状态，下拉刷新");
            break;
		case REFRESHING:
			// Zero padding shows the whole header for the length of the refresh.
			headerView.setPadding(0,0,0,0);
			if(paddingListener!=null){
				paddingListener.onPaddingChange(0,headerHeight,0,0);
			}
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			arrowImage.setVisibility(View.INVISIBLE);
			tipsText.setText(context.getString(R.string.ui_pulldown_refreshing));
			LogUtils.logVerbose(tag, "当前状态,正在刷新...");
		    break;
		case DONE:
			// Padding of -headerHeight hides the header again, and the listener is told 0.
			headerView.setPadding(0, 0-headerHeight,0, 0);
			if(paddingListener!=null){
				paddingListener.onPaddingChange(0,0,0,0);
			}
			progressBar.setVisibility(View.INVISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
			LogUtils.logVerbose(tag, "当前状态，done");
            break;
		}  
	}
    //1.头布局id
    protected int headerLayoutId(){
    	return R.layout.pulldown_head_timeline;
    }
    //2.底部布局ID
    protected int footerLayoutId(){
    	return R.layout.pulldown_more_timeline;
    }
    /**
     * 处理下拉刷新事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	// Every event still reaches ListView's own handling at the end, so the list scrolls and
    	// clicks as normal; this block only tracks the pull.
    	if(refreshEnabled){
    		
    		switch (event.getAction()) {
    		
			case MotionEvent.ACTION_DOWN:
				if(firstVisible==0&&!tracking){
					tracking=true;
					startY=(int) event.getY();
					LogUtils.logVerbose(tag, "在down时候记录当前位置");
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release short of the threshold just closes the header, while one past it locks
				// the header open in REFRESHING and runs onRefresh once. Nothing changes if a
				// refresh or load is already running.
				if(state!=REFRESHING&&state!=LOADING){
					if(state==PULL_To_REFRESH){
						state=DONE;
						updateHeaderState();
						LogUtils.logVerbose(tag, "由下拉刷新状态，到done状态");
					}
					
					if(state==RELEASE_To_REFRESH){
						state=REFRESHING;  
                        updateHeaderState();
                        if(refreshListener!=null){
                        	refreshListener.onRefresh();
                        }
                        LogUtils.logVerbose(tag, "由松开刷新状态，到done状态");
					}
				}
				tracking=false;
				needFlip=false;
		        break;
			case MotionEvent.ACTION_MOVE:
				// Moves drive the transitions from the distance tempY - startY. If the finger
				// reaches the top of the list mid-gesture, tracking starts here instead of on
				// down, so the distance counts from that point.
				int tempY=(int) event.getY();
				//如果列表在顶部且还没记录起点，在这里记录
				if(!tracking&&firstVisible==0){
					LogUtils.logVerbose(tag, "在move时候记录下位置");
					tracking=true;
					startY=tempY;
				}
				//不在刷新或加载时才处理拖动
				if(state!=REFRESHING&&tracking&&state!=LOADING){
					//松开刷新状态
					if(state==RELEASE_To_REFRESH){
						//防止在多次move事件中，出现了onItemClick事件
						setSelection(0);
						//由松开刷新或者DONE状态切换到下拉刷新 ,未加RATIO的时候（tempY-startY<=headerHeight，否则是tempY-startY<headerHeight*RATIO）并且是向下拉  
                        if(((tempY-startY)/RATIO<headerHeight)&&(tempY-startY>0)){  
                            // Pulled back under the threshold but still below the start point:
                            // with a 60 px header, a 150 px drag gives 50 < 60, so the state drops
                            // to PULL_To_REFRESH and needFlip turns the arrow back.
                            state=PULL_To_REFRESH; 
                            updateHeaderState();
                            LogUtils.logVerbose(tag, "由松开刷新状态转变到下拉刷新状态");
                        //由松开刷新状态转变到done状态  
                        }else if(tempY-startY<=0){  
                            // Moving up to or above the start point closes the header.
                            state=DONE;  
                            updateHeaderState();  
                            LogUtils.logVerbose(tag, "由松开刷新状态转变到done状态");
                        }
					}
					//下拉刷新状态
					if(state==PULL_To_REFRESH){    
                        //防止在多次move事件中，出现了onItemClick事件  
                        setSelection(0);  
                        //由下拉刷新状态，到松开刷新状态  
                        if((tempY-startY)/RATIO>=headerHeight){    
                            // With a 60 px header, a 180 px drag gives 180/3 = 60, which reaches
                            // headerHeight, so a release will now refresh; needFlip lets a later
                            // return to PULL_To_REFRESH flip the arrow back.
                            state=RELEASE_To_REFRESH;    
                            needFlip=true;    
                            updateHeaderState();  
                            LogUtils.logVerbose(tag,"由done或者下拉刷新状态转变到松开刷新"); 
                        }else if(tempY-startY<=0){  
                        	state=DONE;
                        	updateHeaderState();
                            LogUtils.logVerbose(tag, "由DOne或者下拉刷新状态转变到done状态");
                        }
					}  
					// Checked after the other two states, so a drag that starts from DONE becomes
					// PULL_To_REFRESH and still gets its padding set below in the same event.
					if(state==DONE){
						if(tempY-startY>0){
							state=PULL_To_REFRESH;
							updateHeaderState();
						}
					}
					// Padding is -headerHeight plus the scaled drag: a 150 px drag on a 60 px
					// header gives -60 + 50 = -10, so 50 px of header show.
					if(state==PULL_To_REFRESH){
						//通知header在移动
						headerView.setPadding(0, 0-headerHeight+(tempY-startY)/RATIO,0, 0);
						if(paddingListener!=null){
							paddingListener.onPaddingChange(0,(tempY-startY)/RATIO,0,0);
						}
					}if(state==RELEASE_To_REFRESH){
						// Past the threshold the padding goes positive: a 210 px drag gives 70 -
						// 60 = 10, so the header keeps growing with the drag.
						headerView.setPadding(0,(tempY-startY)/RATIO-headerHeight,0, 0);
						if(paddingListener!=null){
							paddingListener.onPaddingChange(0,(tempY-startY)/RATIO,0,0);
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture closes an open pull without refreshing and leaves a running
				// refresh alone.
				if(state==PULL_To_REFRESH||state==RELEASE_To_REFRESH){
					state=DONE;
					updateHeaderState();
				}
				tracking=false;
				needFlip=false;
				break;
				default:
				break;
			}
    	}
    	return super.onTouchEvent(event);
    } 
  
	/**滚动改变的时候*/
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);


	/**滑动移动高度监听器*/
    public void setOnPaddingChangeListener(PaddingChangeListener paddingListener){  
    	this.paddingListener=paddingListener;
    } 
    public void setOnRefreshListener(OnRefreshListener refreshListener){  
        // Registering a listener is what turns pull handling on, and it stays on afterwards.
        this.refreshListener = refreshListener;
        refreshEnabled = true;
    }

    /**
     * Called when the refresh the listener started is done: hides the header so the next pull can
     * start.
     */
    public void finishRefresh(){
        // Must be called after each onRefresh; until then the state stays REFRESHING and all pulls
        // are ignored.
        state=DONE;
        updateHeaderState();
    }
    
}
