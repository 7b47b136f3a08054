/*
 * Shows six fixed rows of medal data read from one string map. Each row reads a count key and a
 * matching "_xing" star key from mapdata. getView inflates a row or reuses one, keeps its child
 * views in a ViewHolder stored as the row's tag, and then picks a branch by position. That branch
 * sets the medal image, the count badge, the star rating and a fixed label. getCount reports zero
 * while mapdata is empty, so no branch reads an empty map.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.edu.pub.parents.R;

import java.util.HashMap;
import java.util.Map;

public class PreformanceActivityAdapter extends BaseAdapter
{

    Map<String, String> maps;
    /**
     * Holds the values for every row. When not empty it must hold all twelve keys read in getView
     * (six counts and six "_xing" stars), because a missing key makes the equals call or
     * Integer.valueOf throw.
     */
    Map<String, String> mapdata;

    /**
     * This constructor leaves mapdata empty, so the list has no rows until the map is filled.
     */
    public PreformanceActivityAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        mapdata = new HashMap<String, String>();
    }

    /**
     * Uses the caller's map itself as mapdata. Later changes to that map are shown after
     * notifyDataSetChanged.
     */
    public PreformanceActivityAdapter(Context context, Map<String, String> list)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mapdata = list;
        maps = new HashMap<String, String>();
    }

    @Override
    public int getCount()
    {
        // The row count is fixed at six to match the six position branches in getView; a bigger
        // count would draw rows that none of the branches fills in. An empty map has no rows.
        return mapdata.isEmpty() ? 0 : 6;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position, not a map value.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // With no row to recycle, the layout is inflated against parent without attaching it, so
        // the parent's layout params apply and the ListView attaches the row itself.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.preformanceactivity_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.preformance_item_medal_iv);
            viewHolder.num = (TextView) convertView.findViewById(R.id.preformance_item_medalnum_iv);
            viewHolder.type = (TextView) convertView.findViewById(R.id.preformance_item_type);

            viewHolder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.preformance_item_ratingBar1);
            viewHolder.ratingBar2 = (RatingBar) convertView.findViewById(R.id.preformance_item_ratingBar2);

            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets the image, the badge visibility, the rating and the label, because a
        // recycled row still shows the values of the row it last held.
        if (position == 0)
        {
            // A count of "0" hides the badge, and any other string is shown with an X prefix, so
            // "3" shows as X3. The test compares strings, not numbers.
            if (mapdata.get("xuexi").equals("0"))
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_study);
                viewHolder.num.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_study);
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText("X" + mapdata.get("xuexi"));
            }
            // The star value must be a decimal integer string. "4" gives a rating of 4.0, and
            // non-numeric text throws NumberFormatException.
            int stars = Integer.valueOf(mapdata.get("xuexi_xing"));
            viewHolder.ratingBar1.setRating(stars);
            viewHolder.type.setText("学习");
        }
        else if (position == 1)
        {
            // Uses the same pattern as row 0 with the next key pair and image; the branch order
            // fixes the order of rows on screen.
            if (mapdata.get("laodong").equals("0"))
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_work);
                viewHolder.num.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_work);
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText("X" + mapdata.get("laodong"));
            }
            int stars = Integer.valueOf(mapdata.get("laodong_xing"));
            viewHolder.ratingBar1.setRating(stars);
            viewHolder.type.setText("劳动");
        }
        else if (position == 2)
        {

            if (mapdata.get("wenming").equals("0"))
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_culture);
                viewHolder.num.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_culture);
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText("X" + mapdata.get("wenming"));
            }

            int stars = Integer.valueOf(mapdata.get("wenming_xing"));
            viewHolder.ratingBar1.setRating(stars);
            viewHolder.type.setText("文明");
        }
        else if (position == 3)
        {
            if (mapdata.get("tiyu").equals("0"))
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_sports);
                viewHolder.num.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_sports);
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText("X" + mapdata.get("tiyu"));
            }
            int stars = Integer.valueOf(mapdata.get("tiyu_xing"));
            viewHolder.ratingBar1.setRating(stars);
            viewHolder.type.setText("体育");
        }
        else if (position == 4)
        {
            if (mapdata.get("yishu").equals("0"))
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_arts);
                viewHolder.num.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_arts);
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText("X" + mapdata.get("yishu"));
            }
            int stars = Integer.valueOf(mapdata.get("yishu_xing"));
            viewHolder.ratingBar1.setRating(stars);
            viewHolder.type.setText("艺术");
        }
        else if (position == 5)
        {
            if (mapdata.get("chengxin").equals("0"))
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_good);
                viewHolder.num.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.imageView.setImageResource(R.drawable.preformance_good);
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText("X" + mapdata.get("chengxin"));
            }
            int stars = Integer.valueOf(mapdata.get("chengxin_xing"));
            viewHolder.ratingBar1.setRating(stars);
            viewHolder.type.setText("诚信");

        }

        return convertView;
    }

    Context context;
    LayoutInflater inflater;
    /**
     * This is a field, not a local, and each getView call overwrites it with the current row's
     * holder before using it.
     */
    ViewHolder viewHolder;

    /**
     * Caches a row's child views so recycled rows skip the lookups; ratingBar1 takes the star
     * value.
     */
    static class ViewHolder
    {
        ImageView imageView;
        TextView num;
        TextView type;
        RatingBar ratingBar1;
        RatingBar ratingBar2;

    }

}
