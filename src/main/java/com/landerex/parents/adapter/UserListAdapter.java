/*
 * Lists saved accounts with avatar, name and a delete button, each row read from a string map.
 * getCount limits the visible rows once there are more than 7 accounts, and setCount raises that
 * limit. Delete refuses the account stored as the current user name; otherwise it confirms, then
 * removes the account from AccountDB and the row from the list.
 */
package com.landerex.parents.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.db.AccountDB;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;

public class UserListAdapter extends BaseAdapter {

	private SharePreferenceUtil sp;
	private AccountDB adb;
	public Context context;
	public List<Map<String, String>> datas;
	public ImageView image;
	public ImageView imagetemp;
	public ImageView icon;
	public ListItemView listItemView = null;
	public static Handler handler;
	/**
	 * Row limit read by getCount when more than 7 accounts exist; starts at 8 and is raised by
	 * setCount.
	 */
	public int count = 8;
	int color;
	private ImageLoader mImageLoader;
	String client = "";

	public UserListAdapter(Context context, List<Map<String, String>> datas) {
		this.context = context;
		this.datas = datas;
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * With no list yet, the given list becomes the data itself; otherwise its rows are appended.
	 */
	public void addListdata(List<Map<String, String>> data) {
		if (datas == null) {
			datas = data;
		} else {
			datas.addAll(data);
		}
		notifyDataSetChanged();

	}

	/**
	 * Appends a row whose only key is "tuername"; it has no thumb, so getView shows the default
	 * user icon for it.
	 */
	public void addItemdata() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tuername", "");
		datas.add(datas.size(), map);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 7 or fewer accounts all are shown. Above that, count caps the rows; after items are
		// removed, count can exceed the list size, which then caps the rows.
		return datas.size() > 7 ? Math.min(count, datas.size()) : datas.size();
	}

	/**
	 * Raises the limit by number and clamps it to the list size: with count 8 and 12 accounts,
	 * setCount(8) makes 16, which is cut to 12.
	 */
	public void setCount(int number) {
		count += number;
		if (count >= datas.size()) {
			count = datas.size();
		}
		notifyDataSetChanged();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取addlist_item布局文件的视图
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.addlist_item, parent, false);

			listItemView = new ListItemView();

			// 获取控件对象
			listItemView.icon = (ImageView) convertView.findViewById(R.id.more_user_icon);

			listItemView.name = (TextView) convertView.findViewById(R.id.more_user_name);

			listItemView.delete = (TextView) convertView.findViewById(R.id.delete);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final Map<String, String> map = datas.get(position);
		// Preferences are reopened for each bound row; the delete listener later reads the current
		// user name from sp.
		sp = new SharePreferenceUtil(MyApplication.getInstance().getBaseContext(),
				ConfigUtils.appSharePreferenceName);

		if (map.containsKey("truename")) {

			listItemView.name.setText(map.get("truename"));
		}
		// A row without a thumb gets the default user icon, so a recycled view never keeps the
		// previous row's avatar.
		if (map.get("thumb") != null) {

			mImageLoader.displayImage(map.get("thumb"), listItemView.icon, ImageLoaderHelper.getRoundDisplayImageOptions());
		} else {

			listItemView.icon.setImageResource(R.drawable.user_icon);
		}

		// Captures this row's position and username; after a removal notifyDataSetChanged rebinds
		// rows, giving each listener its new position.
		listItemView.delete.setOnClickListener(new deleteOnClickListener(
				position, map.get("username")));

		// 返回一个绘制好的Item
		return convertView;

	}

	static class ListItemView { // 自定义控件集合
		public ImageView icon; // 用户头像
		public TextView name;
		public TextView delete;
		public ImageView additem;
	}

	private class deleteOnClickListener implements View.OnClickListener {
		String username;
		int position;

		public deleteOnClickListener(int position, String username) {
			this.username = username;
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Deleting the currently signed-in account is refused with an information dialog. A
			// null username goes on to the later null check.
			if (username != null && username.equals(sp.getUserName())) {
				builder.setTitle("删除");
				builder.setMessage("不能删除在线帐号？");
				builder.setNegativeButton("取消", null);
				builder.show();
			} else {
				builder.setTitle("删除");
				builder.setMessage("是否要删除此帐号？");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 调用删除账号接口
						if (username != null) {
							// Deletes the account from the database first, then removes the row at
							// the captured position and refreshes the list.
							adb = new AccountDB(context);
							adb.deleteAccount(username);
							datas.remove(position);
							notifyDataSetChanged();
							Toast.makeText(context, "删除成功！", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
						}
					}
				});
				builder.show();
			}
		}
	}

}
