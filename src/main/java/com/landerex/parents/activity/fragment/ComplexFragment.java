/*
 * Loads the video courses for one grade and course from the server and shows them in a grid. The
 * grade and course travel in the fragment arguments from getInstance to onCreate, which copies
 * them into fields before onCreateView runs. onCreateView then builds the grid with an adapter
 * that has no data and starts the request. The asynchronous reply is parsed from JSON and passed
 * to the adapter, so the grid fills only after the reply arrives; a failed request or bad JSON
 * only logs and leaves the adapter as it was.
 */
package com.landerex.parents.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.edu.pub.parents.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.landerex.parents.adapter.VideoInfoAdapter;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.cookie.HttpCookie;
import com.landerex.parents.http.entity.VideoCourseEntity;
import com.landerex.parents.utils.ConfigUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * Fragment that shows a grid of video courses filtered by grade and course; getInstance makes a
 * new one each time.
 */
public class ComplexFragment extends Fragment{
	/**
	 * Set from getActivity() in onCreate and used to build the adapter.
	 */
	private Context mContext;
	GridView gridView;
	/**
	 * Filter values copied from the arguments; they become the "grade" and "catid" request
	 * parameters.
	 */
	private String mGrade,mCourse;
	VideoInfoAdapter adapter;
	
	/**
	 * Grade and course go in the fragment's arguments, which the system keeps when it recreates
	 * the fragment; onCreate reads them back.
	 */
	public static Fragment getInstance(String grade, String course){
		Fragment fragment = new ComplexFragment();
		Bundle args = new Bundle();
		args.putString("grade", grade);
		args.putString("course", course);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_info,container,false);
		init(view);
		Log.i("ComplexFragment fragment", "onCreateView");
	    return view;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		// getArguments() is null for a fragment not built through getInstance, so these reads
		// depend on that factory.
		mGrade = getArguments().getString("grade");
		mCourse = getArguments().getString("course");
		Log.i("ComplexFragment fragment", "onCreate");
	
	}
	
	void init(View view){
		gridView = (GridView) view.findViewById(R.id.video_info_fragment_grid);
		// Starts with no data; setVideoList fills it when the response comes back.
		adapter = new VideoInfoAdapter(mContext, null);
		gridView.setAdapter(adapter);
		// Runs on every view creation, so each time the view is rebuilt a new request is sent.
		getVideoList(mGrade, mCourse);
	}
	
	void getVideoList(String grade,String courseName){
		String url=ConfigUtils.baseurl+"index.php?d=android&c=video&m=lists";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// The course value goes out under the parameter name "catid".
		params.put("catid", courseName);
		params.put("grade", grade);
		// Attaches the cookie store held by HttpCookie, so the request carries its cookies.
		client.setCookieStore(HttpCookie.getCookie());
		client.get(url,params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				List<VideoCourseEntity> listCourse=null;
				try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<VideoCourseEntity>>() {
				}.getType();
				// Gson returns null for an empty body, and malformed JSON throws and is caught
				// below; in both cases listCourse stays null and the adapter is not touched.
				listCourse = gson.fromJson(responseString, type);
				} catch (Exception e) {
					LogHelper.e("json解析出错");
				}
				if(listCourse!=null){
					adapter.setVideoList(listCourse);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogHelper.e("网络访问出错");
				
			}
		});
	}
	
}
