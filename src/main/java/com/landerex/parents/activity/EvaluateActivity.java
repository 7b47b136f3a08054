/*
 * Shows the stored student's teacher evaluations in a pull-to-refresh list, one server page at a
 * time. getListdata fetches page number page in the background through Common.getList. A first
 * page replaces the adapter, and any later page is appended with uploadMsg. Pulling down resets to
 * page 1, and any other pull mode moves one page on. A page that fails or comes back empty is
 * taken back so the next pull asks for it again.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.EvaluateAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

public class EvaluateActivity extends BaseActivity {
    ListView listView;
    List<Map<String, String>> listdata;
    EvaluateAdapter adapter;
    /**
     * Overwritten with the full request URL on each fetch.
     */
    String url = "" + ConfigUtils.baseurl;

    private PullToRefreshListView mPullRefreshListView;
    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacherevaluationactivity);
        initHeadActionBar();
        initListview();

    }

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        head_action_title.setText("老师评语");
    }

    public void initListview() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pulled from the top: reload the first page
                if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
                    page = 1;
                    getListdata();
                } else {
                    // Any other mode loads the next page, or the first while none has
                    // loaded; a page that fails or comes back empty is taken back afterwards.
                    page = adapter == null ? 1 : page + 1;
                    getListdata();
                }
            }
        });

        // Initial load of page 1 when the list is set up.
        getListdata();
    }

    public void getListdata() {
        if (NetUtil.isNetConnected(this)) {

            new AsyncTask<Void, Void, List<Map<String, String>>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the refresh indicator even for loads not started by a pull.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    String studentId = MyApplication.getInstance().getSpUtil().getStudentId();
                    // For example, student id 12 on page 3 gives
                    // "...evaluate_list&studentid=12&page=3&schoolid=..." with the stored school
                    // id.
                    url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=evaluate_list&studentid=" + studentId
                            + "&page=" + page + "&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID();
                    // listdata holds only the latest page, not every row shown.
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    // A non-empty page is displayed; an empty later page means everything has
                    // loaded; a null result, or an empty first page, shows the load-error toast.
                    if (result != null && !result.isEmpty()) {
                        if (page == 1) {
                            adapter = new EvaluateAdapter(EvaluateActivity.this, result);
                            listView.setAdapter(adapter);
                        } else {
                            // Page only goes above 1 once an adapter exists, so adapter is set
                            // here.
                            adapter.uploadMsg(result);
                        }
                    } else if (result != null && page != 1) {
                        ToastUtils.showShort(EvaluateActivity.this, "信息已经加载完毕！");
                    } else {
                        ToastUtils.showShort(EvaluateActivity.this, "数据加载有误，请稍候尝试！");
                    }

                    // For example, if page 3 comes back empty or null, page drops to 2 and the
                    // next pull-up asks for 3 again.
                    if (page > 1 && (result == null || result.isEmpty())) {
                        page--;
                    }
                    // Ends the refresh indicator whatever the result.
                    mPullRefreshListView.onRefreshComplete();
                }
            }.execute();
        } else {
            // Offline no page is fetched: the pull-up's page is taken back and the pull ends.
            if (page > 1) {
                page--;
            }
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Maps a tapped row to its "id" value and opens HomeworkItemActivity with it as a string
     * extra.
     */
    public class onItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows come from the adapter as maps of string fields.
            Map<String, String> dataMap = (Map<String, String>) adapter.getItem(position);
            IntentUtils.startActivityForString(EvaluateActivity.this, HomeworkItemActivity.class, "id", dataMap.get("id"));
        }
    }
}
