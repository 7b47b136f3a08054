/*
 * Backs a chat message list in which each row is a string map with keys such as uid, title, thumb,
 * audio and member_thumb. getView draws a row on the right when its uid matches the stored user id
 * or it has no uid, and on the left otherwise, showing audio, an image or emoticon-converted text.
 * The two audio listeners share the adapter's animation and icon fields with the static
 * leftHandler and rightHandler. Each click sends message 0 to the opposite side's handler to stop
 * its animation, then animates the tapped icon and starts MediaService with the recording path.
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
import com.landerex.parents.activity.TalkActivity;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.service.MediaService;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ExpressionUtil;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkListGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Static, so both handlers belong to whichever adapter instance last ran initHandler; each
     * constructor replaces them, and upDataMessage recreates them when leftHandler is null.
     */
    public static Handler leftHandler;
    public static Handler rightHandler;
    /**
     * Rows in display order; the first constructor starts an empty list, while the second keeps
     * the caller's list reference, so adds and removes here change that list too.
     */
    public List<Map<String, String>> datas;
    /**
     * Audio icons last tapped on the left and right; the matching handler puts the idle sound
     * image back on this view when it receives message 0.
     */
    public ImageView leftImage;
    public ImageView rightImage;
    /**
     * Recomputed at the top of every getView call to pick the side for that one row; its value
     * only matters during that call.
     */
    boolean isMyself = false;
    SharePreferenceUtil sharePreferenceUtil;
    String nickname = "";
    Intent audioIntent;
    /**
     * Animations currently attached to the left and right audio icons; the listeners stop the old
     * one before creating a new one on each click.
     */
    public AnimationDrawable lanimationDrawable;
    public AnimationDrawable ranimationDrawable;
    public AnimationDrawable animationDrawable;
    /**
     * Icon animated by the previous left or right click, reset to the idle image before the next
     * playback on the same side starts.
     */
    public ImageView leftImagetemp;
    public ImageView rightImagetemp;
    String mside;
    private ImageLoader mImageLoader;
    /**
     * Holder for the row currently being bound, reassigned on every getView call from a fresh
     * inflate or from the recycled view's tag.
     */
    ListItemView listItemView = null;

    /**
     * Both constructors build the MediaService intent, create the handlers, open the preferences
     * that supply the current uid and fetch the shared ImageLoader.
     */
    public TalkListGroupAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<Map<String, String>>();
        audioIntent = new Intent(context, MediaService.class);
        initHandler();
        sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
        mImageLoader = ImageLoader.getInstance();
    }

    public TalkListGroupAdapter(Context context, List<Map<String, String>> datas) {
        this.context = context;
        this.datas = datas;
        audioIntent = new Intent(context, MediaService.class);
        initHandler();
        sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * 从底部添加数据
     */
    public void upDataMessage(Map<String, String> map) {
        // If the intent or left handler is null, rebuilds the same setup the constructors do
        // before appending, so the audio listeners have an intent and handlers to use.
        if (audioIntent == null || leftHandler == null) {
            audioIntent = new Intent(context, MediaService.class);
            initHandler();
            sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
            mImageLoader = ImageLoader.getInstance();
        }
        datas.add(map);
        notifyDataSetChanged();
    }

    /**
     * 从底部添加某条数据
     */
    public void updateOneMsg(Map<String, String> map) {
        // Same bottom append as upDataMessage, without the setup check.
        datas.add(map);
        notifyDataSetChanged();
    }

    /**
     * 从顶部添加集合数据
     */
    public void updataMsg(List<Map<String, String>> map) {
        // Inserts the whole list ahead of the existing rows in its own order; for example rows [c,
        // d] plus [a, b] become [a, b, c, d].
        datas.addAll(0, map);
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift whenever rows are prepended or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageOnClick imageOnClick;
        // A uid equal to the stored user id makes the row the user's own; a row with no uid key at
        // all is also treated as the user's own.
        if (datas.get(position).containsKey("uid")) {
            if (datas.get(position).get("uid").equals(sharePreferenceUtil.getUid())) {
                isMyself = true;
            } else {
                isMyself = false;
            }
        } else {
            isMyself = true;
        }
        // Inflate and look up views only for a new row; recycled rows reuse the holder kept in the
        // view's tag.
        if (convertView == null) {
            // 获取talk_item布局文件的视图
            convertView = LayoutInflater.from(context).inflate(R.layout.talk_item, null);
            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.name = (TextView) convertView.findViewById(R.id.talk_username);
            listItemView.left_addtime = (TextView) convertView.findViewById(R.id.talk_addtime);

            // 文字
            listItemView.titleleft = (TextView) convertView.findViewById(R.id.talk_content);

            // 文字
            listItemView.titleright = (TextView) convertView.findViewById(R.id.talk_content_right);

            // 头像
            listItemView.GuestIcon = (ImageView) convertView.findViewById(R.id.talk_usericon_left);

            listItemView.MyIcon = (ImageView) convertView.findViewById(R.id.talk_usericon_right);

            // 图片
            listItemView.leftImageView = (ImageView) convertView.findViewById(R.id.talk_left_image);
            listItemView.rightImageView = (ImageView) convertView.findViewById(R.id.talk_right_image);
            // 语音
            listItemView.leftAudio = (ImageView) convertView.findViewById(R.id.talk_iv_leftaudio);
            // 语音
            listItemView.rightAudio = (ImageView) convertView.findViewById(R.id.talk_iv_rightaudio);
            // 语音时间
            listItemView.leftAudioTime = (TextView) convertView.findViewById(R.id.talk_tv_l_audiotime);
            // 语音时间
            listItemView.rightAudioTime = (TextView) convertView.findViewById(R.id.talk_tv_r_audiotime);
            // 左边Ll
            listItemView.linearLayoutleft = (LinearLayout) convertView.findViewById(R.id.talk_left_linear);
            // 左边
            listItemView.linearLayoutleft_content = (LinearLayout) convertView.findViewById(R.id.talk_content_left_lin);

            listItemView.linearLayoutright = (LinearLayout) convertView.findViewById(R.id.talk_right_linear);

            listItemView.linearLayoutright_content = (LinearLayout) convertView
                    .findViewById(R.id.talk_content_right_lin);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // Both the own-message branch and the other-party branch show get("title") on the text
        // path; a message with neither a long thumb nor a title shows no text.
        Map<String, String> itemmap = datas.get(position);
        // Every visibility is set in both branches below because a recycled row keeps whatever the
        // previous row left visible.
        if (isMyself) {
            listItemView.linearLayoutleft.setVisibility(View.GONE);
            listItemView.linearLayoutright.setVisibility(View.VISIBLE);
             /*
             * 对语音设置点击事件
			 */
            if (itemmap.containsKey("audio") && itemmap.get("audio").length() > 8) {
                // An audio value longer than 8 characters counts as a recording: the play icon and
                // duration appear (audio_time "5" shows 5") and the text/image block is hidden.
                listItemView.rightAudio.setVisibility(View.VISIBLE);
                listItemView.rightAudioTime.setVisibility(View.VISIBLE);
                listItemView.rightAudio.setOnClickListener(new rightAudioOnListener(context, itemmap.get("audio")));
                listItemView.rightAudioTime.setText(itemmap.get("audio_time") + "\"");
                listItemView.linearLayoutright_content.setVisibility(View.GONE);
            } else {
                listItemView.rightAudio.setVisibility(View.GONE);
                listItemView.rightAudioTime.setVisibility(View.GONE);
                listItemView.linearLayoutright_content.setVisibility(View.VISIBLE);
            }

            if (itemmap.containsKey("thumb") && itemmap.get("thumb").toString().length() > 8) {

                listItemView.titleright.setVisibility(View.GONE);
                listItemView.rightImageView.setVisibility(View.VISIBLE);
                if (itemmap.get("thumb").contains("http")) {
                    mImageLoader.displayImage(itemmap.get("thumb"), listItemView.rightImageView,
                            ImageLoaderHelper.getDisplayTalkImageOptions());
                    imageOnClick = new ImageOnClick(context, itemmap.get("thumb"));
                    listItemView.rightImageView.setOnClickListener(imageOnClick);
                } else {
                    mImageLoader.displayImage("file://" + itemmap.get("thumb"), listItemView.rightImageView,
                            ImageLoaderHelper.getDisplayTalkImageOptions());
                    imageOnClick = new ImageOnClick(context, "file://" + itemmap.get("thumb"));
                    listItemView.rightImageView.setOnClickListener(imageOnClick);
                }

            } else {
                listItemView.titleright.setVisibility(View.VISIBLE);
                listItemView.rightImageView.setVisibility(View.GONE);
                // Text is run through SwitchExpression so emoticon codes render as images.
                listItemView.titleright.setText(SwitchExpression(context, datas.get(position).get("title")));
            }

            // Avatar values longer than 4 characters (web addresses) go through the image loader.
            // Shorter ones fall back to the default icon.
            if (itemmap.containsKey("member_thumb") && itemmap.get("member_thumb").length() > 4) {

                mImageLoader.displayImage(itemmap.get("member_thumb"), listItemView.MyIcon,
                        ImageLoaderHelper.getDisplayImageOptions());
            } else {

                listItemView.MyIcon.setImageResource(R.drawable.user_icon);
            }

        } else {
			/*
			 * 对语音设置点击事件
			 */
            if (itemmap.containsKey("audio") && itemmap.get("audio").length() > 8) {
                // Other party's row: the same 8-character audio rule drives the left-side views.
                listItemView.leftAudio.setVisibility(View.VISIBLE);
                listItemView.leftAudioTime.setVisibility(View.VISIBLE);
                listItemView.leftAudio.setOnClickListener(new leftAudioOnListener(context, itemmap.get("audio")));
                listItemView.leftAudioTime.setText(itemmap.get("audio_time") + "\"");
                listItemView.linearLayoutleft_content.setVisibility(View.GONE);
            } else {
                listItemView.leftAudio.setVisibility(View.GONE);
                listItemView.leftAudioTime.setVisibility(View.GONE);
                listItemView.linearLayoutleft_content.setVisibility(View.VISIBLE);
            }

            if (itemmap.get("thumb") != null && itemmap.get("thumb").toString().length() > 8) {
                listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
                listItemView.linearLayoutright.setVisibility(View.GONE);
                listItemView.titleleft.setVisibility(View.GONE);
                listItemView.leftImageView.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(itemmap.get("thumb"), listItemView.leftImageView,
                        ImageLoaderHelper.getDisplayTalkImageOptions());
                imageOnClick = new ImageOnClick(context, itemmap.get("thumb"));
                listItemView.leftImageView.setOnClickListener(imageOnClick);

            } else {

                listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
                listItemView.linearLayoutright.setVisibility(View.GONE);
                listItemView.titleleft.setVisibility(View.VISIBLE);
                listItemView.leftImageView.setVisibility(View.GONE);
                listItemView.titleleft.setText(SwitchExpression(context, datas.get(position).get("title")));
            }

            // The name label is written only when truename is present. For catid "1" it is built
            // from studentname and relation, so "S" and "R" give "S的R"; an empty relation shows
            // just the student name.
            if (itemmap.get("truename") != null) {
                String name;
                if ("1".equals(itemmap.get("catid"))) {
                    String studentname = itemmap.get("studentname");
                    String relation = itemmap.get("relation");
                    if ("".equals(relation)) {
                        name = studentname;
                    } else {
                        name = studentname + "的" + relation;
                    }
                } else
                    name = itemmap.get("truename");
                listItemView.name.setText(name);
            }

            if (itemmap.get("addtime") != null) {
                listItemView.left_addtime.setText(itemmap.get("addtime"));

            }

            // Tapping the other party's avatar opens TalkActivity with that row's truename and
            // uid.
            listItemView.GuestIcon.setOnClickListener(new GuestIconOnClick(context, itemmap.get("truename"), itemmap.get("uid")));

            // 设置用户头像
            if (itemmap.get("member_thumb") != null && itemmap.get("member_thumb").length() > 4) {
                mImageLoader.displayImage(itemmap.get("member_thumb"), listItemView.GuestIcon,
                        ImageLoaderHelper.getRoundDisplayImageOptions());
            } else {

                listItemView.GuestIcon.setImageResource(R.drawable.head_default);
            }

        }

        return convertView;

    }

    /**
     * Views of one inflated talk_item row, stored in its tag so recycled rows skip the
     * findViewById lookups.
     */
    static class ListItemView { // 自定义控件集合
        public ImageView leftImageView;
        public ImageView rightImageView;
        public ImageView MyIcon;
        public ImageView GuestIcon;
        public TextView left_addtime;
        public TextView name;
        public TextView titleleft;
        public TextView titleright;
        public ImageView leftAudio;
        public ImageView rightAudio;
        public TextView leftAudioTime;
        public TextView rightAudioTime;

        public LinearLayout linearLayoutleft;
        public LinearLayout linearLayoutright;
        public LinearLayout linearLayoutleft_content;
        public LinearLayout linearLayoutright_content;

    }

    /**
     * On message 0 each handler stops that side's running animation and restores the idle sound
     * icon on the last tapped view; other codes are ignored. Built with the no-argument Handler
     * constructor, they run on the looper of the thread that calls initHandler.
     */
    private void initHandler() {
        leftHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (lanimationDrawable != null && lanimationDrawable.isRunning()) {
                            lanimationDrawable.stop();
                        }
                        if (leftImage != null) {
                            leftImage.setImageResource(R.drawable.ic_sound_left_gray);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        rightHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (ranimationDrawable != null && ranimationDrawable.isRunning()) {
                            ranimationDrawable.stop();
                        }
                        if (rightImage != null) {
                            rightImage.setImageResource(R.drawable.ic_sound);
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Plays one left-side recording; the path is fixed when getView binds the row.
     */
    public class leftAudioOnListener implements View.OnClickListener {
        Context context;
        String path;
        String side;

        public leftAudioOnListener(Context context, String path) {
            this.context = context;
            this.path = path;
        }

        @Override
        public void onClick(View v) {

            // Asks the right side to stop, stops any left animation and resets the previously
            // tapped left icon, so a prior playback's icon returns to idle before the new one
            // starts.
            rightHandler.sendEmptyMessage(0);
            if (lanimationDrawable != null) {

                lanimationDrawable.stop();
            }
            if (leftImagetemp != null) {
                leftImagetemp.setImageResource(R.drawable.ic_sound_left_gray);
                leftImagetemp = null;
            }

            // A new animation is taken from resources on every click, set on the tapped view, read
            // back from it and started.
            lanimationDrawable = (AnimationDrawable) context.getResources().getDrawable(
                    R.anim.talk_left_image_animation);

            leftImage = (ImageView) v;
            leftImage.setImageDrawable(lanimationDrawable);
            lanimationDrawable = (AnimationDrawable) leftImage.getDrawable();
            lanimationDrawable.start();
            // The one shared intent is reused, so its path extra is overwritten on each click
            // before startService delivers it to MediaService.
            audioIntent.putExtra("path", path);

            context.startService(audioIntent);
            // Remembered so the next left click can reset this icon.
            leftImagetemp = leftImage;
        }
    }

    public class rightAudioOnListener implements View.OnClickListener {
        Context context;
        String path;
        String side;

        public rightAudioOnListener(Context context, String path) {
            this.context = context;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            // Mirror of the left listener: stops the left side through its handler, then resets
            // and animates the right-side icons.
            leftHandler.sendEmptyMessage(0);
            if (ranimationDrawable != null)
                ranimationDrawable.stop();
            if (rightImagetemp != null) {
                rightImagetemp.setImageResource(R.drawable.ic_sound);
                rightImagetemp = null;
            }

            ranimationDrawable = (AnimationDrawable) context.getResources().getDrawable(
                    R.anim.talk_right_image_animation);
            rightImage = (ImageView) v;
            rightImage.setImageDrawable(ranimationDrawable);
            ranimationDrawable = (AnimationDrawable) rightImage.getDrawable();
            ranimationDrawable.start();
            audioIntent.putExtra("path", path);

            context.startService(audioIntent);
            rightImagetemp = rightImage;
        }
    }

    /*
     * 进入到图片预览页面
     */
    private class ImageOnClick implements View.OnClickListener {
        private String ImageUrl;
        private Context context;

        public ImageOnClick(Context context, String ImageUrl) {
            this.context = context;
            this.ImageUrl = ImageUrl;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ImageViewPreview.class);
            intent.putExtra("thumb", ImageUrl);
            context.startActivity(intent);

        }
    }

    /**
     * Opens TalkActivity with name and to_uid extras; the two-argument constructor leaves to_uid
     * null, so that extra is sent as null.
     */
    public class GuestIconOnClick implements View.OnClickListener {
        Context context;
        String name;
        String to_uid;

        public GuestIconOnClick(Context context, String name, String to_uid) {
            this.context = context;
            this.name = name;
            this.to_uid = to_uid;
        }

        public GuestIconOnClick(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, TalkActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("to_uid", to_uid);
            context.startActivity(intent);
        }

    }

    private SpannableString SwitchExpression(Context context, String msg) {
        // Matches emoticon codes f000 to f099 and f100 to f107: "f012" and "f105" match, "f108"
        // does not. A null message becomes an empty string before ExpressionUtil converts the
        // matches.
        String regex = "f0[0-9]{2}|f10[0-7]"; // 正则表达式
        return ExpressionUtil.getExpressionString(context, msg == null ? "" : msg, regex);
    }

    /**
     * 删除消息
     */
    public void removeMsg(int position) {
        // The position indexes datas directly, so it equals the row position shown in the list.
        datas.remove(position);
        notifyDataSetChanged();
    }
}
