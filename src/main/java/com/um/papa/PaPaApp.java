/*
 * Application subclass that holds app-wide state, as statics and as instance fields reachable
 * through getInstance, and wires startup and shutdown. onCreate stores the instance, installs a
 * crash handler, registers three broadcast receivers, sizes the screen, restores the saved account
 * and starts DRService. Setting an account posts message 1 to VoiceUploadHandler, which queues
 * uploads of stored voice records. VoiceActionReceiver hands voice-send broadcasts to
 * bundleListeners. dispatchPendingTarget uses activityStack and pendingTarget to unwind to one
 * activity and start another. Helpers such as PreferenceUtil need onCreate to have set instance
 * first.
 */
package com.um.papa;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.open.share.AppContextHolder;
import com.open.share.ShareFactory;
import com.um.account.UMUserInfo;
import com.um.papa.database.DatabaseManager;
import com.um.papa.database.UserDao;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.net.weibo.GetThemeTask;
import com.um.papa.download.ShareManager;
import com.um.papa.image.ImageLoader;
import com.um.papa.service.DRService;
import com.ixbevo.share.ui.AccountMgrActivity;
import com.ixbevo.share.ui.MoreActivity;
import com.ixbevo.share.ui.TVoiceActivity;
import com.um.util.CrashHandler;
import com.um.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class PaPaApp extends Application {

	/**
	 * Built once at class load from the external storage root and the DCIM directory name, ending
	 * in 100MEDIA.
	 */
	public static final String CAMERA_DIR = String.format("%s/%s/100MEDIA", Environment
			.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_DCIM);

	private static PaPaApp instance;
	public static int SDK_VERSION = Build.VERSION.SDK_INT;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static Bitmap cachedBitmap = null;
	/**
	 * These are defaults until initScreenSize overwrites them from the display in onCreate.
	 */
	public static int previewWidth = 480;
	public static int previewHeight = 640;

	public int pageSize = 35;
	public static String currentUserId = null;
	public static List pendingList = new ArrayList();
	private UMUserInfo currentAccount = null;
	/**
	 * Raw list of Activity objects; dispatchPendingTarget casts each one to Activity and treats
	 * the last element as the top screen. Nothing in this class adds to it.
	 */
	private ArrayList activityStack = new ArrayList();
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * Application; setCurrentAccount posts what == 1 here.
	 */
	Handler messageHandler = new VoiceUploadHandler(this);

	private BroadcastReceiver voiceReceiver = new VoiceActionReceiver(this);
	/**
	 * Holds BundleCallback objects; VoiceActionReceiver walks this list and prunes it when a
	 * voice-send broadcast arrives.
	 */
	public ArrayList bundleListeners = new ArrayList();

	/**
	 * Default unwind target: look for MoreActivity in the stack and start AccountMgrActivity.
	 * dispatchPendingTarget rebuilds the same pair when this field is null.
	 */
	private LoginCallback pendingTarget=new LoginCallback(MoreActivity.class.getName(),AccountMgrActivity.class);
	
	public static final int loginRequestId=TokenGenerator.next();
	
	public static PaPaApp getInstance() {
		return instance;
	}

	private void initScreenSize() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		previewWidth = screenWidth;
		// Keeps the preview at a 3:4 width-to-height shape using integer math; for example, a
		// width of 1080 gives 1080*4/3 = 1440.
		previewHeight = previewWidth * 4 / 3;
	}

	private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
	private BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);

	private void registerMediaReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry file: URIs as their data, and an IntentFilter with actions but no
		// scheme does not match intents that carry data, so without this scheme the receiver would
		// get nothing.
		intentFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, intentFilter);
	}

	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
	}

	private void registerVoiceReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TVoiceActivity.ACTION_SEND_SUCCESS);
		registerReceiver(voiceReceiver, intentFilter);
	}

	private void restoreAccount() {
		// Migration step: if sp_account names an id, the matching sp_account_<id> file is copied
		// into a UMUserInfo and saved through UserDao. Both files are then cleared and the id
		// moves to the moka file, so the step runs at most once per stored id.
		String cid=PreferenceUtil.getString("sp_account", "currentID", "");
		if(!TextUtils.isEmpty(cid)){
			String accountFile="sp_account_"+cid;
			int usertype=PreferenceUtil.getInt(accountFile, "usertype", 0);
			UMUserInfo user=UMUserInfo.create(cid,
					PreferenceUtil.getString(accountFile, "phone", ""), 
					PreferenceUtil.getString(accountFile, "email", ""), 
					"", 
					"", 
					PreferenceUtil.getString(accountFile, "pwd", ""), 
					usertype, usertype, 3);
			new UserDao().saveUser(user);
			PreferenceUtil.clear(accountFile);
			PreferenceUtil.clear("sp_account");			
			PreferenceUtil.putString("moka", "currentID", cid);
		}
		
		// With no stored id the lookup falls back to id "1". The account is made current only when
		// it is found and isLoginFlagOne is true; otherwise currentAccount stays null.
		String id = PreferenceUtil.getString("moka", "currentID", "");
		if (TextUtils.isEmpty(id)) {
			id = "1";
		}
		UMUserInfo user = new UserDao().findUserByUmId(id);
		if (user != null && user.isLoginFlagOne()) {
			setCurrentAccount(user);
		}
	}

	private void startDrService() {
		// Queues a GetThemeTask on the shared RequestQueue before starting DRService.
		GetThemeTask task = new GetThemeTask(TokenGenerator.next(), null);
		RequestQueue.getInstance().enqueue(task);
		Intent intent = new Intent(this, DRService.class);
		startService(intent);
	}

	public void setCurrentAccount(UMUserInfo currentAccount) {
		this.currentAccount = currentAccount;
		// Besides storing the account, this posts message 1 so VoiceUploadHandler queues uploads
		// of pending voice records. Passing null still posts, but the handler skips all work when
		// no account is set.
		Message msg = messageHandler.obtainMessage(1);
		messageHandler.sendMessage(msg);
	}

	public void setPendingTarget(LoginCallback pendingTarget) {
		this.pendingTarget = pendingTarget;
	}

	public ArrayList getActivityStack() {
		return activityStack;
	}

	public void clearPendingTarget() {
		this.pendingTarget = null;
	}
	
	/**
	 * Precondition: activityStack must hold at least one activity when a target class is set,
	 * because the intent is started from its last element. Example: with the stack [A, More, B, C]
	 * and the default target, the search finds More at index 1, finishes B and C, then starts
	 * AccountMgrActivity from C. If the name is empty or not found, nothing is finished.
	 * pendingTarget is cleared at the end, so a later call falls back to the default.
	 */
	public void dispatchPendingTarget(){
		LoginCallback call=null;
		if(pendingTarget!=null){
			call=pendingTarget;
		}
		else{
			call=new LoginCallback(MoreActivity.class.getName(),AccountMgrActivity.class);
		}
		String clzName=call.getClassName();
		boolean findTargetClass=false;
		int i=0;
		
		if(!TextUtils.isEmpty(clzName)){
			for (i=0;i<PaPaApp.getInstance().getActivityStack().size();i++) {
				if(((Activity)PaPaApp.getInstance().getActivityStack().get(i)).getClass().getName().equals(clzName)){
					findTargetClass=true;
					break;
				}
			}
		}
		// close every activity opened above the target one
		if(findTargetClass){
			for (int j = i + 1; j < PaPaApp.getInstance().getActivityStack().size(); j++) {
				((Activity) PaPaApp.getInstance().getActivityStack().get(j)).finish();
			}
		}
		// A null target class means only the unwind happens.
		if(call.getTargetClass()!=null){
			Intent intent=new Intent((Activity)activityStack.get(activityStack.size()-1),call.getTargetClass());
			((Activity) activityStack.get(activityStack.size()-1)).startActivity(intent);
		}
		clearPendingTarget();
	}
	public UMUserInfo getCurrentAccount() {
		return currentAccount;
	}

	/**
	 * Lets go of the memory the screens share: the bitmap slot and the decoded images.
	 */
	public void release() {
		cachedBitmap = null;
		ImageLoader.clearCache();
	}

	/**
	 * The share screen keeps no app-wide data, so there is nothing to clear.
	 */
	public void clearShareData() {
	}

	/**
	 * The find-password screens keep no app-wide data, so there is nothing to clear.
	 */
	public void clearFindPwdData() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// instance is assigned first because PreferenceUtil, which restoreAccount uses, reads it
		// through getInstance.
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		registerVoiceReceiver();
		registerMediaReceiver();
		registerNetworkReceiver();
		initScreenSize();
		// restoreAccount runs after the receivers and the handler exist; a restored account
		// immediately posts the upload message.
		restoreAccount();
		startDrService();
		AppContextHolder.setContext(this);
	}

	@Override
	public void onLowMemory() {
		ImageLoader.getInstance().clearCache();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		// Unregisters the three receivers registered in onCreate, then releases the shared
		// singletons and shuts down the request queue.
		unregisterReceiver(mediaReceiver);
		unregisterReceiver(voiceReceiver);
		unregisterReceiver(networkReceiver);
		DatabaseManager.release();
		ImageLoader.release();
		ShareFactory.release();
		ShareManager.clearNotifications();
		RequestQueue.shutdownInstance();
		DatabaseManager.release();
	}
}
