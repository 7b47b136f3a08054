/*
 * Shows a paged list of learning articles fetched from the server. init wires the list and its
 * end-of-list scroll trigger, then asks for page 1. getListdata builds the request from the stored
 * school and class and parses the JSON with Gson off the main thread. Back on the main thread it
 * replaces the list (page 1), appends a page, or reports an error or the end. The fields page and
 * isLoading are shared by the scroll listener and the task, so one request runs at a time.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landerex.parents.adapter.LearnAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.http.entity.LearningEntity;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.List;

/**
 * 学习园地: the learning articles (news of catid 3), up to four a row as news/lists groups them;
 * a tap opens LearningInfoActivity. Scrolling to the end loads the next page.
 */
public class LearningActivity extends BaseAppCompatActivity {
    private ListView listView;
    private LearnAdapter adapter;
    /**
     * The last page that was appended successfully. It changes only in onPostExecute, so a failed
     * or empty page is requested again on the next scroll stop.
     */
    private int page = 1;
    /**
     * Set before a task starts and cleared when it finishes; both happen on the main thread.
     */
    private boolean isLoading = false;

    @Override
    public int setLayoutView() {
        return R.layout.activity_learning;
    }

    @Override
    protected void initToolbar() {
        setToolText("学习园地", false, null);
    }

    @Override
    public void init() {
        listView = (ListView) findViewById(R.id.learning_listview);
        adapter = new LearnAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible; with 8 rows, for example,
                // the load starts once position 7 is on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getListdata(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        getListdata(1);
    }

    private void getListdata(final int loadPage) {
        // Returns quietly while a request is running or when offline, so repeated scroll stops do
        // not stack up requests.
        if (isLoading || !NetUtil.isNetConnected(this)) {
            return;
        }
        isLoading = true;
        new AsyncTask<Void, Void, List<LearningEntity>>() {
            @Override
            protected List<LearningEntity> doInBackground(Void... params) {
                SharePreferenceUtil sharedUtil = MyApplication.getInstance().getSpUtil();
                String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=3&page="
                        + loadPage + "&schoolid=" + sharedUtil.getSchoolID() + "&classname=" + sharedUtil.getClassNameID();
                String result = HttpsUtils.httpGet(url);
                try {
                    // A parse failure becomes null, which onPostExecute shows as a loading error.
                    return new Gson().fromJson(result, new TypeToken<List<LearningEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<LearningEntity> result) {
                isLoading = false;
                if (result == null) {
                    ToastUtils.showShort(LearningActivity.this, "数据加载有误，请稍候尝试！");
                } else if (loadPage == 1) {
                    // Page 1 replaces the data even when the answer is empty, and page is left as
                    // it is.
                    adapter.setListdata(result);
                } else if (result.isEmpty()) {
                    ToastUtils.showShort(LearningActivity.this, "信息已经加载完毕！");
                } else {
                    // page advances only on a non-empty answer: if page 2 returns 4 rows, page
                    // becomes 2 and the next scroll end asks for page 3.
                    page = loadPage;
                    adapter.addListdata(result);
                }
            }
        }.execute();
    }
}
