/*
 * Shows a paged list of shared posts for the signed-in user's class and school, loaded from the
 * server with background tasks. Pulling down or returning from the send screen resets `page` to 1
 * and replaces the whole adapter through getListdata. Reaching the last row increments `page` and
 * calls pullUpRefresh, which appends that page or rolls `page` back when it gets no data. Both
 * loaders read and write the shared `page` and `listdata` fields on different threads. Tapping a
 * row opens its detail screen, and BACK pressed twice exits the app.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.adapter.ShareAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.common.utils.StringUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ToastTools;

import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    private Button headRightView;

    RelativeLayout refresh_lay;
    private PullToRefreshListView mPullRefreshListView;
    private AnimationDrawable animationDrawable;
    private ImageView load;
    private LinearLayout footerLay;
    private ShareAdapter adapter;
    private ListView listView;
    private List<Map<String, String>> listdata;
    /**
     * Request code passed to the send screen in onClickMenu and matched again in onActivityResult.
     */
    private final int SEND = 21;
    /**
     * One-based page number sent as `page=` in both requests.
     */
    private int page = 1;
    /**
     * Fixed at 6, so every appended page leaves the list at row 6 whatever its size; for example,
     * after a second page of 10 rows the view jumps back to row 6.
     */
    private int scrollNum = 6; //加载更多后列表定位的位置

    @Override
    public int setLayoutView() {
        return R.layout.activity_share;
    }

    @Override
    protected void initToolbar() {
        setToolText("分享",true,"编辑");
        toolbar.setNavigationIcon(null);
    }

    @Override
    public void init() {
        initListview();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(this, ShareSendActivity.class);
        // Started for a result so that a successful send can trigger a reload in onActivityResult.
        startActivityForResult(intent, SEND);
    }

    public void initListview() {

        refresh_lay = (RelativeLayout) findViewById(R.id.share_activity_loadlay);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        listView.setDivider(null);
        footerLay = (LinearLayout) LinearLayout.inflate(this, R.layout.pull_footer, null);
        // 上拉加载时的布局
        listView.removeFooterView(footerLay);// 防止重复添加
        // Passing false makes the footer unselectable, so taps on the loading row never reach
        // onItemClick.
        listView.addFooterView(footerLay, null, false);
        // Created with null data only until the first response arrives; getListdata then swaps in
        // a new adapter.
        adapter = new ShareAdapter(ShareActivity.this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {// 刷新监听

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts again from the first page, discarding any load-more
                // progress.
                page = 1;
                getListdata();

            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // page is bumped before the request is made; pullUpRefresh rolls it back when
                // there is no network or the request fails, so the next trigger asks again.
                page ++;
                pullUpRefresh(page);
            }
        });
        // setRefreshing only shows the header (the library calls no listener for it), so the
        // first page is loaded here.
        mPullRefreshListView.setRefreshing();
        getListdata();
        // The footer stays hidden until pullUpRefresh shows it for a load-more.
        footerLay.setVisibility(View.GONE);
        // The footer animation is started once here and keeps running; later code only toggles the
        // footer's visibility.
        loadImage(footerLay);
    }

    private void loadImage(View view) {
        load = (ImageView) view.findViewById(R.id.footer_load);
        // 获取动画资源文件
        animationDrawable = (AnimationDrawable) load.getDrawable();
        // 开始动画
        animationDrawable.start();
    }

    public void getListdata() {

        // When offline the list is left as it is, and only the refresh header is closed after a
        // delay.
        if (!NetUtil.isNetConnected(this)) {
            refreshComplete();
            return;
        } else {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {

                @Override
                protected List<Map<String, String>> doInBackground(
                        Void... params) {

                    String classname = MyApplication.getInstance().getSpUtil().getClassNameID();
                    classname = StringUtils.URLEncoderChange(classname);
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();

                    // This reads the `page` field when the task runs, not when it was created.
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=lists&classname=" + classname + "&schoolid=" + schoolID + "&page=" + page;
                    listdata = Common.getList(url);

                    try {
                        // Holds the result for half a second before it is posted to the UI thread.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    // A null result means the request failed: the current list is kept and an
                    // error toast is shown. Any other result replaces the adapter, dropping all
                    // rows appended by earlier load-mores.
                    if (result != null) {
                        adapter = new ShareAdapter(ShareActivity.this, result);
                        listView.setAdapter(adapter);

                    } else {

                        ToastTools.showError();

                    }
                    // Runs on both branches, so the refresh header always closes once a request
                    // finishes.
                    mPullRefreshListView.onRefreshComplete();
                }

            }.execute();

        }
    }

    //加载更多
    private void pullUpRefresh(final int page) {
        // The footer is shown first so the loading row appears even if the offline branch then
        // hides it.
        footerLay.setVisibility(View.VISIBLE);
        if (!NetUtil.isNetConnected(this)) {
            footerLay.setVisibility(View.GONE);
            // The parameter holds the already incremented value, so for example page 3 puts the
            // field back to 2 and the next trigger asks for page 3 again.
            this.page = page - 1;
            return;
        } else {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {

                @Override
                protected List<Map<String, String>> doInBackground(
                        Void... params) {

                    String classname = MyApplication.getInstance().getSpUtil().getClassNameID();
                    classname = StringUtils.URLEncoderChange(classname);
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();

                    // This uses the final parameter, so a pull-down that resets the field during
                    // the request doesn't change which page is fetched.
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=lists&classname=" + classname + "&schoolid=" + schoolID + "&page=" + page;
                    listdata = Common.getList(url);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    footerLay.setVisibility(View.GONE);
                    if (result != null) {
                        // A request for page 1 replaces the list instead of appending to it.
                        if (page == 1) {
                            adapter = new ShareAdapter(ShareActivity.this, result);
                            listView.setAdapter(adapter);
                        } else if (result.isEmpty()) {
                            ToastTools.showLoading();
                        } else {
                            ToastTools.showLoading(result.size());
                            adapter.addListdata(result);
                            listView.setSelection(scrollNum);
                        }

                    } else {
                        // A failed request restores the previous page number so the same page is
                        // asked for again.
                        ShareActivity.this.page = page - 1;
                        ToastTools.showError();
                    }

                }

            }.execute();
        }

    }


    // 添加为ListView添加滚动监听
    class LoadScrollListener implements AbsListView.OnScrollListener {

        // 滚动结束后触发
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 判断是否适配器完毕 且 滚动到最后一行 且 当前状态为恢复状态
            // 如果未滚动到最后一行那么 isLastRow 的值是不会改变的值依然为false
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 最后一行改为false
                isLastRow = false;
                // The same increment-then-load step as the last-item listener, but run only once
                // scrolling has stopped on the last row.
                page++;
                pullUpRefresh(page);
            }
        }

        // firstVisibleItem 当前屏幕显示的第1个可用数据项
        // visibleItemCount 当前屏幕显示总共多少个可用数据项
        // totalItemCount 当前总的数据项中一共有多少个
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Sets the flag when the final item is on screen and the list isn't empty; only
            // onScrollStateChanged clears it.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount
                    && totalItemCount > 0) {
                isLastRow = true;
            }

        }
    }

    /**
     * Shared by onScroll, which sets it, and onScrollStateChanged, which consumes it.
     */
    boolean isLastRow = false;


    /**
     * Holds the state checked by pressAgainExit to tell a first BACK press from a second one.
     */
    private OneKeyExit exit = new OneKeyExit();

    /**
     * MENU is consumed and returns true. BACK also returns true because consume keeps its initial
     * value, so the default finish never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        boolean consume = true;

        if (keyCode == KeyEvent.KEYCODE_MENU) {

            consume = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 按两次返回键退出
            pressAgainExit();

        } else {

            // Every key other than MENU and BACK keeps the default handling.
            consume = super.onKeyDown(keyCode, event);

        }
        return consume;
    }

    /**
     * 按两次返回键退出
     */
    private void pressAgainExit() {
        // The first press shows a hint and arms `exit`; a press while `exit.isExit()` is true ends
        // the app through AppManager.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(ShareActivity.this);
        } else {
            ToastTools.showBackAgain();
            exit.doExitInOneSecond();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the send screen reports RESULT_OK, so a cancelled send leaves the list
        // unchanged.
        if (requestCode == SEND && resultCode == RESULT_OK) {
            // Opens the header by hand; getListdata closes it again when the request ends.
            mPullRefreshListView.setRefreshing();
            page = 1;
            getListdata();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("all")
        Map<String, String> dataMap = (Map<String, String>) parent.getAdapter().getItem(position);
        // The id goes under key "id", which ShareDetialActivity.init reads back.
        IntentUtils.startActivityForString(this, ShareDetialActivity.class, "id", dataMap.get("id"));
    }


    //停止刷新
    private void refreshComplete() {
        // The 500 ms delay matches the sleep in the online path, so the header closes after a
        // similar wait offline; the Handler is bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullRefreshListView.onRefreshComplete();
            }
        }, 500);

    }
}
