/*
 * Shows an account management list with one row per shown sharing platform, each giving the
 * platform name, the bound account name and a bind or logout button. onCreate reads the show flags
 * into platforms and registers shareReceiver for "com.open.share". It then builds the rows,
 * tagging each row with code plus 100 and its button with the bare code. After a Sina
 * authorization returns, refreshPlatform redraws that row, queues a login task whose result goes
 * to ShareMgrAuthCallback, and may queue a follow task. The receiver is unregistered once, by
 * whichever of finish or onDestroy runs first.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.share.ShareFactory;
import com.open.share.sina.SinaPlatform;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.net.weibo.SaveWeiboInfoTask;
import com.um.util.PreferenceUtil;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

import java.util.ArrayList;

public class ShareMgrActivity extends BaseActivity {
    /**
     * Integer codes from the show flags, in the order 1, 2, 5, 3, which is also the row order.
     */
    public ArrayList platforms = new ArrayList();
    Handler handler = new Handler();
    private LinearLayout platformList;
    /**
     * Keeps row and button tags apart: for example, the row for code 5 is tagged 105 while its
     * button is tagged 5.
     */
    private final int platformTagBase = 100;

    /**
     * Acts only for a code in platforms, stopping at the first match. It finds the row by code
     * plus 100. The username label then shows the stored name, falling back to shareMgr_authed
     * when empty, or the not-bound text. The button's text and background switch between logout
     * and bind according to ShareFactory availability.
     */
    void refreshPlatformStatus(int platform) {
        int size = platforms.size();
        for (int i = 0; i < size; i++) {
            if (platform == (Integer) platforms.get(i)) {
                boolean binded = ShareFactory.getInstance()
                        .isPlatformAvailable(platform, this);
                View v = platformList.findViewWithTag(platform
                        + platformTagBase);
                if (v != null) {
                    String name = PreferenceUtil.getString(ShareFactory.getInstance().getPrefsKey(
                            (Integer) platforms.get(i)), "name", getString(R.string.shareMgr_authed));
                    if (TextUtils.isEmpty(name)) {
                        name = getString(R.string.shareMgr_authed);
                    }
                    TextView tvu = (TextView) v
                            .findViewById(R.id.open_account_username);
                    tvu.setText(binded ? name
                            : getString(R.string.shareMgr_nobind));

							Button btn = (Button) v
									.findViewById(R.id.open_bindBtn);
							btn.setText(binded ? getString(R.string.shareMgr_logout)
									: getString(R.string.shareMgr_bind));
							btn.setBackgroundResource(binded ? R.drawable.selector_button_all_cancellation : R.drawable.selector_button_all_binding);
						}
					break;
				}			
			}
		}
		
		/**
		 * Queues a follow task for codes 1 and 2 when that code's _isFollow flag is set; other
		 * codes are ignored.
		 */
		private void followAccount(int platform) {
			if (platform == 1) {
				// 新浪微博，FOLLOW
				boolean follow = PreferenceUtil.getBoolean("openshare_setting_dynamic",
						"1_isFollow", false);
				if (follow) {
					Bundle _authParams = new Bundle();
					_authParams.putString("bundle_key_uid",
							"1234567890");
					Task task1 = ShareFactory.getInstance().createTask(
							1, _authParams, null);
					SingleThreadQueue.getInstance().enqueue(task1);
				}
			} else if (platform == 2) {
				// 腾讯微博，FOLLOW
				boolean follow = PreferenceUtil.getBoolean("openshare_setting_dynamic",
						"2_isFollow", false);
				if (follow) {
					Bundle _authParams = new Bundle();
					_authParams.putString("bundle_key_uid",
							"sample_account");
					Task task1 = ShareFactory.getInstance().createTask(
							2, _authParams, null);
					SingleThreadQueue.getInstance().enqueue(task1);
				}
			}
		}

		/**
		 * Redraws the row first, then starts a new login task through requestAuthorization, then
		 * the follow; onActivityResult calls this for code 1 after a successful Sina
		 * authorization.
		 */
		final void refreshPlatform(int platform) {
			// 刷新数据
			refreshPlatformStatus(platform);

			// 重新绑定
			requestAuthorization(platform);

			// 腾讯微博和新浪微博，FOLLOW
			followAccount(platform);
		}

	/**
	 * Show flags default to true; the receiver registered at the end is the one
	 * unregisterShareReceiver expects.
	 */
	private void initPlatforms() {
		if (PreferenceUtil.getBoolean("openshare_setting_dynamic",
				"1_isShow", true))
			platforms.add(1);
			if (PreferenceUtil.getBoolean("openshare_setting_dynamic",
					"2_isShow", true))
				platforms.add(2);
			if (PreferenceUtil.getBoolean("openshare_setting_dynamic",
					"5_isShow", true))
				platforms.add(5);
			if (PreferenceUtil.getBoolean("openshare_setting_dynamic",
					"3_isShow", true))
				platforms.add(3);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.open.share");
		this.registerReceiver(shareReceiver, intentFilter);
	}

	/**
	 * Needs both the _isBind flag and a current account, and each request takes a new token from
	 * TokenGenerator.
	 */
	final void syncPlatformBinding(int type) {
		/* 同步第三方微博帐号信息 */
		boolean bind = PreferenceUtil.getBoolean("openshare_setting_dynamic",
			type + "_isBind", false);
		if (bind && PaPaApp.getInstance().getCurrentAccount() != null) {
			SaveWeiboInfoTask task = new SaveWeiboInfoTask(PaPaApp.getInstance().getCurrentAccount().getUmId(), type,
					TokenGenerator.next(), null);
			RequestQueue.getInstance().enqueue(task);
		}
	}

	private void initViews() {
		// region 顶栏
		Button topBackBtn = (Button) findViewById(R.id.topBackBtn);
		TextView topTextView = (TextView) findViewById(R.id.topText);
		topTextView.setText(getString(R.string.shareMgr_title));
		topBackBtn.setOnClickListener(new FinishClickListener(this));

		platformList = (LinearLayout) findViewById(R.id.openPlatforms_parent);
		int size = platforms.size();
		if (size > 0) {
			platformList.setVisibility(View.VISIBLE);

			for (int i = 0; i < size; i++) {
				LinearLayout view = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.act_sharemgr_item, null);
				TextView tv = (TextView) view
						.findViewById(R.id.open_platform_name);
				TextView tvu = (TextView) view
						.findViewById(R.id.open_account_username);
				Button btn = (Button) view
						.findViewById(R.id.open_bindBtn);
				ImageView logo = (ImageView) view
						.findViewById(R.id.open_platform_logo);

				// The row tag is code plus platformTagBase and the button tag is the bare code;
				// refreshPlatformStatus looks rows up by the offset tag.
				view.setTag((Integer) platforms.get(i) + platformTagBase);
				btn.setTag(platforms.get(i));

				boolean binded = ShareFactory.getInstance()
						.isPlatformAvailable((Integer) platforms.get(i), this);
				tv.setText(ShareFactory.getInstance().getPlatformName(
						(Integer) platforms.get(i)));
				// The account name stored under the platform's prefs key falls back to
				// shareMgr_authed when it is missing or empty.
				String name = PreferenceUtil.getString(ShareFactory.getInstance().getPrefsKey(
						(Integer) platforms.get(i)), "name", getString(R.string.shareMgr_authed));
				if (TextUtils.isEmpty(name)) {
					name = getString(R.string.shareMgr_authed);
				}
				tvu.setText(binded ? name : getString(R.string.shareMgr_nobind));
				btn.setText(binded ? getString(R.string.shareMgr_logout)
						: getString(R.string.shareMgr_bind));
				btn.setBackgroundResource(binded ? R.drawable.selector_button_all_cancellation : R.drawable.selector_button_all_binding);
				btn.setOnClickListener(bindClickListener);

				// A code without a case keeps the layout's default logo.
				switch ((Integer) platforms.get(i)) {
				case 1:
					logo.setImageResource(R.drawable.img_share_management_sinaicon);
					break;
				case 2:
					logo.setImageResource(R.drawable.img_share_management_tencenticon);
					break;
				case 5:
					logo.setImageResource(R.drawable.img_share_management_renrenicon);
					break;
				case 3:
					logo.setImageResource(R.drawable.img_share_management_qqzoneicon);
					break;
				}

				platformList.addView(view);
				// A 1-pixel divider goes between rows but not after the last: three platforms give
				// rows 0, 1 and 2, with dividers after 0 and 1.
				if (i != size - 1) {
					TextView line = new TextView(this);
					line.setHeight(1);
					line.setBackgroundResource(R.drawable.list_item_ganline);
					platformList.addView(line);
				}
			}
		} else {
			// GONE takes the empty list out of the layout entirely.
			platformList.setVisibility(View.GONE);
		}
		// endregion
	}

	/****************************************************************************
	 * 事件绑定
	 ****************************************************************************/
	private View.OnClickListener bindClickListener = new ShareMgrClickListener(
			this);

	/****************************************************************************
	 * 分享操作 
	 ****************************************************************************/
	private BroadcastReceiver shareReceiver = new ShareMgrBindReceiver(this);

	/**
	 * Login runs on SingleThreadQueue with an empty Bundle, and ShareMgrAuthCallback receives the
	 * result together with the code.
	 */
	private void requestAuthorization(int platform) {
		Task task = ShareFactory.getInstance().createLoginTask(platform,
				new Bundle(), new ShareMgrAuthCallback(this, platform));
		SingleThreadQueue.getInstance().enqueue(task);
	}

	@Override
	public void finish() {
		unregisterShareReceiver();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		unregisterShareReceiver();
		super.onDestroy();
	}

	/**
	 * This assumes onCreate ran initPlatforms, which registered this receiver. It is dropped once
	 * unregistered, so finish and onDestroy together unregister it once.
	 */
	private void unregisterShareReceiver() {
		if (shareReceiver != null) {
			unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK is the Sina return; only a successful
		// handleAuthorizeResult counts the bind and refreshes code 1.
		if (resultCode == RESULT_OK && requestCode == 1) {
			boolean result = SinaPlatform.handleAuthorizeResult(requestCode,
					resultCode, data, this);
			if (result) {
				UsageReporter.reportUsage(this.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
				refreshPlatform(1);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_sharemgr);

		// Rows are built from platforms, so initPlatforms has to run before initViews.
		this.initPlatforms();
		this.initViews();
	}
}
