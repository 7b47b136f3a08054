package com.landerex.parents.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.landerex.parents.application.MyApplication;
import com.landerex.parents.broadcast.AlarmReceiver;

import java.util.Calendar;

/**
 * 闹钟设置类
 * 
 */
public class AlarmBO {
	/**
	 * Lazily created by getInstance without locking, so it is only single if first use happens on
	 * one thread.
	 */
	static AlarmBO alarmBO;
	Context context;
	private PendingIntent mPi;
	//默认周期间隔
	long DAY_TIME = 86400000;
	
	/**
	 * Repeat interval for the monitor alarm: 120000 ms is 2 minutes.
	 */
	long RE_TIME = 120000;
	//默认打开时间
	int start_hour = 7;
	int start_minute = 0;
	//默认关闭时间
	int stop_hour = 8;
	int stop_minute = 30;
	
	int start_hour2 = 15;
	int start_minute2 = 0;
	//默认关闭时间
	int stop_hour2 = 17;
	int stop_minute2 = 0;

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Shared by every alarm call; setDay replaces it, and setAlarm/setRepeatAlarm read it, so
	 * setDay must run before either.
	 */
	static Calendar calendar;

	public static AlarmBO getInstance() {
		if (alarmBO == null) {
			alarmBO = new AlarmBO();
		}
		return alarmBO;
	}

	public AlarmBO() {
		context = MyApplication.getInstance().getApplicationContext();
		// mPi uses the same request code (the start hour), receiver and action as the first
		// window's MONITOR_ACTION alarm.
		setmPi(AlarmReceiver.MONITOR_ACTION, start_hour);
	}
	
	public void initAlarm(){
		setDay();
		// Each alarm's request code is its hour, so the two windows' START and STOP alarms are
		// different PendingIntents and all four stay scheduled.
		setRepeatAlarm(mYear, mMonth, mDay, start_hour, start_minute, AlarmReceiver.START_ACTION, DAY_TIME);
		setRepeatAlarm(mYear, mMonth, mDay, stop_hour, stop_minute, AlarmReceiver.STOP_ACTION, DAY_TIME);
		
		setRepeatAlarm(mYear, mMonth, mDay, start_hour2, start_minute2, AlarmReceiver.START_ACTION, DAY_TIME);
		setRepeatAlarm(mYear, mMonth, mDay, stop_hour2, stop_minute2, AlarmReceiver.STOP_ACTION, DAY_TIME);
	}
	

	/**
	 * 打开闹钟
	 * 
	 */
	public void open() {
		setDay();
		// The two monitor alarms differ by request code (the hour), so both stay scheduled.
		setRepeatAlarm(mYear, mMonth, mDay, start_hour, start_minute, AlarmReceiver.MONITOR_ACTION, RE_TIME);
		setRepeatAlarm(mYear, mMonth, mDay, start_hour2, start_minute2, AlarmReceiver.MONITOR_ACTION, RE_TIME);
	}

	/**
	 * 关闭闹钟
	 * 
	 */
	public void close() {
		// Cancels both windows' monitor alarms (mPi for each start hour); stop alarms turn off the
		// 2-minute monitor repeats this way.
		setmPi(AlarmReceiver.MONITOR_ACTION, start_hour);
		closeAlarm(mPi);
		setmPi(AlarmReceiver.MONITOR_ACTION, start_hour2);
		closeAlarm(mPi);
	}

	/**
	 * 设置闹钟
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hourOfDay
	 * @param minute
	 */
	private void setAlarm(int year, int month, int day, int hourOfDay, int minute, String action) {
		Intent intent = new Intent(context, AlarmReceiver.class);

		// Only works after setDay has created calendar; otherwise calendar is null.
		calendar.set(year, month, day, hourOfDay, minute, 0);
		intent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long firstime = calendar.getTimeInMillis();
		am.set(AlarmManager.RTC_WAKEUP, firstime, pi);
	}

	/**
	 * 设置周期性闹钟
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hourOfDay
	 * @param minute
	 * @param action
	 * @param interval 重复间隔
	 */
	private void setRepeatAlarm(int year, int month, int day, int hourOfDay, int minute, String action, long interval) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(action);
		// The hour as request code keeps the two windows' alarms of one action apart.
		PendingIntent pi = PendingIntent.getBroadcast(context, hourOfDay, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// A time already past today is kept; AlarmManager then fires at once and repeats from
		// there.
		calendar.set(year, month, day, hourOfDay, minute, 0);
		long firstime = calendar.getTimeInMillis();
		// Clears any alarm sharing this PendingIntent so it is not scheduled twice.
		am.cancel(pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstime, interval, pi);
	}

	private void closeAlarm(PendingIntent pi) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	public void setmPi(String action, int requestCode) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(action);
		mPi = PendingIntent.getBroadcast(context, requestCode, intent, 0);
	}
	
	private void setDay(){
		// A fresh Calendar for the current date; hour and minute are set afterwards per alarm.
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
}
