/*
 * Displays a single recommended video as a clickable thumbnail. The factory method stores id,
 * thumb, title and link in the argument bundle, and onCreate reads them back into fields.
 * onCreateView then shows the thumb image and wires the click handler. On click,
 * VideoBufferActivity is started with the id and link only if the device passes the Wi-Fi check;
 * otherwise, a toast is shown.
 */
package com.landerex.parents.activity.video.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.activity.video.VideoBufferActivity;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;

public class RecommendPagerFragment2 extends Fragment {

    /**
     * Read back in onCreate from the arguments getInstance sets, which the system keeps when it
     * recreates the fragment.
     */
    String id;
    String thumb;
    String title;
    String link;

    /**
     * The four values travel only through the arguments bundle, so creating this fragment any
     * other way leaves getArguments() null and makes onCreate throw.
     */
    public static Fragment getInstance(String idStr, String thumbStr, String titleStr, String linkStr) {
        Fragment fragment = new RecommendPagerFragment2();
        Bundle args = new Bundle();
        args.putString("id", idStr);
        args.putString("thumb", thumbStr);
        args.putString("title", titleStr);
        args.putString("link", linkStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getString("id");
        thumb = getArguments().getString("thumb");
        title = getArguments().getString("title");
        link = getArguments().getString("link");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager_recommend, container, false);
        SimpleDraweeView img = (SimpleDraweeView) v.findViewById(R.id.fragment_pager_recommend_img);
        // thumb is parsed into a URI for the drawee view to fetch; each page inflates the same
        // layout.
        img.setImageURI(Uri.parse(thumb));
        img.setOnClickListener(new VideoListener());
        return v;
    }

    class VideoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Playback is allowed only on Wi-Fi; in every other case, the user gets a short toast
            // and stays on this screen.
            if (NetUtil.isWifiState()) {
                Intent intent=new Intent(getActivity(), VideoBufferActivity.class);
                // The activity receives id and link under these keys; title is not passed.
                intent.putExtra("id",id);
                intent.putExtra("link",link);

                getActivity().startActivity(intent);
            }else{
                ToastUtils.showShort(getActivity(),"请在wifi的网络下播放");
            }
        }
    }

}
