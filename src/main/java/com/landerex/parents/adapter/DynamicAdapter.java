package com.landerex.parents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.TimeUtil;
import com.landerex.parents.http.entity.DynamicEntity;

import java.util.List;

/**
 * Timeline of records. Type 1 uses the left layout and is shown as an arrival ("到校"). Any other
 * type uses the right layout and is shown as a departure ("离校").
 */
public class DynamicAdapter extends RecyclerView.Adapter {
    private final int LEFT_TYPE = 1;
    private final int RIGHT_TYPE = 2;
    private Context context;
    private List<DynamicEntity> entityList;

    public DynamicAdapter(Context context, List<DynamicEntity> entityList) {
        this.context = context;
        this.entityList = entityList;
    }

    public void setEntities(List<DynamicEntity> list) {
        this.entityList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a page. If no list exists yet, the given list itself becomes the backing list, so
     * later appends go into that same list object.
     */
    public void addEntities(List<DynamicEntity> list) {
        if (entityList == null) {
            entityList = list;
        }else {
            entityList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == LEFT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_left, parent, false);
            holder = new DynamicLeftViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_right, parent, false);
            holder = new DynamicRightViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout is chosen per item from getType(). This is only called for positions below
        // getItemCount, so entityList is non-null here.
        return entityList.get(position).getType() == 1 ? LEFT_TYPE : RIGHT_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String recordTime = TimeUtil.getMinTime4(entityList.get(position).getRE_RecordTime());
        String occurDate = entityList.get(position).getOccurdate();
        if (holder.getItemViewType() == LEFT_TYPE) {
            DynamicLeftViewHolder dynamicLeftViewHolder = (DynamicLeftViewHolder) holder;
            // The date label shows only on the first record of each run of equal dates. For
            // example, dates [A, A, B] show labels at positions 0 and 2. INVISIBLE keeps the
            // label's space so rows stay aligned. getOccurdate() must be non-null for equals.
            if (position > 0 && entityList.get(position).getOccurdate().equals(entityList.get(position - 1).getOccurdate())) {
                dynamicLeftViewHolder.left_time.setVisibility(View.INVISIBLE);
            }else {
                dynamicLeftViewHolder.left_time.setVisibility(View.VISIBLE);
                dynamicLeftViewHolder.left_time.setText(occurDate);
            }

            dynamicLeftViewHolder.left_content.setText("到校 : " + recordTime);
        }else {
            DynamicRightViewHolder dynamicRightViewHolder = (DynamicRightViewHolder) holder;
            // Same grouping as the left side. It compares with the previous item whichever side
            // that item is on.
            if (position > 0 && entityList.get(position).getOccurdate().equals(entityList.get(position - 1).getOccurdate())) {
                dynamicRightViewHolder.right_time.setVisibility(View.INVISIBLE);
            }else {
                dynamicRightViewHolder.right_time.setVisibility(View.VISIBLE);
                dynamicRightViewHolder.right_time.setText(occurDate);
            }

            dynamicRightViewHolder.right_content.setText("离校 : " + recordTime);
        }
    }

    @Override
    public int getItemCount() {
        return entityList == null ? 0 : entityList.size();
    }

    class DynamicRightViewHolder extends RecyclerView.ViewHolder {
        TextView right_time, right_content;
        public DynamicRightViewHolder(View itemView) {
            super(itemView);
            right_time = (TextView) itemView.findViewById(R.id.item_dynamic_right_time);
            right_content = (TextView) itemView.findViewById(R.id.item_dynamic_right_content);
        }
    }

    class DynamicLeftViewHolder extends RecyclerView.ViewHolder {
        TextView left_time, left_content;
        public DynamicLeftViewHolder(View itemView) {
            super(itemView);
            left_time = (TextView) itemView.findViewById(R.id.item_dynamic_left_time);
            left_content = (TextView) itemView.findViewById(R.id.item_dynamic_left_content);
        }
    }
}
