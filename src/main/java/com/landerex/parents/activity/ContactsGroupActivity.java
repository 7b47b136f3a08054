/*
 * Shows the user's class group as one row with its name and unread count, and opens the class chat
 * when that row is tapped. The layout and toolbar come through the base class hooks setLayoutView
 * and initToolbar; init then fills in the class name and the unread badge. Tapping the row clears
 * the class's unread count, updates the badge and starts TalkGroupActivity with the class name.
 * The toolbar's add action only shows a toast.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.FriendsAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.StringUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

public class ContactsGroupActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private List<Map<String, String>> listdata;
    private String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1";
    /**
     * Static and public; onResume redraws it whenever it has been set.
     */
    public static FriendsAdapter adapter;
    /**
     * Unread-count badge for the class chat, looked up in init.
     */
    public TextView isNew;
    /**
     * Filled in by ContactsGroupActivity$$ViewBinder; init reads it, so the binding has to run
     * before init.
     */
    @Bind(R.id.contactsgroudactivity_tt)
    protected TextView name;

    @Override
    public int setLayoutView() {
        return R.layout.contactsgroupactivity;
    }

    @Override
    protected void initToolbar() {
        // Sets the title and the menu label; the menu click is handled in onClickMenu.
        setToolText("群组", true, "添加");
    }

    @Override
    public void init() {

        findViewById(R.id.contactsgroudactivity_ll).setOnClickListener(this);
        // The class name comes from stored preferences, not from the server.
        name.setText(MyApplication.getInstance().getSpUtil().getClassName());
        isNew = (TextView) findViewById(R.id.contactsgroudactivity_isnew_tt);
        // Must follow the isNew lookup above, because updateNewNum writes to that view.
        updateNewNum();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The add action only shows this short notice.
        ToastUtils.showShort(this, "功能暂未开启！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.contactsgroudactivity_ll:
                String classTag = MyApplication.getInstance().getSpUtil().getClassTag();
                // Clearing first means the updateNewNum call below reads the count after the
                // reset.
                MyApplication.getInstance().getMessageDB().clearNewCount(classTag);
                updateNewNum();
                // The chat is titled with the text shown in the row, which init set to the stored
                // class name.
                IntentUtils.startActivityForString(this, TalkGroupActivity.class, "name", name.getText().toString());

                break;
            default:
                break;
        }
    }


    /**
     * Reads the unread count stored under the class tag: for 3 the badge shows "3", and for 0 or a
     * negative value it is hidden.
     */
    private void updateNewNum() {

        String classnametag = MyApplication.getInstance().getSpUtil().getClassTag();


        int num = MyApplication.getInstance().getMessageDB().getNewCount(classnametag);
        if (num > 0) {
            isNew.setVisibility(View.VISIBLE);
            isNew.setText(String.valueOf(num));
        } else {
            isNew.setVisibility(View.GONE);
        }
    }


    private void initListview() {

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(itemClickListener);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
                    getListdata();
                } else {
                    getListdata();
                }
            }
        });

        getListdata();
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, String> data = (Map<String, String>) adapter.getItem(position);
            MyApplication.getInstance().getMessageDB().clearNewCount(MyApplication.getInstance().getSpUtil().getClassTag());
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(ContactsGroupActivity.this, TalkGroupActivity.class);
            intent.putExtra("name", data.get("truename"));
            intent.putExtra("to_uid", data.get("id"));
            startActivity(intent);
        }
    };

    private void getListdata() {
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {


                    String classname = StringUtils.URLEncoderChange(MyApplication.getInstance().getSpUtil().getClassNameID());

                    url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1&classname=" + classname + "&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID();
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> listdata) {
                    super.onPostExecute(listdata);

                    if (listdata == null)
                        ToastUtils.showShort(ContactsGroupActivity.this, "网络不给力，请稍候尝试！");
                    else if (!listdata.isEmpty()) {
                        adapter = new FriendsAdapter(ContactsGroupActivity.this, listdata);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.showShort(ContactsGroupActivity.this, "暂无数据");
                    }
                    mPullRefreshListView.onRefreshComplete();

                }
            }.execute();
        }
    }


    @Override
    protected void onResume() {
        // Redraws the list rows on return when an adapter has been created.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }
}
