/*
 * Builds a compose screen that sends a text post with an attached photo, and an optional location,
 * to the third-party platforms the user has switched on. onCreate reads per-platform show flags
 * from preferences into platforms and registers the bind receiver. It then builds one tappable
 * icon per code and loads the photo on a background thread, either from a RecordEntry passed as
 * "extraTBean" or from the launching intent. Icon drawing and the send step both go through
 * isPlatformEnabled, so they read the same stored selections and availability checks. submitShare
 * packs the text, photo path and shortened coordinates into a Bundle for ShareManager, and finish
 * and onDestroy release the receivers and the bitmap.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearchListener;
import com.open.map.MapEngine;
import com.open.share.ShareFactory;
import com.open.share.sina.SinaPlatform;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;
import com.open.share.util.NetworkHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.download.ShareManager;
import com.um.papa.image.ImageLoader;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.SaveWeiboInfoTask;
import com.um.ui.ShareViewGroup;
import com.um.util.DateUtils;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;
import com.um.util.PreferenceUtil;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

import java.util.ArrayList;

public class ShareActivity extends BaseActivity {
	/**
	 * Applied through an InputFilter.LengthFilter in initViews, so typing or pasting past 140
	 * characters is cut off by the EditText itself.
	 */
	private final int maxLength = 140; // 长度限制
	/**
	 * Inserted at the cursor by insertTopic; extractTopics does not count a lone pair like this by
	 * itself, because it looks for the closing mark at least two characters after the opening one.
	 */
	private final String topicTag = "##";// 话题标签

	/**
	 * Runs deferred work: ContentInitTask from initViews and TokenFetchTask from
	 * postPlatformRefresh.
	 */
	Handler handler = new ShareHandler(this);

	// region 图片
	String imagePath, imageId;

	/**
	 * loadIntentData sets this only when a RecordEntry was passed: either the cache file for an
	 * http source or the entry's own path.
	 */
	String imageUrl = "";

	/**
	 * Non-null only when the caller passed a RecordEntry; it switches submitShare to share type 3
	 * and keeps code 7 out of the targets.
	 */
	RecordEntry shareBean;
	/**
	 * Set by initPlatforms just before shareReceiver is registered, and cleared when it is
	 * unregistered.
	 */
	private boolean shareReceiverRegistered;
	/**
	 * Set only when the RecordEntry path is local, the one case in which loadIntentData registers
	 * tBeanReceiver.
	 */
	boolean tBeanReceiverRegistered;
	// endregion

	//region 定位
	double longitude = 0, latitude = 0;
	/**
	 * Passed unchanged as "bundle_key_location" by submitShare.
	 */
	String location;
	/**
	 * Created by toggleLocation; while it is null, onPause and onResume leave the map engine's
	 * location updates alone.
	 */
	private LocationListener locationListener = null;
	/**
	 * Guards toggleLocation: a tap is ignored while this is true, and the reset branch there sets
	 * it back to false.
	 */
	boolean locating = false;
	MKSearchListener searchListener = new ReverseGeocodeListener(this);
	//endregion

	private IWXAPI wxApi;

	/**
	 * Integer platform codes whose show flag is on, in the order 1, 2, 5, 3; this is also the icon
	 * order in initViews.
	 */
	private ArrayList platforms = new ArrayList();
	private final int defaultShareType = 1;

	private BroadcastReceiver tBeanReceiver = new ShareDataReceiver(this);
	private TextWatcher contentTextWatcher = new CharCountWatcher(this);
	/**
	 * Recycled in finish only while it is non-null and not yet recycled, and imageId is released
	 * from ImageLoader at the same time.
	 */
	private Bitmap bitmap;

	ImageView photoImage; // 选中的照片
	private ImageButton topicButton; // 添加话题iconButton
	TextView alertInfo; // 提示信息

	ImageButton locationButton;
	ProgressBar locationProgress;
	TextView locationText;
	EditText contentInput;
	private ShareViewGroup platformParent;

	// region 分享到
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK is the Sina authorization return; SinaPlatform decides
		// whether it succeeded, and only then is the bind counted and code 1 selected.
		if (resultCode == RESULT_OK && requestCode == 1) {
			boolean result = SinaPlatform.handleAuthorizeResult(requestCode, resultCode, data, this);
			if (result) {
				UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
				selectPlatform(1);
			}
		}
	}

	/****
	 * init
	 ****/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before any content is set, so initViews, which calls
		// setContentView, has to stay after this.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed on entry; insertTopic opens it on demand.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// initPlatforms fills platforms before initViews reads it to build the icons, and
		// loadIntentData comes last because it shows the loading indicator and starts threads for
		// the screen that is already built.
		this.initPlatforms();
		this.initViews();

		this.loadIntentData();
	}

	@Override
	protected void onPause() {
		// Only after toggleLocation has made a listener: updates stop while the screen is hidden,
		// and onResume starts them again.
		if (locationListener != null) {
			MapEngine.getInstance().mapManager.getLocationManager()
					.removeUpdates(locationListener);
			MapEngine.getInstance().mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (locationListener != null) {
			MapEngine.getInstance().mapManager.getLocationManager()
					.requestLocationUpdates(locationListener);
			MapEngine.getInstance().mapManager.start();
		}
		// Redraws icons whose state may have changed while the screen was away;
		// refreshPlatformIcon does nothing when no icon carries that tag.
		refreshPlatformIcon(7);
		refreshPlatformIcon(6);
		super.onResume();
	}

	/**
	 * Each show flag defaults to true, so a code whose flag was never stored is listed.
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

		// Created once here; isPlatformEnabled calls it for code 6, so it must exist before any
		// icon refresh.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
					false);
		}
		// The flag is set together with the registration so that unregisterReceivers undoes it
		// exactly once.
		this.shareReceiverRegistered = true;

		registerShareReceiver();
	}

	/**
	 * Result per code: 7 follows whether PaPaApp has a current account; 6 needs both wxApi checks
	 * true; every other code needs its stored _isSelected flag (default false) and a true
	 * ShareFactory availability check. For example, code 2 that is selected but not available
	 * gives false.
	 */
	private boolean isPlatformEnabled(int platform) {
		boolean enableState = false;
		if (platform == 7) {
			enableState = PreferenceUtil.getBoolean(
					"openshare_setting", platform
							+ "_isSelected", false);
			if (enableState) {
				if (PaPaApp.getInstance().getCurrentAccount() != null) {
					enableState = true;
				} else {
					enableState = false;
				}
			} else {
				if (PaPaApp.getInstance().getCurrentAccount() != null) {
					enableState = true;
				} else {
					enableState = false;
				}
			}
		} else if (platform == 6) {
			if (wxApi.a() && wxApi.b()) {
				enableState = true;
			} else {
				enableState = false;
			}
		} else {
			enableState = PreferenceUtil.getBoolean(
					"openshare_setting", platform
							+ "_isSelected", false);
			if (enableState) {
				if (ShareFactory.getInstance().isPlatformAvailable(platform,
						this)) {
					enableState = true;
				} else {
					enableState = false;
				}
			} else {
				enableState = false;
			}
		}

		return enableState;
	}

	private void initViews() {
		// region 主体
		LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.act_share, null);
		this.setContentView(mainLayout);
		mainLayout.setOnClickListener(actionClickListener);
		// endregion

		// region 顶栏
		Button topBackBtn = (Button) mainLayout.findViewById(R.id.topBackBtn);
		Button topConfirmBtn = (Button) mainLayout
				.findViewById(R.id.topConfrimBtn);
		TextView topTextView = (TextView) findViewById(R.id.topText);
		topTextView.setText(getString(R.string.share_titile));
		topConfirmBtn.setText(getString(R.string.share_send));

		topBackBtn.setOnClickListener(actionClickListener);
		topConfirmBtn.setOnClickListener(actionClickListener);
		// endregion

		// region 中部
		// share样式按钮
		photoImage = (ImageView) findViewById(R.id.share_img_photo);
		topicButton = (ImageButton) findViewById(R.id.share_btn_topic);
		alertInfo = (TextView) findViewById(R.id.share_alert_info);
		locationButton = (ImageButton) findViewById(R.id.share_btn_location);
		locationProgress = (ProgressBar) findViewById(R.id.share_progress_location);
		locationText = (TextView) findViewById(R.id.detailLocation);
		locationText.setMovementMethod(ScrollingMovementMethod.getInstance());
		platformParent = (ShareViewGroup) findViewById(R.id.open_share_parent);

		// Each icon is tagged with its Integer code so refreshPlatformIcon can find it with
		// findViewWithTag; the bound-style drawable is used when isPlatformEnabled is true.
		int size = platforms.size();
		if (size > 0) {
			platformParent.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(this);
				boolean state = isPlatformEnabled((Integer) platforms.get(i));
				int iconRes = 0;
				if ((Integer) platforms.get(i) == 7) {
					iconRes = state ? R.drawable.img_share_timelineicon_open
							: R.drawable.img_share_timelineicon_close;
				} else if ((Integer) platforms.get(i) == 1) {
					iconRes = state ? R.drawable.img_share_management_sinaicon : R.drawable.img_share_sinaicon;
				} else if ((Integer) platforms.get(i) == 2) {
					iconRes = state ? R.drawable.img_share_management_tencenticon : R.drawable.img_share_tencenticon;
				} else if ((Integer) platforms.get(i) == 5) {
					iconRes = state ? R.drawable.img_share_management_renrenicon : R.drawable.img_share_renrenicon;
				} else if ((Integer) platforms.get(i) == 3) {
					iconRes = state ? R.drawable.img_share_management_qqzoneicon : R.drawable.img_share_qqzoneicon;
				}
				iv.setImageResource(iconRes);
				iv.setTag(platforms.get(i));
				iv.setOnClickListener(shareClickListener);
				platformParent.addView(iv);
			}
		} else {
			// INVISIBLE rather than GONE keeps the container's space in the layout when no
			// platform is listed.
			platformParent.setVisibility(View.INVISIBLE);
		}

		// 输入面板
		contentInput = (EditText) findViewById(R.id.share_edit_input);

		// 字数限制
		InputFilter filters[] = { new InputFilter.LengthFilter(maxLength) };
		contentInput.setFilters(filters);

		// Posted through handler, so it runs later rather than inside initViews.
		handler.post(new ContentInitTask(this));

		photoImage.setOnClickListener(actionClickListener);
		locationButton.setOnClickListener(actionClickListener);
		topicButton.setOnClickListener(actionClickListener);
		contentInput.addTextChangedListener(contentTextWatcher);
		// endregion
	}

	private void loadIntentData() {
		// The waiting indicator is shown before either background task starts.
		showLoading(getString(R.string.waitting));
		Intent intent = getIntent();
		shareBean = (RecordEntry) intent.getSerializableExtra("extraTBean");
		if (shareBean != null) {
			// path must be non-null here. An http URL maps to the cache file named by its MD5,
			// under FileUtils.timelineOriginalDir.
			if (shareBean.path.startsWith("http")) {
				// 网络图片使用本地缓存路径
				imageUrl = FileUtils.timelineOriginalDir + Md5Utils.md5(shareBean.path);
			} else {
				// A local file path: only this branch registers the receiver for
				// TVoiceActivity.ACTION_SEND_SUCCESS, and it sets the flag first.
				imageUrl = shareBean.path;
				tBeanReceiverRegistered = true;
				registerTBeanReceiver();
			}
			// Photo loading runs off the main thread.
			new Thread(new PhotoLoadTask(this)).start();
		} else {
			// Without a RecordEntry, ShareIntentTask reads the launching intent on a background
			// thread.
			new Thread(new ShareIntentTask(this, intent)).start();
		}
	}

	/****
	 * event handler
	 ****/
	private View.OnClickListener shareClickListener = new ShareOptionClickListener(
			this);

	/**
	 * Finds the icon by its Integer tag and redraws it from isPlatformEnabled, with code 6 mapped
	 * as well; it does nothing if no icon has that tag.
	 */
	final void refreshPlatformIcon(int platform) {
		View v = platformParent.findViewWithTag(platform);
		if (v != null && v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			boolean state = isPlatformEnabled(platform);
			int iconRes = 0;
			if (platform == 7) {
				iconRes = state ? R.drawable.img_share_timelineicon_open : R.drawable.img_share_timelineicon_close;
			} else if (platform == 1) {
				iconRes = state ? R.drawable.img_share_management_sinaicon : R.drawable.img_share_sinaicon;
			} else if (platform == 2) {
				iconRes = state ? R.drawable.img_share_management_tencenticon : R.drawable.img_share_tencenticon;
			} else if (platform == 5) {
				iconRes = state ? R.drawable.img_share_management_renrenicon : R.drawable.img_share_renrenicon;
			} else if (platform == 3) {
				iconRes = state ? R.drawable.img_share_management_qqzoneicon : R.drawable.img_share_qqzoneicon;
			} else if (platform == 6) {
				iconRes = state ? R.drawable.img_share_management_weixinicon : R.drawable.img_share_weixinicon;
			}
			iv.setImageResource(iconRes);
		}
	}

	/**
	 * Stores the selection first, so isPlatformEnabled can turn true once availability also holds;
	 * it then redraws the icon, posts TokenFetchTask and may queue a follow.
	 */
	final void selectPlatform(int platform) {
		PreferenceUtil.putBoolean("openshare_setting",
				platform + "_isSelected", true);

		this.refreshPlatformIcon(platform);
		this.postPlatformRefresh(platform);

		this.followAccount(platform);
	}

	private void postPlatformRefresh(int platform) {
		handler.post(new TokenFetchTask(this, platform));
	}

	/**
	 * Queues a follow task only for codes 1 and 2, and only when that code's _isFollow flag is
	 * set; the task goes to SingleThreadQueue with a fixed uid and no callback.
	 */
	private void followAccount(int platform) {
		if (platform == 1) {
			// 新浪微博，FOLLOW
			boolean follow = PreferenceUtil.getBoolean("openshare_setting_dynamic",
					"1_isFollow", false);
			if (follow) {
				Bundle _authParams = new Bundle();
				_authParams.putString("bundle_key_uid", "1234567890");
				Task task1 = ShareFactory.getInstance().createTask(1,
						_authParams, null);
				SingleThreadQueue.getInstance().enqueue(task1);
			}
		} else if (platform == 2) {
			// 腾讯微博，FOLLOW
			boolean follow = PreferenceUtil.getBoolean("openshare_setting_dynamic",
					"2_isFollow", false);
			if (follow) {
				Bundle _authParams = new Bundle();
				_authParams.putString("bundle_key_uid", "sample_account");
				Task task1 = ShareFactory.getInstance().createTask(2,
						_authParams, null);
				SingleThreadQueue.getInstance().enqueue(task1);
			}
		}
	}

	/**
	 * Sends the platform binding through RequestQueue only when its _isBind flag is set and a
	 * current account exists; each call takes a new token from TokenGenerator.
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

	/****************************************************************************
	 * 分享广播接收器
	 ****************************************************************************/
	private BroadcastReceiver shareReceiver = new ShareBindReceiver(this);

	private void registerTBeanReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TVoiceActivity.ACTION_SEND_SUCCESS);
		this.registerReceiver(tBeanReceiver, intentFilter);
	}

	private void registerShareReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.open.share");
		this.registerReceiver(shareReceiver, intentFilter);
	}

	/****************************************************************************
	 * 行为处理
	 ****************************************************************************/
	private View.OnClickListener actionClickListener = new ShareToolbarClickListener(
			this);

	/**
	 * Collects #...# topics starting at fromIndex. For example, "a#b#c" finds the start at 1,
	 * searches from 3 and finds the end at 3, adding "#b#"; the next search from 4 finds no mark,
	 * so the list holds one entry.
	 */
	private ArrayList extractTopics(String text, int fromIndex) {
		ArrayList topics = new ArrayList(2);
		int searchStart = fromIndex;
		int nextStart = fromIndex;
		while (searchStart != -1 && nextStart != -1) {
			int startIndex = text.indexOf("#", searchStart);
			int endIndex = text.indexOf("#", startIndex + "#".length() + 1);
			if (startIndex == -1 || endIndex == -1) {
				break;
			}
			System.out.println("startIndex:" + startIndex + "endIndex:" + endIndex);
			System.out.println("substring:" + text.substring(startIndex, endIndex + "#".length()));
			topics.add(text.substring(startIndex, endIndex + "#".length()));
			// The next search begins just after the closing mark, so one mark never serves two
			// topics.
			searchStart = endIndex + "#".length();
			nextStart = searchStart + "#".length() + 1;
		}
		return topics;
	}

	final void insertTopic() {
		ArrayList titles = extractTopics(contentInput.getText().toString(), 0);

		// Two or more existing topics block a new one and show a toast.
		if (titles.size() >= 2) {
			this.showToast(getString(R.string.share_topic_limit), true);
		} else {
			contentInput.getText().insert(contentInput.getSelectionStart(),
					topicTag);
			// Steps the cursor back one character so it sits between the two inserted marks, ready
			// for typing.
			contentInput.setSelection(contentInput.getSelectionEnd() - 1);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard even though onCreate set it to stay hidden.
			imm.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * A zero in either coordinate means there is no fix, so a tap starts a new lookup. With a fix,
	 * a tap clears both coordinates and restores the hint, so the next tap searches again.
	 */
	final void toggleLocation() {
		if (!locating) {
			locating = true;
			if (latitude == 0 || longitude == 0) {
				locationButton.setVisibility(View.INVISIBLE);
				locationProgress.setVisibility(View.VISIBLE);

				MapEngine.getInstance();
				locationListener = new ShareLocationListener(this);

				// The new listener is removed and the engine stopped before requesting and
				// starting again, so updates begin fresh with this listener.
				MapEngine.getInstance().mapManager.getLocationManager()
						.removeUpdates(locationListener);
				MapEngine.getInstance().mapManager.stop();

				MapEngine.getInstance().mapManager.getLocationManager()
						.requestLocationUpdates(locationListener);
				MapEngine.getInstance().mapManager.start();
			} else {
				latitude = longitude = 0;
				locating = false;
				locationText.setText(getString(R.string.share_locationHintText));
				locationButton
						.setBackgroundResource(R.drawable.img_share_location_un);
			}
		}
	}

	/**
	 * Returns silently when there is no image path; an offline device gets a toast instead.
	 */
	final void submitShare() {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}

		if (!NetworkHelper.isNetworkConnected()) {
			showToast(getString(R.string.more_detect_internet), true);
			return;
		}

		String contentText = this.contentInput.getText().toString();
		// Empty text is replaced by the stored default pattern, or the share_default_status
		// string, formatted with the current time by DateUtils.
		if (TextUtils.isEmpty(contentText)) {
			String defaultText = PreferenceUtil.getString("openshare_setting_dynamic",
					"defaultShareString", getString(R.string.share_default_status));
			contentText = DateUtils.formatDate(System.currentTimeMillis(), defaultText);
		}

		// Targets are checked in the order 3, 5, 2, 1, with 7 last and only for a share without a
		// RecordEntry; each enabled code except 7 is also counted by UsageReporter.
		ArrayList<Integer> selectedplats = new ArrayList<Integer>();
		if (isPlatformEnabled(3)) {
			// QQ 空间
			UsageReporter.reportUsage(this.getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_QQZone, null);
			selectedplats.add(3);
		}

		if (isPlatformEnabled(5)) {
			// 人人
			UsageReporter.reportUsage(this.getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_RenRen, null);
			selectedplats.add(5);
		}

		if (isPlatformEnabled(2)) {
			// 腾讯微博
			UsageReporter.reportUsage(this.getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_Tencent, null);
			selectedplats.add(2);
		}

		if (isPlatformEnabled(1)) {
			// 新浪微博
			UsageReporter.reportUsage(this.getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_Sina, null);
			selectedplats.add(1);
		}

		if (isPlatformEnabled(7) && shareBean == null) {
			selectedplats.add(7);
		}

		if (selectedplats.size() <= 0) {
			Toast.makeText(this,
					getString(R.string.share_open_noselected),
					Toast.LENGTH_LONG).show();
			return;
		}

		/* 截取小数点后边的六位 */
		String sLatitude = "" + latitude;
		String sLongitude = "" + longitude;
		// A length of 3 or less, such as the unset "0.0", skips truncation. For example,
		// 39.90876543 has its point at 2, giving an end of 2+1+6 = 9, so it becomes "39.908765". A
		// value with fewer than six decimals makes substring throw; the catch leaves that string
		// unshortened, and a latitude already shortened stays shortened.
		if (sLatitude.length() > 3 && sLongitude.length() > 3) {
			try {
				sLatitude = sLatitude.substring(0, sLatitude.indexOf(".")
						+ ".".length() + 6);
				sLongitude = sLongitude.substring(0,
						sLongitude.indexOf(".") + ".".length() + 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Bundle shareParams = new Bundle();
		shareParams.putString("bundle_key_text",
				contentText);
		shareParams.putString("bundle_key_imgpath", imagePath);
		shareParams.putString("bundle_key_latitude", sLatitude);
		shareParams.putString("bundle_key_longitude", sLongitude);
		shareParams.putString("bundle_key_location", location);
		// A RecordEntry share goes to shareWithTBean with type 3 and carries the entry itself;
		// otherwise shareToPlatforms gets type 2.
		if (shareBean != null) {
			shareParams.putSerializable("extraTBean", shareBean);
			shareParams.putInt("_shareType", 3);
			ShareManager.getInstance().shareWithTBean(selectedplats,
					shareParams);
		} else {
			shareParams.putInt("_shareType", 2);
			ShareManager.getInstance().shareToPlatforms(selectedplats,
					shareParams);
		}
	}

	@Override
	public void finish() {
		unregisterReceivers();

		// The bitmap and its ImageLoader entry are released together, and only while the bitmap is
		// still live.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
			ImageLoader.getInstance().release(this.imageId);
		}

		// Clears the share data held by PaPaApp before closing.
		PaPaApp.getInstance().clearShareData();

		super.finish();
	}

	@Override
	protected void onDestroy() {
		// This also runs after finish; the registration flags make the second call do nothing.
		unregisterReceivers();
		super.onDestroy();
	}

	/**
	 * Unregistering a receiver that isn't registered throws IllegalArgumentException, so each
	 * unregister is guarded by its flag. finish and onDestroy both call this.
	 */
	private void unregisterReceivers() {
		if (this.shareReceiverRegistered) {
			unregisterReceiver(shareReceiver);
			this.shareReceiverRegistered = false;
		}

		if (this.tBeanReceiverRegistered) {
			unregisterReceiver(tBeanReceiver);
			this.tBeanReceiverRegistered = false;
		}
	}
}
