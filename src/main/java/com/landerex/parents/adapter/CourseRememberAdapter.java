package com.landerex.parents.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pub.parents.R;

import java.util.List;

/**
 * One text row per string. A null list shows no rows.
 */
public class CourseRememberAdapter extends RecyclerView.Adapter {
    List<String> rememberList;

    public CourseRememberAdapter(List<String> rememberList) {
        this.rememberList = rememberList;
    }

    public void setRememberList(List<String> rememberList) {
        this.rememberList = rememberList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_remember, parent, false);
        return new RememberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RememberViewHolder rememberViewHolder = (RememberViewHolder) holder;
        rememberViewHolder.text.setText(rememberList.get(position));
        // Backgrounds alternate by parity: even positions (0, 2, ...) use course_normal and odd
        // ones use course_pressed. Both branches set a background, so a recycled row never keeps
        // the wrong one.
        if (position % 2 == 0) {
            rememberViewHolder.text.setBackgroundResource(R.drawable.course_normal);
        }else {
            rememberViewHolder.text.setBackgroundResource(R.drawable.course_pressed);
        }
    }

    @Override
    public int getItemCount() {
        return rememberList == null ? 0 : rememberList.size();
    }

    class RememberViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public RememberViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_course_remember_text);
        }
    }
}
