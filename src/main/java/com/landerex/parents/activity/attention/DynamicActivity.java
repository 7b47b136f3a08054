/*
 * Lists the student's activity feed in a pull-to-refresh RecyclerView with paging. init wires a
 * vertical layout manager, an adapter that starts empty, a refresh listener and a scroll listener.
 * It then starts the first load after 100 ms and sets the header image from the stored student
 * icon. refreshData fetches page 1 and replaces the adapter's entries, while loadingMore fetches
 * page + 1 and appends them; both share the page and isLoadingMore fields.
 */
package com.landerex.parents.activity.attention;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.adapter.DynamicAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.DynamicEntity;
import com.landerex.parents.utils.ToastTools;

import java.util.List;

/**
 * 孩子动态
 */
public class DynamicActivity extends BaseAppCompatActivity {

    @Bind(R.id.dynamic_head)
    SimpleDraweeView headIcon;
    @Bind(R.id.dynamic_refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.dynamic_recycler)
    RecyclerView recyclerView;
    private DynamicAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Number of the last page loaded. A refresh resets it to 1, and a load-more raises it only
     * when it returns at least one entry.
     */
    private int page = 1;

    /**
     * Set when loadingMore starts, so the scroll listener does not start a second load. It is
     * cleared when the result arrives or when there is no network.
     */
    private boolean isLoadingMore = false;

    @Override
    public int setLayoutView() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initToolbar() {
        setToolText("孩子动态", false, null);
    }

    @Override
    public void init() {
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicAdapter(mContext, null);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.color1,
                R.color.color2, R.color.color3, R.color.color4);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Fires once the last item is visible. For example, with 10 items, position 9
                // gives 9 >= 9. The dy > 0 check limits this to downward scrolls.
                if (lastVisibleItem >= totalItemCount - 1) {
                    if (dy > 0 && !isLoadingMore) {
                        loadingMore();
                        isLoadingMore = false;
                    }
                }
            }

        });

        // Runs after init returns. setRefreshing(true) only shows the spinner and does not call
        // the refresh listener, so refreshData is called directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                refreshData();
            }
        }, 100);

        headIcon.setImageURI(Uri.parse(MyApplication.getInstance().getSpUtil().getStudentIcon()));
    }

    private void refreshData() {
        new AsyncTask<Void, Void, List<DynamicEntity>>() {
            @Override
            protected List<DynamicEntity> doInBackground(Void... params) {
                try {
                    // A 700 ms pause before the request keeps the spinner up at least that long;
                    // an interrupt just cuts the pause short.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return HttpManage.getDynamicList(1);
            }

            @Override
            protected void onPostExecute(List<DynamicEntity> dynamicEntities) {
                super.onPostExecute(dynamicEntities);
                refreshLayout.setRefreshing(false);
                // A null list counts as a failed request. An empty list still replaces the adapter
                // contents and resets page to 1.
                if (dynamicEntities == null) {
                    ToastTools.showError();
                } else {
                    adapter.setEntities(dynamicEntities);
                    ToastTools.showLoading(dynamicEntities.size());
                    page = 1;
                }
            }
        }.execute();
    }

    private void loadingMore() {
        isLoadingMore = true;
        if (!NetUtil.isNetConnected(mContext)) {
            isLoadingMore = false;
        } else {
            new AsyncTask<Void, Void, List<DynamicEntity>>() {
                @Override
                protected List<DynamicEntity> doInBackground(Void... params) {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // page is read on the background thread but changed only in onPostExecute, so
                    // a pending load asks for the page after the last one loaded.
                    return HttpManage.getDynamicList(page + 1);
                }

                @Override
                protected void onPostExecute(List<DynamicEntity> dynamicEntities) {
                    super.onPostExecute(dynamicEntities);

                    isLoadingMore = false;

                    refreshLayout.setRefreshing(false);

                    if (dynamicEntities == null) {
                        ToastTools.showError();
                    } else if (dynamicEntities.size() > 0) {
                        page++;
                        ToastTools.showLoading(dynamicEntities.size());
                        adapter.addEntities(dynamicEntities);
                    } else {
                        ToastTools.showLoading();
                    }
                }
            }.execute();
        }
    }
}
