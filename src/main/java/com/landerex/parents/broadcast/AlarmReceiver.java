/*
 * Handles the monitor alarms that AlarmBO schedules. A start action begins the two-minute monitor
 * repeats and a stop action cancels them. Each repeat starts MonitorService only while the current
 * hour falls inside a monitoring window.
 */
package com.landerex.parents.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landerex.parents.alarm.AlarmBO;
import com.landerex.parents.service.MonitorService;

import java.util.Calendar;

/**
 * 闹钟
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	public static String START_ACTION = "action.monitor.start";
	public static String STOP_ACTION = "action.monitor.stop";
	public static String MONITOR_ACTION = "action.monitor.repeat";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(START_ACTION)) {
			AlarmBO alarmBO = AlarmBO.getInstance();
			alarmBO.open();
		} else if (action.equals(STOP_ACTION)) {
			AlarmBO alarmBO = AlarmBO.getInstance();
			alarmBO.close();
		}else if(action.equals(MONITOR_ACTION)){
			if(isOpen()){
				Intent intent_service = new Intent(context.getApplicationContext(), MonitorService.class);
				context.startService(intent_service);
			}
		}
	}

    private boolean isOpen(){
    	Calendar calendar = Calendar.getInstance();
    	int hour= calendar.get(Calendar.HOUR_OF_DAY);
		// Only whole hours are checked: 7 through 9 and 15 through 17 inclusive, so 9:45 still
		// counts (hour 9) but 18:00 does not.
		if((hour>=7&&hour<=9)||(hour>=15&&hour<=17)){
			return true;
		}
		return false;	
    }
	
}
