/*
 * Shows a pull-to-refresh, pageable list of videos filtered by grade and subject, with three sort
 * tabs and a floating load button. onCreateView binds the views through ButterKnife and calls
 * init, which wires up the adapter, the refresh, footer and scroll listeners, and runs the first
 * load. Both getData overloads run an AsyncTask that shares the adapter and the page counter: the
 * two-argument one replaces the list with page 1, and the three-argument one appends the next
 * page. The grade and subject dialogs set mGrade or mCatid and a label without loading anything.
 * check compares that pair with the last applied pair to show or hide loadBtn, and clicking
 * loadBtn applies the pair and reloads.
 */
package com.landerex.parents.activity.video.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.video.VideoBufferActivity;
import com.landerex.parents.adapter.VideoSelectAdapter;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.VideoSelectEntity;
import com.landerex.parents.utils.AnimatorUtils;

import java.util.List;

public class SelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.fragment_video_select_hit)
    protected TextView hitText;
    @Bind(R.id.fragment_video_select_new)
    protected TextView newText;
    @Bind(R.id.fragment_video_select_top)
    protected TextView topText;
    @Bind(R.id.fragment_video_select_grade)
    protected TextView gradeText;
    @Bind(R.id.fragment_video_select_type)
    protected TextView typeText;
    @Bind(R.id.fragment_video_select_refresh)
    protected SwipeRefreshLayout mSwipeRefreshLayout; //刷新控件
    @Bind(R.id.fragment_video_select_list)
    protected ListView mListView; //列表
    @Bind(R.id.fragment_video_select_load_btn)
    ImageView loadBtn;
    /**
     * Set from getActivity() in onCreate and used for the adapter, footer inflation and both
     * dialogs, so it is null until onCreate has run.
     */
    Context mContext;
    /**
     * Loading row added as a list footer; it is made visible when a load-more request starts and
     * hidden when that request finishes.
     */
    private LinearLayout footerLay; //底部视图


    /**
     * Current grade and subject filter, each the chosen dialog index as a string, with "0" for the
     * first entry. Every getData call reads these two fields.
     */
    private String mGrade = "0";
    private String mCatid = "0";
    /**
     * The filter pair last applied through loadBtn, which check compares with mGrade and mCatid.
     * These two fields are assigned only in the loadBtn branch of onClick.
     */
    private String mGradeTemp = "0";
    private String mCatidTemp = "0";
    /**
     * True while loadBtn is hidden or being hidden, so check runs the show animation once per
     * change of state rather than on every differing pick.
     */
    private boolean isHide = true;

    /**
     * Last page in the list: each full reload resets it to 1, and each non-empty load-more result
     * sets it to lastPage + 1.
     */
    private int page = 1;

    /**
     * 获取fragment实例化对象信息.
     *
     * @return Fragment
     */
    public static Fragment getInstance() {
        // A new fragment for every caller, so no closed screen or its filter is kept in a static
        // field.
        return new SelectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_select, container, false);
        // Binding has to come before the listener calls below and before init, because those read
        // the bound fields, which are null until then.
        ButterKnife.bind(this, view);
        gradeText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        hitText.setOnClickListener(this);
        newText.setOnClickListener(this);
        topText.setOnClickListener(this);
        loadBtn.setOnClickListener(this);
        init();
        return view;
    }

    private void init() {
        //swipe刷新添加颜色着色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3,
                R.color.color4);
        // The adapter starts with a null list, and the getData call at the end of init fills it
        // through setEntityList.
        adapter = new VideoSelectAdapter(mContext, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(mGrade, mCatid);
            }
        });
        // The footer is added as non-selectable, so item clicks never arrive for it. It also makes
        // getCount one larger than the number of videos, which the scroll test below relies on.
        footerLay = (LinearLayout) LinearLayout.inflate(mContext, R.layout.pull_footer, null);
        //移除脚布局
        mListView.removeFooterView(footerLay);
        //添加新的脚布局
        mListView.addFooterView(footerLay, null, false);
        // Load-more fires when scrolling stops with the last row, the footer, in view. With 10
        // videos plus the footer, getCount is 11, so getLastVisiblePosition must be 10. Both
        // getData overloads turn the spinner on first, so the isRefreshing test blocks a second
        // request while any load is running.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当滚动状态是,停止滚动 并且最后一个可见条目 是整个列表的最后一个
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1 && !mSwipeRefreshLayout.isRefreshing()) {
                    getData(mGrade, mCatid, page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // First load of page 1 with the default filter. check then finds mGrade and mCatid equal
        // to the stored pair (all "0") and hides loadBtn.
        getData(mGrade, mCatid);
        check(mGrade, mCatid);
    }

    //年级列表
    String[] grades = {"全部", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级",
            "八年级", "中考复习"};

    /**
     * 选择年级.
     */
    private void selectGrade() {
        // Picking an entry updates the label and mGrade but loads nothing. check shows loadBtn if
        // the pair now differs from the last applied one. The new grade is used by the next load
        // from loadBtn, pull refresh, a sort tab or load-more.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("选择年级：");

        mBuilder.setItems(grades, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String gradeName = grades[which];
                gradeText.setText(gradeName);
                // The stored grade is the dialog index as a string, so grades must keep its order;
                // index 0 ("全部") maps to "0".
                switch (which) {
                    case 0:
                        mGrade = "0";
                        break;
                    case 1:
                        mGrade = "1";
                        break;
                    case 2:
                        mGrade = "2";
                        break;
                    case 3:
                        mGrade = "3";
                        break;
                    case 4:
                        mGrade = "4";
                        break;
                    case 5:
                        mGrade = "5";
                        break;
                    case 6:
                        mGrade = "6";
                        break;
                    case 7:
                        mGrade = "7";
                        break;
                    case 8:
                        mGrade = "8";
                        break;
                    case 9:
                        mGrade = "9";
                        break;
                }
                check(mGrade, mCatid);
                dialog.dismiss();
            }
        });

        // 取消 has no listener, so cancelling leaves mGrade and the label unchanged.
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    //科目列表
    String[] types = {"全部", "语文", "数学", "英语", "其它", "音乐", "美术", "体育", "品德", "电脑", "心理", "物理", "化学", "历史", "政治"};

    /**
     * 选择科目.
     */
    private void selectType() {
        // Same flow as selectGrade, for the subject. mCatid becomes the index as a string; for
        // example, the third entry (which 2) sets "2", so types must keep its order.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("选择科目：");
        mBuilder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String typeName = types[which];
                typeText.setText(typeName);
                switch (which) {
                    case 0:
                        mCatid = "0";
                        break;
                    case 1:
                        mCatid = "1";
                        break;
                    case 2:
                        mCatid = "2";
                        break;
                    case 3:
                        mCatid = "3";
                        break;
                    case 4:
                        mCatid = "4";
                        break;
                    case 5:
                        mCatid = "5";
                        break;
                    case 6:
                        mCatid = "6";
                        break;
                    case 7:
                        mCatid = "7";
                        break;
                    case 8:
                        mCatid = "8";
                        break;
                    case 9:
                        mCatid = "9";
                        break;
                    case 10:
                        mCatid = "10";
                        break;
                    case 11:
                        mCatid = "11";
                        break;
                    case 12:
                        mCatid = "12";
                        break;
                    case 13:
                        mCatid = "13";
                        break;
                    case 14:
                        mCatid = "14";
                        break;
                }
                check(mGrade, mCatid);
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    /**
     * The three sort tabs recolour through changeStatus and then reload page 1 with the current
     * filter; getData receives only grade and subject.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_video_select_hit:
                changeStatus(1);
                getData(mGrade, mCatid);
                break;
            case R.id.fragment_video_select_new:
                changeStatus(2);
                getData(mGrade, mCatid);
                break;
            case R.id.fragment_video_select_top:
                changeStatus(3);
                getData(mGrade, mCatid);
                break;
            case R.id.fragment_video_select_grade:
                selectGrade();
                break;
            case R.id.fragment_video_select_type:
                selectType();
                break;
            case R.id.fragment_video_select_load_btn:
                // The pair is recorded as applied before check runs, so check finds the values
                // equal and hides the button; the list then reloads with that pair.
                mGradeTemp = mGrade;
                mCatidTemp = mCatid;
                check(mGrade, mCatid);
                getData(mGrade, mCatid);
                break;
            default:
                break;
        }
    }

    /**
     * 检测刷新.
     *
     * @param grade parms
     * @param catid parms
     */
    private void check(String grade, String catid) {
        // An equal pair hides loadBtn: scaleHide animates it, and a Handler tied to the calling UI
        // thread sets it GONE 500 ms later. A differing pair makes it visible at once and scales
        // it in only if isHide says it was hidden.
        if (mGradeTemp.equals(grade) && mCatidTemp.equals(catid)) {
            AnimatorUtils.scaleHide(loadBtn);
            isHide = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBtn.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            loadBtn.setVisibility(View.VISIBLE);
            if (isHide) {
                AnimatorUtils.scaleShow(loadBtn);
                isHide = false;
            }
        }
    }

    /**
     * 修改排序信息.
     *
     * @param state 状态信息
     */
    private void changeStatus(int state) {
        // State 1 highlights hit, 2 highlights new, and any other value highlights top with
        // colorPrimary; the other two tabs get font_back. Only the text colours change.
        if (state == 1) {
            hitText.setTextColor(getResources().getColor(R.color.colorPrimary));
            newText.setTextColor(getResources().getColor(R.color.font_back));
            topText.setTextColor(getResources().getColor(R.color.font_back));
        } else if (state == 2) {
            hitText.setTextColor(getResources().getColor(R.color.font_back));
            newText.setTextColor(getResources().getColor(R.color.colorPrimary));
            topText.setTextColor(getResources().getColor(R.color.font_back));
        } else {
            hitText.setTextColor(getResources().getColor(R.color.font_back));
            newText.setTextColor(getResources().getColor(R.color.font_back));
            topText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Full reload: shows the spinner, then, off the UI thread, waits 700 ms and fetches page 1 for
     * the given grade and subject. onPostExecute runs back on the UI thread, where the adapter and
     * views may be touched.
     */
    private void getData(String gradeParms, final String catidParms) {
        //设置请求开始，刷新进度条会自动转起来
        mSwipeRefreshLayout.setRefreshing(true);
        //在此进行网络请求
        new AsyncTask<Void, Void, List<VideoSelectEntity>>() {
            @Override
            protected List<VideoSelectEntity> doInBackground(Void... params) {
                try {
                    // An interrupt during the wait is only printed, and the fetch still runs.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return HttpManage.findVideoSelectList(gradeParms, catidParms, 1);
            }

            @Override
            protected void onPostExecute(List<VideoSelectEntity> videoSelectEntities) {
                super.onPostExecute(videoSelectEntities);
                // This replaces the whole list, so anything appended by earlier load-more calls is
                // dropped and paging starts again after page 1.
                adapter.setEntityList(videoSelectEntities);
                page = 1;
                //设置结束，刷新进度条会自动停止
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    /**
     * Created in init and shared by both getData overloads: setEntityList replaces its rows and
     * addEntityList appends to them.
     */
    VideoSelectAdapter adapter; //数据适配器

    /**
     * 加载更多数据.
     *
     * @param gradeParms 年级参数
     * @param catidParms 科目参数
     */
    private void getData(String gradeParms, final String catidParms, final int lastPage) {
        mSwipeRefreshLayout.setRefreshing(true);
        footerLay.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<VideoSelectEntity>>() {
            @Override
            protected List<VideoSelectEntity> doInBackground(Void... params) {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return HttpManage.findVideoSelectList(gradeParms, catidParms, lastPage + 1);
            }

            @Override
            protected void onPostExecute(List<VideoSelectEntity> videoSelectEntities) {
                super.onPostExecute(videoSelectEntities);
                // The footer is hidden whatever the result, including a null one.
                footerLay.setVisibility(View.GONE);
                // An empty or failed (null) result leaves page unchanged, so scrolling to the bottom
                // again asks for the same page number.
                if(videoSelectEntities != null && videoSelectEntities.size()>0){
                    adapter.addEntityList(videoSelectEntities);
                    // page only advances after a successful append. While a request runs the
                    // refresh spinner shows, and the scroll listener asks for no other page.
                    page = lastPage + 1 ;
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Playback starts only when NetUtil.isWifiState reports Wi-Fi; otherwise a short toast
        // asks for Wi-Fi and no activity opens.
        if(NetUtil.isWifiState()) {
            // The item is read from parent's adapter, which wraps the list adapter once a footer
            // is added. That keeps positions aligned with header and footer rows; the footer is
            // not selectable, so it never reaches here.
            VideoSelectEntity entity = (VideoSelectEntity) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), VideoBufferActivity.class);
            // VideoBufferActivity receives the entity's id and video link under the keys "id" and
            // "link".
            intent.putExtra("id", entity.getId());
            intent.putExtra("link", entity.getVideo());
            getActivity().startActivity(intent);
        }else{
            ToastUtils.showShort(getActivity(), "请在wifi的网络下播放");
        }
    }
}
