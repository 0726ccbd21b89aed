/*
 * Fades ViewPager pages by their distance from the centre, with alpha = 1 - 1.56·position² floored
 * at 0.1 within one page width, and 0 beyond it.
 */
package com.cydemex.fish.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PageAlphaTransformer implements  ViewPager.PageTransformer{
	
	private float falloff = 1.56f;

	@Override
	public void transformPage(View view, float position) {
		view.getWidth();
		
		if(position < -1){
			view.setAlpha(0);
		}else if(position <= 0){
			// Example: position -0.5 gives 1 - 1.56·0.25 = 0.61, and ±0.8 gives 0.0016, which is
			// raised to 0.1.
			float a = 1 - falloff * position * position;
			if(a<=0.1f) a = 0.1f;
			view.setAlpha(a);
		}else if(position <=1){
			float a = 1 - falloff * position * position;
			if(a<=0.1f) a = 0.1f;
			view.setAlpha(a);
		}else{
			view.setAlpha(0);
		}
		
	}
}
