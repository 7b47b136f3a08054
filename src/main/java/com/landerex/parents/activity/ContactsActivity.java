/*
 * Shows the user's contacts in an XExpandableListView grouped as friends, teachers and parents,
 * and opens a chat with a tapped contact. initListview wires the list listeners and calls
 * getListdata, whose AsyncTask fetches the three groups in sequence into the shared mGroupData
 * array under keys 0 to 2; then, on the main thread, it hides the loading indicators, clears
 * isloading and sets a new adapter. onResume reloads only while isloading is still true, and a
 * RESULT_OK return from the search screen forces another load. The back key needs two presses to
 * exit the app.
 */
package com.landerex.parents.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.ContactsAdapter;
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
import com.landerex.parents.xexpandablelistview.XExpandableListView;

import java.util.List;
import java.util.Map;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {
    private XExpandableListView xListView;
    private List<Map<String, String>> listdata;
    /**
     * Base URLs; getListdata overwrites each with the full query for the current user before
     * requesting it.
     */
    private String friends_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_list&uid=";
    private ProgressDialog progressDialog;
    ProgressWheel wheel;
    /**
     * Created once in initView and reused by every load, so each run writes into the same instance
     * the previous adapter was given.
     */
    private SparseArray<List<Map<String, String>>> mGroupData;

    OneKeyExit exit = new OneKeyExit();

    private String parents_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1";

    private String teach_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=teacher_list";
    private final String[] groups = new String[]{"我的好友", "教师", "家长"};
    private int ADD_FRIENDS = 10;
    /**
     * Cleared in onPostExecute; after that, onResume stops reloading and only redraws the list.
     */
    private boolean isloading = true;
    /**
     * Lets the first onResume, which directly follows onCreate, skip the load that onCreate
     * already started.
     */
    private boolean isinitView = false;
    /**
     * Static, so it outlives this activity instance; onResume redraws it whenever it is set.
     */
    public static ContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsactivity);
        initView();
        initListview();
    }

    @Override
    protected void onResume() {


        // Reloads on every later resume until a load has reached onPostExecute.
        if (isloading && isinitView) {

            initListview();

        }
        isinitView = true;
        // Redraws the current rows without fetching again.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }


    @Override
    public void initView() {
        super.initView();
        head_title.setText(" 通 讯 ");
        findViewById(R.id.contacts_groud_ll).setOnClickListener(this);
        findViewById(R.id.contacts_share_ll).setOnClickListener(this);
        findViewById(R.id.contacts_search).setOnClickListener(this);
        wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        //加载中提示
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("努力加载中...");
        // Must exist before getListdata runs, since the background task appends into it.
        mGroupData = new SparseArray<List<Map<String, String>>>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.contacts_search:
                Intent intent = new Intent(this, ContactsSearchActivity.class);
                startActivityForResult(intent, ADD_FRIENDS);
                break;
            case R.id.contacts_groud_ll:
                IntentUtils.startActivity(this, ContactsGroupActivity.class);
                break;
            case R.id.contacts_share_ll:
                IntentUtils.startActivity(this, ShareActivity.class);
                break;
            default:
                break;
        }
    }


    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning false lets the list expand or collapse the group as usual.
            return false;
        }
    };

    // 给ExpandableListView的子View添加点击事件
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            Map<String, String> data = adapter.getChild(groupPosition, childPosition);
            // Clears this contact's unread count, keyed by its id, and redraws the rows; every
            // group, parents included, is titled by truename here.
            MyApplication.getInstance().getMessageDB().clearNewCount(data.get("id"));
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(ContactsActivity.this, TalkActivity.class);
            intent.putExtra("name", data.get("truename"));
            intent.putExtra("to_uid", data.get("id"));
            startActivity(intent);
            return false;
        }
    };

    /**
     * Looks the list up and reattaches its listeners on each call, then starts a load; both
     * onCreate and the reloading onResume come through here.
     */
    public void initListview() {
        xListView = (XExpandableListView) findViewById(R.id.growth_xlistview);
        xListView.setGroupIndicator(null);
        xListView.setOnGroupClickListener(groupClickListener);
        xListView.setOnChildClickListener(childClickListener);
        getListdata();
    }

    private void getListdata() {

        wheel.setVisibility(View.VISIBLE);

        // With no connection no task is started.
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, SparseArray<List<Map<String, String>>>>() {
                @Override
                protected SparseArray<List<Map<String, String>>> doInBackground(Void... params) {


                    String uidString = MyApplication.getInstance().getSpUtil().getUid();

                    friends_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_list&uid=" + uidString;
                    List<Map<String, String>> list0 = Common.getList(friends_url);
                    // SparseArray.append on a key that already exists replaces its value, so a
                    // repeat load overwrites keys 0 to 2 instead of adding entries.
                    mGroupData.append(0, list0);


                    // URL-encoded because it goes into both query strings below.
                    String classname = StringUtils.URLEncoderChange(MyApplication.getInstance().getSpUtil().getClassNameID());


                    teach_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=teacher_list&classname=" + classname + "&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID();
                    List<Map<String, String>> list1 = Common.getList(teach_url);
                    mGroupData.append(1, list1);


                    parents_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1&classname=" + classname + "&uid=" + uidString + "&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID();
                    List<Map<String, String>> list2 = Common.getList(parents_url);
                    mGroupData.append(2, list2);

                    // Returns the shared field itself, not a copy.
                    return mGroupData;
                }

                @Override
                protected void onPostExecute(SparseArray<List<Map<String, String>>> listSparseArray) {
                    super.onPostExecute(listSparseArray);
                    // The indicators are hidden and isloading is cleared before the result is
                    // checked, so this happens whatever the result.
                    wheel.setVisibility(View.GONE);
                    isloading = false;
                    progressDialog.cancel();
                    head_progressbar.setVisibility(View.GONE);
                    if (listSparseArray == null) {
                        ToastUtils.showShort(ContactsActivity.this, "网络不给力，请稍候尝试！");
                    } else {
                        // Each load replaces the static adapter and sets it on the list again.
                        adapter = new ContactsAdapter(ContactsActivity.this, groups, listSparseArray);
                        xListView.setAdapter(adapter);
                    }
                }
            }.execute();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the search screen, started under ADD_FRIENDS, triggers a
        // reload; it calls getListdata directly, so the listeners are not reattached.
        if (requestCode == ADD_FRIENDS && Activity.RESULT_OK == resultCode) {
            getListdata();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Menu is swallowed, back goes to the two-press exit, and other keys get the default
        // handling.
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
        // The first back press shows a hint and arms the helper; a later press for which isExit
        // reports true exits the whole app through AppManager.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }
}
