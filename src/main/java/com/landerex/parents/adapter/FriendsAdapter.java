package com.landerex.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.db.MessageDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:消息列表的适配器
 */
public class FriendsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the holder of whichever row was bound last. Each getView reassigns it before use.
     */
    private HolderView holderView;
    private LayoutInflater inflater;
    private List<Map<String, String>> listdata;
    private Map<String, String> maps;
    private MessageDB mMessageDB;

    public FriendsAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        listdata = list;
        maps = new HashMap<>();
        // The message database is fetched once from the application instance when the adapter is
        // built.
        mMessageDB = MyApplication.getInstance().getMessageDB();
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friends_item, null);
            holderView = new HolderView();
            holderView.userIcon = (ImageView) convertView.findViewById(R.id.friend_item_usericon);
            holderView.isNewMessage = (TextView) convertView.findViewById(R.id.friend_item_isnew_tt);
            holderView.userName = (TextView) convertView.findViewById(R.id.friend_item_name);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        maps = listdata.get(position);
        // Logs every row's map on each bind.
        LogHelper.e(maps.toString());
        holderView.userName.setText(maps.get("truename"));
        // The unread count is queried from MessageDB on every bind, using the row's "id". A badge
        // shows only when the count is above zero. Otherwise the badge is GONE so the name takes
        // its space. Both branches set visibility, so a recycled row never keeps an old badge.
        int num = mMessageDB.getNewCount(maps.get("id"));
        if (num>0) {
            holderView.isNewMessage.setVisibility(View.VISIBLE);
            holderView.isNewMessage.setText(String.valueOf(num));
        }else {
            holderView.isNewMessage.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class HolderView {
        ImageView userIcon;//用户头像
        TextView userName;// 用户姓名
        TextView isNewMessage;// 是否有新消息+新消息的条数
    }
}
