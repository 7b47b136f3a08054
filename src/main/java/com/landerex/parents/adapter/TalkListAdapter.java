/*
 * Shows a chat conversation in which each message is a Map<String, String>. Messages whose
 * "from_uid" matches the stored user id, or that have no "from_uid", go on the right. All others
 * go on the left, with an avatar and time. Each row shows either text with expression codes, a
 * picture loaded through Universal Image Loader, or an audio button. Tapping an audio button sends
 * its path to MediaService and plays a speaker animation on that side. The static leftHandler and
 * rightHandler reset the other side's animation, so the left and right animations do not both keep
 * running after one tap. Rows can be appended, added in front of the list, or removed by position,
 * and each change refreshes the list.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.service.MediaService;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ExpressionUtil;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkListAdapter extends BaseAdapter {

	private Context context;
	public List<Map<String, String>> datas;
	/**
	 * Set again by every getView call for the row being drawn; it only tells that call which side
	 * to use.
	 */
	boolean isMyself = false;
	String nickname = "";
	String mside;
	ListItemView listItemView = null;
	Intent audioIntent;
	public AnimationDrawable animationDrawable;
	/**
	 * The animation currently running on the right side and on the left side; the stop handlers
	 * and the audio listeners read them.
	 */
	public AnimationDrawable ranimationDrawable,lanimationDrawable;
	/**
	 * leftImage is the view whose animation leftHandler resets; leftImagetemp is the view the next
	 * left tap turns back to its still icon.
	 */
	public ImageView leftImage, leftImagetemp;
	public ImageView rightImage, rightImagetemp;
	SharePreferenceUtil sharePreferenceUtil;
	private ImageLoader mImageLoader;
	/**
	 * Starts with its own empty list, so getCount is 0 until messages are added.
	 */
	public TalkListAdapter(Context context) {
		this.context = context;
		this.datas= new ArrayList<Map<String,String>>();
		audioIntent = new Intent(context, MediaService.class);
		initHandler();
		sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
		mImageLoader=ImageLoader.getInstance();
	}

	/**
	 * Keeps the caller's list by reference, so the add and remove methods here change that same
	 * list.
	 */
	public TalkListAdapter(Context context, List<Map<String, String>> datas) {
		this.context = context;
		this.datas = datas;
		audioIntent = new Intent(context, MediaService.class);
		initHandler();
		sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
		mImageLoader=ImageLoader.getInstance();
	}

	/**
	 * Static and replaced by each initHandler call, so an audio listener always reaches the
	 * handlers of the most recently set up adapter.
	 */
	public static Handler leftHandler,rightHandler;

	
	public void upDataMessage(Map<String, String> map) {
		// Rebuilds the audio intent, handlers, preferences and image loader if either audioIntent
		// or the static leftHandler is null, before the new message is appended.
		if (audioIntent == null || leftHandler == null) {
			audioIntent = new Intent(context, MediaService.class);
			initHandler();
			sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
			mImageLoader=ImageLoader.getInstance();
		}
		this.datas.add(map);
		this.notifyDataSetChanged();
	}

	public void updateOneMsg(Map<String, String> map){
		// Appends without that check, so it relies on the constructor having set everything up.
		datas.add(map);
		this.notifyDataSetChanged();
	}
	public void updataMsg(List<Map<String, String>> data){
		// Puts the whole batch at the front, in its given order, ahead of the rows already shown.
		this.datas.addAll(0,data);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row with no "from_uid" is drawn on the right as the user's own.
		if (datas.get(position).containsKey("from_uid")) {
			String from_uid=datas.get(position).get("from_uid");
			if (from_uid.equals(sharePreferenceUtil.getUid())) {
				isMyself = true;
			} else {
				isMyself = false;
			}
		} else {
			isMyself = true;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.talk_item, parent,false);
			listItemView = new ListItemView();
			
			listItemView.name = (TextView) convertView.findViewById(R.id.talk_username);
			listItemView.left_addtime = (TextView) convertView.findViewById(R.id.talk_addtime);
			listItemView.titleleft = (TextView) convertView.findViewById(R.id.talk_content);
			listItemView.titleright = (TextView) convertView.findViewById(R.id.talk_content_right);
			listItemView.GuestIcon = (ImageView) convertView.findViewById(R.id.talk_usericon_left);
			listItemView.MyIcon = (ImageView) convertView.findViewById(R.id.talk_usericon_right);
			listItemView.leftImageView = (ImageView) convertView.findViewById(R.id.talk_left_image);
			listItemView.rightImageView = (ImageView) convertView.findViewById(R.id.talk_right_image);
			listItemView.leftAudio = (ImageView) convertView.findViewById(R.id.talk_iv_leftaudio);
			listItemView.rightAudio = (ImageView) convertView.findViewById(R.id.talk_iv_rightaudio);
			
			listItemView.leftAudioTime=(TextView) convertView.findViewById(R.id.talk_tv_l_audiotime);
			listItemView.rightAudioTime=(TextView) convertView.findViewById(R.id.talk_tv_r_audiotime);
			listItemView.linearLayoutleft = (LinearLayout) convertView.findViewById(R.id.talk_left_linear);
			listItemView.linearLayoutleft_content = (LinearLayout) convertView.findViewById(R.id.talk_content_left_lin);
			listItemView.linearLayoutright = (LinearLayout) convertView.findViewById(R.id.talk_right_linear);
			listItemView.linearLayoutright_content = (LinearLayout) convertView.findViewById(R.id.talk_content_right_lin);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		Map<String, String> map = datas.get(position);
		if (isMyself) {
			//右边
			listItemView.linearLayoutleft.setVisibility(View.GONE);
			listItemView.linearLayoutright.setVisibility(View.VISIBLE);
		
			// Requires "audio" and "thumb" keys in every row; a missing title shows no text. An
			// audio value of 8 characters or fewer means text or image; a longer one hides the
			// content area and shows the player.
			if (map.get("audio").length()>8) {
				listItemView.rightAudio.setVisibility(View.VISIBLE);
				listItemView.rightAudioTime.setVisibility(View.VISIBLE);
				listItemView.rightAudio.setOnClickListener(new rightAudioOnListener(context,map.get("audio")));
				listItemView.rightAudioTime.setText(map.get("audio_time")+"\"");
				listItemView.linearLayoutright_content.setVisibility(View.GONE);
			} else {
				listItemView.rightAudio.setVisibility(View.GONE);
				listItemView.rightAudioTime.setVisibility(View.GONE);
				listItemView.linearLayoutright_content.setVisibility(View.VISIBLE);
			}
			// Values shorter than 8 characters show text. Exactly 8 characters already count as a
			// picture, unlike the audio test, which needs more than 8.
			if (map.get("thumb").length()<8) {
				listItemView.titleright.setVisibility(View.VISIBLE);
				listItemView.rightImageView.setVisibility(View.GONE);
				listItemView.titleright.setText(SwitchExpression(context,datas.get(position).get("title")));
			}else {
				listItemView.titleright.setVisibility(View.GONE);
				listItemView.rightImageView.setVisibility(View.VISIBLE);
				if (map.get("thumb").contains("http")) {
					mImageLoader.displayImage(map.get("thumb"), listItemView.rightImageView,ImageLoaderHelper.getDisplayTalkImageOptions());
					listItemView.rightImageView.setOnClickListener(new ImageOnClick(context,map.get("thumb")));
				}else {
					mImageLoader.displayImage("file://"+map.get("thumb"), listItemView.rightImageView,ImageLoaderHelper.getDisplayTalkImageOptions());
					listItemView.rightImageView.setOnClickListener(new ImageOnClick(context,"file://"+map.get("thumb")));
				}
				
			}
			// A missing avatar, or one of 4 characters or fewer, shows head_default, so a recycled
			// view does not keep another row's avatar.
			if (map.containsKey("member_thumb") && map.get("member_thumb").length() > 4) {
				mImageLoader.displayImage(map.get("member_thumb"), listItemView.MyIcon, ImageLoaderHelper.getRoundDisplayImageOptions());
			}else {
				listItemView.MyIcon.setImageResource(R.drawable.head_default);
			}
			
		} else {
			//左边
			if (map.get("audio").length()>8) {
				listItemView.leftAudio.setVisibility(View.VISIBLE);
				listItemView.leftAudioTime.setVisibility(View.VISIBLE);
				listItemView.leftAudio.setOnClickListener(new leftAudioOnListener(context,map.get("audio")));
				listItemView.leftAudioTime.setText(map.get("audio_time")+"\"");
				listItemView.linearLayoutleft_content.setVisibility(View.GONE);
			} else {
				listItemView.leftAudio.setVisibility(View.GONE);
				listItemView.leftAudioTime.setVisibility(View.GONE);
				listItemView.linearLayoutleft_content.setVisibility(View.VISIBLE);
			}
			
			// Both branches switch on the left block and hide the right one, because this side's
			// visibility is set here and not before the branch.
			if (map.get("thumb").length()<8) {
				listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
				listItemView.linearLayoutright.setVisibility(View.GONE);
				
				listItemView.titleleft.setVisibility(View.VISIBLE);
				listItemView.leftImageView.setVisibility(View.GONE);
				listItemView.titleleft.setText(SwitchExpression(context,datas.get(position).get("title")));
				
			} else {
				listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
				listItemView.linearLayoutright.setVisibility(View.GONE);
				
				listItemView.titleleft.setVisibility(View.GONE);
				listItemView.leftImageView.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(map.get("thumb"), listItemView.leftImageView,ImageLoaderHelper.getDisplayTalkImageOptions());
				listItemView.leftImageView.setOnClickListener(new ImageOnClick(context,map.get("thumb")));
				
			}
			if (map.containsKey("member_thumb") && map.get("member_thumb").length() > 4) {
				mImageLoader.displayImage(map.get("member_thumb"), listItemView.GuestIcon, ImageLoaderHelper.getRoundDisplayImageOptions());
			}else {
				listItemView.GuestIcon.setImageResource(R.drawable.head_default);
			}
			// The sender name stays hidden. The time is set only when present, so a recycled view
			// can keep the previous row's time when it is missing.
			listItemView.name.setVisibility(View.GONE);
			if (map.get("addtime")!=null) {
				listItemView.left_addtime.setText(""+map.get("addtime"));
			}
		}
		
		return convertView;
	}

	/**
	 * Message 0 on either handler stops that side's animation if it is running and puts back that
	 * side's still icon, ic_sound_left_gray or ic_sound.
	 */
	private void initHandler() {
		leftHandler=new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(lanimationDrawable!=null&&lanimationDrawable.isRunning()){
						lanimationDrawable.stop();
					}
					if (leftImage!=null) {
						leftImage.setImageResource(R.drawable.ic_sound_left_gray);
					}
					break;
				}
			}
		};
	
		rightHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(ranimationDrawable!=null&&ranimationDrawable.isRunning()){
						ranimationDrawable.stop();
					}
					if (rightImage!=null) {
						rightImage.setImageResource(R.drawable.ic_sound);
					}
					break;
				}
			}
		};
	}

	private class ImageOnClick implements View.OnClickListener {
		Context context;
		String ImageUrl;

		public ImageOnClick(Context context,String imageUrl) {
			this.context=context;
			this.ImageUrl=imageUrl;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ImageViewPreview.class);
			
			// The preview gets the URL after StringTools.delete, under the extra "thumb".
			intent.putExtra("thumb", StringTools.delete(this.ImageUrl));
			context.startActivity(intent);
		}
	}

	static class ListItemView {

		public TextView titleleft;
		public TextView titleright;
		public TextView name;
		public TextView left_addtime;
		public ImageView GuestIcon;// 客人
		public ImageView MyIcon;// Me
		public ImageView leftImageView;// 图片
		public ImageView rightImageView;// 图片
		public ImageView leftAudio,rightAudio;// 音频
		public LinearLayout linearLayoutleft;
		public LinearLayout linearLayoutleft_content;
		public LinearLayout linearLayoutright;
		public LinearLayout linearLayoutright_content;
		public TextView leftAudioTime,rightAudioTime;
	}
	private SpannableString SwitchExpression(Context context, String msg) {
		String regex = "f0[0-9]{2}|f10[0-7]";
		// A null title is treated as an empty string before the expression codes are replaced.
		return ExpressionUtil.getExpressionString(context, msg == null ? "" : msg, regex);
	}

	public void removeMsg(int position) {
		// Expects a valid index into datas; the list redraws right after the removal.
		datas.remove(position);
		notifyDataSetChanged();
	}
	
	public class leftAudioOnListener implements View.OnClickListener {
		Context context;
		String path,side;

		public leftAudioOnListener(Context context,String path) {
			this.context = context;
			this.path = path;
		}

		@Override
		public void onClick(View v) {

			// Queues a reset of the right side; it runs later on the handler's thread, not before
			// this method ends.
			if (rightHandler != null) {
				rightHandler.sendEmptyMessage(0);
			}

			if (lanimationDrawable != null) {
				lanimationDrawable.stop();
			}

			// Resets the view that played the last left clip, even when it is a different row from
			// the one tapped now.
			if (leftImagetemp != null) {
				leftImagetemp.setImageResource(R.drawable.ic_sound_left_gray);
				leftImagetemp = null;
			}
			
			// Loads a fresh AnimationDrawable for this tap, so each playing view gets its own
			// animation.
			lanimationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.talk_left_image_animation);

			leftImage = (ImageView) v;
			leftImage.setImageDrawable(lanimationDrawable);
			// Reads the drawable back from the view and starts that instance, the one actually
			// displayed.
			lanimationDrawable = (AnimationDrawable) leftImage.getDrawable();
			lanimationDrawable.start();
			// audioIntent is shared by all listeners, so this overwrites the "path" extra before
			// the service is started with it.
			audioIntent.putExtra("path", path);
			context.startService(audioIntent);
			// Remembers the tapped view so the next left tap can reset its icon.
			leftImagetemp = leftImage;
		}
	}
	
	public class rightAudioOnListener implements View.OnClickListener {
		Context context;
		String path,side;

		public rightAudioOnListener(Context context,String path) {
			this.context = context;
			this.path = path;
		}

		@Override
		public void onClick(View v) {

			// Same steps as leftAudioOnListener with the sides swapped: reset the left side, stop
			// and reset the last right clip, then animate and play this one.
			if (leftHandler != null) {
				leftHandler.sendEmptyMessage(0);
			}

			if (ranimationDrawable != null) {
				ranimationDrawable.stop();
			}

			if (rightImagetemp != null) {
				rightImagetemp.setImageResource(R.drawable.ic_sound);
				rightImagetemp = null;
			}
			
			ranimationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.talk_right_image_animation);

			rightImage = (ImageView) v;
			rightImage.setImageDrawable(ranimationDrawable);
			ranimationDrawable = (AnimationDrawable) rightImage.getDrawable();
			ranimationDrawable.start();
			audioIntent.putExtra("path", path);
			context.startService(audioIntent);
			rightImagetemp = rightImage;

		}
	}
}
