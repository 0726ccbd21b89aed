/*
 * Horizontal tab strip for a ViewPager that inflates a row of tab views plus a cursor bar,
 * highlights the selected tab and slides the cursor under it. Tab clicks are only reported to the
 * OnTabListener; the strip does not select a tab on click. Selection arrives from the attached
 * ViewPager: its page-change callbacks call moveCursor while scrolling, and setCurTab plus
 * onTabSelected when a page settles. onMeasure caches the strip's left margin and the width of one
 * tab, which moveCursor reads, so cursor positions are only right once the strip has been laid out
 * with a width.
 */
package com.cydemex.fish.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydemex.webvideo.R;

public class HomePageTab extends RelativeLayout implements View.OnClickListener {
	
	private View rootView;
	LinearLayout layoutTabs;
	View vCursor;
	ViewPager mViewPager;
	private Context mContext;
	private OnTabListener mListener  = null;
	/**
	 * Static, so every instance shares it, and it holds the child count of whichever instance
	 * initialised last; setCurTab, getTabTitle and getTabWidth all bound positions with it.
	 */
	private static int COUNT_OF_TAB = 3;
	
	private int mTabWidth = 0;
	
	private int mAllTabWidth = 0;
	
	private int mTabMarginLeft = 0;
	
	public HomePageTab(Context context) {
		this(context,null);
	}
	
	public HomePageTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HomePageTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	

	private void initView() {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_home_tab,this,false);
		
		layoutTabs = (LinearLayout) rootView.findViewById(R.id.layoutTab);
		COUNT_OF_TAB = layoutTabs.getChildCount();
		vCursor = rootView.findViewById(R.id.vCursor);
		rootView.findViewById(R.id.tvTab1).setOnClickListener(this);
		rootView.findViewById(R.id.tvTab2).setOnClickListener(this);
		rootView.findViewById(R.id.tvTab3).setOnClickListener(this);
		
		addView(rootView);
		// Runs before any measure, so mTabWidth and mTabMarginLeft are still 0 and the cursor
		// starts at x = 0.
		setCurTab(0);
	}
	
	public String getTabTitle(int pos){
		String s = "Error";
		// Returns "Error" when the strip is missing or its child count differs from COUNT_OF_TAB;
		// otherwise pos is clamped, so with three tabs -1 gives the first title and 5 the last.
		if(layoutTabs != null && layoutTabs.getChildCount() == COUNT_OF_TAB){
			if(pos < 0) pos = 0;
			if(pos >= COUNT_OF_TAB) pos = COUNT_OF_TAB - 1;
			TextView tv = (TextView) layoutTabs.getChildAt(pos);
			if(tv != null){
				s = tv.getText().toString();
			}
		}
		return s;
	}
	public void setTabListener(OnTabListener mListener) {
		this.mListener = mListener;
	}
	
	private void clickTab(int pos){
		if(mListener != null) mListener.clickTab(pos);
	}
	
	private void unselectedAllTabs(){
		for(int i = 0; i < COUNT_OF_TAB; i ++){
			View view = layoutTabs.getChildAt(i);
			if( view == null) break;
			view.setSelected(false);
		}
	}
	
	public int getTabWidth(){
		mTabWidth = mAllTabWidth / COUNT_OF_TAB;
		return mTabWidth;
	}
	
	public void moveCursor(int pos, float positionOffset){
		// The offset is the fraction scrolled toward the next page. Example: a 900 px strip with 3
		// tabs gives 300 px per tab, so pos 1, offset 0.5 and a left margin of 20 give 300 + 150 +
		// 20 = 470.
		int x = (int) (mTabWidth * pos + mTabWidth * positionOffset) + mTabMarginLeft;
		// Translation needs Honeycomb; older platforms move the cursor by rewriting its left
		// margin, which requests a new layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			vCursor.setTranslationX(x);
		}else{
			RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) vCursor.getLayoutParams();
			prams.leftMargin = x;
			vCursor.setLayoutParams(prams);
		}
	}
	public void setCurTab(int pos) {
		// Out-of-range positions are clamped to the first or last tab instead of being ignored.
		if(pos >= COUNT_OF_TAB) pos = COUNT_OF_TAB - 1;
		if(pos < 0) pos = 0;
		View view = layoutTabs.getChildAt(pos);
		if (view != null) {
			unselectedAllTabs();
			view.setSelected(true);
			moveCursor(pos,0);
		}
	}
	
	public interface OnTabListener{
		public void clickTab(int pos);
		public void onTabSelected(int position);
	}
	
	public void setViewPager(ViewPager viewPager){
		// Passing the current pager does nothing. The previous pager's listener is cleared before
		// the adapter check, so a pager without an adapter throws after the old one is already
		// detached.
		if(mViewPager != viewPager){
			if(mViewPager != null){
				mViewPager.setOnPageChangeListener(null);
			}
			if(viewPager.getAdapter() == null){
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}
			mViewPager = viewPager;
			mViewPager.setOnPageChangeListener(onPageChangeListener);
			invalidate();
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			moveCursor(position,positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			setCurTab(position);
			if(mListener != null) mListener.onTabSelected(position);
		}
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		mTabMarginLeft = ((RelativeLayout.LayoutParams)layoutTabs.getLayoutParams()).leftMargin;
		// getWidth reflects the last layout, so on the first measure it is 0 and the cursor width
		// stays 0 until a later pass.
		mAllTabWidth = layoutTabs.getWidth();
		mTabWidth = mAllTabWidth/COUNT_OF_TAB;

		RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) vCursor.getLayoutParams();
		prams.width = mTabWidth;
		vCursor.setLayoutParams(prams);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void onClick(View v) {
		// Only these three ids map to positions 0 to 2; any other view is ignored.
		switch (v.getId()) {
		case R.id.tvTab1:
			clickTab(0);
			break;
		case R.id.tvTab2:
			clickTab(1);
			break;
		case R.id.tvTab3:
			clickTab(2);
			break;

		default:
			break;
		}
	}
}
