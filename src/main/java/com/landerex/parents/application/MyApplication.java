/*
 * Runs the process-wide setup in onCreate: AppData, Fresco, the preference helper and message
 * database, the screen size, the Universal Image Loader configuration, a default
 * uncaught-exception handler and JPush. It stores itself in a static field so other classes reach
 * it through getInstance, and it keeps the user and channel ids read from preferences.
 * getMessageDB and getSpUtil hand out the helpers built in initMyData and rebuild them on demand
 * if they are null. getPackageInfo returns this app's package data, or an empty PackageInfo when
 * the lookup fails.
 */
package com.landerex.parents.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.landerex.parents.db.MessageDB;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.uncaughtexception.DefaultExceptionHandler;

public class MyApplication extends Application {

	private MessageDB mMsgDB;
	public SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Empty until initMyData overwrites it with the value stored in preferences.
	 */
	public String userId = "";
	public String channelId = "";
	public static MyApplication mApplication;
	/** 设备宽度 **/
	public int display_width = 480;
	/** 设备高度 **/
	public int display_height = 800;

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppData.init(this);
		// Set before initMyData and the other setup so code started from here can reach
		// getInstance.
		mApplication=this;
		Fresco.initialize(this);
		initMyData();
		initImageLoader(getApplicationContext());

		// Installed after the libraries and data are set up, so from here on an uncaught exception
		// on any thread without its own handler goes to DefaultExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getApplicationContext()));

		//初始化Jpush推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	private void initMyData() {
		sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
		userId = sharePreferenceUtil.getBaiduUserId();
		channelId = sharePreferenceUtil.getChannelId();
		mMsgDB = new MessageDB(this);
		//获取宽高
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();  
		// Display.getWidth and getHeight give the default display's size in pixels, which replace
		// the 480 by 800 defaults above.
		display_width = display.getWidth();  
		display_height = display.getHeight();  
	}
	
	/**
	 * Returns null if called before onCreate has assigned mApplication.
	 */
	public static synchronized MyApplication getInstance() {
		return mApplication;
	}


	/**
	 * Lazily rebuilds the database helper if initMyData has not run.
	 */
	public synchronized MessageDB getMessageDB() {
		if (mMsgDB == null) {
			mMsgDB = new MessageDB(this);
		}
		return mMsgDB;
	}


	/**
	 * Same lazy rule as getMessageDB, using the same preference name as initMyData.
	 */
	public synchronized SharePreferenceUtil getSpUtil() {
		if (sharePreferenceUtil == null) {
			sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
		}
		return sharePreferenceUtil;
	}
	
	/**
	 * Static and given a Context so it can run without an instance; the config is built once and
	 * handed to the global ImageLoader.
	 */
	public static void initImageLoader(Context context) {
		// 显示图片的配置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
		
		// The default display's width and height become the largest size kept for decoded images
		// in the memory cache.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();  
		
		// Create global configuration and initialize ImageLoader with this
		// config
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheExtraOptions(display.getWidth(),display.getHeight())
				.memoryCacheSizePercentage(13)
				.diskCacheFileCount(100)
				.defaultDisplayImageOptions(options)
				.build();
		// The config uses three worker threads just below normal priority, takes the newest
		// request first (LIFO), keeps one size per image in memory, uses an LRU memory cache of 2
		// * 1024 * 1024 = 2,097,152 bytes, and keeps at most 100 files on disk.
		ImageLoader.getInstance().init(config);
	}
	
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		// A NameNotFoundException is only logged, and control then falls through to the empty
		// PackageInfo below.
		try {
			PackageManager pm = this.getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		// Callers always get a non-null object; after a failed lookup its fields keep their
		// defaults, for example a null versionName and a versionCode of 0.
		if (pi == null) {
			pi = new PackageInfo();
		}

		return pi;
	}

}
