/*
 * Shows the current student's records as a paged pull-to-refresh list loaded from the server, and
 * reloads it after a new record is posted. init wires the refresh listener and loads the first
 * page. Pulling down resets page to 1, and pulling up moves page on by one. Either way getListdata
 * runs a background fetch whose URL carries the stored student id, the page and the school id. The
 * toolbar menu opens RecordSendActivity for a result, and a successful result reloads the list
 * from page 1.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.RecordAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

/**
 * 学生档案
 */
public class RecordActivity extends BaseAppCompatActivity {


    private Button addRecordIV;
    /**
     * 1-based page number shared by the refresh listener, the URL built in doInBackground and
     * onPostExecute, which uses it to choose between replacing the list and appending to it.
     */
    private int page = 1;
    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Holds the last fetched page; it is assigned on the background thread in doInBackground.
     */
    private List<Map<String, String>> listdata;
    private RecordAdapter adapter;
    /**
     * This starting value has no student id; doInBackground rebuilds the full URL on every fetch.
     */
    private String url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=record_list&studentid=";
    private TextView headText;
    /**
     * Request code for RecordSendActivity, matched again in onActivityResult.
     */
    private int SEND = 11;

    @Override
    public int setLayoutView() {
        return R.layout.recordactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("我的电子档案", true, "编辑");
    }

    @Override
    public void init() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        // The listener is attached before the first load, so the list is clickable as soon as rows
        // appear.
        listView.setOnItemClickListener(itemClickListener);
        // 下拉刷新上拉加载
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 模式 1 为下拉刷新
                        if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
                            page = 1;
                            getListdata();
                        } else {
                            page++;
                            getListdata();
                        }
                    }
                });
        // First load with page still at its initial value 1.
        getListdata();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(RecordActivity.this, RecordSendActivity.class);
        startActivityForResult(intent, SEND);
    }

    private void getListdata() {
        // Without a network connection nothing is fetched: no toast is shown and the refresh
        // indicator is not started.
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the UI thread before the fetch, so the pull-to-refresh header shows
                    // progress while the request is in flight.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(
                        Void... params) {
                    // page is read here, when the task runs; for example, a pull-up from page 1
                    // has already set it to 2, so the URL asks for page=2.
                    String stud_uid = MyApplication.getInstance().getSpUtil().getStudentId();
                    url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=record_list&studentid=" + stud_uid + "&page=" + page + "&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID();
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    mPullRefreshListView.onRefreshComplete();
                    if (result != null) {
                        // Page 1 builds a fresh adapter so old rows are dropped, and later pages
                        // append to the adapter that the page 1 load created.
                        if (page == 1) {
                            adapter = new RecordAdapter(RecordActivity.this,
                                    result);
                            listView.setAdapter(adapter);
                        } else {
                            // An empty later page means there is nothing more to load, so only a
                            // toast is shown.
                            if (result.isEmpty()) {
                                ToastUtils.showShort(RecordActivity.this,
                                        "信息已经加载完毕！");
                            } else {
                                adapter.addListdata(result);
                            }
                        }
                    } else {
                        // A null result is treated as a load failure.
                        ToastUtils.showShort(RecordActivity.this, "数据加载有误，请稍候尝试！");
                    }
                    // Ends the refresh state on every path, including the error path.
                    mPullRefreshListView.onRefreshComplete();
                }

            }.execute();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEND && resultCode == RESULT_OK) {
            // Reloads from page 1, so the new record shows and the list holds no repeats.
            page = 1;
            getListdata();
        }
    }
}
