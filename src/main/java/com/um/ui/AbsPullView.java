/*
 * Wraps a subclass-supplied list in a vertical layout with an optional pull-down header above it
 * and an optional pull-up footer below it. Negative padding hides both panels until the view
 * itself scrolls. onInterceptTouchEvent claims a gesture once a vertical drag starts at the list's
 * top or bottom. onTouchEvent then feeds each move to updateScroll, which scrolls the view and
 * moves between idle and ready as the pull crosses the panel height; on release it starts a
 * refresh through the listener. finishLoading must run before touches reach the list, and
 * finishHeadRefresh or finishBottomRefresh must follow each refresh to return to idle.
 */
package com.um.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.um.papa.R;
import com.um.papa.StyleableIds;

public abstract class AbsPullView extends LinearLayout
{
	/**
	 * 刷新操作的状态
	 */
	final int STATE_IDLE = 0; // 空闲状态。既即下拉刷新和上拉刷新完成或者没有任何操作
	/**
	 * States move from IDLE to READY in updateScroll when the pull reaches the panel height, and
	 * from READY to REFRESHING on release in onTouchEvent. They go back to IDLE through
	 * finishLoading or the finish methods.
	 */
	final int STATE_READY = 1; // 准备状态。即下拉到达下拉刷新的位移时，松手就上表明完成
	final int STATE_REFRESHING = 2; // 下拉刷新或上拉刷新完成后的刷新中状态
	
	/**
	 * 刷新触发操作
	 */
	final int DIRECTION_NONE = 0; // 无效操作
	/**
	 * DIRECTION_NONE is set after loading and after each finished refresh; a new drag picks head
	 * or bottom again.
	 */
	final int DIRECTION_HEAD = 1; // 下拉刷新。拉到最顶部触发
	final int DIRECTION_BOTTOM = 2; // 上拉刷新。拉到最底部触发
	
	// 拉动阻力
	final float PULL_SPEED_SCALE = 2.5f;
	
	// 面板模式（1：允许下拉，2：允许上拉，3：两者都允许）
	protected int refreshMode = 3;
	
	// 刷新状态
	protected int refreshState = STATE_IDLE;
	
	// 拉动方向
	protected int pullDirection = DIRECTION_HEAD;
	
	// 是否允许滑动
	private boolean pullEnabled = true;
	
	// 是否拖动
	private boolean dragging = false;
	
	// 是否锁定
	boolean locked = false;
	
	// 是否允许上拉
	private boolean bottomEnabled = true;
	
	// 上下文
	protected Context context;

	// 初始化是否完成
	private boolean initialized = false;
	
	// 头部高度
	protected int headHeight;
	
	// 底部高度
	protected int bottomHeight;
	
	// 手指开始触摸时的坐标
	protected float touchStartX, touchStartY;
	
	// 滚动误差
	protected int touchSlop;
	
	// 触摸滑动坐标
	protected float touchY;
	
	// 列表
	private AbsListView listView;
	
	// 头
	private PullHeadView headView;
	
	// 底
	private PullBottomView bottomView;
	
	// 滚动任务
	private ScrollTask scrollTask;
	
	// 加载视图
	private View loadingView;
	
	// 面板回调
	private OnRefreshListener refreshListener;
	
	// 滚动阻力
	private final float scrollResistance = 1.7f;
	
	/**
	 * animateScrollTo posts each ScrollTask through this handler, so the animation runs on the
	 * thread that created the view.
	 */
	private Handler handler = new Handler();
	
	public AbsPullView( Context context )
	{
		super( context );
		init( context, null );
	}
	
