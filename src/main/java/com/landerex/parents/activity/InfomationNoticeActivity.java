/*
 * Shows the notice list as a paged, pull-to-refresh list filled from the server. Pulling down
 * reloads page 1 and replaces the adapter. Pulling up asks for the next page and appends it to the
 * current adapter. The shared `page` field is read on the background thread to build the request
 * URL, and read again on the UI thread to decide whether the result replaces the list or extends
 * it. Tapping a row opens InformationItemActivity for that item, and the back key has to be
 * pressed twice to leave the app.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.InformationNoticeAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.List;
import java.util.Map;

public class InfomationNoticeActivity extends BaseActivity {
    ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    public InformationNoticeAdapter adapter;
    TextView head_title1, head_titlel2;
    /**
     * The last list returned by Common.getList. It is written on the background thread and
     * returned as the task result.
     */
    private List<Map<String, String>> listdata;
    /**
     * Holds the press-back-again state that pressAgainExit checks and arms.
     */
    OneKeyExit exit = new OneKeyExit();
    /**
     * Never drops below 1, because both decrements are guarded by page > 1.
     */
    public int page = 1;//代表页数
    /**
     * doInBackground overwrites this before every request with the list2 URL, which adds the
     * school and class parameters.
     */
    String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=2&page=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_notice_activity);
        initListview();
    }

    /**
     * Must run after setContentView, because it looks up the pull list view; it finishes by
     * loading page 1.
     */
    public void initListview() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        // The click handler reads rows from `adapter`, which is only set once a page-1 load
        // succeeds.
        listView.setOnItemClickListener(new onItemClickListener());
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // mode 1: pulled down, reload from the first page
                        if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
                            page = 1;
                            getListdata();
                        } else {
                            // Advanced before the request once a first page is shown (until then
                            // page 1 is asked for); a failed load steps it back, an empty page keeps it.
                            if (adapter != null) {
                                page++;
                            }
                            getListdata();
                        }
                    }
                });
        // First load: page is still 1, so a successful result creates the adapter.
        getListdata();
    }

    /**
     * Requests nothing when offline, so the toast paths are skipped; the pull indicator is
     * dismissed and a later page is asked for again next time.
     */
    public void getListdata() {
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the refresh indicator for the whole request; onPostExecute hides it
                    // again on every path.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    SharePreferenceUtil sharedUtil = MyApplication.getInstance().getSpUtil();
                    // The page is read when the task runs, so a page set by onRefresh is the one
                    // requested; for example page 3 ends in "&page=3&schoolid=…&classname=…" with
                    // the IDs from shared preferences.
                    url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=list2&catid=2&page=" + page + "&schoolid="+sharedUtil.getSchoolID()+"&classname="+sharedUtil.getClassNameID();
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        // Page 1 builds a new adapter from the result, so a pull-down drops every
                        // row loaded before.
                        if (page == 1) {
                            adapter = new InformationNoticeAdapter(
                                    InfomationNoticeActivity.this, result);
                            listView.setAdapter(adapter);
                        } else if (result.isEmpty()) {
                            // An empty later page means there is nothing more to fetch; the toast
                            // says all information has loaded.
                            ToastUtils.showShort(
                                    InfomationNoticeActivity.this, "信息已经加载完毕！"
                            );
                        } else {
                            // 把重新刷新到listview最后
                            listView.setSelection(adapter.getCount());
                            // The selection was set to the old row count, which is the index the
                            // first appended row takes; for example, with 10 rows shown, position
                            // 10 is the first new row.
                            adapter.listdata.addAll(result);
                            adapter.notifyDataSetChanged();//刷新数据，重新加载到listview
                        }
                    } else {
                        // A null result is treated as a load failure, whichever page was
                        // requested; a later page is asked for again next time.
                        if (page > 1) {
                            page--;
                        }
                        // Toast telling the user the data failed to load and to try again later.
                        ToastUtils.showShort(InfomationNoticeActivity.this, "数据加载有误，请稍候尝试！");
                    }
                    // Runs on success, empty and failure alike, so the pull gesture is always
                    // released.
                    mPullRefreshListView.onRefreshComplete();
                }
            }.execute();

        } else {
            if (page > 1) {
                page--;
            }
            // No task ran, so the indicator started by the pull gesture is released here.
            mPullRefreshListView.onRefreshComplete();
        }

    }

    /**
     * The menu key is consumed and does nothing. Back goes to the double-press exit, and every
     * other key gets default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                result = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                pressAgainExit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The first press shows a "press back again to exit" toast and arms `exit`. A press while
     * `exit` reports armed closes the app through AppManager.
     */
    private void pressAgainExit() {
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出",
                    Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }

    /**
     * Passes the tapped row's "id" value under the extra key "news_id", which
     * InformationItemActivity reads to build its detail URL.
     */
    public class onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, String> map = adapter.getItem(position);
            IntentUtils.startActivityForString(InfomationNoticeActivity.this, InformationItemActivity.class, "news_id", map.get("id"));
        }
    }
}
