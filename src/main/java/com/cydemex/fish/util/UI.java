/*
 * Scales a size designed for a 720- or 1080-pixel-wide screen to the current display width,
 * rounding to the nearest pixel.
 */
package com.cydemex.fish.util;

import android.app.Activity;

public class UI {

	public static int px720(Activity activity,int dip) {

		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

		// Example: width 1440 and dip 10 give 1440/720*10 + 0.5 = 20.5, which truncates to 20.
		return (int) ((screenWidth / 720f) * dip + 0.5f);
	}
	
	public static int px1080(Activity activity,int dip) {

		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

		return (int) ((screenWidth / 1080f) * dip + 0.5f);
	}
}
