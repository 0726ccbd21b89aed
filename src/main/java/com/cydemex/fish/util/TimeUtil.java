package com.cydemex.fish.util;

public class TimeUtil {

	/**
	 * 将时间转换成[时]:[分]:[秒]
	 * @param currentPlayTime 毫秒
	 * @return 如果是1小时之内的，则显示[分]:[秒]，超过1小时的，显示[时]:[分]:[秒]
	 */
	public static String translateTimeFormat(int currentPlayTime) {
		String timeStr;
		// The sub-second part is dropped: 3725999 ms becomes 3725 s, shown as "01:02:05"; 59999 ms
		// shows "00:59".
		int time = currentPlayTime/1000;
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		//Pay attention to the different of %d and %02d 
		if (hour != 0) {
			timeStr = String.format("%02d:%02d:%02d", hour, minute, second); 
		}else{
			timeStr = String.format("%02d:%02d", minute, second); 
		}
		return timeStr;
	}
}