	public AbsPullView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init( context, attrs );
	}
	
	/**
	 * Runs from the constructor, so createListView is called before any subclass field
	 * initializers have run and must not depend on them. The panel heights measured here feed the
	 * negative padding at the end.
	 */
	private void init( Context context, AttributeSet attrs )
	{
		this.context = context;
		
		// 设置垂直布局
		setOrientation( LinearLayout.VERTICAL );
		
		// A move must exceed this distance before either touch handler treats it as a pull.
		touchSlop = ViewConfiguration.getTouchSlop();
		
		// 实现由子类决定
		listView = createListView();
		
		// 等待加载进度显示布局
		loadingView = LayoutInflater.from( context ).inflate( R.layout.ui_waitting, null );
		
		// The loading view is centered over the list inside a RelativeLayout. That wrapper gets
		// layout weight 1, so it fills the height left between header and footer.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		params1.addRule( RelativeLayout.CENTER_IN_PARENT );
		
		RelativeLayout rl = new RelativeLayout( context );
		rl.addView( listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		rl.addView( loadingView, params1 );
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1 );
		addView( rl, params2 );
		
		// 处理属性
		TypedArray array = context.obtainStyledAttributes( attrs, StyleableIds.AbsPullView );
		
		// 允许刷新的方向
		if( array.hasValue( 0 ) )
		{
			// Attribute index 0 is read as the refreshMode bitmask: 1 for the header, 2 for the
			// footer, 3 for both. Without the attribute the default 3 stays.
			refreshMode = array.getInteger( 0, 3 );
		}
		
		// 顶部拉动面板
		if( isModeEnabled( 1 ) )
		{
			// The header goes in at index 0, above the list wrapper. It is measured immediately
			// because its height is needed for the padding and the thresholds before the first
			// layout pass.
			headView = new PullHeadView( context );
			
			LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
			addView( headView, 0, params );
			
			measureView( headView );
			headHeight = headView.getMeasuredHeight();
		}
		
		// 底部拉动面板
		if( isModeEnabled( 2 ) )
		{
			// The footer is appended after the list wrapper; a disabled panel leaves its height at
			// 0.
			bottomView = new PullBottomView( context );
			
			LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
			addView( bottomView, params );
			
			measureView( bottomView );
			bottomHeight = bottomView.getMeasuredHeight();
		}

		// Negative padding pushes the panels just outside the visible area. For example, a header
		// measured at 80 gives top padding -80, so scrolling to -80 reveals it fully.
		setPadding( 0, -headHeight, 0, -bottomHeight );

		array.recycle();
	}
	
	/**
	 * Measures a child outside a layout pass. The height spec is exact when the params give a
	 * positive height; otherwise it is unspecified, so the child reports its natural height.
	 */
	private void measureView( View child )
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if( params == null )
		{
			params = new ViewGroup.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		}
		int childWidthSpec = getChildMeasureSpec( 0, 0, params.width );
		int lpHeight = params.height;
		
		int childHeightSpec;
		if( lpHeight > 0 )
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec( lpHeight, MeasureSpec.EXACTLY );
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED );
		}
		
		child.measure( childWidthSpec, childHeightSpec );
	}
	
	public abstract AbsListView createListView();
	
	public AbsListView getListView()
	{
		return listView;
	}

	/**
	 * The only place initialized becomes true. Until this is called, both touch handlers claim
	 * every event, so the list cannot be touched while the loading view shows.
	 */
	public final void finishLoading()
	{
		loadingView.setVisibility( View.GONE );
		
		refreshState = STATE_IDLE;
		dragging = false;
		pullDirection = DIRECTION_NONE;
		initialized = true;
	}
	
	/**
	 * 是否可拖动到头部刷新
	 * 
	 * @return
	 */
	public boolean isListAtTop()
	{
		// An empty list counts as being at the top. Otherwise position 0 must be the first visible
		// item and its child's top must not be less than the list's getTop(); a missing child
		// answers false.
		boolean result = true;
		int childCount = listView.getCount();
		int pos = listView.getFirstVisiblePosition();
		if( childCount != 0 )
		{
			if( pos == 0 )
			{
				View childAt = listView.getChildAt( 0 );
				if( childAt != null )
				{
					if( childAt.getTop() < listView.getTop() )
					{
						result = false;
					}
				}
				else
				{
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 列表是否已滚动到底部
	 */
	public boolean isListAtBottom()
	{
		// Follows the same rules for the bottom. The child index is lastPos minus the first
		// visible position because getChildAt counts only visible children; for example, first 5
		// and last 9 gives child 4.
		boolean result = true;
		int childCount = listView.getCount();
		int lastPos = listView.getLastVisiblePosition();
		if( childCount != 0 )
		{
			if( lastPos == childCount - 1 )
			{
				int itemVisibleIndex = lastPos - listView.getFirstVisiblePosition();
				View childAt = listView.getChildAt( itemVisibleIndex );
				if( childAt != null )
				{
					if( childAt.getBottom() > listView.getBottom() )
					{
						result = false;
					}
				}
				else
				{
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Stops any running ScrollTask first, so two animations never drive scrollY at once. No task
	 * is posted when the view is already at the target.
	 */
	protected final void animateScrollTo( int to )
	{
		if( scrollTask != null )
		{
			scrollTask.stop();
		}

		if( getScrollY() != to )
		{
			scrollTask = new ScrollTask( this, handler, getScrollY(), to );
			handler.post( scrollTask );
		}
	}
	
	/**
	 * onInitialLoad runs synchronously before the listener is stored, so refresh callbacks cannot
	 * reach it during that call. A null argument is ignored and never clears an earlier listener.
	 */
	public final void setOnRefreshListener( OnRefreshListener listener )
	{
		if( listener != null )
		{
			listener.onInitialLoad();
			refreshListener = listener;
		}
	}
	
	/**
	 * Bit test against refreshMode: with refreshMode 2, isModeEnabled(2) is true and
	 * isModeEnabled(1) is false.
	 */
	public boolean isModeEnabled( int mode )
	{
		return ( refreshMode & mode ) == mode;
	}
	
	/**
	 * Returning true takes the rest of the gesture away from the list and sends it to
	 * onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent( MotionEvent e )
	{
		Log.v( "onInterceptTouchEvent", "-------" );
		
		// 未初始化完成或锁定时拦截所有触摸事件
		if( !initialized || locked )
		{
			return true;
		}
		
		if( !pullEnabled )
		{
			return false;
		}
		
		// 如果处于刷新状态
		if( refreshState == STATE_REFRESHING )
		{
			// While refreshing, the list keeps its events, but the start point is still recorded
			// on each down.
			if( e.getAction() == MotionEvent.ACTION_DOWN )
			{
				touchY = touchStartY = e.getY();
			}
			return super.onInterceptTouchEvent( e );
		}
		
		final int action = e.getAction();
		
		float curX, curY, yDistance, absXDistance, absYDistance;
		boolean result = false;
		
		switch( action )
		{
		// A lifted or cancelled finger ends any drag and is never intercepted.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			return false;
		}
		
		// Once a drag has started, later moves are intercepted without re-checking the list
		// position.
		if( action != MotionEvent.ACTION_DOWN && dragging )
		{
			return dragging;
		}
		
		switch( action )
		{
		case MotionEvent.ACTION_DOWN:
			if( canStartPull() )
			{
				touchY = touchStartY = e.getY();
				touchStartX = e.getX();
				dragging = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if( canStartPull() )
			{
				curY = e.getY();
				curX = e.getX();
				
				yDistance = curY - touchY;
				
				absXDistance = Math.abs( curX - touchStartX );
				absYDistance = Math.abs( yDistance );
				
				// 如果移动的距离大于初始触发移动条件的距离时，才拦截
				if( absYDistance > touchSlop && absYDistance > absXDistance )
				{
					// A qualifying move must exceed touchSlop and be more vertical than
					// horizontal; for example, touchSlop 8, dy 12 and dx 5 qualifies. A downward
					// move at the top pulls the header, and an upward move at the bottom pulls the
					// footer.
					if( yDistance >= 0.0001f && isListAtTop() )
					{
						touchY = curY;
						dragging = true;
						pullDirection = DIRECTION_HEAD;
					}
					else if( yDistance <= 0.0001f && isListAtBottom() )
					{
						touchY = curY;
						dragging = true;
						pullDirection = DIRECTION_BOTTOM;
					}
				}
			}
			break;
		}
		
		result = dragging;

		return result;
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent e )
	{
		Log.v( "onTouchEvent", "-------" );
		// 未初始化完成或锁定时消费所有触摸事件
		if( !initialized || locked )
		{
			return true;
		}
		
		if( !pullEnabled )
		{
			return false;
		}
		
		// A down flagged as touching a screen edge is refused.
		if( e.getAction() == MotionEvent.ACTION_DOWN && e.getEdgeFlags() != 0 )
		{
			return false;
		}
		
		float curY, curX, dx, dy, absX, absY;
		boolean result = false;
		
		switch( e.getAction() )
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 如果在刷新状态中，不会走到这里
			if( refreshState != STATE_REFRESHING && dragging )
			{
				// Release is handled only for an active drag outside the refreshing state.
				dragging = false;
				
				// 如果到达刷新高度
				if( refreshState == STATE_READY && refreshListener != null )
				{
					if( pullDirection == DIRECTION_HEAD && isModeEnabled( 1 ) )
					{
						// State is REFRESHING before onRefresh runs, so a finishHeadRefresh
						// called from inside it resets to IDLE.
						refreshState = STATE_REFRESHING;
						
						headView.setRefreshing();
						
						// Scrolling to -headHeight keeps the header fully shown while the listener
						// works.
						animateScrollTo( -headHeight );
						
						refreshListener.onRefresh();
					}
					else if( pullDirection == DIRECTION_BOTTOM && bottomEnabled && isModeEnabled( 2 ) )
					{
						// The footer also needs bottomEnabled. finishBottomRefresh(false) clears
						// it, and nothing in this class sets it true again.
						refreshState = STATE_REFRESHING;
						
						bottomView.setRefreshing();
						
						animateScrollTo( bottomHeight );
						
						refreshListener.onLoadMore();
					}
					else
					{
						// Released while ready but with no matching direction or mode, so the view
						// snaps back without refreshing.
						animateScrollTo( 0 );
					}
				}
				else
				{
					// Released before reaching the panel height, so the view snaps back.
					animateScrollTo( 0 );
				}
				
				result = true;
			}
			
			break;
			
		case MotionEvent.ACTION_DOWN:
			// Accepting the down makes later moves of the gesture arrive here even if nothing
			// intercepted them.
			if( canStartPull() )
			{
				touchY = touchStartY = e.getY();
				result = true;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Direction is recomputed from the gesture's start point on each move. Reversing past
			// the start can therefore switch between header and footer mid-drag.
			if( refreshState != STATE_REFRESHING && dragging )
			{
				curY = e.getY();
				curX = e.getX();
				
				dy = curY - touchStartY;
				dx = curX - touchStartX;
				
				absY = Math.abs( dy );
				absX = Math.abs( dx );
				
				// 刷新方向的更新
				if( absY > touchSlop && absY > absX )
				{
					if( dy >= 0.0001f && isListAtTop() )
					{
						pullDirection = DIRECTION_HEAD;
					}
					else if( dy <= 0.0001f && isListAtBottom() )
					{
						pullDirection = DIRECTION_BOTTOM;
					}
				}
				
				touchY = e.getY();
				
				updateScroll();
				
				result = true;
				
				break;
			}
		default:
			break;
		}
		
		return result;
	}
	
	// 更新滚动
	private void updateScroll()
	{
		int scrollY = 0;
		if( pullDirection == DIRECTION_HEAD && isModeEnabled( 1 ) )
		{
			// Pull distance is divided by PULL_SPEED_SCALE and clamped to the panel's side.
			// Pulling the header from touchStartY 100 to touchY 300 gives min(-200, 0) / 2.5 =
			// -80; pulling the footer from 300 to 100 gives 80.
			scrollY = Math.round( Math.min( touchStartY - touchY, 0 ) / PULL_SPEED_SCALE );
		}
		else
		{
			if( pullDirection == DIRECTION_BOTTOM && isModeEnabled( 2 ) )
			{
				scrollY = Math.round( Math.max( touchStartY - touchY, 0 ) / PULL_SPEED_SCALE );
			}
		}
		
		scrollTo( 0, scrollY );
		
		if( scrollY != 0 )
		{
			// Crossing the panel height switches IDLE to READY and updates the panel's prompt;
			// falling back below it returns to IDLE. With headHeight 80, scrollY -80 becomes READY
			// and -79 returns to IDLE. A disabled footer can still be pulled but never becomes
			// READY.
			if( refreshState == STATE_IDLE && Math.abs( scrollY ) >= ( pullDirection == DIRECTION_HEAD ? headHeight : bottomHeight ) )
			{
				if( pullDirection == DIRECTION_HEAD )
				{
					refreshState = STATE_READY;
					headView.setReleaseToRefresh();
				}
				else if( pullDirection == DIRECTION_BOTTOM && bottomEnabled )
				{
					refreshState = STATE_READY;
					bottomView.setReleaseToRefresh();
				}
			}
			else if( refreshState == STATE_READY && Math.abs( scrollY ) < ( pullDirection == DIRECTION_HEAD ? headHeight : bottomHeight ) )
			{
				refreshState = STATE_IDLE;
				if( pullDirection == DIRECTION_HEAD )
				{
					headView.setPullToRefresh();
				}
				else if( pullDirection == DIRECTION_BOTTOM && bottomEnabled )
				{
					bottomView.setPullToRefresh();
				}
			}
		}
	}
	
	// 初始化刷新操作结果
	public final void finishHeadRefresh( boolean result, String tip )
	{
		// Until this runs after onRefresh, refreshState stays REFRESHING and ordinary pulls are
		// ignored.
		animateScrollTo( 0 );
		headView.setDone( result, tip );
		refreshState = STATE_IDLE;
		dragging = false;
		pullDirection = DIRECTION_NONE;
	}
	
	// 初始化刷新操作结果
	public final void finishBottomRefresh( boolean result )
	{
		// A false result clears bottomEnabled for good, so later footer pulls never reach READY or
		// trigger onLoadMore.
		animateScrollTo( 0 );
		if( bottomEnabled )
		{
			bottomEnabled = result;
			bottomView.setDone( result );
		}
		refreshState = STATE_IDLE;
		dragging = false;
		pullDirection = DIRECTION_NONE;
	}
	
	// 刷新中时处理拖动，返回是否发生了滚动
	public boolean handleRefreshingScroll( MotionEvent e )
	{
		// touchStartY is advanced on each event, so every call moves the panel by the delta since
		// the previous event divided by scrollResistance. The return value reports whether scrollY
		// changed.
		if( refreshState == STATE_REFRESHING && ( pullDirection == DIRECTION_HEAD || pullDirection == DIRECTION_BOTTOM ) )
		{
			switch( e.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
				touchY = touchStartY = e.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
			{
				touchY = e.getY();
				float distance = touchY - touchStartY;
				touchStartY = touchY;
				float absY = Math.abs( distance );
				float absX = Math.abs( e.getX() - touchStartX );
				
				int direction;
				if( distance >= 0.0001f )
				{
					direction = DIRECTION_HEAD;
				}
				else if( distance <= 0.0001f )
				{
					direction = DIRECTION_BOTTOM;
				}
				else
				{
					direction = DIRECTION_NONE;
				}
				
				// Dragging down reveals more of the header, clamped at -headHeight; dragging up
				// hides it, clamped at 0. From scrollY -40, a 30-pixel down move gives round(-30 /
				// 1.7) = -18, so -58; a 30-pixel up move gives round(17.6 - 40) = -22.
				if( isModeEnabled( 1 ) && pullDirection == DIRECTION_HEAD && getScrollY() <= 0 )
				{
					if( direction == DIRECTION_HEAD && isListAtTop() )
					{
						int max = Math.max( Math.round( Math.min( -distance, 0 ) / scrollResistance ) + getScrollY(), -headHeight );
						if( max != getScrollY() )
						{
							scrollTo( 0, max );
							return true;
						}
						break;
					}
					if( direction == DIRECTION_BOTTOM )
					{
						int min = Math.min( Math.round( Math.max( -distance, 0 ) / scrollResistance + getScrollY() ), 0 );
						if( min != getScrollY() )
						{
							scrollTo( 0, min );
							return true;
						}
					}
					break;
				}
				
				// The footer mirrors this: dragging down moves scrollY toward 0, and dragging up
				// at the list's bottom reveals the footer up to bottomHeight.
				if( isModeEnabled( 2 ) && pullDirection == DIRECTION_BOTTOM && getScrollY() >= 0 )
				{
					if( direction == DIRECTION_HEAD )
					{
						int max = Math.max( Math.round( Math.min( -distance, 0 ) / scrollResistance ) + getScrollY(), 0 );
						if( max != getScrollY() )
						{
							scrollTo( 0, max );
							return true;
						}
						break;
					}
					if( direction == DIRECTION_BOTTOM && isListAtBottom() )
					{
						int min = Math.min( Math.round( Math.max( -distance, 0 ) / scrollResistance + getScrollY() ), bottomHeight );
						if( min != getScrollY() )
						{
							scrollTo( 0, min );
							return true;
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
		return false;
	}
	
	private boolean canStartPull()
	{
		// Returns true when the header is enabled and the list is at its top, or when the footer
		// is enabled and the list is at its bottom; an empty list satisfies both.
		boolean result1 = false;
		
		if( isModeEnabled( 1 ) )
		{
			result1 = isListAtTop();
		}
		
		if( !result1 && isModeEnabled( 2 ) )
		{
			result1 = isListAtBottom();
		}
		
		return result1;
	}
}
