/*
 * Shows the video recommendation screen: a header ViewPager of featured items with a title line
 * and four page dots, above a list of recommended entries inside a scroll view. onCreateView binds
 * the views, and init attaches empty adapters and then starts two independent background requests,
 * each only when the device reports a network connection. When a request succeeds, its callback
 * stores the list in a field, sets that list's loaded flag and calls showPager or showGrade. Those
 * methods fill the shared adapters and reveal their part of the screen. setData and show form
 * another path over the same flags: setData swaps in adapters built from saved data unless isLast
 * is set, and show saves both lists once both flags are true and sets isLast.
 */
package com.landerex.parents.activity.video.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.RecommendGradeAdapter2;
import com.landerex.parents.adapter.RecommendPagerAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.db.shared.RecommendShared;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.VideoHomeEntity;
import com.landerex.parents.http.entity.VideoRecommendEntity;
import com.landerex.parents.utils.AnimatorUtils;
import com.landerex.parents.view.ListViewForScrollView;

import java.util.List;

public class RecommendFragment extends Fragment {

    /**
     * Set in onCreate, which runs before onCreateView, so init's network checks and the grade
     * adapter always receive a context.
     */
    private Context mContext;
    ViewPager viewPager;
    RecommendPagerAdapter pagerAdapter;
    ListViewForScrollView listview;
    ScrollView scrollLay;
    RecommendGradeAdapter2 gradeAdapter;
    TextView pagerTitleText;
    RelativeLayout loading_lay;
    RelativeLayout head_lay;

    /**
     * Built from saved data in setData's background step and attached in its onPostExecute; they
     * are fields because those two steps run in different methods.
     */
    RecommendPagerAdapter pagerAdapterCache;
    RecommendGradeAdapter2 gradeAdapterCache;

    /**
     * isPagerLoaded is set once the pager data arrives and isGradeLoaded once the list data arrives; isLast
     * stops a cached result from replacing live data.
     */
    boolean isPagerLoaded = false;
    boolean isGradeLoaded = false;
    boolean isLast = false;

    /**
     * Filled only by the request callbacks. The pager list is stored only when it is non-empty,
     * which is what lets showPager and show read index 0.
     */
    private List<VideoHomeEntity> mVideoHomeEntities;
    private List<VideoRecommendEntity> mVideoRecommendEntities;

    /**
     * The four page-indicator dots; selectPager marks exactly one of them for pages 0 to 3.
     */
    ImageView p1;
    ImageView p2;
    ImageView p3;
    ImageView p4;

    /**
     * Creates a new fragment on every call, so no closed screen stays reachable from a static field.
     */
    public static Fragment getInstance() {
        return new RecommendFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read here so that the context is ready before init needs it.
        mContext = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_recommend, container, false);
        head_lay = (RelativeLayout) v.findViewById(R.id.fragment_video_recommend_pager_lay);
        loading_lay = (RelativeLayout) v.findViewById(R.id.loading_lay);
        viewPager = (ViewPager) v.findViewById(R.id.fragment_video_recommend_pager);
        listview = (ListViewForScrollView) v.findViewById(R.id.fragment_video_recommend_recycler);
        scrollLay = (ScrollView) v.findViewById(R.id.fragment_video_recommend_scrolllay);
        pagerTitleText = (TextView) v.findViewById(R.id.fragment_video_recommend_pager_title);

        p1 = (ImageView) v.findViewById(R.id.item_video_recommend_pager_p1);
        p2 = (ImageView) v.findViewById(R.id.item_video_recommend_pager_p2);
        p3 = (ImageView) v.findViewById(R.id.item_video_recommend_pager_p3);
        p4 = (ImageView) v.findViewById(R.id.item_video_recommend_pager_p4);

