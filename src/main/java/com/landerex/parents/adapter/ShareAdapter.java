/*
 * Backs a list of shared posts, where each row is a Map<String, String> read by key to fill a
 * recycled item_share view that holds a name, time, text, optional picture, avatar, comment count
 * and delete link. Rows are added in place through addListdata and addItemdata. Each change calls
 * notifyDataSetChanged so the list redraws. Tapping a picture opens ImageViewPreview. Tapping
 * delete on one of the user's own posts asks for confirmation, sends a delete request in the
 * background, and removes the row only if the response contains no "error_code". A static handler
 * stops the audio animation on message 0.
 */
package com.landerex.parents.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ExpressionUtil;
import com.landerex.parents.utils.StringTools;

import java.util.List;
import java.util.Map;

public class ShareAdapter extends BaseAdapter {
	Intent audioIntent,intent;
	String Listid="";
	int color;
	/**
	 * Page size that setCount raises and then caps at the current list size.
	 */
	public int count = 8;
	String client = "";

	/**
	 * Static, so each new ShareAdapter replaces the handler set up by the one before it; message 0
	 * stops animationDrawable and puts audio_icon back on image.
	 */
	public static Handler handler;


	public AnimationDrawable animationDrawable;
	public ImageView image, imagetemp;

	public Context context;
	public ViewHolder viewHolder = null;

	Intent broadintent;
	public List<Map<String, String>> datas = null;

