/*
 * Runs the settings screen. It builds four list rows from parallel arrays and sends their clicks
 * to one listener. It also handles version-update status through the UpdateCallback interface.
 * updateDialog holds whichever wait or progress dialog is showing, and onStatus dismisses and
 * clears it as each status arrives, then opens the follow-up dialog or toast. logoutAndGoToLogin
 * sets a LoginCallback as the app's pending target before starting LoginActivity.
 */
package com.ixbevo.share.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.download.UpdateCallback;
import com.um.download.UpdateChecker;
import com.um.papa.LoginCallback;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.ui.CommonDialog;
import com.um.util.DialogUtils;

/**
 * 更多中的设置
 */

public class MoreActivity extends BaseActivity implements UpdateCallback {

	/**
	 * Values compared against pendingAction.
	 */
	private final int updateType = 1;
	private final int logoutType = 2;
	
	/** The update progress text view. */
	TextView updateProgressText;
	
	/** The update progress bar. */
	ProgressBar updateProgressBar;
	
	/** The loading dialog2. */
	CommonDialog updateDialog;
	
	/** The progress dialog. */
	ProgressDialog progressDialog;
	
	/** 按钮 */
	Button actionButton;

	/** The update checker. */
	UpdateChecker updateChecker;

	/** 待处理的动作 */
	int pendingAction;

	/** The handler. */
	private Handler handler = new Handler();

	/** 界面初始化 **/
	private void initViews() {
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.more_title));
		// Row labels by position: row 0 account management, row 1 open accounts, row 2 version,
		// row 3 recommended list.
		String[] valueArr = new String[] { PaPaApp.getInstance().getString(R.string.more_accountManager), 
				PaPaApp.getInstance().getString(R.string.more_open_account),
				PaPaApp.getInstance().getString(R.string.more_version),
				PaPaApp.getInstance().getString(R.string.recommendedlist_title) }; 
		
		int[] imgArr = new int[] { R.drawable.icon_more_user_1,  R.drawable.icon_more_sharer_2, 
				R.drawable.icon_more_new_6, R.drawable.icon_more_app_9 };
		// The first row gets a top-frame background, the second a bottom frame, and the last two a
		// full frame.
		int[] bigImgArr = new int[] { R.drawable.selector_img_all_top_frame, R.drawable.selector_img_all_bottom_frame,
				R.drawable.selector_img_all_frame, R.drawable.selector_img_all_frame };
		for (int i = 0; i < bigImgArr.length; i++) {
			// Relies on the four row ids being consecutive from more_include_0. All four
			// arrays must keep the same length and order as bigImgArr.
			RelativeLayout subContent = (RelativeLayout)findViewById(R.id.more_include_0+i);
			ImageView leftImg = (ImageView) subContent.findViewById(R.id.left);
			TextView centerTv = (TextView) subContent.findViewById(R.id.tv_list_item);
			leftImg.setBackgroundResource(imgArr[i]);
			centerTv.setText(valueArr[i]);
			subContent.setBackgroundResource(bigImgArr[i]);
			subContent.setOnClickListener(clickListener);
		}
	}

	/**
	 * 正在自动检查并提示 版本更新
	 */
	final void showVersionUpdateDialog() {
		// The dialog cannot be dismissed by touching outside it, and key events go to the custom
		// key listener.
		updateDialog = new CommonDialog(MoreActivity.this, R.layout.versionupdate_progressbar_dialog, false);
		updateDialog.setListener(new MoreUpdateDialogCallback(this));
		updateDialog.setOnKeyListener(new MoreActivityDialogKeyListener(this));
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	/** 跳转到登录界面 */
	final void logoutAndGoToLogin() {
		PaPaApp appInstance = PaPaApp.getInstance();
		String processClass = MoreActivity.class.getName();
		if (pendingAction == updateType) {
            
        }
		// The pending target names this class and AccountMgrActivity and is set before
		// LoginActivity starts.
		appInstance.setPendingTarget(new LoginCallback(processClass, AccountMgrActivity.class));
		Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Show waiting dialog.
	 *
	 * @param msg the msg
	 */
	final void showWaitingDialog(String msg) {
		// Replaces any earlier dialog reference held in updateDialog.
		updateDialog = DialogUtils.createDialog(MoreActivity.this, msg, false, true);
		updateDialog.setOnKeyListener(new MoreDialogKeyListener(this));
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	/**
	 * 检查更新的接口回调
	 */
	@Override
	public void onStatus(int error, int progress, Object userdata) {
		// Every branch that dismisses updateDialog also clears it, so it must be showing when
		// such a status arrives. Status 18 only updates the progress bar and text and leaves the
		// dialog open.
		switch (error) {
		// Status 0 closes the wait dialog and offers an update-now or later choice with button
		// flags 6.
		case 0:
			updateDialog.dismiss();
			updateDialog = null;
			CommonDialog cancelDialog = new CommonDialog(MoreActivity.this, false);
			cancelDialog.setMessage(getString(R.string.more_discoverNewVersion));
			cancelDialog.setLeftText(getString(R.string.more_immediateUpdate));
			cancelDialog.setRightText(getString(R.string.more_afterAgainSay));
			cancelDialog.setButtonFlags(6);
			cancelDialog.setListener(new MoreActivityDialogClickListener(this));
			cancelDialog.show();
			break;
		// Status 1 only closes the dialog.
		case 1:
			updateDialog.dismiss();
			updateDialog = null;
			break;
		// Status 2 closes the dialog and shows an already-latest notice with an OK button.
		case 2:
			updateDialog.dismiss();
			updateDialog = null;
			CommonDialog alertDialog = new CommonDialog(MoreActivity.this, false);
			alertDialog.setMessage(getString(R.string.more_latestVersion));
			alertDialog.setLeftText(getString(R.string.ok));
			alertDialog.setRightText(getString(R.string.cancel));
			alertDialog.setButtonFlags(2);
			alertDialog.setListener(new MoreActivityCancelClickListener(this, alertDialog));
			alertDialog.show();
			break;
	    // Status 3 shows the no-network toast and closes the dialog.
	    case 3:
			showToast(getString(R.string.more_detect_internet), false);
			updateDialog.dismiss();
			updateDialog = null;
			break;
		// Statuses 16 and 17 reset the progress bar to 0 and close the dialog, and 17 also shows
		// the no-network toast.
		case 16:
			updateProgressBar.setProgress(0);
			updateDialog.dismiss();
			updateDialog = null;
			break;
		case 17:
			updateProgressBar.setProgress(0);
			updateDialog.dismiss();
			updateDialog = null;
			showToast(getString(R.string.more_detect_internet), false);
			break;
		// Status 18 needs updateProgressBar and updateProgressText to point at views. For example,
		// progress 40 sets the bar to 40 and formats 40 into the progress text.
		case 18:
			updateProgressBar.setProgress(progress);
			updateProgressText.setText(String.format(getString(R.string.more_updateprogress), progress));
			break;
		default:
			// Unknown statuses only show a toast and leave updateDialog open.
			showToast(getString(R.string.network_exception), false);
			break;
		}
	}

	private View.OnClickListener clickListener = new MoreClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Releases app-level resources through PaPaApp.release before the activity is torn down.
		PaPaApp.getInstance().release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish here and still passes the key on to super. The search key is consumed
		// so nothing else handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
