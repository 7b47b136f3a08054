/*
 * Wraps one named SharedPreferences file as typed getters and setters for the signed-in parent's
 * profile, the selected student, school and class, notification switches and saved refresh
 * timestamps. Each setter puts one key on a shared editor and commits at once, so the value is on
 * disk before the setter returns. Each getter reads the file directly and falls back to a fixed
 * default when the key is absent. Several accessors use the string constants at the end of the
 * class as keys, and two accessor pairs share one key.
 */
package com.landerex.parents.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	/**
	 * Backing store for every getter; values are read from it on each call rather than kept in
	 * fields.
	 */
	private SharedPreferences sp;
	/**
	 * One editor is reused by every setter; because each setter commits right after its put, no
	 * edit is left pending between calls.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * These public fields are not backed by the preferences file: getUid and setUid read and write
	 * the stored "uid" key instead.
	 */
	public String uid = "";
	public String guest = "";
	public String nickname = "";

	public SharePreferenceUtil(Context cx, String filename) {
		// Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
		sp = cx.getSharedPreferences(filename, 0);
		editor = sp.edit();
	}
	public void setUid(String uid) {
		editor.putString("uid", uid);
		// commit writes synchronously and returns a success flag that is ignored here; called on
		// the main thread, it blocks until the disk write ends.
		editor.commit();
	}
	public String getUid() {
		// Gives "" until setUid has stored a value; XGPushUtils.register skips push registration
		// when it gets that empty string.
		return sp.getString("uid", "");
	}
	
	public void setUserName(String uname) {
		editor.putString("username", uname);
		editor.commit();
	}
	public String getUserName() {
		return sp.getString("username", "");
	}
	
	public void setBaiduUserId(String baiduuserId) {
		editor.putString("baiduuserId", baiduuserId);
		editor.commit();
	}

	public String getBaiduUserId() {
		return sp.getString("baiduuserId", "");
	}

	public void setChannelId(String ChannelId) {
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}

	public String getChannelId() {
		return sp.getString("ChannelId", "");
	}
	
	/**
	 * Stores under the key "XGTokenId" despite the parameter name; the matching reader is
	 * XGTokenId(), which has no get prefix.
	 */
	public void setXGTokenId(String ChannelId) {
		editor.putString("XGTokenId", ChannelId);
		editor.commit();
	}

	public String XGTokenId() {
		return sp.getString("XGTokenId", "");
	}
	
	public void setTrueName(String truename) {
		editor.putString("truename", truename);
		editor.commit();
	}
	
	public String getTrueName() {
		return sp.getString("truename", "");
	}
	
	public void setNick(String nick) {
		editor.putString("nick", nick);
		editor.commit();
	}
	
	public String getNick() {
		// Unlike most string getters here, an unset nickname yields a non-empty placeholder text,
		// and getSign does the same, so callers cannot test for an empty string to detect a
		// missing value.
		return sp.getString("nick", "该同学太懒没有留下东西");
	}
	
	public void setSign(String sign) {
		editor.putString("sign", sign);
		editor.commit();
	}
	
	public String getSign() {
		return sp.getString("sign", "个性签名");
	}
	
	/**
	 * Uses the same MESSAGE_NOTIFY_KEY as getMsgNotify, so setMsgHead and setMsgNotify overwrite
	 * one shared flag, which defaults to false.
	 */
	public boolean getMsgHead() {
		return sp.getBoolean(MESSAGE_NOTIFY_KEY, false);
	}
	public void setMsgHead(boolean state) {
		editor.putBoolean(MESSAGE_NOTIFY_KEY, state);
		editor.commit();
	}
	
	public String getHeadIcon() {
		return sp.getString("headIcon", "");
	}
	public void setHeadIcon(String state) {
		editor.putString("headIcon", state);
		editor.commit();
	}
	
	public String getSchoolID() {
		return sp.getString("school_id", "");
	}
	public void setSchoolID(String state) {
		editor.putString("school_id", state);
		editor.commit();
	}
	
	public String getSchoolName() {
		return sp.getString("school_name", "");
	}
	public void setSchoolName(String state) {
		editor.putString("school_name", state);
		editor.commit();
	}
	
	public String getClassNameID() {
		return sp.getString("classname_id", "");
	}
	public void setClassNameID(String state) {
		editor.putString("classname_id", state);
		editor.commit();
	}
	
	public String getClassName() {
		return sp.getString("classname", "");
	}
	public void setClassName(String state) {
		editor.putString("classname", state);
		editor.commit();
	}
	
	public String getClassTag() {
		return sp.getString("class_tag", "");
	}
	public void setClassTag(String state) {
		editor.putString("class_tag", state);
		editor.commit();
	}
	public void setTag(String state) {
		editor.putString("tag", state);
		editor.commit();
	}
	public String getTag() {
		return sp.getString("tag", "");
	}
	
	public void setStudentId(String state){
		editor.putString("studentid", state);
		editor.commit();
	}
	public String getStudentId() {
		return sp.getString("studentid", "");
	}
	public void setStudentName(String state){
		editor.putString("studentname", state);
		editor.commit();
	}
	public String getStudentName() {
		return sp.getString("studentname", "");
	}
	public void setStudentIcon(String state){
		editor.putString("studenticon", state);
		editor.commit();
	}
	public String getStudentIcon() {
		return sp.getString("studenticon", "");
	}
	
	
	
	
	/**
	 * Shares its key with getMsgHead above; changing that key constant moves both pairs together.
	 */
	public boolean getMsgNotify() {
		return sp.getBoolean(MESSAGE_NOTIFY_KEY, false);
	}

	public void setMsgNotify(boolean mCheck) {
		editor.putBoolean(MESSAGE_NOTIFY_KEY, mCheck);
		editor.commit();
	}
	
	public boolean getSavePassword() {
		return sp.getBoolean("issave", false);
	}
	public void setSavePassword(boolean isSave) {
		editor.putBoolean("issave", isSave);
		editor.commit();
	}

	public boolean getMsgSound() {
		// Defaults to true, as do getShowHead, getHaveNoticeVoice and getHaveTalkNotify; the other
		// boolean getters in this class default to false.
		return sp.getBoolean(MESSAGE_SOUND_KEY, true);
	}
	public void setMsgSound(boolean mCheck) {
		editor.putBoolean(MESSAGE_SOUND_KEY, mCheck);
		editor.commit();
	}
	
	public boolean getShowHead() {
		return sp.getBoolean(SHOW_HEAD_KEY, true);
	}
	
	public void setShowHead(boolean mCheck) {
		editor.putBoolean(SHOW_HEAD_KEY, mCheck);
		editor.commit();
	}
	
	public boolean getHaveNoticeVoice() {
		return sp.getBoolean("havenoticevoice", true);
	}
	public void setHaveNoticeVoice(boolean mCheck){
		editor.putBoolean("havenoticevoice", mCheck);
		editor.commit();
	}
	
	public boolean getHaveTalkVoice() {
		return sp.getBoolean("havetalkvoice", false);
	}
	public void setHaveTalkVoice(boolean mCheck){
		editor.putBoolean("havetalkvoice", mCheck);
		editor.commit();
	}
	
	public boolean getHaveTalkNotify() {
		return sp.getBoolean("havetalknotify", true);
	}
	public void setHaveTalkNotify(boolean mCheck){
		editor.putBoolean("havetalknotify", mCheck);
		editor.commit();
	}
	
	
	
	
	public boolean getSwitch() {
		return sp.getBoolean(SWITCH_ACCOUNT_KEY, false);
	}

	public void setSwitch(boolean mCheck) {
		editor.putBoolean(SWITCH_ACCOUNT_KEY, mCheck);
		editor.commit();
	}
	
	
	public boolean getbinding() {
		return sp.getBoolean(BINDENG_KEY, false);
	}

	public void setbinding(boolean mCheck) {
		editor.putBoolean(BINDENG_KEY, mCheck);
		editor.commit();
	}
	
	
	

	
	public void setphone(String state){
		editor.putString(PHONE, state);
		editor.commit();
	}
	public String getphone() {
		return sp.getString(PHONE, "");
	}
	
	
	public void setReTimeInAgo(long mCheck) {
		editor.putLong(RE_TIME_IN_AGO, mCheck);
		editor.commit();
	}
	public long getReTimeInAgo() {
		// Returns 0 when nothing has been stored, as do the other long getters below, so 0 means
		// the time was never saved.
		return sp.getLong(RE_TIME_IN_AGO, 0);
	}
	
	
	public void setReTimeOutAgo(long mCheck) {
		editor.putLong(RE_TIME_OUT_AGO, mCheck);
		editor.commit();
	}
	public long getReTimeOutAgo() {
		return sp.getLong(RE_TIME_OUT_AGO, 0);
	}
	
	public void setNewsTimeAgo(long mCheck) {
		editor.putLong(NEWS_TIME_AGO, mCheck);
		editor.commit();
	}
	public long getNewsTimeAgo() {
		return sp.getLong(NEWS_TIME_AGO, 0);
	}
	
	
	public void setLeaveTimeAgo(long mCheck) {
		editor.putLong(LEAVE_TIME_AGO, mCheck);
		editor.commit();
	}
	public long getLeaveTimeAgo() {
		return sp.getLong(LEAVE_TIME_AGO, 0);
	}
	
	public void setToken(String state){
		editor.putString(TOKEN, state);
		editor.commit();
	}
	public String getToken() {
		return sp.getString(TOKEN, "");
	}
	
	public void setCHANGE_TIME_AGO(long mCheck) {
		editor.putLong(CHANGE_TIME_AGO, mCheck);
		editor.commit();
	}
	public long getCHANGE_TIME_AGO() {
		return sp.getLong(CHANGE_TIME_AGO, 0);
	}
	
	public String getRecommendPager() {
		return sp.getString(RECOMMEND_PAGER, "");
	}

	public void setRecommendPager(String type) {
		editor.putString(RECOMMEND_PAGER, type);
		editor.commit();
	}
	
	public String getRecommendGrade() {
		return sp.getString(RECOMMEND_GRADE, "");
	}

	public void setRecommendGrade(String type) {
		editor.putString(RECOMMEND_GRADE, type);
		editor.commit();
	}
	

	
	public void setRELATION(String type) {
		editor.putString(RELATION, type);
		editor.commit();
	}

	public String getRELATION() {
		return sp.getString(RELATION, "");
	}
	
	
	
	
	/**
	 * These string values are the key names inside the stored file; changing one leaves data saved
	 * under the old name out of reach of these accessors.
	 */
	public static final String MESSAGE_NOTIFY_KEY = "message_notify";// 消息通知
	public static final String MESSAGE_SOUND_KEY = "message_sound";// 消息气泡声音
	public static final String SHOW_HEAD_KEY = "show_head";// 显示头像
	public static final String SWITCH_ACCOUNT_KEY = "switch_account";// 有无设置账号
	/**
	 * The stored key text "banding" differs from the constant's name; keep the text as it is to
	 * reach values already saved.
	 */
	public static final String BINDENG_KEY = "banding"; // 有无绑定宝宝
	public static final String PHONE = "phone";
	
	/**
	 * The key text is "re_time_ago", not "re_time_in_ago".
	 */
	public static final String RE_TIME_IN_AGO = "re_time_ago"; //定位到老刷新时间
	
	public static final String RE_TIME_OUT_AGO= "re_time_out_ago";//上滑到老刷新时间
	
	public static final String NEWS_TIME_AGO= "news_time_ago";//消息新刷新时间
	
	public static final String LEAVE_TIME_AGO= "leave_time_ago";//请假刷新时间
	
	public static final String TOKEN= "token";
	
	public static final String CHANGE_TIME_AGO= "change_time_ago";
	
	public static final String RECOMMEND_PAGER= "recommend_pager";
	
	public static final String RECOMMEND_GRADE= "recommend_grade";
	
	public static final String RELATION= "relation";//关系
}
