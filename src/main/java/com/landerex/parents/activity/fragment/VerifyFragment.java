/*
 * Checks a phone number by SMS code as one step of a password reset. onCreateView fills the phone
 * field from the SIM line number. The code button runs getCheckNumber, which validates the number,
 * disables the button, starts the 60-second countdown in updata() and requests a code on an
 * AsyncTask. next() sends the phone and the typed code to HttpManage.checkCode. On a non-null
 * account list it dismisses the progress dialog and passes the list and the code to the
 * OnNextListener. The countdown and getCheckNumber share the isUpdata and secondsLeft fields.
 */
package com.landerex.parents.activity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.CheckCodeEntity;
import com.landerex.parents.http.entity.PassCheckCodeEntity;

import java.util.List;

public class VerifyFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    EditText phoneEdit;
    EditText checkEdit;
    Button checkBtn;
    /**
     * Progress dialog created by loading() and dismissed by close() or finish().
     */
    ProgressDialog dialog;
    /**
     * Set from the msg of the code-request response.
     */
    private String check_code = "";
    /**
     * Seconds shown on the button during a countdown; reset to UPDATA_TIME when the countdown
     * ends.
     */
    private int secondsLeft;
    /**
     * Countdown length in seconds for the resend button; secondsLeft restarts from this after each
     * countdown.
     */
    private final int UPDATA_TIME = 60;
    /**
     * True while the countdown runs; updata stops ticking once this is false.
     */
    private boolean isUpdata = false;

    /**
     * Must be set before a successful next(), because the success path calls it without a null
     * check.
     */
    OnNextListener onNextListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        secondsLeft = UPDATA_TIME;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.fragment_verify_phone);
        checkEdit = (EditText) view.findViewById(R.id.fragment_verify_check);
        checkBtn = (Button) view.findViewById(R.id.fragment_verify_check_btn);

        checkBtn.setOnClickListener(this);

        // initData writes into phoneEdit, so it must run after the views are found.
        initData();
        return view;
    }

    /**
     * Receives the accounts the server returned and the code the user typed.
     */
    public interface OnNextListener {
        void success(List<CheckCodeEntity> checkCodeEntities, String check);
    }

    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    void initData() {
        String number = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may throw without phone-state permission, which is caught here, and
            // may also return null.
            number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.i("无手机卡");
        }
        if (number == null)
            number = "";
        else
            number = number.replace("+86", "");
        phoneEdit.setText(number);
    }

    public void next() {
        final String check = checkEdit.getText().toString().trim();
        if ("".equals(check)) {
            ToastUtils.showShort(mContext, "验证码不能为空");
        } else {
            // The progress dialog stays up until the result arrives.
            loading();

            final String tel = phoneEdit.getText().toString().trim();
            // This holds the same trimmed text as check: check goes to the listener and sms_code
            // to the server.
            final String sms_code = checkEdit.getText().toString().trim();

            new AsyncTask<Void, Void, List<CheckCodeEntity>>() {
                @Override
                protected List<CheckCodeEntity> doInBackground(Void... params) {
                    try {
                        // The sleep comes before the request, so every check takes at least one
                        // second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return HttpManage.checkCode(tel, sms_code);
                }

                @Override
                protected void onPostExecute(final List<CheckCodeEntity> checkCodeEntity) {
                    super.onPostExecute(checkCodeEntity);
                    // A null list covers both a wrong code and a failed request, and both show the
                    // same toast.
                    if (checkCodeEntity == null) {
                        ToastUtils.showShort(mContext, "验证码有误");
                        close();
                    } else {
                        // Waits one second, then dismisses the progress dialog and hands the list
                        // and code to the listener.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                onNextListener.success(checkCodeEntity, check);
                            }
                        }, 1000);
                    }
                }
            }.execute();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_verify_check_btn:
                getCheckNumber();
                break;
        }
    }

    private void getCheckNumber() {
        // Returns without any message when there is no network.
        if (!NetUtil.isNetConnected(mContext)) {
            return;
        }

        final String tel = phoneEdit.getText().toString().trim();
        if ("".equals(tel)) {
            ToastUtils.showShort(mContext, "请填写手机号");
            return;
        }
        // After trimming, the number must be exactly 11 characters.
        if (tel.length() != 11) {
            ToastUtils.showShort(mContext, "请填写正确的手机号");
            return;
        }

        checkBtn.setText("正在获取");
        // isUpdata must be true before updata() runs, or the first tick would reset the button at
        // once.
        isUpdata = true;
        checkBtn.setEnabled(false);
        checkBtn.setBackgroundResource(R.drawable.check_press);
        // The countdown starts at once and runs whatever the request returns.
        updata();
        new AsyncTask<Void, Void, PassCheckCodeEntity>() {
            @Override
            protected PassCheckCodeEntity doInBackground(Void... params) {
                PassCheckCodeEntity result = HttpManage.getPassCode(tel);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(PassCheckCodeEntity result) {
                if (result != null) {
                    check_code = result.getMsg();
                    ToastUtils.showShort(mContext, "请稍后查看短信息验证码");
                } else {
                    ToastUtils.showShort(mContext, "网络错误");
                }
            }
        }.execute();
    }


    // Counts the resend button down once per second, then re-enables it.
    void updata() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick lowers the count by one: 60 shows 59 after one second, down to 0. The
                // tick after that resets the button, about 61 seconds after the start.
                if (secondsLeft > 0 && isUpdata) {
                    secondsLeft--;
                    checkBtn.setTextSize(12);
                    checkBtn.setText(secondsLeft + "秒之后重新获取");
                    updata();
                } else {
                    // Resetting here makes the next countdown start again from 60.
                    secondsLeft = UPDATA_TIME;
                    checkBtn.setEnabled(true);
                    checkBtn.setText("点击获取");
                    checkBtn.setTextSize(16);
                    checkBtn.setBackgroundResource(R.drawable.submit_selector_btn);
                    isUpdata = false;
                }
            }
        }, 1000);
    }


    private void loading() {
        // Each call creates a new dialog and replaces the previous reference.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在加载");
        dialog.show();
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does the same as close(): dismisses the dialog if one exists.
     */
    private void finish() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
