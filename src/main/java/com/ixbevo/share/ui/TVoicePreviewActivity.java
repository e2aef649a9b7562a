/*
 * Pages through diaries passed in the launching intent using a ViewFlow, starting at the given
 * position, and lets the user share the selected diary through ShareActivity. readIntent must run
 * before setupViews, because the adapter is built from the list readIntent fills. The receiver for
 * update and send-success broadcasts is unregistered by whichever of finish or onDestroy runs
 * first. The delete dialog is built on first use with a PreviewDialogListener.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.um.papa.R;
import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.mgr.PlaybackQueue;
import com.um.ui.CommonDialog;
import com.um.ui.ViewFlow;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

import java.util.ArrayList;

public class TVoicePreviewActivity extends BaseActivity implements
		View.OnClickListener {

	ViewFlow picViewFlow = null;
	private int  position = 0;
	/**
	 * Filled from the intent extra "CHOICE_MODE"; the adapter and the share action both index into
	 * this same list.
	 */
	ArrayList<RecordEntry> diaries = null;
	VoiceListAdapter pagerAdapter=null;	
	
	DiaryDatabase database = new DiaryDatabase();

	
	CommonDialog deleteDialog = null;
	
	Handler handler = new Handler();
	
	private void readIntent(){
			// Position defaults to 0 when the extra is missing.
			position = getIntent().getIntExtra(TVoiceWriteActivity.EXTRA_POSITION, 0);
		    diaries = (ArrayList) getIntent().getSerializableExtra("CHOICE_MODE");
			// A null or empty list finishes the activity, since there is nothing to page through.
			if(diaries!=null&&diaries.size()>0){
				// Drop the built-in sample diary from the preview
				if(diaries.get(diaries.size() - 1).id==Integer.MIN_VALUE){
					diaries.remove(diaries.get(diaries.size() - 1));
				}
			}else{
				this.finish();
			}
		
	}
	
	private void setupViews(){

		((Button)findViewById(R.id.topBackBtn)).setOnClickListener(this);
		((TextView)findViewById(R.id.topText)).setText(R.string.sounddiary_preview_title);
		((Button)findViewById(R.id.topConfrimBtn)).setText(R.string.sounddiayr_share_action);
		((Button)findViewById(R.id.topConfrimBtn)).setOnClickListener(this);
		picViewFlow = ((ViewFlow)findViewById(R.id.Preview_sounddiary_pic));
		picViewFlow.setClickable(true);
		pagerAdapter  = new VoiceListAdapter(this,getApplicationContext(),diaries);
		picViewFlow.setAdapter(pagerAdapter,position);
	}
	
	final void showDeleteDialog(){
		// Built once on first use and then reused; show is skipped while the dialog is already
		// visible, so repeated taps do not stack dialogs.
		if(deleteDialog==null){
			deleteDialog = new CommonDialog(this, true);
			deleteDialog.setButtonFlags(6);
			deleteDialog.setLeftText(getString(R.string.sounddiary_del_voice_ok));
			deleteDialog.setRightText(getString(R.string.sounddiary_del_voice_cancel));
			deleteDialog.setMessage(getString(R.string.Sounddiary_delete_diary));
			deleteDialog.setCanceledOnTouchOutside(true);
			deleteDialog.setListener(new PreviewDialogListener(this));
		}
		if(deleteDialog!=null&&!deleteDialog.isShowing()){
			deleteDialog.show();
		}
	}
	
	private void registerActionReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(TVoiceActivity.ACTION_UPDATE);
		filter.addAction(TVoiceActivity.ACTION_SEND_SUCCESS);
		this.registerReceiver(receiver, filter);
		// Set only after registration succeeds, so unregistering is attempted only for a receiver
		// that was actually registered.
		receiverRegistered = true;
	}

	@Override
	public void finish(){
		// Playback is stopped and the dialog cancelled before finishing, so neither outlives the
		// activity's window.
		PlaybackQueue.release();
		if(deleteDialog!=null&&deleteDialog.isShowing()){
			deleteDialog.cancel();
			deleteDialog = null;
		}
		unregisterPreviewReceiver();
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topBackBtn:
			this.finish();
			break;
		case R.id.topConfrimBtn:
			// The ViewFlow's selected index maps directly into diaries, because the adapter was
			// given this same list.
			int idx = picViewFlow.getSelectedIndex();
			RecordEntry diary = diaries.get(idx);
			Intent next = new Intent(this, ShareActivity.class);
			// The chosen diary is handed to ShareActivity as the "extraTBean" extra.
			next.putExtra("extraTBean", diary);
			startActivity(next);
			if(Config.releaseMode) UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Share, null);
			break;
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_t_voice_preview);
		
		readIntent();
		setupViews();
		registerActionReceiver();
		if(Config.releaseMode) UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_View, null);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		PlaybackQueue.release();
	}

	@Override
	protected void onDestroy(){
		unregisterPreviewReceiver();
		super.onDestroy();
	}

	/**
	 * Only a registered receiver is unregistered, and it is cleared after unregistering, so a second
	 * call (finish, then onDestroy) does not unregister again, which would throw.
	 */
	private void unregisterPreviewReceiver(){
		if(receiver!=null&&receiverRegistered){
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	

	
	private BroadcastReceiver receiver = new PreviewReceiver(this);

	private boolean receiverRegistered = false;
	
}
