/*
 * Collects a leave request, made of a reason, a number of lessons, a date and a free-text message,
 * and posts it to the server. The three choice buttons open dialogs that write the selection into
 * the button's own text, and that text is the only record of what was chosen. The submit button
 * runs showDialog, which rejects any placeholder still showing, builds a summary and asks for
 * confirmation. Confirming calls submitLeave, which sends the form with the stored user, student,
 * class and school ids; on success it returns RESULT_OK and closes.
 */
package com.landerex.parents.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.MyJsonUtils;
import com.landerex.parents.view.dialog.Effectstype;
import com.landerex.parents.view.dialog.NiftyDialogBuilder;

import java.util.Calendar;

/**
 * 学生请假
 */
public class AskLeaveActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * The generated binder injects these fields; init looks up the edit field again by the same
     * id, which yields the same view.
     */
    @Bind(R.id.askleaveactivity_edit)
    protected EditText askReasonEdit;
    @Bind(R.id.askleave_reason)
    protected Button reasonBtn;
    @Bind(R.id.askleave_lesson)
    protected Button lessonBtn;
    @Bind(R.id.askleave_time)
    protected Button timeBtn;

    private ProgressDialog progressDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Set only in init, so the date picker always opens on the date the screen was created, not on
     * the last date picked.
     */
    private Calendar calendar;
    private android.app.AlertDialog.Builder submitDialog;
    @Override
    public int setLayoutView() {
        return R.layout.activity_askleave;
    }

    @Override
    protected void initToolbar() {
        setToolText("请假告知单",false,null);
    }

    /**
     * The progress dialog is created once here and reused by submitLeave.
     */
    @Override
    public void init() {
        askReasonEdit = (EditText) findViewById(R.id.askleaveactivity_edit);
        calendar = Calendar.getInstance();
        // Only the submit button uses this activity as its listener; the three choice buttons get
        // their listeners from the binder.
        findViewById(R.id.askleaveactivity_submit).setOnClickListener(this);
        // Created once here and shown again on each submission; onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在向老师提交请假清单...请稍候！");
    }

   /**
    * Reached through the debouncing listener installed by the binder.
    */
   @OnClick(R.id.askleave_reason)
    public void clickReason(){
        selectReason();
    }
    @OnClick(R.id.askleave_lesson)
    public void clickLesson(){
        selectLesson();
    }
    @OnClick(R.id.askleave_time)
    public void clickTime(){
        selectTime();
    }
    private void selectReason() {
        new android.app.AlertDialog.Builder(this).setTitle("请假事由：").setItems(new String[]{
                "生病",
                "私事",
                "其他",
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index and maps to the label of that row, e.g. 1 gives
                // 私事; cancelling leaves the previous text, which may still be the placeholder.
                switch (which) {
                    case 0:
                        reasonBtn.setText("生病");
                        break;
                    case 1:
                        reasonBtn.setText("私事");
                        break;
                    case 2:
                        reasonBtn.setText("其他");
                        break;
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    private void selectLesson() {
        new android.app.AlertDialog.Builder(this).setTitle("请假时长：").setItems(new String[]{
                "1节课",
                "2节课",
                "3节课",
                "4节课",
                "5节课",
                "6节课",
                "7节课",
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row index n sets the label for n+1 lessons, e.g. which 2 gives 3节课; this text is
                // later sent as the title field.
                switch (which) {
                    case 0:
                        lessonBtn.setText("1节课");
                        break;
                    case 1:
                        lessonBtn.setText("2节课");
                        break;
                    case 2:
                        lessonBtn.setText("3节课");
                        break;
                    case 3:
                        lessonBtn.setText("4节课");
                        break;
                    case 4:
                        lessonBtn.setText("5节课");
                        break;
                    case 5:
                        lessonBtn.setText("6节课");
                        break;
                    case 6:
                        lessonBtn.setText("7节课");
                        break;
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    private void selectTime() {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // A new dialog is built on each tap and preset to the calendar captured in init; Calendar
        // months are zero-based, which is what the picker expects.
        datePickerDialog = new DatePickerDialog(this, dateListener, y, m, d);
        datePickerDialog.show();

    }

    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker's month is zero-based, so 1 is added, and no part is zero-padded, e.g.
            // month index 0 and day 5 give year-1-5.
            timeBtn.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the submit id is handled; any other view that reaches this listener is ignored.
        switch (v.getId()) {
            case R.id.askleaveactivity_submit:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Button texts still equal to their placeholders mean nothing was chosen.
     */
    private void showDialog() {
        final String reason = reasonBtn.getText().toString().trim();
        final String lesson = lessonBtn.getText().toString().trim();
        final String time = timeBtn.getText().toString().trim();
        final String reasonDetails = askReasonEdit.getText().toString().trim();
        // The checks run in the order reason, lessons, message, date, and the first failure shows
        // a toast and stops; each comparison relies on the button still showing that exact
        // placeholder label until a choice is made.
        if (reason.equals("请假原因")) {
            ToastUtils.showShort(mContext, "请选请假原因");
            return;
        }
        if (lesson.equals("请假课节")) {
            ToastUtils.showShort(mContext, "请选请假课节");
            return;
        }
        // The message is trimmed first, so a message of only spaces is rejected too.
        if (reasonDetails.equals("")) {
            ToastUtils.showShort(mContext, "请选请假留言");
            return;
        }
        if (time.equals("请假时间")) {
            ToastUtils.showShort(mContext, "请选请假时间");
            return;
        }
        // The confirmation body lists type, length, date and message on separate lines.
        String message = "您选择请假的类型为:" + reason + "\n时长为：" + lesson + "\n请假时间为：" + time + "\n留言是：" + reasonDetails;

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("请假内容")
                .withTitleColor("#444444")
                .withDividerColor("#11000000")
                .withMessage(message)
                .withMessageColor("#FF666666")
                .withDialogColor("#FFeeeeee")
                .isCancelableOnTouchOutside(true)    //是否要点击外围及返回键取消dialog
                .withDuration(400)
                .withEffect(Effectstype.Fadein)
                .withButton1Text("取消")
                .withButton2Text("提交")
                .setButton2Click(new View.OnClickListener() {
                    // The values sent are the ones validated above, captured as finals when the
                    // dialog was built.
                    @Override
                    public void onClick(View v) {
                        submitLeave(reason, lesson, time, reasonDetails);
                        dialogBuilder.dismiss();
                    }
                })
                .setButton1Click(new View.OnClickListener() {
                    // Cancelling only closes the dialog; the choices stay on the buttons for
                    // another try.
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posts the leave form: lesson goes as title, the message as content, the reason as typename
     * and the date text as pubdate, and the ids are read from MyApplication's getSpUtil when the
     * task runs.
     */
    void submitLeave(final String reason,
               final String lesson,
               final String time,
               final String reasonDetails) {

        // With no network nothing is sent and the error is shown at once.
        if (NetUtil.isNetConnected(AskLeaveActivity.this)) {
            // Shown before the task starts and dismissed in onPostExecute for every reply.
            progressDialog.show();

            new AsyncTask<Object, String, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    String path = ConfigUtils.baseurl + "index.php?d=android&c=leave&m=save";
                    RequestParams param = new RequestParams();
                    param.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                    param.addBodyParameter("studentid", MyApplication.getInstance().getSpUtil().getStudentId());
                    param.addBodyParameter("classname", MyApplication.getInstance().getSpUtil().getClassNameID());
                    param.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
                    param.addBodyParameter("title", lesson);
                    param.addBodyParameter("content", reasonDetails);
                    param.addBodyParameter("typename", reason);
                    param.addBodyParameter("pubdate", time);
                    return HttpsUtils.httpPost(path, param);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progressDialog.dismiss();
                    LogHelper.i(s);
                    // A reply that isPostSuccess rejects gets the same toast as having no network,
                    // so a server refusal and a network failure look the same to the user.
                    if (MyJsonUtils.isPostSuccess(s)) {
                        ToastUtils.showShort(AskLeaveActivity.this, "提交成功！");
                        // RESULT_OK is set before finish so the screen that opened this one can
                        // tell a request was sent.
                        AskLeaveActivity.this.setResult(RESULT_OK);
                        AskLeaveActivity.this.finish();
                    } else {
                        ToastUtils.showShort(AskLeaveActivity.this, "网络不给力，请稍候尝试！");
                    }
                }
            }.execute();
        } else {
            ToastUtils.showShort(AskLeaveActivity.this, "网络不给力，请稍候尝试！");
        }


    }
}
