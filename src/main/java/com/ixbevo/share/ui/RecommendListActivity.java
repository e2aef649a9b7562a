/*
 * Shows a paged list of ShareItem entries, opens a tapped item's url through ACTION_VIEW, and asks
 * ShareRequestSender for further pages through resultListener. Three triggers can start a page
 * load: onScroll while the list is empty, onScrollStateChanged when scrolling stops on the last
 * row, and onItemClick on a position past the loaded items. Each trigger sends only while
 * requestId is -1 and hasMore is true, passes recommendList.size() as the offset, and stores the
 * returned id in requestId. On destroy the pending request is cancelled and the loaded items are
 * written to SharedPreferences.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.um.net.RequestManager;
import com.um.papa.R;
import com.um.papa.download.ShareListenerAdapter;
import com.um.papa.download.ShareRequestSender;
import com.um.papa.share.request.ShareItem;
import com.um.ui.CircleProgressBar;
import com.um.util.UsageReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendListActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Loaded items in list order; the size is both the offset of the next page request and the
     * bound that separates item rows from the load-more position in onItemClick.
     */
    ArrayList<ShareItem> recommendList;
    HashMap<Integer,View> itemMap;
    RecommendListAdapter adapter;

    private ShareRequestSender requester;

    ImageView tipsView;

    private ListView listView;

    LinearLayout footerView;
    CircleProgressBar footerProgress;
    TextView footerLabel;

    private final String prefsName = "recommend_setting";
    private final String dataNumKey = "recommend_data_num";
    private final String nameKey = "rd_name";
    private final String introKey = "rd_introduction";
    private final String picUriKey = "rd_picuri";
    private final String downloadUriKey = "rd_downloaduri";

    /**
     * Id of the pending list request, with -1 as the idle value that every load trigger requires
     * before sending.
     */
    int requestId = -1;

    /**
     * Every load trigger also requires this; once false, tapping past the items scrolls back to
     * the top instead of loading.
     */
    boolean hasMore = true;
    boolean loading = false;

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommendedlist_activity);

        // 返回按钮
        ImageButton backbtn = (ImageButton) findViewById(R.id.RecommendedList_back);
        backbtn.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.RecommendedList_listView);
        listView.setOnItemClickListener(this);

        itemMap = new HashMap();
        recommendList = new ArrayList();

        requester = new ShareRequestSender(null, getApplicationContext());

        tipsView = (ImageView) findViewById(R.id.RecommendedList_tips);

        // 得到加载view和进度条
        footerView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.pulldown_more, null);
        footerProgress = (CircleProgressBar) footerView.findViewById(R.id.moreProgress);
        footerLabel = (TextView) footerView.findViewById(R.id.moreLabel);

        footerView.setPadding(0, footerView.getPaddingTop(), 0, footerView.getPaddingBottom());
        TextView textView = (TextView) footerView.findViewById(R.id.moreLabel);
        textView.setText(R.string.recommendedlist_loadmore);

        // The tag is false while idle; each trigger that starts a load sets it to true.
        footerView.setTag(Boolean.valueOf(false));

        adapter = new RecommendListAdapter(this);
        listView.setAdapter(adapter);

        // Attached last because onScroll uses footerView, footerLabel and requester, which must
        // already exist when the list reports a scroll.
        listView.setOnScrollListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending list request by id; while idle this passes -1.
        RequestManager.cancel(requestId, true);
        resultListener = null;
        listView.removeAllViewsInLayout();
        itemMap.clear();
        requester = null;
        // 内存中数据清空
        // 将recommendList中的数据全部写入preference中
        if (recommendList != null) {
            SharedPreferences recommendSetting = getSharedPreferences(prefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = recommendSetting.edit();
            // 先清除之前数据
            editor.clear();
            editor.commit();
            editor.putInt(dataNumKey, recommendList.size());
            for (int i = 0; i < recommendList.size(); i++) {
                ShareItem item = recommendList.get(i);
                editor.putString(nameKey + i, item.title);
                editor.putString(introKey + i, item.url);
                editor.putString(picUriKey + i, item.summary);
                editor.putString(downloadUriKey + i, item.imageUrl);
            }
            editor.commit();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView arg0, View view, int position, long arg3) {

        // Positions below recommendList.size() are item rows and any higher one counts as the
        // load-more row; with 20 items, tapping position 20 requests a page at offset 20.
        if (position < recommendList.size()) {
            UsageReporter.countAppEvent(getApplicationContext(), recommendList.get(position).title);

            // Any exception from parsing the url or starting the viewer, such as no app handling
            // the Intent, ends in a toast.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(recommendList.get(position).url)));
            } catch (Exception e) {
                showToast(getString(R.string.recommendedlist_url_exception), true);
            }
        } else if (requestId == -1 && hasMore) {
            footerView.setTag(Boolean.valueOf(true));
            footerLabel.setText(R.string.recommendedlist_refreshing);
            footerProgress.setVisibility(View.VISIBLE);
            requestId = requester.sendList(recommendList.size(), 0, resultListener);

        } else if (!hasMore) {
            listView.setSelection(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes and still passes on to the superclass; the search key is consumed
        // so it does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Handles the empty list, so this path fetches the first page and, unlike the other
        // triggers, also shows a loading dialog keyed by requestId.
        if (view.getCount() == 0 && requestId == -1 && hasMore) {
            footerView.setTag(Boolean.valueOf(true));
            footerLabel.setText(R.string.recommendedlist_refreshing);
            footerProgress.setVisibility(View.VISIBLE);
            requestId = requester.sendList(recommendList.size(), 0, resultListener);
            if (view.getCount() == 0) {
                showLoadingDialog(requestId, getString(R.string.waitting));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
        case SCROLL_STATE_IDLE:
            // 停止滑动后，再判断当前是否已滑动到最后一行，并且请求结果处理完毕，并且确实还有更多数据
            if (view.getLastVisiblePosition() == view.getCount() - 1 && requestId == -1 && hasMore) {
                footerView.setTag(Boolean.valueOf(true));
                footerLabel.setText(R.string.recommendedlist_refreshing);
                footerProgress.setVisibility(View.VISIBLE);
                requestId = requester.sendList(recommendList.size(), 0, resultListener);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Passed to every sendList call; onDestroy sets it to null.
     */
    private ShareListenerAdapter resultListener = new RecommendListCallback(this);

    Handler handler = new RecommendListImageHandler(this);
}
