/*
 * Lists the accounts saved on the device in a pull-to-refresh list and lets the user switch to one
 * or add another through the login screen. getListdata reads every row from AccountDB through
 * allAccount in a background task and hands the rows to UserListAdapter. The initial load, a pull,
 * and a successful return from login all reload the list. Tapping a row copies that account's
 * fields into shared preferences, registers both push services again and opens the main tabs. The
 * scroll listener reveals more of the adapter's rows once the bottom of the list is reached.
 */
package com.landerex.parents.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import cn.jpush.android.api.JPushInterface;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.ALoginActivity;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.activity.MainTabActivity;
import com.landerex.parents.adapter.UserListAdapter;
import com.landerex.parents.application.AppData;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.db.Account;
import com.landerex.parents.db.AccountDB;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.JPushUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.XGPushUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUserActivity extends BaseAppCompatActivity {
    @Bind(R.id.pull_refresh_list)
    protected PullToRefreshListView mPullRefreshListView;
    /**
     * Rebuilt on each page-1 load and null until the first load finishes, which onScroll checks
     * before using it.
     */
    private UserListAdapter adapter;
    private List<Map<String, String>> mListdata;
    /**
     * Request code for the login screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    private final int SEND = 21;
    protected ListView listView;
    /**
     * When page is 1, onPostExecute replaces the adapter; any other value appends instead. Only
     * the refresh handler assigns it, and only back to 1.
     */
    private int page = 1;
    /**
     * Row passed to setSelection after an append; onScroll sets it to the item total whenever it
     * reveals more rows.
     */
    private int scrollNum = 6;
    private Intent intent;
    private AccountDB mSQLiteDataBase;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * allAccount reassigns this for each row, so every list entry is a separate HashMap.
     */
    private Map<String, String> map;

    @Override
    public int setLayoutView() {
        return R.layout.activity_adduser;
    }

    @Override
    protected void initToolbar() {
        setToolText("帐号管理", true, "添加");
    }

    @Override
    public void init() {
        // Must be set before any row is tapped, because the item listener writes into these
        // preferences.
        sharePreferenceUtil=new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        initListview();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(AddUserActivity.this, ALoginActivity.class);
        // Started for a result so that a successful login refreshes the list in onActivityResult.
        startActivityForResult(intent, SEND);
    }

    public void initListview() {

        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnScrollListener(mOnScrollListener);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new onItemClickListener());
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mode 1 reloads from the first page
                if (mPullRefreshListView.getCurrentMode() == 1) {
                    page = 1;
                    getListdata();
                } else {
                    // In other modes page keeps its current value: the reload appends if page is
                    // above 1 and replaces otherwise.
                    getListdata();
                }
            }
        });
        getListdata();
    }

    public void getListdata() {
        // Loads nothing when offline; a pull's refresh indicator is then ended at once.
        if (NetUtil.isNetConnected(AddUserActivity.this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the indicator for programmatic loads as well; onPostExecute ends it on
                    // every path.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    // allAccount replaces mListdata with a fresh list, and that field is what gets
                    // returned.
                    allAccount();
                    try {
                        // Holds the result back by 700 ms, so the indicator stays up at least that
                        // long even when the local read is fast.
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return mListdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        // Page 1 builds a new adapter over the result and drops earlier rows.
                        // Later pages append to the existing adapter, or show an all-loaded toast
                        // when the result is empty.
                        if (page == 1) {
                            adapter = new UserListAdapter(AddUserActivity.this,
                                    result);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (result.isEmpty()) {
                                ToastUtils.showShort(AddUserActivity.this,
                                        "信息已经加载完毕！");
                            } else {
                                adapter.addListdata(result);
                                adapter.addItemdata();
                                // Selects the row saved by onScroll.
                                listView.setSelection(scrollNum);
                            }
                        }
                    } else {
                        ToastUtils.showShort(AddUserActivity.this,
                                "数据加载有误，请稍候尝试！");
                    }
                    mPullRefreshListView.onRefreshComplete();
                }

            }.execute();
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }


    private void initXGPush() {
        XGPushUtils.register();
    }

    private void initJPush() {
        JPushInterface.stopPush(getApplicationContext());
        JPushUtils.register();
    }

    public class onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item at the tapped position supplies every account field stored below.
            Map<String, String> dataMap=adapter.getItem(position);

            sharePreferenceUtil.setSchoolID(dataMap.get("schoolid"));
            sharePreferenceUtil.setSchoolName(dataMap.get("schoolname"));
            sharePreferenceUtil.setClassNameID(dataMap.get("classid"));
            // The class tag joins the school and class ids with an underscore; for example, school
            // 12 and class 5 give 12_5.
            sharePreferenceUtil.setClassTag(dataMap.get("schoolid") + "_" + dataMap.get("classid"));
            sharePreferenceUtil.setUid(dataMap.get("id"));
            sharePreferenceUtil.setUserName(dataMap.get("username"));
            sharePreferenceUtil.setNick(dataMap.get("nickname"));
            sharePreferenceUtil.setTrueName(dataMap.get("truename"));
            sharePreferenceUtil.setHeadIcon(dataMap.get("thumb"));
            sharePreferenceUtil.setSign(dataMap.get("sign"));

            LogHelper.i(dataMap.toString());
            String phoneNumber=dataMap.get("tel");
            // An empty tel keeps the previously stored phone. A null tel is not equal to the empty
            // string, so it passes this check.
            if(!"".equals(phoneNumber)){
                sharePreferenceUtil.setphone(phoneNumber);
            }

            sharePreferenceUtil.setStudentId(dataMap.get("studentid"));
            sharePreferenceUtil.setStudentName(dataMap.get("studentname"));
            sharePreferenceUtil.setStudentIcon( dataMap.get("studentthumb"));
            sharePreferenceUtil.setClassName(dataMap.get("classname"));
            sharePreferenceUtil.setSwitch(true);
            initXGPush();
            // JPush is stopped before it registers again; both registrations happen after the
            // preference writes.
            initJPush();
            intent = new Intent(AddUserActivity.this, MainTabActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEND) {
            if (resultCode == Activity.RESULT_OK) {
                getListdata();
            }
        }
    }

    public List<Map<String, String>> allAccount() {
        List<Map<String, String>> list=new ArrayList<>();
        // Opens AccountDB with the application context on every call. Each Account becomes a map
        // of string fields keyed by field name.
        mSQLiteDataBase=new AccountDB(AppData.getContext());
        List<Account> accounts=mSQLiteDataBase.getAccount();
        mListdata = new ArrayList<Map<String, String>>();
        for (Account item : accounts){
            map = new HashMap<>();
            map.put("schoolid",item.getSchoolid());
            map.put("birthday",item.getBirthday());
            map.put("truename",item.getTruename());
            map.put("studentthumb",item.getStudentthumb());
            map.put("tel",item.getTel());
            map.put("userid",item.getUserid());
            map.put("studentname",item.getStudentname());
            map.put("id",item.getId());
            map.put("addtime",item.getAddtime());
            map.put("username",item.getUsername());
            map.put("lastlogintime",item.getLastlogintime());
            map.put("gender",item.getGender());
            map.put("catid",item.getCatid());
            map.put("studentgender",item.getStudentgender());
            map.put("friendcount",item.getFriendcount());
            map.put("classid",item.getClassid());
            map.put("status",item.getStatus());
            map.put("nickname",item.getNickname());
            map.put("classname",item.getClassname());
            map.put("relation",item.getRelation());
            map.put("sign",item.getSign());
            map.put("content",item.getContent());
            map.put("schoolname",item.getSchoolname());
            map.put("address",item.getAddress());
            map.put("email",item.getEmail());
            map.put("status2",item.getStatus2());
            map.put("company",item.getCompany());
            map.put("logincount",item.getLogincount());
            map.put("thumb",item.getThumb());
            map.put("studentid",item.getStudentid());
            map.put("classtag",item.getClasstag());
            mListdata.add(map);
        }
        return mListdata;
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (adapter != null) {
                // True only when the last visible item is the last item in the list.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // With 20 items and 4 shown, 16 remain, so 8 more are revealed.
                    if (adapter.datas.size() - adapter.count > 8) {
                        adapter.setCount(8);
                        // The current total goes into scrollNum, which the next append passes to
                        // setSelection.
                        scrollNum = totalItemCount;
                    } else if (adapter.datas.size() - adapter.count <= 8
                            && adapter.datas.size() - adapter.count > 0) {
                        // 8 or fewer left: reveal all remaining items.
                        adapter.setCount(adapter.datas.size());
                        scrollNum = totalItemCount;
                    }
                }
            }
        }
    };
}
