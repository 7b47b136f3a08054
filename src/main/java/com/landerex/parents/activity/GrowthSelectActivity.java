/*
 * Lets the user choose one of twelve semesters (upper and lower term of grades one to six), or the
 * record entry. Every button shares onClick. The record button opens RecordActivity. A semester
 * button first has its view id turned into a code from "1" to "12" by getSemester, and then
 * GrowthActivity is opened with that code under the "semester" key. The groups array and the
 * adapter are used only by getdataList.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.GrowthSelectActivityAdapter;
import com.landerex.parents.common.utils.IntentUtils;

/*成长足迹页面(选择要查看的学期)*/
public class GrowthSelectActivity extends BaseAppCompatActivity implements
        View.OnClickListener {

    private ListView listView;
    GrowthSelectActivityAdapter adapter;

    private final String[] groups = new String[]{"我的成长记录", "　我的评价报告",
            "　　一年级上学期","　　一年级下学期","　　二年级上学期","　　二年级下学期",
            "　　三年级上学期","　　三年级下学期","　　四年级上学期","　　四年级下学期",
            "　　五年级上学期","　　五年级下学期","　　六年级上学期", "　　六年级下学期",
            "我的作品秀"};
    /**
     * Holds the last chosen code between clicks. An id that getSemester does not match reuses the
     * previous value, or "1" at first.
     */
    private String semester="1";

    @Override
    public int setLayoutView() {
        return R.layout.activity_growthselect;
    }

    @Override
    protected void initToolbar() {
        setToolText("成长足迹",false,null);
    }

    @Override
    public void init() {
        // All thirteen buttons share this activity as their listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.growthselectactivity_one_up).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_one_down).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_two_up).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_two_down).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_three_up).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_three_down).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_four_up).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_four_down).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_five_up).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_five_down).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_six_up).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_six_down).setOnClickListener(this);
        findViewById(R.id.growthselectactivity_record).setOnClickListener(this);
    }

    public void getdataList() {
        adapter = new GrowthSelectActivityAdapter(this, groups);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.growthselectactivity_record:
                IntentUtils.startActivity(this, RecordActivity.class);
                break;
            default:
                // The code must be set before the start call, so the extra carries the semester
                // that was tapped.
                getSemester(v.getId());
                // The key "semester" must match the key GrowthActivity.init reads.
                IntentUtils.startActivityForString(this, GrowthActivity.class, "semester", semester);
                break;
        }
    }

    /**
     * Grade n's upper term maps to 2n−1 and its lower term to 2n. For example, three_down gives
     * "6" and five_up gives "9".
     */
    private void getSemester(int resid) {
        switch (resid){
            case R.id.growthselectactivity_one_up:
                semester = "1";
                break;
            case R.id.growthselectactivity_one_down:
                semester = "2";
                break;
            case R.id.growthselectactivity_two_up:
                semester = "3";
                break;
            case R.id.growthselectactivity_two_down:
                semester = "4";
                break;
            case R.id.growthselectactivity_three_up:
                semester = "5";
                break;
            case R.id.growthselectactivity_three_down:
                semester = "6";
                break;
            case R.id.growthselectactivity_four_up:
                semester = "7";
                break;
            case R.id.growthselectactivity_four_down:
                semester = "8";
                break;
            case R.id.growthselectactivity_five_up:
                semester = "9";
                break;
            case R.id.growthselectactivity_five_down:
                semester = "10";
                break;
            case R.id.growthselectactivity_six_up:
                semester = "11";
                break;
            case R.id.growthselectactivity_six_down:
                semester = "12";
                break;
        }
    }
}
