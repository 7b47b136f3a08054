/*
 * Shows user search results as rows with an avatar, a name and an add-friend button. Tapping the
 * button opens a confirmation dialog. Confirming starts an AsyncTask that sends a GET request to
 * the friend_add endpoint with the user's own uid and the chosen friend id, and swaps the button
 * for a progress bar. When the result comes back, onPostExecute restores the button and shows a
 * toast chosen by MyJsonUtils.isGetListSuccess.
 */
package com.landerex.parents.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.MyJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsSearchActivityAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Map<String, String>> mList;
	Map<String, String> dataMap;
	private ImageLoader mImageLoader;

	public ContactsSearchActivityAdapter(Context context, List<Map<String, String>> mList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mList = mList;
		dataMap = new HashMap<>();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// mList must be non-null; there is no null guard here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contacts_search_friends_item, null);
			viewHolder.usericon = (ImageView) convertView.findViewById(R.id.contacts_search_activity_item_usericon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.contacts_search_activity_item_name);
			viewHolder.add = (Button) convertView.findViewById(R.id.contacts_search_activity_item_add_friend);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.contacts_search_activity_item_add_progressBar);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		dataMap = mList.get(position);
		// A thumb value longer than 6 characters is loaded as an image URL with round display
		// options; shorter values fall back to the bundled user icon.
		if (dataMap.get("thumb").length() > 6) {
			mImageLoader.displayImage(dataMap.get("thumb"), viewHolder.usericon,
					ImageLoaderHelper.getRoundDisplayImageOptions());
		} else {
			viewHolder.usericon.setImageResource(R.drawable.user_icon);
		}

		viewHolder.name.setText(dataMap.get("truename"));
		// A recycled row may still show another user's sent or pending request.
		viewHolder.add.setVisibility(View.VISIBLE);
		viewHolder.add.setText("加好友");
		viewHolder.progressBar.setVisibility(View.GONE);
		// The listener is rebuilt on every bind, so a click always uses the map of the row
		// currently shown in this view.
		viewHolder.add.setOnClickListener(new AddFriendListener(dataMap, viewHolder));
		return convertView;
	}

	/**
	 * 1.添加好友网络请求
	 */
	private void addFriend(String friend_uid, final ViewHolder viewHolder) {
		// doInBackground runs the HTTP call off the main thread, and onPostExecute applies the
		// result on the UI thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String my_uid = MyApplication.getInstance().getSpUtil().getUid();
				String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_add&uid=" + my_uid + "&fid="
						+ friend_uid;
				return HttpsUtils.httpGet(url);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The button comes back labeled "好友" whether or not the request succeeded; only
				// the toast tells the user the outcome.
				viewHolder.add.setVisibility(View.VISIBLE);
				viewHolder.add.setText("好友");
				viewHolder.progressBar.setVisibility(View.GONE);
				if (MyJsonUtils.isGetListSuccess(result)) {
					ToastUtils.showShort(context, "好友添加成功，你们可以进行聊天了");
				} else {
					ToastUtils.showShort(context, "好友添加失败，请重新尝试");
				}
			}

		}.execute();

	}

	/**
	 * 加好友
	 */
	private class AddFriendListener implements View.OnClickListener {
		/**
		 * Holds the contact captured when the row was bound, so the dialog and the request use
		 * that row's name and id.
		 */
		Map<String, String> dataMap;
		ViewHolder viewHolder = null;

		public AddFriendListener(Map<String, String> dataMap, ViewHolder viewHolder) {
			this.dataMap = dataMap;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// The negative button has no listener, so cancelling only dismisses the dialog.
			new AlertDialog.Builder(context).setTitle("添加好友").setMessage("您是否要添加" + dataMap.get("truename") + "为好友")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The task is started first, but its onPostExecute is posted to the UI
							// thread and runs only after this handler returns, so the spinner
							// shown here is always the state that the result later replaces.
							addFriend(dataMap.get("id"), viewHolder);
							viewHolder.add.setVisibility(View.GONE);
							viewHolder.progressBar.setVisibility(View.VISIBLE);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Caches the row's views; a pending request keeps a reference to this holder and updates it
	 * when the request completes.
	 */
	static class ViewHolder {
		ImageView usericon;
		TextView name;
		Button add;
		ProgressBar progressBar;
	}

}
