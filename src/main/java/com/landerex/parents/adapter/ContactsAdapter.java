/*
 * Drives an expandable contacts list. Each group title is taken from groupStrings and shows its
 * child count. The children of group n are read from mSparseArray at key n. Each child row shows
 * the contact's name, avatar URI and an unread-message badge counted by MessageDB for the
 * contact's id. Group 1 adds a teacher suffix to names, and group 2 labels each parent by student
 * name and relation or gender. iniFriends, iniTeacher and iniParents append to their own lists and
 * notify the list to redraw.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.db.MessageDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseExpandableListAdapter {
    /**
     * Shared by all getChildView calls and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    HolderView holderView = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, String>> parentsListdata;
    private List<Map<String, String>> friendsListdata;
    private List<Map<String, String>> teacherListdata;
    private String[] groupStrings;
    private MessageDB mMessageDB; // 消息数据库
    /**
     * Kept across calls: when a gender is neither "1" nor "0", the label set for the previously
     * bound parent is reused. The father label is used until another one is set.
     */
    private String parentSex = "父亲";
    private ImageLoader mImageLoader;
    SparseArray<List<Map<String, String>>> mSparseArray;

    /**
     * Leaves mSparseArray null, so getChildrenCount reports 0 for every group until data arrives.
     */
    public ContactsAdapter(Context context, String[] groupStrings) {
        mContext = context;
        this.groupStrings = groupStrings;
        mInflater = LayoutInflater.from(context);
        friendsListdata = new ArrayList<>();
        teacherListdata = new ArrayList<>();
        parentsListdata = new ArrayList<>();
        mMessageDB = MyApplication.getInstance().getMessageDB();
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Leaves the three contact lists null, so the first ini* call for each list adopts the list it
     * is given.
     */
    public ContactsAdapter(Context context, String[] strings, SparseArray<List<Map<String, String>>> maps) {
        groupStrings = strings;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMessageDB = MyApplication.getInstance().getMessageDB();
        mImageLoader = ImageLoader.getInstance();
        mSparseArray = maps;
    }

    public SparseArray<List<Map<String, String>>> getmSparseArray() {

        return mSparseArray;
    }

    /**
     * A null list is replaced by the given list; otherwise the new items are appended before
     * notifying.
     */
    public void iniFriends(List<Map<String, String>> list) {
        if (friendsListdata == null) {
            friendsListdata = list;
        } else {
            friendsListdata.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void iniTeacher(List<Map<String, String>> list) {
        if (teacherListdata == null) {
            teacherListdata = list;
        } else {
            teacherListdata.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void iniParents(List<Map<String, String>> list) {
        if (parentsListdata == null) {
            parentsListdata = list;
        } else {
            parentsListdata.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // Looks up the group's list by its index key; SparseArray returns null for a key that is
        // absent.
        return mSparseArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holderView = new HolderView();
            // Inflated with a null parent, so the layout's root layout params are not applied to
            // the row.
            convertView = mInflater.inflate(R.layout.friends_item, null);
            holderView.userIcon = (ImageView) convertView.findViewById(R.id.friend_item_usericon);
            holderView.isNewMessage = (TextView) convertView.findViewById(R.id.friend_item_isnew_tt);
            holderView.userName = (TextView) convertView.findViewById(R.id.friend_item_name);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        holderView.userIcon = (ImageView) convertView.findViewById(R.id.friend_item_usericon);
        holderView.isNewMessage = (TextView) convertView.findViewById(R.id.friend_item_isnew_tt);
        holderView.userName = (TextView) convertView.findViewById(R.id.friend_item_name);

        Map<String, String> map = getChild(groupPosition, childPosition);
        holderView.userName.setText(map.get("truename"));
        // 显示未读消息数
        int newCount = mMessageDB.getNewCount(map.get("id"));
        if (newCount > 0) {
            holderView.isNewMessage.setVisibility(View.VISIBLE);
            holderView.isNewMessage.setText(String.valueOf(newCount));
        } else {
            holderView.isNewMessage.setVisibility(View.GONE);
        }
        holderView.userIcon.setImageURI(Uri.parse(map.get("thumb")));
        // For group 1 this overwrites the plain name set above with the name plus the teacher
        // suffix.
        if (groupPosition == 1) {
            holderView.userName.setText(map.get("truename") + "老师");
        }
        // For group 2 the name is replaced: a present but empty or null relation shows the student
        // name alone, and any other relation gives student name + "的" + relation. Without a
        // relation key the gender label is used instead, e.g. gender "0" gives student name +
        // "的母亲".
        if (groupPosition == 2) {
            if (map.get("gender").equals("1")) {
                parentSex = "父亲";
            } else if (map.get("gender").equals("0")) {
                parentSex = "母亲";
            }
            if (map.containsKey("relation")) {
                String relation = map.get("relation");
                if (relation == null || "".equals(relation)) {
                    holderView.userName.setText(map.get("studentname"));
                } else {
                    holderView.userName.setText(map.get("studentname") + "的" + relation);
                }

            } else {
                holderView.userName.setText(map.get("studentname") + "的" + parentSex);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null SparseArray or a group with no entry counts as 0 children.
        List<Map<String, String>> children = mSparseArray != null ? mSparseArray.get(groupPosition) : null;

        return children == null ? 0 : children.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupStrings[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupStrings.length;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.growth_list_group, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.group_name);
        ImageView iv = (ImageView) convertView.findViewById(R.id.group_indicator);

        // Gives a title such as "Name [ 3 ] " for a group with three children.
        tv.setText(groupStrings[groupPosition] + " [ " + getChildrenCount(groupPosition) + " ] ");
        if (isExpanded) {
            iv.setImageResource(R.drawable.indicator_expanded);
        } else {
            iv.setImageResource(R.drawable.indicator_unexpanded);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Caches the child row's views in the row view's tag.
     */
    static class HolderView {
        ImageView userIcon;
        TextView userName;
        TextView isNewMessage;
    }
}
