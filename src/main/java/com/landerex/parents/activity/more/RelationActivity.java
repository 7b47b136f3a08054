/*
 * Lets a parent change their stated relation to the child. init shows the stored student name, and
 * a tap on submit checks both fields before updateRelation sends them from a background task. When
 * the reply message is "update success", the relation is saved to shared preferences and the
 * activity finishes with result code 100 after a short pause. Otherwise the button shows its error
 * state and the screen stays open.
 */
package com.landerex.parents.activity.more;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.dd.circular.progress.button.CircularProgressButton;
import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.RelationEntity;

public class RelationActivity  extends BaseAppCompatActivity implements View.OnClickListener{


    @Bind(R.id.relation_cname)
    TextView nameText;


    @Bind(R.id.relation_r_edit)
    EditText relationEdit;



    @Bind(R.id.relation_submin)
    CircularProgressButton submitBtn;


    @Override
    public int setLayoutView() {
        return R.layout.activity_relation;
    }

    @Override
    protected void initToolbar() {

        setToolText("关系更改", false, null);

    }

    @Override
    public void init() {


        submitBtn.setOnClickListener(RelationActivity.this);
        String  name =  MyApplication.getInstance().getSpUtil().getStudentName();
        nameText.setText(name);
    }


    private void  post(){

         // Both values are trimmed, so input made only of whitespace counts as empty and stops the
         // request with a toast.
         final String name = nameText.getText().toString().trim();
         final String  relation = relationEdit.getText().toString().trim();

        if ("".equals(name)){
            ToastUtils.showShort(mContext,"孩子姓名不要为空");

        }else if( "".equals(relation)) {
            ToastUtils.showShort(mContext,"关系不要为空");
        }else{

            updateRelation(name,relation);
        }



    }


    private void updateRelation(final  String name, final  String relation){

        // A value between 1 and 99 puts CircularProgressButton into its progress state; the -1 and
        // 100 used below select its error and complete states.
        submitBtn.setProgress(50);
        new AsyncTask<Void,Void,RelationEntity>(){
            @Override
            protected RelationEntity doInBackground(Void... params) {
                try {
                        // Waits 1400 ms on the worker thread before the request. An interruption
                        // only prints its stack trace, and the request still goes ahead.
                        Thread.sleep(1400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                return HttpManage.updateRelation(name,relation);
            }

            @Override
            protected void onPostExecute(RelationEntity relationEntity) {
                super.onPostExecute(relationEntity);
                // A null result, or any message other than exactly "update success", is treated as
                // failure.
                if(relationEntity == null  ||  !"update success".equals(relationEntity.getMsg())) {

                    submitBtn.setProgress(-1);

                }else{


                    MyApplication.getInstance().getSpUtil().setRELATION(relation);

                    submitBtn.setProgress(100);

                    Handler handler = new Handler();

                    // The Handler is created in onPostExecute on the main thread, so this 400 ms
                    // callback also runs there and can set the result and finish the activity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            MyApplication.getInstance().getSpUtil().setRELATION(relation);

                            setResult(100);
                            finish();
                        }
                    }, 400);
                }
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.relation_submin:
                post();
                break;
        }

    }
}
