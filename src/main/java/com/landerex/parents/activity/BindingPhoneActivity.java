/*
 * Lets the signed-in user enter a phone number and submit it to the server along with the stored
 * user id. onCreate builds the views and unregisters push for this device. onResume refills the
 * phone box from the saved preference. The submit button runs post(), which checks the input,
 * saves the number locally, posts it on a background task and opens the main tab screen when the
 * reply has an id. initView must run before onResume and post() touch the phone field.
 */
package com.landerex.parents.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

public class BindingPhoneActivity extends BaseActivity {
	/**
	 * Endpoint that receives the uid and tel body parameters sent from post().
	 */
	String url = ConfigUtils.baseurl+"index.php?d=android&c=member&m=tel_save";

	CheckBox remember;
	EditText username;
	EditText phone;
	private Animation shake;
	Intent intent;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * A message whose what is 1 shows a service registration failure toast; any other message only
	 * goes through the default dispatch.
	 */
	Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1)
				ToastUtils.showShort(BindingPhoneActivity.this ,"服务注册失败！");
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_activity);
		
		initView();
		sharePreferenceUtil = new SharePreferenceUtil(BindingPhoneActivity.this, ConfigUtils.appSharePreferenceName);
		// Unregisters this device from XG push each time the screen is created.
		XGPushManager.unregisterPush(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sharePreferenceUtil = new SharePreferenceUtil(BindingPhoneActivity.this, ConfigUtils.appSharePreferenceName);
		// Runs on every return to the foreground, so a number saved by an earlier post() reappears
		// in the box; nothing is filled when no number is stored.
		if (null != sharePreferenceUtil.getphone()) {
			phone.setText(sharePreferenceUtil.getphone().toString());
		}
	}
	public void initView() {
		super.initView();
		initHeadActionBar();
		head_action_title.setText("预留手机");
		findViewById(R.id.binding_Submit).setOnClickListener(this);
		findViewById(R.id.head_action_backimage).setOnClickListener(this);
		username = (EditText) findViewById(R.id.binding_username);
		phone = (EditText) findViewById(R.id.binding_phone);
		remember = (CheckBox) findViewById(R.id.login_remember);
		// The username box cannot take focus by touch.
		username.setFocusableInTouchMode(false);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.binding_Submit:
			post();
			break;
		case R.id.head_action_backimage:
			this.finish();

		                    break;
		default:
			break;
		}


	}
	/**
	 * Created on the first valid submit and reused by later ones, so repeated taps show the same
	 * dialog instead of building new ones.
	 */
	private ProgressDialog loadingDialog = null;
	private boolean isLoading = false;
	public void post() {
		// When offline this returns at once: no dialog appears, nothing is saved and no request
		// starts.
		if (!NetUtil.isNetConnected(BindingPhoneActivity.this)) {
			return;
		}
		// An empty phone box blocks the request and shakes the field; there is no other format
		// check.
		if (phone.getText().length() == 0) {
			ToastUtils.showShort(BindingPhoneActivity.this ,"手机号不能为空！");
			phone.startAnimation(shake);
		} else {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(BindingPhoneActivity.this);
				loadingDialog.setMessage(getResources().getString(R.string.binding_message));
				loadingDialog.setCancelable(true);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
			
			loadingDialog.show();
			
			Map<String, Object> postdata = new HashMap<String, Object>();
			postdata.put("username", sharePreferenceUtil.getUid().toString());
			postdata.put("phone", phone.getText().toString());
		    // The number is saved before the server answers, so it stays stored even when the
		    // request fails, and onResume shows it next time.
		    sharePreferenceUtil.setphone(phone.getText().toString());
		    LogHelper.e("phone" +sharePreferenceUtil.getphone());
			new AsyncTask<Object, String, String>() {

				@Override
				protected String doInBackground(Object... params) {
					RequestParams p = new RequestParams();
					p.addBodyParameter("uid",sharePreferenceUtil.getUid());
					p.addBodyParameter("tel", phone.getText().toString());
					return  HttpUtils.httpPost(url,p);
				}

				@Override
				protected void onPostExecute(String result) {
					// The dialog is dismissed first, so every outcome below leaves it closed.
					loadingDialog.dismiss();
					if (result == null) {
						ToastUtils.showShort(BindingPhoneActivity.this,"网络错误,请稍候尝试!");

					} else if (result.equals("")) {
						ToastUtils.showShort(BindingPhoneActivity.this,"网络错误 ,请稍候尝试!");
					} else {
						// A reply with an error_code key fails even if it also has an id; success
						// needs an id key and no error_code. For example, {id=5} opens
						// MainTabActivity, while {error_code=1, id=5} shakes the field.
						Map<String, String> data = Common.str2mapstr(result);
						if(data.containsKey("error_code")){
							ToastUtils.showShort(BindingPhoneActivity.this,"网络错误 ,请稍候尝试!");
							phone.startAnimation(shake);
							return;
						}else if(!data.containsKey("id")){
							ToastUtils.showShort(BindingPhoneActivity.this,"网络错误，请稍候再试！");
							return;
						}
						// This screen is not finished here, so it stays on the back stack under
						// the main tabs.
						intent = new Intent(BindingPhoneActivity.this, MainTabActivity.class);
						startActivity(intent);
						super.onPostExecute(result);
					}
				}
			}.execute();
		}
	}

}
