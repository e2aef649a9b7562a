/*
 * Runs the voice-note editor. A long press on the record area starts RecordingManager, and lifting
 * or cancelling the touch stops it; a VoiceRecordCallback and the RecordHandler built around this
 * activity report progress back. voiceDuration decides the flow: below 1 means nothing is kept, so
 * back exits at once and save shows a toast. Otherwise back asks for confirmation, and save writes
 * the cached bitmap and a pending RecordEntry. finish and onPause both release the recorder and
 * player, and finish also closes open dialogs.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.UploadRequest;
import com.um.papa.mgr.PlaybackQueue;
import com.um.papa.mgr.RecordingManager;
import com.um.ui.CommonDialog;
import com.um.util.BitmapRecycler;
import com.um.util.Config;
import com.um.util.FileUtils;
import com.um.util.ReportType;
import com.um.util.UsageReporter;
import com.renvania.LameEngine.UMLameJNI;

/**
 * Records a voice note for PaPaApp.cachedBitmap. Long press starts recording to pcmTempPath and
 * lifting the finger stops it; saving stores the diary locally, broadcasts ACTION_ADD_LOCAL,
 * queues the upload and returns to the timeline.
 */
public class TVoiceWriteActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	public static String ACTION_TVOICE = "com.um.papa.tvoice";
	public static String EXTRA_POSITION = "pos";
	
	private ImageView previewImage = null;
	
	LinearLayout tipLayout = null;
	TextView recordingTip = null;
	TextView recordTimeText = null;
	private RelativeLayout recordLayout = null;
	private ImageView recordIcon = null;
	private TextView recordPrompt = null;
	private LinearLayout playLayout = null;
	ImageView playIcon = null;
	TextView playTips = null;
	
	private String jpgPath  = null;
	String voicePath = null;
	private boolean recording = false;
	CommonDialog deleteDialog = null;
	CommonDialog exitDialog = null;
	
	int voiceDuration = 0;
	/**
	 * A fixed scratch path handed to every startRecording call, unlike voicePath, which is
	 * generated per activity.
	 */
	final String pcmTempPath = FileUtils.voiceDir + "pcmTmp.3g";
	
	private final int requestCodeFirst = 100;
	
	private final int requestCodeSecond = 101;
	
	
	Handler handler = new RecordHandler(this);
	
	private void initViews(){
		((TextView)findViewById(R.id.topText)).setText(R.string.sounddiary_top_text);
		((Button)findViewById(R.id.topBackBtn)).setOnClickListener(this);
		((Button)findViewById(R.id.topConfrimBtn)).setText(R.string.sounddiary_top_save);
		previewImage = ((ImageView)findViewById(R.id.preViewImg));
		previewImage.setImageBitmap(PaPaApp.cachedBitmap);
		
		tipLayout = ((LinearLayout)findViewById(R.id.tipParent));
		recordingTip = ((TextView)tipLayout.findViewById(R.id.tipRecordingTV));
		recordTimeText = ((TextView)tipLayout.findViewById(R.id.tipRecordTimeTV));
			
		recordLayout = ((RelativeLayout)findViewById(R.id.recordParent));
		recordIcon = ((ImageView)recordLayout.findViewById(R.id.recordIcon));
		recordPrompt = ((TextView)recordLayout.findViewById(R.id.recordPrompt));
		playLayout = (LinearLayout)findViewById(R.id.playParent);
		playLayout.setOnClickListener(this);
		playIcon = (ImageView)playLayout.findViewById(R.id.playIcon);
		playTips = (TextView)playLayout.findViewById(R.id.playTips);
		
		findViewById(R.id.topConfrimBtn).setOnClickListener(this);
		findViewById(R.id.delRecordData).setOnClickListener(this);
			
		recordLayout.setOnLongClickListener(this);
		recordLayout.setOnTouchListener(this);
	}
	
	final void showRecordView(){
		playLayout.setVisibility(View.GONE);
		recordIcon.setVisibility(View.VISIBLE);
		recordPrompt.setText(R.string.sounddiary_press_to_record);
		recordLayout.setVisibility(View.VISIBLE);
	}
	
	final void showPlayView(){
		recordLayout.setVisibility(View.GONE);
		playTips.setText(String.format(getString(R.string.sounddiary_show_playtime),voiceDuration));
		playLayout.setVisibility(View.VISIBLE);
	}
	
	private void generateFilePaths(){
		long now = System.currentTimeMillis();
		// Both paths share one timestamp, so the image and its voice pair by name, e.g. now=1000
		// gives 1000.jp and 1000.3g in voiceTimelineDir.
		jpgPath = FileUtils.voiceTimelineDir + now + ".jp";
		voicePath = FileUtils.voiceTimelineDir + now + ".3g";
	}
	
	private void showDeleteDialog(){
		// Built once and reused; show is skipped while the dialog is already visible.
		if(deleteDialog==null){
			deleteDialog = new CommonDialog(this, true);
			deleteDialog.setButtonFlags(6);
			deleteDialog.setMessage(getString(R.string.sounddiary_sure_del_voice));
			deleteDialog.setLeftText(getString(R.string.sounddiary_del_voice_ok));
			deleteDialog.setRightText(getString(R.string.sounddiary_del_voice_cancel));
			deleteDialog.setCanceledOnTouchOutside(true);
			deleteDialog.setListener(new DiscardDialogListener(this));
		}
		if(deleteDialog!=null&&!deleteDialog.isShowing()){
			deleteDialog.show();
		}
	}
	
	private void showExitDialog(){
		// Built on first use like the delete dialog, with a VoiceWriteDialogListener receiving its
		// button presses.
		if(exitDialog==null){
			exitDialog = new CommonDialog(this, true);
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.setButtonFlags(6);
			exitDialog.setMessage(getString(R.string.Sounddiary_sure_exit));
			exitDialog.setLeftText(getString(R.string.sounddiary_del_voice_ok));
			exitDialog.setRightText(getString(R.string.sounddiary_del_voice_cancel));
			exitDialog.setListener(new VoiceWriteDialogListener(this));
		}
		if(exitDialog!=null&&!exitDialog.isShowing()){
			exitDialog.show();
		}
	}
	
	
    @Override
	public void finish(){
		// Open dialogs are cancelled so they are not leaked once the window goes away.
		if(deleteDialog!=null&&deleteDialog.isShowing()){
			deleteDialog.cancel();
			deleteDialog = null;
		}
		if(exitDialog!=null&&exitDialog.isShowing()){
			exitDialog.cancel();
			exitDialog = null;
		}
		// The recorder, the player and the UMLameJNI instance are released on every finish,
		// whichever path triggered it.
		RecordingManager.release();
		PlaybackQueue.release();
		UMLameJNI.retainInstance().Release();
		UMLameJNI.retainInstance();
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topBackBtn:
			// Nothing has been recorded yet, so there is nothing to lose and the screen closes
			// without asking.
			if(this.voiceDuration<1)
				this.finish();
			else{
				showExitDialog();
			}
			break;
		case R.id.topConfrimBtn:
			if(this.voiceDuration<1){
				Toast.makeText(this, R.string.sounddiary_need_add_voice, Toast.LENGTH_LONG).show();
			} else {
				// Stops any playback of the recording before saving.
				PlaybackQueue.release();
				// Writes the cached bitmap to jpgPath at quality 100; this is the image path the
				// record and the upload refer to.
				BitmapRecycler.saveBitmap(PaPaApp.cachedBitmap, this.jpgPath, 100);
				// Saved locally first; Integer.MAX_VALUE-1 marks a diary not yet uploaded
				final RecordEntry record = new RecordEntry();
				record.id = Integer.MAX_VALUE-1;
				// The save time in milliseconds is what loadDiaries uses to match local diaries,
				// since they all share the marker id.
				record.durationMs = System.currentTimeMillis();
				record.path = this.jpgPath;
				record.album = this.voicePath;
				record.trackNumber = this.voiceDuration;
				record.flags = 2;
				
				final DiaryDatabase database = new DiaryDatabase();
				// Stored before the broadcast and the upload, so the timeline's cache reads can
				// find the row before the server answers.
				database.save("t_p_voice", record);
				
				Intent intent = new Intent();
				Bundle myBundle = new Bundle();
				myBundle.putSerializable("data", record);
				intent.putExtras(myBundle);
				intent.setAction(TVoiceActivity.ACTION_ADD_LOCAL);
				// Sent with ACTION_ADD_LOCAL, which TVoiceActivity's receiver filters for,
				// carrying the record under the key "data".
				PaPaApp.getInstance().sendBroadcast(intent);

				// RecordResultCallback receives this activity, the record and the same database
				// handle.
				UploadRequest ur = new UploadRequest(PaPaApp.getInstance().getCurrentAccount().getUmId(), "", "jpg", record.path, "mp3", record.album, record.trackNumber, "0.0", "0.0", "", 2, Long.valueOf(record.durationMs).intValue(), new RecordResultCallback(this, record, database));
				RequestQueue.getInstance().enqueue(ur);
				
				Intent next = new Intent(this, TVoiceActivity.class);
				// SINGLE_TOP together with CLEAR_TOP returns to an existing timeline instance and
				// closes the activities above it, instead of stacking a new one.
				next.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(next);
				this.finish();
				
				if(Config.releaseMode) UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Save, null);
			}
			break;
		case R.id.delRecordData:
			showDeleteDialog();
			break;
		case R.id.playParent:
			// Plays the saved voicePath, with RecordPlayerListener receiving the playback events.
			PlaybackQueue.getInstance().play(FileUtils.voiceTimelineDir, this.voicePath, new RecordPlayerListener(this));
			break;			
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(PaPaApp.cachedBitmap==null){
			this.finish();
		}
		setContentView(R.layout.act_t_voice_write);
		
		initViews();
		generateFilePaths();
		if(Config.releaseMode) UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_AddDiary, null);
		
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean retSuper = true;
    	// With a recording present, back opens the exit dialog and the key is consumed; otherwise
    	// the default handling runs.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&this.voiceDuration>=1){
    		showExitDialog();
    	}
    	else{
    		 retSuper = super.onKeyDown(keyCode, event);
		}
    	return retSuper;
    }
	
	/**
	 * Cleared after the first long-press recording, so later recordings also log the re-record
	 * usage count.
	 */
	boolean firstRecord = true;

	@Override
	public boolean onLongClick(View v) {
		// A visible tip layout blocks a new recording from starting.
		if(tipLayout.getVisibility()!=View.VISIBLE){
			recording = true;
			showRecordView();
			// Switches the record area into its recording look, with the icon hidden and the
			// release prompt shown.
			recordIcon.setVisibility(View.GONE);
			recordPrompt.setText(R.string.sounddiary_release_to_complete);
			RecordingManager.getInstance().startRecording(pcmTempPath, new VoiceRecordCallback(this));
			if(Config.releaseMode) UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_UseVoice, null);
    		if(!firstRecord){
    			if(Config.releaseMode) UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_ReUseVoice, null);
    		}
    		firstRecord = false;
		}
		
		return true;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Pausing stops any recording or playback in progress.
		RecordingManager.release();
		PlaybackQueue.release();
	}
	
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Releasing the press stops the recording started by the long click
		if((event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)&&recording){
			recording = false;
			RecordingManager.getInstance().stopRecording();
			
		}
		return false;
	}
	
}
