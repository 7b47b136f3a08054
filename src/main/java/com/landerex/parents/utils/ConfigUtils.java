/*
 * Process-wide static settings: preference file name, APK name, server base address, cookie scope
 * and storage paths. SDcardPath is computed once at class load from external storage plus
 * cachePath, so later changes to cachePath leave it unchanged.
 */
package com.landerex.parents.utils;

import android.os.Environment;

public class ConfigUtils {
	public static String appSharePreferenceName="yijiayixiao_public";
	
	public static String apkName="YiJiaYiXiao_Parents.apk";
	public static String baseurl = "https://portal.app-server.example/public/";
	public static String cachePath="/YiJiaYiXiao-Public/";
	public static String SDcardPath=Environment.getExternalStorageDirectory().getAbsolutePath()+ConfigUtils.cachePath;
	public static String cameraimagepath="cameratemp.jpg",avatar="avatar.jpg";
	public static String pickimagepath="picktemp.jpg";
	
	public static String cookieDomain=".app-server.example";
	public static String cookiePath="/";
}
