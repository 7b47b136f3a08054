/*
 * Shows detail data for the stored student in a grid, headed by the student's name, class and icon
 * from shared preferences. init calls initdate, which fills the header and then calls getListdata.
 * getListdata fetches the detail map off the main thread and hands a non-empty result to
 * PreformanceActivityAdapter. The toolbar menu action opens TeacherEvaluationActivity.
 */
package com.landerex.parents.activity.more;

import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.activity.TeacherEvaluationActivity;
import com.landerex.parents.adapter.PreformanceActivityAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ImageTools;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.Map;

public class PreformanceActivity extends BaseAppCompatActivity {

    @Bind(R.id.preformance_gridView)
    protected GridView gridView;
    @Bind(R.id.preformance_usericon)
    protected ImageView userIcon;
    @Bind(R.id.preformance_name)
    protected TextView userName;
    @Bind(R.id.preformance_class)
    protected TextView userClass;

    private PreformanceActivityAdapter adapter;

    private SharePreferenceUtil sharePreferenceUtil;
    OneKeyExit exit = new OneKeyExit();

    /**
     * Ends with an empty studentid parameter, and getListdata appends to this field.
     */
    private String url = ConfigUtils.baseurl
            + "index.php?d=android&c=student&m=star_detail&studentid=";

    /**
     * Keeps the last fetched detail map; it is written on the background thread.
     */
    Map<String, String> mapdata;

    @Override
    public int setLayoutView() {
        return R.layout.prerformanceactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("认星争章", true, "评语");
    }

    @Override
    public void init() {
        initdate();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        //点击评语
        IntentUtils.startActivity(this, TeacherEvaluationActivity.class);
    }

    private void initdate() {
        sharePreferenceUtil = MyApplication.getInstance().getSpUtil();
        userName.setText(sharePreferenceUtil.getStudentName());
        userClass.setText(sharePreferenceUtil.getClassName());
        String pathString = MyApplication.getInstance().getSpUtil().getStudentIcon();
        ImageTools.setHead(PreformanceActivity.this, pathString, userIcon);
        getListdata();
    }


    public void getListdata() {

        // With no network nothing is requested and the grid stays as it was.
        if (NetUtil.isNetConnected(PreformanceActivity.this)) {

            new AsyncTask<Void, Void, Map<String, String>>() {

                @Override
                protected void onPreExecute() {

                    super.onPreExecute();
                }

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    // Appends a studentid parameter with the stored student ID and writes the
                    // longer string back into the url field rather than into a local, so the
                    // address sent is the field's text followed by &studentid= and the ID.
                    url = url + "&studentid=" + MyApplication.getInstance()
                            .getSpUtil().getStudentId();
                    LogHelper.e(url);
                    mapdata = Common.getDetail(url);
                    return mapdata;
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {

                    super.onPostExecute(result);
                    // A null or empty map leaves the grid without a new adapter; otherwise a fresh
                    // adapter is built from the map each time.
                    if (result != null) {
                        if (!result.isEmpty()) {
                            adapter = new PreformanceActivityAdapter(PreformanceActivity.this, result);
                            gridView.setAdapter(adapter);

                        }
                    }

                }

            }.execute();
        }

    }
}
