/*
 * Searches contacts by a typed keyword and lists the matches. The submit button calls getListdata,
 * which shows the progress indicators, reads the trimmed text and starts an AsyncTask. The task's
 * doInBackground posts the keyword to the member search endpoint, and its onPostExecute runs on
 * the UI thread, where it hides the indicators and either fills the list with a new adapter or
 * shows a toast. Touching the outer layout or pressing back closes the screen with RESULT_OK.
 */
package com.landerex.parents.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.adapter.ContactsSearchActivityAdapter;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

/**
 * 联系人搜索
 * 
 */
public class ContactsSearchActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener{
	
	private EditText mEditText;
	private ListView mListView;
	private ProgressDialog mProgressDialog;
	private ContactsSearchActivityAdapter mAdapter;
	/**
	 * Read at the start of getListdata to decide whether to show a toast, and cleared in
	 * onPostExecute when a result arrives.
	 */
	private boolean isSearching = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactssearch_activity);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		head_title.setText("搜 索");
		mListView = (ListView) findViewById(R.id.contacts_search_activity_listView);
		mEditText = (EditText) findViewById(R.id.contacts_search_activity_edit);
		findViewById(R.id.contacts_search_activity_submit).setOnClickListener(this);
		findViewById(R.id.contacts_search_activity_layout).setOnTouchListener(this);
		// Created once and reused for every search: shown before each task starts and cancelled in
		// that task's onPostExecute.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在搜索好友,请稍候...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_search_activity_submit:
			getListdata();
			break;

		default:
			break;
		}
	}

	private void getListdata() {
		if (isSearching) {
			ToastUtils.showShort(this, "正在搜索");
		}
		head_progressbar.setVisibility(View.VISIBLE);
		mProgressDialog.show();
		// Read on the UI thread before the task starts, because doInBackground runs on a worker
		// thread; trim turns "  tom " into "tom".
		final String editStr = mEditText.getText().toString().trim();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=list_search";
				RequestParams requestParams = new RequestParams();
				// The keyword travels as the POST body field "keywords", not in the query string.
				requestParams.addBodyParameter("keywords", editStr);
				return HttpsUtils.httpPost(url, requestParams);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the UI thread, so views can be touched here; the indicators are reset
				// before the result is checked, so they hide on every outcome.
				isSearching = false;
				mProgressDialog.cancel();
				head_progressbar.setVisibility(View.GONE);
				if (result != null) {
					try {
						// Any exception from parsing falls to the catch below and shows the same
						// toast as a null response; an empty list leaves the current adapter in
						// place and only shows a toast.
						List<Map<String, String>> list_data = Common.strtolist(result);
						if (list_data.isEmpty()) {
							ToastUtils.showShort(ContactsSearchActivity.this, "暂无用户！");
						} else {
							// Each non-empty result gets a fresh adapter, replacing whatever the
							// list showed before.
							mAdapter = new ContactsSearchActivityAdapter(ContactsSearchActivity.this,list_data);
							mListView.setAdapter(mAdapter);
						}
					} catch (Exception e) {
						ToastUtils.showShort(ContactsSearchActivity.this, "尚未完成");
					}
				} else {
					ToastUtils.showShort(ContactsSearchActivity.this, "尚未完成");
				}
			}
		}.execute();
	}

	private void getMapdata() {
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				return Common.getMapContent("");
			}
			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN closes the screen, but returning true consumes every event on the
		// layout, including moves and ups.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			this.setResult(RESULT_OK);
			finish();
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed with no action, back finishes with RESULT_OK, and all other
		// keys go to the default handling.
		boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	this.setResult(RESULT_OK);
        	this.finish();
            LogHelper.e("back");
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
