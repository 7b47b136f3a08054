/*
 * Lets the user choose one of the accounts found during a password reset and set a new password
 * for it. onCreate reads a ForgetAccount and an SMS code from the fragment arguments. It turns the
 * account list into "tel(truename)" labels and preselects the first account's id and phone in
 * uidTemp and telTemp. Tapping the account row opens a chooser that replaces that selection.
 * submit(), which no view in this class calls, checks the two password fields and sends the change
 * on an AsyncTask; on success it closes the host activity.
 */
package com.landerex.parents.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.CheckCodeEntity;
import com.landerex.parents.http.entity.PassCheckCodeEntity;
import com.landerex.parents.model.bean.ForgetAccount;

import java.util.List;

public class PasswordFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    RelativeLayout accountLay;
    TextView accountText;
    ImageView accountImg;

    EditText passEdit;
    EditText passEdit2;

    /**
     * Accounts in the same order as the labels in accounts, so a dialog index picks the matching
     * entity.
     */
    List<CheckCodeEntity> entityList;
    /**
     * Chooser labels; after onCreate this holds at least one entry, even if it is only blank.
     */
    String[] accounts = null;

    /**
     * Id and phone of the chosen account; both stay "" when the list is null or empty, and submit
     * rejects that.
     */
    String uidTemp = "";
    String telTemp = "";
    /**
     * Code from the arguments, sent unchanged to updatePass.
     */
    String sms_code = "";

    ForgetAccount forgetAccount;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // The arguments must hold a Serializable ForgetAccount under "accountList" and the code
        // under "sms_code".
        forgetAccount = (ForgetAccount) getArguments().getSerializable("accountList");
        sms_code = getArguments().getString("sms_code");

        assert forgetAccount != null;
        entityList = forgetAccount.getEntityList();

        if (entityList != null) {
            for (CheckCodeEntity e : entityList) {
                LogHelper.w("success:" + e.toString());
            }
        }

        // listToStrings returns null for a null list, which the next check replaces with a single
        // blank label.
        accounts = listToStrings(entityList);
        // A null or empty list still yields a one-entry array so accounts[0] in onCreateView always
        // exists.
        if (accounts == null || accounts.length == 0) {
            accounts = new String[1];
            accounts[0] = "";
        }
        // Preselects the first account so that submit works even if the chooser is never opened.
        if (entityList != null && !entityList.isEmpty()) {
            uidTemp = entityList.get(0).getId();
            telTemp = entityList.get(0).getTel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        accountLay = (RelativeLayout) view.findViewById(R.id.fragment_passwork_account_lay);
        accountText = (TextView) view.findViewById(R.id.fragment_passwork_account);
        accountImg = (ImageView) view.findViewById(R.id.fragment_passwork_account_spinner);


        passEdit = (EditText) view.findViewById(R.id.fragment_passwork_pass);
        passEdit2 = (EditText) view.findViewById(R.id.fragment_passwork_pass2);


        accountLay.setOnClickListener(this);

        // Shows the label that matches the preselected account.
        accountText.setText(accounts[0]);

        return view;
    }


    /**
     * Checks run in order: account, then match, then emptiness. Both fields are trimmed first, so
     * "abc " and "abc" count as equal.
     */
    public void submit() {
        final String uid = uidTemp;
        final String account = telTemp;
        final String pass = passEdit.getText().toString().trim();
        final String pass2 = passEdit2.getText().toString().trim();

        if (account.equals("")) {
            ToastUtils.showShort(mContext, "账号不能为空");
            return;
        }

        // Two blank fields pass the match check and are rejected by the emptiness check that
        // follows.
        if (!pass.equals(pass2)) {
            ToastUtils.showShort(mContext, "两次输入的密码不对");
            return;
        }
        if ("".equals(pass)) {
            ToastUtils.showShort(mContext, "密码不能为空");
            return;
        }

        ToastUtils.showShort(mContext, "提交");

        // The request runs on a worker thread; onPostExecute runs back on the UI thread, where it
        // can show toasts.
        new AsyncTask<Void, Void, PassCheckCodeEntity>() {
            @Override
            protected PassCheckCodeEntity doInBackground(Void... params) {
                PassCheckCodeEntity entity = HttpManage.updatePass(uid, account, sms_code, pass, pass2);
                try {
                    // The sleep comes after the request, so the result arrives at least one second
                    // later.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return entity;
            }

            @Override
            protected void onPostExecute(PassCheckCodeEntity passCheckCodeEntity) {
                super.onPostExecute(passCheckCodeEntity);

                // A msg of "ok" means success. Putting the literal first sends a null msg to the
                // error branch.
                if ("ok".equals(passCheckCodeEntity.getMsg())) {
                    ToastUtils.showShort(mContext, "修改成功");
                    // This Handler is bound to the UI thread, where onPostExecute runs, and closes
                    // the activity 200 ms after the toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    }, 200);
                } else {
                    ToastUtils.showShort(mContext, passCheckCodeEntity.getError_msg());
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_passwork_account_lay:
                choice();
                break;
        }
    }

    private void choice() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("选择账号");
        // The which argument is the index of the tapped label in accounts.
        mBuilder.setItems(accounts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes entityList, valid because accounts was built from the same list in
                // the same order; the blank entry of a null or empty list chooses no account.
                if (entityList != null && which < entityList.size()) {
                    uidTemp = entityList.get(which).getId();
                    telTemp = entityList.get(which).getTel();
                }
                accountText.setText(accounts[which]);
                dialog.dismiss();
            }
        });
        // A null listener makes the cancel button only dismiss the dialog.
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    /**
     * Returns null for a null list; otherwise returns one label per entity, e.g. tel "555" with
     * truename "Ann" gives "555(Ann)".
     */
    private String[] listToStrings(List<CheckCodeEntity> entityList) {
        String[] strings;
        if (entityList == null) {
            return null;
        }
        strings = new String[entityList.size()];
        int i = 0;
        for (CheckCodeEntity e : entityList) {
            strings[i++] = e.getTel() + "(" + e.getTruename() + ")";
        }
        return strings;
    }
}
