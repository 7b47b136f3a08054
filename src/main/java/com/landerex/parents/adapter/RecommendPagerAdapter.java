/*
 * Turns a list of VideoHomeEntity items into pager fragments, passing each entry's id, thumb,
 * title and video link to a fragment factory. setEntityList swaps the list and triggers an update.
 * Because getItemPosition returns POSITION_NONE, each page that exists at that point is rebuilt.
 */
package com.landerex.parents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.landerex.parents.activity.video.fragment.RecommendPagerFragment;
import com.landerex.parents.activity.video.fragment.RecommendPagerFragment2;
import com.landerex.parents.activity.video.fragment.RecommendPagerFragment3;
import com.landerex.parents.activity.video.fragment.RecommendPagerFragment4;
import com.landerex.parents.http.entity.VideoHomeEntity;

import java.util.List;

/**
 * Up to four pages, each with its own fragment class; position 3 and above all use
 * RecommendPagerFragment4.
 */
public class RecommendPagerAdapter extends FragmentStatePagerAdapter
{
    List<VideoHomeEntity> entityList;
    /**
     * The list may be null; the pager then still has pages, built from empty strings.
     */
    public RecommendPagerAdapter(FragmentManager fm, List<VideoHomeEntity> entityList)
    {
        super(fm);
        this.entityList = entityList;
    }
    public void setEntityList(List<VideoHomeEntity> entityList)
    {
        this.entityList = entityList;
        this.notifyDataSetChanged();
    }
    /**
     * POSITION_NONE makes FragmentStatePagerAdapter drop and recreate the pages it holds on
     * notifyDataSetChanged, so pages built from the old list do not stay after setEntityList.
     */
    @Override
    public int getItemPosition(Object object)
    {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
    @Override
    public Fragment getItem(int position)
    {
        String id = "";
        String thumb = "";
        String title = "";
        String link = "";
        // With a null list, each page is built with empty strings; a list gives at most four
        // pages, one per entry.
        if (entityList != null)
        {
            id = entityList.get(position).getId();
            thumb = entityList.get(position).getThumb();
            title = entityList.get(position).getTitle();
            link = entityList.get(position).getVideo();
        }
        return position == 0 ? RecommendPagerFragment.getInstance(id, thumb, title, link)
                : position == 1 ? RecommendPagerFragment2.getInstance(id, thumb, title, link)
                : position == 2 ? RecommendPagerFragment3.getInstance(id, thumb, title, link)
                    : RecommendPagerFragment4.getInstance(id, thumb, title, link);
    }
    @Override
    public int getCount()
    {
        // For example, a list of 6 entries shows pages 0 to 3, and entries 4 and 5 are never read.
        // An empty list shows no pages.
        return entityList == null ? 4 : Math.min(entityList.size(), 4);
    }
}
