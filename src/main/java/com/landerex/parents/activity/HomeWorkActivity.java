/*
 * Shows a paged list of homework tasks for the class and school saved in the app's preferences. A
 * pull-down sets the shared page counter to 1, and getListdata rebuilds the adapter. Reaching the
 * last row raises the counter, and pullUpRefresh appends the new rows through adapter.uploadMsg.
 * Both loaders build the request URL on a background thread from the URL-encoded class name ID,
 * the school ID and a page number, and fetch it with Common.getList. A tapped row opens the
 * details screen with that row's "id" value.
 */
package com.landerex.parents.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.activity.attention.HomeworkDetailsActivity;
import com.landerex.parents.adapter.HomeworkListAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.StringUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

/**
 * 课外作业
 */
public class HomeWorkActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The inner list of the pull-to-refresh widget; adapter, footer and click listener are all set
     * on it.
     */
    ListView listView;
    List<Map<String, String>> listdata;
    /**
     * Rebuilt in full by each background fetch before use.
     */
    String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=lists&classname=";
    private PullToRefreshListView mPullRefreshListView;
    private HomeworkListAdapter adapter;
    /**
     * One-based page number; getListdata reads it when its background work runs, so whatever value
     * is set before the call decides the page requested.
     */
    private int page = 1;
    private AnimationDrawable animationDrawable;
    private LinearLayout footerLay;
    private ImageView load;

    @Override
    public int setLayoutView() {
        return R.layout.homeworkactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("课外作业", false, null);
    }

    @Override
    public void init() {
        initListview();
    }

    /**
     * Wires up pull-down reload and scroll-to-end paging. It then shows the refresh indicator and
     * starts the first load.
     */
    public void initListview() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new HomeworkListAdapter(this, null);
        listView.setAdapter(adapter);
        // Inflated with no parent; it is only made visible while a next page is loading.
        footerLay = (LinearLayout) LinearLayout.inflate(this,R.layout.pull_footer,null);
        // This footer was freshly inflated just above, so the removal finds nothing to remove.
        // Only the addFooterView call changes the list; the footer row holds no task, so it is
        // not selectable.
        listView.removeFooterView(footerLay);
        listView.addFooterView(footerLay,null,false);
        listView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting 1 first makes getListdata replace the whole list instead of appending to
                // it.
                page = 1;
                getListdata();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The increment is taken back when the fetch returns nothing or fails, so the
                // next scroll-to-end asks for that page again.
                pullUpRefresh(++page);
            }
        });
        // This shows the refresh indicator; setRefreshing does not call the refresh listener, so
        // the first page (page is 1) is loaded here, and the screen fills without any user gesture.
        mPullRefreshListView.setRefreshing();
        getListdata();
        // The footer starts hidden, but its loading animation is started once and keeps running,
        // so later code only switches its visibility.
        footerLay.setVisibility(View.GONE);
        loadImage(footerLay);
    }

    /**
     * The footer_load image must hold an AnimationDrawable, or the cast throws ClassCastException.
     */
    private void loadImage(View view) {
        load = (ImageView) view.findViewById(R.id.footer_load);
        animationDrawable = (AnimationDrawable) load.getDrawable();
        animationDrawable.start();
    }

    /**
     * Without a network it only ends the refresh indicator after a delay. On a failed fetch it
     * shows an error toast but, unlike pullUpRefresh, leaves the page counter as it is.
     */
    public void getListdata() {
        if (!NetUtil.isNetConnected(this)) {
            refreshComplete();
            return;
        }

        new AsyncTask<Void, Void, List<Map<String, String>>>() {
            @Override
            protected List<Map<String, String>> doInBackground(Void... params) {

                String classname = MyApplication.getInstance().getSpUtil().getClassNameID();
                // The class name ID is URL-encoded because it goes into the query string.
                classname = StringUtils.URLEncoderChange(classname);

                // For class ID 3, school 7 and page 2, the query ends
                // "classname=3&schoolid=7&page=2".
                url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=lists&classname="
                        + classname+"&schoolid="+MyApplication.getInstance().getSpUtil().getSchoolID() + "&page=" + page;
                // A null list is treated below as a failed fetch.
                listdata = Common.getList(url);
                try {
                    // Holds the background thread for 600 ms, so the result arrives no sooner than
                    // that; an interrupt only prints the trace and the list is still returned.
                    Thread.sleep(600);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return listdata;
            }

            @Override
            protected void onPostExecute(List<Map<String, String>> result) {
                super.onPostExecute(result);

                if (result != null) {

                    // Page 1 gets a new adapter, which discards any rows already shown.
                    if (page == 1) {
                        adapter = new HomeworkListAdapter(HomeWorkActivity.this, result);
                        listView.setAdapter(adapter);
                    } else if (result.isEmpty()) {
                        ToastUtils.showShort(HomeWorkActivity.this, "信息已经加载完毕！");
                    } else {
                        adapter.uploadMsg(result);
                    }



                } else {
                    ToastUtils.showShort(HomeWorkActivity.this, "数据加载有误，请稍候尝试！");
                }
                // Ends the pull indicator on every outcome, including a null result.
                mPullRefreshListView.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * The parameter shadows the field: the URL uses the value passed in, while rollbacks change
     * the field. For example, if page 3 comes back empty, the field returns to 2 and the next
     * scroll-to-end asks for 3 again.
     */
    private void pullUpRefresh(final int page) {
        // The footer is shown before the network check; the no-network branch hides it again.
        footerLay.setVisibility(View.VISIBLE);
        if (!NetUtil.isNetConnected(this)) {
            footerLay.setVisibility(View.GONE);
            this.page--;
            return;
        }

        new AsyncTask<Void, Void, List<Map<String, String>>>() {
            @Override
            protected List<Map<String, String>> doInBackground(Void... params) {

                String classname = MyApplication.getInstance().getSpUtil().getClassNameID();
                classname = StringUtils.URLEncoderChange(classname);

                url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=lists&classname="
                        + classname+"&schoolid="+MyApplication.getInstance().getSpUtil().getSchoolID() + "&page=" + page;
                listdata = Common.getList(url);
                try {
                    // Holds the background thread for one second before the rows are delivered.
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return listdata;
            }

            @Override
            protected void onPostExecute(List<Map<String, String>> result) {
               // The footer is hidden first, whatever the result.
               footerLay.setVisibility(View.GONE);

                if (result != null) {

                    if (page == 1) {
                        adapter = new HomeworkListAdapter(HomeWorkActivity.this, result);
                        listView.setAdapter(adapter);
                    } else if (result.isEmpty()) {
                        HomeWorkActivity.this.page--;
                        ToastUtils.showShort(HomeWorkActivity.this, "信息已是最后一条！");
                    } else {
                        adapter.uploadMsg(result);
                    }


                } else {
                    HomeWorkActivity.this.page--;
                    ToastUtils.showShort(HomeWorkActivity.this, "数据加载有误，请稍候尝试！");
                }


            }
        }.execute();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item is a Map of strings; the footer is not selectable, so only task rows
        // reach this cast.
        Map<String,String> dataMap = (Map<String, String>) parent.getAdapter().getItem(position);
        IntentUtils.startActivityForString(this, HomeworkDetailsActivity.class,"id",dataMap.get("id"));

    }

    /**
     * Ends the refresh indicator 500 ms later, on the thread that created the Handler.
     */
    private void refreshComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.onRefreshComplete();
            }
        }, 500);
    }


}
