/*
 * Shows a student's profile and the evaluation report for one semester, taken from the "semester"
 * intent extra. init starts two background requests at the same time: one for student details and
 * one for the report, and each returns a string map. The report map and six fixed section titles
 * go to GrowthActivityAdapter, and every section is then expanded. Pull-to-refresh reloads only
 * the report. Both requests are skipped quietly when there is no network.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.GrowthActivityAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.BitmapManager;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.xexpandablelistview.XExpandableListView;

import java.util.Map;

/**
 * 显示学生信息和所选学期评价报告的页面
 *
 */
public class GrowthActivity extends BaseAppCompatActivity {

    @Bind(R.id.growth_xlistview)
    protected XExpandableListView xListView;
    @Bind(R.id.growthactivity_name)
    protected TextView nameText;
    @Bind(R.id.growthactivity_sex)
    protected TextView sexText;
    @Bind(R.id.growthactivity_age)
    protected TextView ageText;
    @Bind(R.id.growthactivity_class)
    protected TextView classText;

    @Bind(R.id.loading)
    protected LinearLayout loadingLayout;
    @Bind(R.id.growthactivity_usericon)
    protected ImageView userIcon;

    /**
     * Read in init from the "semester" extra and joined into the report URL. If the extra is
     * absent, Java string concatenation inserts the text "null".
     */
    String semester;

    private Map<String, String> listinfo;
    private Map<String, String> listdata;
    private String url = ConfigUtils.baseurl
            + "index.php?d=android&c=footmark&m=detail&semester=888&studentid=";
    /**
     * Base address of the student detail request; initStudentInfo appends the current student id
     * to it in the background.
     */
    private String url_student_info = ConfigUtils.baseurl
            + "index.php?d=android&c=student&m=detail&studentid=";

    /**
     * Section titles given to GrowthActivityAdapter together with the report map.
     */
    private final String[] groups = new String[]{"基础素质", "学科学习", "综合实践活动", "出勤情况",
            "获奖记录", "教师评语"};

    @Override
    public int setLayoutView() {
        return R.layout.activity_growth;
    }

    @Override
    protected void initToolbar() {
        setToolText("我的评价报告", false, null);
    }

    @Override
    public void init() {
        // This must be set before getListdata runs, because the report URL is built from it.
        semester = getIntent().getStringExtra("semester");
        xListView.setGroupIndicator(null);
        // 设置可以下拉刷新,但不可以上拽刷新
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XExpandableListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The refresh header is stopped and stamped at once, before the reload finishes,
                // so it never waits for the network.
                xListView.stopRefresh();
                xListView.setRefreshTime(System.currentTimeMillis());
                getListdata();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The two requests run at the same time, and their results can reach the UI thread in
        // either order.
        getListdata();
        initStudentInfo();
    }

    /* 初始化学生信息 */
    private void initStudentInfo() {
        // With no network nothing is requested and no message is shown.
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, Map<String, String>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    url_student_info = url_student_info
                            + MyApplication.getInstance().getSpUtil()
                            .getStudentId();
                    // The map is kept in listinfo and also returned, so onPostExecute fills the
                    // views on the UI thread.
                    listinfo = Common.getDetail(url_student_info);
                    return listinfo;
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    // A null or empty map shows "暂无信息", and the text views keep their layout
                    // defaults.
                    if (result != null && !result.isEmpty()) {
                        nameText.setText("姓名：" + result.get("name"));
                        ageText.setText("年龄：" + result.get("age") + "岁");
                        classText.setText("班级：" + result.get("classname"));
                        new BitmapManager().loadBitmap(result.get("thumb"), userIcon);
                    } else {
                        ToastUtils.show(GrowthActivity.this, "暂无信息", Toast.LENGTH_LONG);
                    }
                }
            }.execute();
        }
    }

    private void getListdata() {
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, Map<String, String>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    String studentID = MyApplication.getInstance().getSpUtil()
                            .getStudentId();
                    // For example, semester "3" and student id "42" give
                    // "...m=detail&semester=3&studentid=42".
                    String url = ConfigUtils.baseurl
                            + "index.php?d=android&c=footmark&m=detail&semester="
                            + semester + "&studentid=" + studentID;
                    listdata = Common.getDetail(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    // The loading layout is hidden before the result is checked, so it disappears
                    // on failure too. With no network this task never runs and the layout stays
                    // visible.
                    loadingLayout.setVisibility(View.GONE);
                    if (result != null && !result.isEmpty()) {
                        GrowthActivityAdapter adapter = new GrowthActivityAdapter(
                                GrowthActivity.this, groups, result);
                        xListView.setAdapter(adapter);
                        // Each refresh builds a new adapter, so every group is expanded again
                        // after each load.
                        int groupCount = adapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            xListView.expandGroup(i);
                        }
                    } else {
                        ToastUtils.show(GrowthActivity.this, "暂无信息", Toast.LENGTH_LONG);
                    }
                }
            }.execute();
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus one divider between
     * each pair of rows. For example, rows of 40, 50 and 60 px with a 2 px divider give 150 + 2×2
     * = 154. It returns without change when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listItem.measure(int widthMeasureSpec, int heightMeasureSpec); 计算子项View 的宽高
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs means MeasureSpec UNSPECIFIED, so each row reports its
            // natural height whatever the list's width.
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
