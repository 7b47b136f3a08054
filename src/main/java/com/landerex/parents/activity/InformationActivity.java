/*
 * Shows the news list with the same paging scheme as the notice list, but for category 1. A
 * pull-down resets to page 1 and rebuilds the adapter. A pull-up bumps `page` and appends whatever
 * the server returns. The `page` field is shared between the refresh listener, the background
 * request and the result handler, which rolls it back when a load fails or the device is offline.
 * Back needs two presses to exit the app.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.InformationAdapter;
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

public class InformationActivity extends BaseActivity {
    ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Created only by a successful page-1 load; later pages append to its `listdata`.
     */
    public InformationAdapter adapter;
    private List<Map<String, String>> listdata;
    OneKeyExit exit = new OneKeyExit();
    /**
     * Shared between onRefresh, doInBackground and onPostExecute. It only rises on a pull-up once
     * an adapter exists.
     */
    public int page = 1;//代表页数
    /**
     * Replaced in doInBackground before every request by a URL with page, school and class
     * parameters.
     */
    String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=1&page=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationactivity);
        initListview();
    }

    /**
     * Links the list to the pull-to-refresh wrapper, installs the two-way refresh handling, then
     * loads page 1.
     */
    public void initListview() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // mode 1: pulled down, reload from the first page
                        if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
                            // Resetting to 1 makes onPostExecute replace the adapter instead of
                            // appending to it.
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
        getListdata();
    }

    public void getListdata() {
        // With no connection the request is skipped and the else branch undoes any page advance.
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    SharePreferenceUtil sharedUtil = MyApplication.getInstance().getSpUtil();
                    // Example: page 2 gives "…&catid=1&page=2&schoolid=S&classname=C", where S and
                    // C come from shared preferences.
                    url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=1&page="
                            + page + "&schoolid=" + sharedUtil.getSchoolID() + "&classname=" + sharedUtil.getClassNameID();
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    // A null result counts as a failure. An empty list on a later page means the
                    // end of the data.
                    if (result != null) {
                        if (page == 1) {
                            adapter = new InformationAdapter(
                                    InformationActivity.this, result);
                            // Replaces any earlier adapter, so a page-1 reload starts the list
                            // over.
                            listView.setAdapter(adapter);
                        } else if (result.isEmpty()) {
                            // Toast saying all information has been loaded; `page` keeps its
                            // advanced value.
                            ToastUtils.showShort(
                                    InformationActivity.this, "信息已经加载完毕！"
                            );
                        } else {
                            // 把重新刷新到listview最后
                            listView.setSelection(adapter.getCount());
                            // Appends to the list the adapter holds, then notifies so the new rows
                            // are drawn.
                            adapter.listdata.addAll(result);
                            adapter.notifyDataSetChanged();//刷新数据，重新加载到listview
                        }
                    } else {
                        // Undoes the increment from onRefresh so the same page is asked for on the
                        // next pull-up.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showShort(InformationActivity.this, "数据加载有误，请稍候尝试！");
                    }
                    // Always releases the indicator, whatever the result.
                    mPullRefreshListView.onRefreshComplete();
                }
            }.execute();

        } else {
            // Same rollback as a failed load, because the pull-up already advanced `page`.
            if (page > 1) {
                page--;
            }
            mPullRefreshListView.onRefreshComplete();
        }

    }

    /**
     * Menu presses are swallowed, back goes to the double-press exit, and everything else falls
     * through to the default.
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
     * Exits the whole app through AppManager only if the previous press armed `exit`. Otherwise it
     * shows a toast and arms it.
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
     * Opens InformationItemActivity with the row's "id" value under the extra key "id".
     */
    public class onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, String> map = adapter.getItem(position);
            IntentUtils.startActivityForString(InformationActivity.this, InformationItemActivity.class, "id", map.get("id"));
        }
    }
}
