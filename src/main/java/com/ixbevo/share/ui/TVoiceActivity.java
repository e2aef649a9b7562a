/*
 * Shows the voice diary timeline in a pull-to-refresh list whose adapter renders the shared
 * diaries list, which starts out holding a built-in sample entry. onCreate has to run
 * initDefaultDiary before setupViews, because setupViews installs the adapter and adds the sample
 * to the list. Loads merge cached rows from the DiaryDatabase table t_p_voice and fall back to
 * GetListRequest jobs on the shared RequestQueue, whose callbacks receive this activity. The
 * receiver for the delete, logout, update, send-success and add-local actions, and the click,
 * refresh and padding listeners, are separate classes built around this activity.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.diary.model.IdDescendingComparator;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.GetListRequest;
import com.um.papa.image.ImageLoader;
import com.um.papa.mgr.PlaybackQueue;
import com.um.papa.service.DRService;
import com.um.ui.OnRefreshListener;
import com.um.ui.PullListView;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class TVoiceActivity extends BaseActivity {
	private final int pageSize = 20;
	/**
	 * The token is taken once per activity and is passed with every list request this activity
	 * enqueues.
	 */
	private int requestTag = TokenGenerator.next();
	VoiceDiaryAdapter adapter;
	ArrayList diaries = new ArrayList();	
	RecordEntry defaultDiary = new RecordEntry();;
	PullListView timelineList;
	Handler handler = new Handler();
	DiaryDatabase database = new DiaryDatabase();
	
	public static String ACTION_LOG_OUT = "logOut";
	
	public static String ACTION_DELETE = "tDel";
	
	public static String ACTION_UPDATE = "tUpdate";
	
	public static String ACTION_ADD_LOCAL = "addLocal";
	
	public static String ACTION_SEND_SUCCESS = "tSendSuccess";
	
	private BroadcastReceiver receiver = new TVoiceBroadcastReceiver(this);
	
	private OnRefreshListener refreshListener = new TVoiceStateListener(this);
	
	// Built-in sample diary; its minimal id keeps it at the end of the list
	private void initDefaultDiary(){
		// The adapter is created here, before setupViews attaches it to the list view.
		adapter = new VoiceDiaryAdapter(this, this, diaries);
		// Integer.MIN_VALUE is below any real id, and loadNewerDiaries and loadOlderDiaries also
		// use it as their value for "no server id found".
		defaultDiary.id = Integer.MIN_VALUE;
		defaultDiary.durationMs = -2209017600000L;
		defaultDiary.name = getString(R.string.Sounddiary_default_diary);
		defaultDiary.genre =  "1,2,5,3";
		defaultDiary.path = "file:///android_res/2130837639";
		defaultDiary.album = "file:///android_res/2131099649";
		defaultDiary.trackNumber = 13;
	}
	
	private void setupViews(){
		((TextView)findViewById(R.id.topText)).setText(getString(R.string.Soundiary_book_title));
		((ImageButton)findViewById(R.id.topConfrimBtn)).setOnClickListener(clickListener);
		View head = getLayoutInflater().inflate(R.layout.act_t_voice_head, null);
		
		((TextView)head.findViewById(R.id.writeDiaryBtn)).setOnClickListener(clickListener);
		timelineList = (PullListView)findViewById(R.id.timelineContents);
		
		
		((ListView)timelineList.getListView()).addHeaderView(head,null,false);
		((ListView)timelineList.getListView()).setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		((ListView)timelineList.getListView()).setAdapter(adapter);
		
		diaries.add(defaultDiary);
		adapter.notifyDataSetChanged();
		
		timelineList.finishLoading();
		timelineList.setOnRefreshListener(refreshListener);
		TextView backLine = ((TextView)findViewById(R.id.backLine));
		timelineList.setOnPaddingTopListener(new TVoiceHeightListener(this,backLine));
	}
	
	private void registerActionReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DELETE);
		filter.addAction(ACTION_LOG_OUT);
		filter.addAction(ACTION_UPDATE);
		filter.addAction(ACTION_SEND_SUCCESS);
		filter.addAction(ACTION_ADD_LOCAL);
		this.registerReceiver(receiver, filter);	
	}
	
	private View.OnClickListener clickListener = new TVoiceClickListener(this);
	
	private String getCurrentUserId(){
		// Falls back to "-1" when no account is signed in, so requests still carry a user id.
		String id = "-1";
		if(PaPaApp.getInstance().getCurrentAccount()!=null){
			id = PaPaApp.getInstance().getCurrentAccount().getUmId();
		}
		
		return id;
	}
	
	/**
	 * Reads up to pageSize cached rows starting from Integer.MAX_VALUE, drops those already shown,
	 * merges and sorts the rest. The network request is skipped only when a second cache query,
	 * bounded by Integer.MAX_VALUE-1 with a limit of 1, returns one row. An empty cache goes
	 * straight to the request.
	 */
	final void loadDiaries(){
		ArrayList cachedDiaries = database.query("t_p_voice", true, Integer.MAX_VALUE, 0, false, pageSize);
		if (cachedDiaries.size()>0){
			for(Iterator it = cachedDiaries.iterator();it.hasNext();){
				RecordEntry browsed = (RecordEntry)it.next();
				for(int index = 0;index<diaries.size();index++){
					if(browsed.id!=(Integer.MAX_VALUE-1)&&browsed.id==((RecordEntry)diaries.get(index)).id){
						it.remove();
						break;
					}
					// Integer.MAX_VALUE-1 marks a locally saved diary, matched by its time instead of its id
					if(browsed.id==(Integer.MAX_VALUE-1)&&browsed.durationMs==((RecordEntry)diaries.get(index)).durationMs){
						it.remove();
						break;
					}
					// The list is kept in descending id order, so once the cached id is larger
					// than the current one, no later entry can match. With ids [50, 40,
					// MIN_VALUE], a cached 45 misses 50, then misses 40, then the scan stops and
					// 45 is kept.
					if(browsed.id>((RecordEntry)diaries.get(index)).id){
						break;
					}
				}
			}
			diaries.addAll(cachedDiaries);
			Collections.sort(diaries, new IdDescendingComparator());
			adapter.notifyDataSetChanged();
			timelineList.finishLoading();
            // Ends the pull-to-refresh states once the cached rows are shown.
            timelineList.finishHeadRefresh(false, "");
            timelineList.finishBottomRefresh(true);
            
            if(database.query("t_p_voice", true, Integer.MAX_VALUE-1, 0, false, 1).size()==1){
            	return;
            }
		}
		GetListRequest glr = new GetListRequest(getCurrentUserId(), pageSize, Integer.MAX_VALUE, 0, 2, requestTag, new TVoiceRefreshCallback(this));
		RequestQueue.getInstance().enqueue(glr);
	}
	
	final void loadNewerDiaries(){
		if(diaries.size()>0){
			// Defaults to the sample's MIN_VALUE. The scan takes the first id strictly between 0
			// and Integer.MAX_VALUE-1, which skips the sample and local unsent diaries, e.g.
			// [MAX_VALUE-1, 70, 60, MIN_VALUE] yields 70.
			int last = defaultDiary.id;
			for(int index=0;index<diaries.size();index++){
				if(((RecordEntry)diaries.get(index)).id>0&&((RecordEntry)diaries.get(index)).id<Integer.MAX_VALUE-1){
					last = ((RecordEntry)diaries.get(index)).id;
					break;
				}
			}
			// No server-backed diary is in the list yet, so a full load runs instead.
			if(last==defaultDiary.id){
				loadDiaries();
				return;
			}
			
			// Requests entries relative to the newest server id, passing 1 where loadOlderDiaries
			// passes 0, with results going to TVoicePrependCallback.
			GetListRequest glr = new GetListRequest(getCurrentUserId(), pageSize, last, 1, 2, requestTag, new TVoicePrependCallback(this));
			RequestQueue.getInstance().enqueue(glr);
		} else {
			loadDiaries();
		}
	}
	
	final void loadOlderDiaries(){
		if(diaries.size()>0){
			int last = defaultDiary.id;
			// Scans from the end for the oldest server id, e.g. [70, 60, MIN_VALUE] yields 60.
			for(int index=diaries.size()-1;index>=0;index--){
				if(((RecordEntry)diaries.get(index)).id>0&&((RecordEntry)diaries.get(index)).id<Integer.MAX_VALUE-1){
					last = ((RecordEntry)diaries.get(index)).id;
					break;
				}
			}
			if(last==defaultDiary.id){
				loadDiaries();
				return;
			}
			
			// The cache is tried first with last as the starting id, and only an empty result
			// sends a network request handled by TVoiceLoadMoreCallback.
			ArrayList cachedDiaries = database.query("t_p_voice", true, last, 0, false, pageSize);
			if (cachedDiaries.size()>0){				
				diaries.addAll(cachedDiaries);
				// Sorted like the other loads, so the sample diary stays last.
				Collections.sort(diaries, new IdDescendingComparator());
				adapter.notifyDataSetChanged();
				timelineList.finishBottomRefresh(true);
				timelineList.finishLoading();
	            timelineList.finishHeadRefresh(false, "");
	            timelineList.finishBottomRefresh(true);
			} else {
				GetListRequest glr = new GetListRequest(getCurrentUserId(), pageSize, last, 0, 2, requestTag, new TVoiceLoadMoreCallback(this));
				RequestQueue.getInstance().enqueue(glr);
			}
		} else {
			loadDiaries();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_t_voice);
		
		initDefaultDiary();
		setupViews();
		registerActionReceiver();
		if(Config.releaseMode) UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary, null);
	}
	
	/**
	 * Releases playback and the app-wide resources, and unregisters the receiver registered in
	 * onCreate.
	 */
	protected void onDestroy(){
		PlaybackQueue.release();
		this.unregisterReceiver(receiver);
		PaPaApp.getInstance().release();
		super.onDestroy();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears ImageLoader's static cache when the window detaches.
		ImageLoader.clearCache();
	}
	
	@Override
	protected void onPause(){
		PlaybackQueue.release();
		super.onPause();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts DRService and is then still passed to super for the usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
   		 Intent i = new Intent(this,DRService.class);
   		startService(i);
        }
    	return super.onKeyDown(keyCode, event);

    }
	
	
}
