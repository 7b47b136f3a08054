/*
 * Shows the signed-in user's contacts as a pull-to-refresh expandable list with three groups
 * (friends, teachers, parents) and opens a chat screen when a contact is tapped. onCreate builds
 * the views with an adapter that holds only the group titles, then getListData starts MyAyncTask,
 * which fetches the three lists one after another off the main thread and hands them back as a
 * SparseArray keyed 0 to 2. onPostExecute swaps in a new ContactsAdapter over that data and shows
 * the list in place of the progress wheel. onResume repeats the load on later resumes while the
 * adapter still reports no group data, and the back key needs two presses to exit the whole app.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.landerex.parents.adapter.ContactsAdapter;
import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.common.utils.StringUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.view.ProgressWheel;

import java.util.List;
import java.util.Map;

public class CommunicationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Remembers the first back press so that a second one can exit the app; see pressAgainExit.
     */
    OneKeyExit exit = new OneKeyExit();
    private ExpandableListView mExpandableListView;
    /**
     * Group titles; their order must match the keys 0, 1 and 2 that MyAyncTask uses, and the child
     * click handler relies on index 2 being the parents group.
     */
    private final String[] group = new String[]{"我的好友", "教师", "家长"};
    ContactsAdapter mAdapter;
    /**
     * Request code passed along when the search screen is opened.
     */
    private int ADD_FRIENDS = 10;
    private boolean isloading = true;
    /**
     * False until the first onResume, so the resume that directly follows onCreate does not start
     * a second load on top of the one onCreate already began.
     */
    private boolean isinitView = false;
    private PullToRefreshExpandableListView mPulltorefreshlist;
    private ProgressWheel mProgressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);
        initView();
        getListData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter is always set here because initView assigns it before the first resume; the
        // reload runs only on later resumes and only while the adapter reports no group data.
        if (isloading && isinitView && mAdapter.getmSparseArray() == null) {
            getListData();
        }
        isinitView = true;
    }

    @Override
    public void initView() {
        super.initView();
        head_title.setText(" 通 讯 ");
        findViewById(R.id.contacts_search).setOnClickListener(this);
        findViewById(R.id.contacts_groud_ll).setOnClickListener(this);
        mPulltorefreshlist = (PullToRefreshExpandableListView) findViewById(R.id.pullrefresh_list);
        mProgressWheel = (ProgressWheel) findViewById(R.id.communication_progress_wheel);
        // The list stays hidden behind the progress wheel until MyAyncTask delivers data.
        mPulltorefreshlist.setVisibility(View.GONE);
        mExpandableListView = mPulltorefreshlist.getRefreshableView();
        // 2.为ExpandableListView绑定点击事件
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Reads the mAdapter field at click time, so it uses whichever adapter
                // onPostExecute installed last.
                Map<String, String> data = mAdapter.getChild(groupPosition, childPosition);
                // Clears this contact's unread count, keyed by its id, and redraws the rows before
                // the chat opens.
                MyApplication.getInstance().getMessageDB().clearNewCount(data.get("id"));
                mAdapter.notifyDataSetChanged();
                String name;
                // Group 2 (parents) is titled through the student: with studentname S and relation
                // R the chat title is S + "的" + R, with an empty or missing relation just S;
                // friends and teachers use truename.
                if (groupPosition > 1) {
                    String relation = data.get("relation");
                    if (relation == null || "".equals(relation)) {
                        name = data.get("studentname");
                    } else {
                        name = data.get("studentname") + "的" + relation;
                    }
                } else {
                    name = data.get("truename");
                }
                Intent intent = new Intent(CommunicationActivity.this, TalkActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("to_uid", data.get("id"));
                startActivity(intent);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
        mPulltorefreshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getListData();
                // refreshComplete is called right after the task is started, not when it finishes,
                // so the pull indicator is dismissed about 100 ms later regardless of the network
                // result.
                refreshComplete();
            }
        });
        // 3.分组指示器设置为0，自己的指示器显示
        mExpandableListView.setGroupIndicator(null);
        // 4.创建ExpandableListView的适配器
        mAdapter = new ContactsAdapter(this, group);
        // 5.为ExpandableListView设置适配器
        mExpandableListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_search:
                Intent intent = new Intent(this, ContactsSearchActivity.class);
                // Opened for a result under ADD_FRIENDS rather than as a plain start.
                startActivityForResult(intent, ADD_FRIENDS);
                break;
            case R.id.contacts_groud_ll:
                IntentUtils.startActivity(this, ContactsGroupActivity.class);
                break;
            default:
                break;
        }
    }


    private void getListData() {
        // With no connection nothing is fetched; only the pull-to-refresh indicator is reset.
        if (!NetUtil.isNetConnected(this)) {
            refreshComplete();
        } else {
            new MyAyncTask().execute();
        }
    }

    private void refreshComplete() {
        // A Handler created on the main thread posts to that thread's looper, so onRefreshComplete
        // runs on the UI thread 100 ms later, after the current refresh callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPulltorefreshlist.onRefreshComplete();
            }
        }, 100);
    }


    class MyAyncTask extends AsyncTask<Void, Void, SparseArray<List<Map<String, String>>>> {
        @Override
        protected SparseArray<List<Map<String, String>>> doInBackground(Void... params) {
            // The class identifier is URL-encoded because it goes into query strings; uid and
            // school id are inserted as stored.
            String classname = StringUtils.URLEncoderChange(MyApplication.getInstance().getSpUtil().getClassNameID());
            String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
            String uid = MyApplication.getInstance().getSpUtil().getUid();
            String url_friends = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_list&uid=" + uid;
            // The three requests run in sequence, so the total wait is the sum of all three plus
            // the sleep below.
            List<Map<String, String>> list = Common.getList(url_friends);
            String url_teachers = ConfigUtils.baseurl + "index.php?d=android&c=member&m=teacher_list&classname=" + classname + "&schoolid=" + schoolID;
            List<Map<String, String>> list2 = Common.getList(url_teachers);
            String url_parents = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1&classname=" + classname + "&uid=" + uid + "&schoolid=" + schoolID;
            List<Map<String, String>> list3 = Common.getList(url_parents);

            // Keys 0, 1 and 2 line up with the group array, so each group's children are found by
            // its position; the keys are appended in ascending order.
            SparseArray<List<Map<String, String>>> sparseArrayList = new SparseArray<List<Map<String, String>>>();
            sparseArrayList.append(0, list);
            sparseArrayList.append(1, list2);
            sparseArrayList.append(2, list3);

            try {
                // Holds the result back for half a second before it is delivered; an interrupt
                // only prints the trace and the data is still returned.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return sparseArrayList;
        }

        @Override
        protected void onPostExecute(SparseArray<List<Map<String, String>>> groupLists) {
            if (groupLists == null) {
                ToastUtils.showShort(AppData.getContext(), "网络不给力，请稍候尝试！");
            } else {
                mPulltorefreshlist.setVisibility(View.VISIBLE);
                mProgressWheel.setVisibility(View.GONE);
                // A fresh adapter is created and set instead of updating the old one; the child
                // click listener picks it up through the field.
                mAdapter = new ContactsAdapter(CommunicationActivity.this, group, groupLists);
                mExpandableListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;
        // Menu presses are consumed and ignored, back presses are consumed and routed to
        // pressAgainExit, and every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void pressAgainExit() {
        // The first press shows a hint and arms the helper; when a later press finds isExit true,
        // AppManager closes the app rather than just this screen.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }

}