        // init relies on every view above already being bound, since it sets adapters on them
        // directly.
        init();
        return v;
    }

    void init() {

        listview.setDividerHeight(0);
        // Both adapters start with no data; showPager and showGrade later pass lists in through
        // setEntityList, so these same adapter objects stay attached.
        pagerAdapter = new RecommendPagerAdapter(getFragmentManager(), null);
        gradeAdapter = new RecommendGradeAdapter2(mContext, null);
        viewPager.setAdapter(pagerAdapter);
        listview.setAdapter(gradeAdapter);

        // The two requests run independently and may finish in either order; showPager and showGrade each
        // hide the loading layer, so whichever lands first clears it.
        getViewpagerData();
        getData();

    }

    private void setData() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                MyApplication.getInstance().getSpUtil().getRecommendPager();
                MyApplication.getInstance().getSpUtil().getRecommendGrade();

                // Runs on the background thread; the adapters built here are attached to views
                // only in onPostExecute, on the main thread.
                pagerAdapterCache = new RecommendPagerAdapter(getFragmentManager(), RecommendShared.findPagerEntity());
                gradeAdapterCache = new RecommendGradeAdapter2(mContext, RecommendShared.findGradeEntity());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Once show has set isLast, the cached adapters are discarded so that saved data
                // cannot overwrite the lists just loaded.
                if (!isLast) {
                    viewPager.setAdapter(pagerAdapterCache);
                    listview.setAdapter(gradeAdapterCache);
                    loading_lay.setVisibility(View.GONE);
                }

            }
        }.execute();
    }

    private void getViewpagerData() {
        // Offline, no request is made, and this method never touches the loading layer.
        if (NetUtil.isNetConnected(mContext)) {
            new AsyncTask<Void, Void, List<VideoHomeEntity>>() {
                @Override
                protected List<VideoHomeEntity> doInBackground(Void... params) {
                    // The request runs off the main thread; onPostExecute then runs on the main
                    // thread, which is why it may update views.
                    return HttpManage.findVideoHomeList();
                }

                @Override
                protected void onPostExecute(List<VideoHomeEntity> videoHomeEntities) {
                    super.onPostExecute(videoHomeEntities);
                    // A null list means the request or parsing failed; only logged. The header is
                    // left hidden then, and also when there is nothing to feature.
                    if (videoHomeEntities == null || videoHomeEntities.isEmpty()) {
                        LogHelper.i("gson解析错误");
                    } else {
                        // Storing the list and setting the flag before showPager lets the page
                        // listener and show read this list later.
                        mVideoHomeEntities = videoHomeEntities;
                        isPagerLoaded = true;

                        showPager();
                    }
                }
            }.execute();
        }
    }

    private void getData() {
        if (NetUtil.isNetConnected(mContext)) {
            new AsyncTask<Void, Void, List<VideoRecommendEntity>>() {
                @Override
                protected List<VideoRecommendEntity> doInBackground(Void... params) {
                    return HttpManage.findVideoRecommendList();
                }

                @Override
                protected void onPostExecute(List<VideoRecommendEntity> videoRecommendEntities) {
                    super.onPostExecute(videoRecommendEntities);
                    // Unlike the pager request, an empty list is accepted here: showGrade still
                    // runs and reveals an empty list.
                    if (videoRecommendEntities == null) {
                        LogHelper.i("gson解析错误");
                    } else {
                        mVideoRecommendEntities = videoRecommendEntities;
                        isGradeLoaded = true;
                        showGrade();
                    }
                }
            }.execute();

        }
    }

    private void showPager() {
        pagerAdapter.setEntityList(mVideoHomeEntities);
        // Reading index 0 is safe because getViewpagerData calls this only with a non-empty list.
        pagerTitleText.setText(mVideoHomeEntities.get(0).getTitle());
        // Each call adds another listener, so calling showPager twice makes every page change update
        // the title twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title and the selected dot follow the page index that the ViewPager reports
                // for the newly selected page.
                pagerTitleText.setText(mVideoHomeEntities.get(position).getTitle());
                selectPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (loading_lay.getVisibility() == View.VISIBLE) {
            loading_lay.setVisibility(View.GONE);
        }
        // The header is made visible first so that AnimatorUtils.show has a visible view to
        // animate over 400 ms.
        head_lay.setVisibility(View.VISIBLE);
        AnimatorUtils.show(head_lay, 400);
    }

    private void showGrade() {
        gradeAdapter.setEntityList(mVideoRecommendEntities);

        if (loading_lay.getVisibility() == View.VISIBLE) {
            loading_lay.setVisibility(View.GONE);
        }
        listview.setVisibility(View.VISIBLE);
        AnimatorUtils.show(listview, 400);
        // Returns the outer scroll view to the top once the list has content, so the header stays
        // at the top of the screen.
        scrollLay.smoothScrollTo(0, 0);
    }

    private void show() {

        // Both flags are set only by successful requests, so both lists are present here and the
        // pager list is non-empty, which the read of index 0 relies on.
        if (isPagerLoaded && isGradeLoaded) {
            // Set before saving so that a setData task finishing afterwards keeps these adapters
            // instead of installing the saved ones.
            isLast = true;
            RecommendShared.save(mVideoHomeEntities, mVideoRecommendEntities);
            loading_lay.setVisibility(View.GONE);
            pagerAdapter.setEntityList(mVideoHomeEntities);
            gradeAdapter.setEntityList(mVideoRecommendEntities);

            pagerTitleText.setText(mVideoHomeEntities.get(0).getTitle());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pagerTitleText.setText(mVideoHomeEntities.get(position).getTitle());
                    selectPager(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    // 当滑动viewpager时，切换下面的小圆圈
    private void selectPager(int p) {
        // Positions 0 to 3 each select one dot and reset the other three; for example, position 2
        // marks p3 and resets p1, p2 and p4. Any other position leaves the dots unchanged.
        switch (p) {
            case 0:
                p1.setImageResource(R.drawable.p_select);
                p2.setImageResource(R.drawable.p_normal);
                p3.setImageResource(R.drawable.p_normal);
                p4.setImageResource(R.drawable.p_normal);
                break;
            case 1:
                p1.setImageResource(R.drawable.p_normal);
                p2.setImageResource(R.drawable.p_select);
                p3.setImageResource(R.drawable.p_normal);
                p4.setImageResource(R.drawable.p_normal);
                break;
            case 2:
                p1.setImageResource(R.drawable.p_normal);
                p2.setImageResource(R.drawable.p_normal);
                p3.setImageResource(R.drawable.p_select);
                p4.setImageResource(R.drawable.p_normal);
                break;
            case 3:
                p1.setImageResource(R.drawable.p_normal);
                p2.setImageResource(R.drawable.p_normal);
                p3.setImageResource(R.drawable.p_normal);
                p4.setImageResource(R.drawable.p_select);
                break;
        }

    }

}
