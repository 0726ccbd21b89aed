/*
 * Callback that receives a view's new and previous horizontal and vertical scroll offsets.
 */
package com.cydemex.fish.view;

public interface IScrollDetector {

	public abstract void onScrollChanged(int l, int t, int oldl, int oldt);

}