	@SuppressLint("HandlerLeak")
	public ShareAdapter(Context context, List<Map<String, String>> arrayList) {
		this.context = context;
		this.datas = arrayList;
		// The no-argument Handler binds to the Looper of the thread running the constructor, so
		// handleMessage runs on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					if (image != null) {
						image.setImageResource(R.drawable.audio_icon);
					}
					break;
				}
			}
		};
	}
	
	public void addListdata(List<Map<String, String>> arrayList){
		// With no list yet, the given list itself is adopted rather than copied; later calls
		// append into that same list object.
		if(this.datas == null){
			this.datas = arrayList;
		}else{
			this.datas.addAll(arrayList);
		}
		this.notifyDataSetChanged();
	}
	public void addItemdata(Map<String, String> itemData){
		
		// Needs datas to be non-null, that is, the adapter was built with a list or addListdata
		// ran first.
		this.datas.add(itemData);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return datas == null ? 0 : datas.size();
	}
	
	public void setCount(int num) {
		// Grows by num and is capped at the list size; for example count 8, num 8 and 12 rows
		// gives 16, which is cut to 12.
		count += num;
		if(count >= datas.size()){
			count = datas.size();
		}
		this.notifyDataSetChanged();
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

		// Only a fresh view looks up its children; a recycled view reuses the ViewHolder stored in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_share, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_share_head_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_share_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.item_share_time);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_share_content);
			viewHolder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.item_share_img);

			viewHolder.delete = (TextView) convertView.findViewById(R.id.item_share_delete);
			viewHolder.comments = (TextView) convertView.findViewById(R.id.item_share_comments);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = datas.get(position);

		// Name, time and title are written only when their key is present.
		if (map.containsKey("truename")) {
			viewHolder.name.setText(map.get("truename"));
		}
		if (map.containsKey("addtime")) {
			viewHolder.time.setText(map.get("addtime"));
		}
		if (map.containsKey("title")) {
			
			viewHolder.content.setText(SwitchExpression(context, map.get("title")));
		}
		if (map.containsKey("thumb")) {
		
			if(map.get("thumb").length()>8){
				viewHolder.thumb.setVisibility(View.VISIBLE);
				String path = map.get("thumb");
				viewHolder.thumb.setImageURI(Uri.parse(path));
				viewHolder.thumb.setOnClickListener(new ImageOnClickListener(context, path));
			}else{
				viewHolder.thumb.setVisibility(View.GONE);
			}
			
		}else{
			viewHolder.thumb.setVisibility(View.GONE);
		}

				
		// Every row must have a "uid" value. The delete link appears only when that value matches
		// the logged-in uid.
		if(map.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid()))
		{
			viewHolder.delete.setVisibility(View.VISIBLE);
			viewHolder.delete.setOnClickListener(new deleteOnClickListener(position, map.get("id"),map.get("uid")));
		}else{
			viewHolder.delete.setVisibility(View.GONE);
		}
		
		if (map.containsKey("comments")) {
			viewHolder.comments.setText(map.get("comments"));
		}else{
			// A missing count shows "0", so a recycled view never keeps the previous row's number.
			viewHolder.comments.setText("0");
		}
		
		// Values of 4 characters or fewer clear the avatar, so a recycled view drops the previous
		// row's image.
		if (map.containsKey("member_thumb") && map.get("member_thumb").length() > 4) {
			viewHolder.icon.setImageURI(Uri.parse(map.get("member_thumb")));
		} else {
			viewHolder.icon.setImageURI((Uri) null);
		}

		return convertView;
	}

	private class ImageOnClickListener implements View.OnClickListener {
	
		Context context;
		String path;

		public ImageOnClickListener(Context context, String path) {
			this.context = context;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			// Opens the full-screen preview, passing the path through StringTools.delete under the
			// extra "thumb".
			Intent intent = new Intent(context, ImageViewPreview.class);
			LogHelper.w(this.path);
			intent.putExtra("thumb", StringTools.delete(this.path));
			context.startActivity(intent);
		}
	}
	/**
	 * Keeps the row's position, post id and owner uid from the moment getView bound it, and uses
	 * them later when the user confirms.
	 */
	private class deleteOnClickListener implements View.OnClickListener {
		String  uid,id;
		int position;
		
		public deleteOnClickListener(int position ,String id,String uid) {
			this.uid= uid;
			this.id=id;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			// Shows a confirmation dialog first; the cancel button has no listener, so it only
			// closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setTitle("删除");
			builder.setMessage("是否要删除这条分享信息？");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Builds the delete request as a GET URL that carries the owner uid and post
					// id as query parameters.
					final String path= ConfigUtils.baseurl + "index.php?d=android&c=share&m=delete&uid="+uid+"&id="+id;
					
					new AsyncTask<Void, Void, String>() {

						@Override
						protected void onPostExecute(String result) {
							// A null result, for example from a failed request, shows no toast and
							// leaves the list as it was.
							if (result!=null) {
								// Any response without the text "error_code" counts as success.
								if (result.indexOf("error_code") == -1) {
									// Removes the row by the position saved in the listener, then
									// redraws the list.
									datas.remove(position);
									ShareAdapter.this.notifyDataSetChanged();
									Toast.makeText(context, "删除成功！",Toast.LENGTH_SHORT).show();
									
									
								}else{
									Toast.makeText(context, "删除失败！",Toast.LENGTH_SHORT).show();
								}
								
								super.onPostExecute(result);
							}
						}

						@Override
						protected String doInBackground(Void... params) {
							// Runs on a background thread, so the network call stays off the UI
							// thread; onPostExecute then runs back on the UI thread.
							return HttpsUtils.httpGet(path);
						}
						}.execute();
				}
				
			});
			
			builder.show();
			
		}
	}

	static class ViewHolder {
		public TextView delete;
		public TextView comments;

		public SimpleDraweeView icon;

		public TextView name;

		public TextView time;

		public TextView content;

		public SimpleDraweeView thumb;

		public TextView PingLun;


	}

	/**
	 * 正则表达式处理特殊字符
	 */
	private SpannableString SwitchExpression(Context context, String msg) {
		// Matches the codes f000 to f099 and f100 to f107, which ExpressionUtil turns into a
		// SpannableString for the text view.
		String regex = "f0[0-9]{2}|f10[0-7]";
		return ExpressionUtil.getExpressionString(context, msg, regex);
	}


}
