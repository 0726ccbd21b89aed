/*
 * Builds the home screen: a three-page ViewPager of recommend, resource and dynamic fragments, a
 * HomePageTab strip tied to the pager, a side drawer of navigation entries, and an action bar
 * search box. onCreate sets the layout, then initView wires the pager first and the drawer with
 * its toggle second, and then a silent update check starts. The activity is the tab strip's
 * listener: clickTab moves the pager, and onTabSelected collapses an open search. Drawer state is
 * mirrored in openOrClose from the menu, the drawer callbacks and the back key. Back presses close
 * the drawer before a two-press exit.
 */
package com.cydemex.fish.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.cydemex.fish.app.Fisher;
import com.cydemex.fish.app.common.BaseFragmentActivity;
import com.cydemex.fish.app.home.fragment.DynamicFragment;
import com.cydemex.fish.app.home.fragment.RecommendFragment;
import com.cydemex.fish.app.home.fragment.ResourceFragment;
import com.cydemex.fish.app.sidebar.AboutActivity;
import com.cydemex.fish.app.sidebar.CollectActivity;
import com.cydemex.fish.app.sidebar.HistoryActivity;
import com.cydemex.fish.app.sidebar.SettingActivity;
import com.cydemex.fish.app.sidebar.UserActivity;
import com.cydemex.fish.thirdparty.Analyse.UmengAgent;
import com.cydemex.fish.widget.ActionBarDrawerToggle;
import com.cydemex.fish.widget.DrawerArrowDrawable;
import com.cydemex.fish.widget.HomePageTab;
import com.cydemex.fish.widget.PageAlphaTransformer;
import com.cydemex.fish.widget.ShareDialog;
import com.cydemex.webvideo.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseFragmentActivity implements HomePageTab.OnTabListener,
		View.OnClickListener {

	/**
	 * Number of home pages; it sizes mFragments and is the pager's offscreen limit, so all three
	 * pages stay alive once created.
	 */
	private final static int COUNT_OF_TAB = 3;

	private HomePageTab mHomePageTab;
	private ViewPager mViewPager;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	
	private int disScrollX = 10, disScrollRightX = 10;

	/**
	 * Index order here is the pager and tab order: 0 recommend, 1 resource, 2 dynamic.
	 */
	private Fragment[] mFragments = new Fragment[COUNT_OF_TAB];
	
	FragmentManager fragmentManager;
	
	private DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	View layoutMenu;
	RelativeLayout layoutContent;
	DrawerArrowDrawable drawerArrow;
	/**
	 * True while the drawer is open; it is set by the home button, the drawer callbacks and the
	 * back key.
	 */
	boolean openOrClose;
	
	/**
	 * Assigned in onCreateOptionsMenu, so it is null until the menu is first built; onTabSelected
	 * checks for that.
	 */
	MenuItem searchItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// initView relies on the content view set above, since it looks up the pager, drawer and
		// tab views by id.
		initView();
		// Starts the update agent's silent check with its default settings.
		checkUpdata();
		
		// The pager adapter does not use this field; it fetches its own manager from the activity.
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		
		searchItem = menu.findItem(R.id.action_search);
		// The search action view comes from the compat helper; the cast assumes the menu declares
		// a framework SearchView.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem); 
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint("输入关键词");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String key) {
				// Hands the submitted keyword to Fisher.search; returning true marks the submit as
				// handled, so the SearchView takes no default action.
				Fisher.search((Activity)mContext, key);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text changes to the SearchView's default handling.
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens or closes the drawer directly rather than through mDrawerToggle,
		// so openOrClose is updated here as well.
		if(item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(layoutMenu)) {
				mDrawerLayout.closeDrawer(layoutMenu);
				openOrClose = false;
			} else {
				mDrawerLayout.openDrawer(layoutMenu);
				openOrClose = true;
			}
		} else if (item.getItemId() == R.id.action_search) {
			// The search item toggles, so a second tap on it collapses the expanded box.
			if(searchItem.isActionViewExpanded()) {
				searchItem.collapseActionView();
			} else {
				searchItem.expandActionView();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void checkUpdata() {
		UmengUpdateAgent.setDefault(); 
		UmengUpdateAgent.silentUpdate(this);
	}

	private void initView() {
		// Enables the home button, whose clicks onOptionsItemSelected turns into drawer toggles.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		initViewPage();
		
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
		layoutContent = (RelativeLayout)findViewById(R.id.layoutContent);
		layoutMenu = findViewById(R.id.layoutMenu);
		/**
		 * make sure mDrawerLayout's click event not get through drawer
		 */
		layoutMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		findViewById(R.id.vUser).setOnClickListener(this);
		findViewById(R.id.vHistory).setOnClickListener(this);
		findViewById(R.id.vCollect).setOnClickListener(this);
		findViewById(R.id.vSetting).setOnClickListener(this);
		findViewById(R.id.vAbout).setOnClickListener(this);
		findViewById(R.id.vShare).setOnClickListener(this);
		
		drawerArrow = new DrawerArrowDrawable(this) {
			@Override
			public boolean isLayoutRtl() {
				return false;
			}
		};
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, drawerArrow,
				R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// Rebuilds the options menu after each drawer change; onCreateOptionsMenu then
				// runs again and reassigns searchItem.
				invalidateOptionsMenu();
				openOrClose = false;
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
				openOrClose = true;
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// This is the first sync; onPostCreate syncs again after any saved state has been
		// restored, so the indicator matches the drawer.
		mDrawerToggle.syncState();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can refresh after rotation or another configuration change.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private void initViewPage() {
		mViewPager = (ViewPager) findViewById(R.id.vpPager);
		mViewPager.setOffscreenPageLimit(COUNT_OF_TAB);
		// Leaves a 20 pixel gap between adjacent pages while swiping.
		mViewPager.setPageMargin(20);
		mViewPager.setPageTransformer(false, new PageAlphaTransformer());

		List<Fragment> listFragment = new ArrayList<Fragment>();

		mFragments[0] = new RecommendFragment();
		mFragments[1] = new ResourceFragment();
		mFragments[2] = new DynamicFragment();

		listFragment.add(mFragments[0]);
		listFragment.add(mFragments[1]);
		listFragment.add(mFragments[2]);

		mSectionsPagerAdapter = new SectionsPagerAdapter(mContext, listFragment);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mSectionsPagerAdapter.notifyDataSetChanged();
		
		mHomePageTab = (HomePageTab) findViewById(R.id.vHomeTab);
		mHomePageTab.setTabListener(this);
		mHomePageTab.setViewPager(mViewPager);
	}

	@Override
	public void clickTab(int pos) {
		// Animates the pager to the tapped page.
		mViewPager.setCurrentItem(pos, true);
	}

	@Override
	public void onTabSelected(int pos) {
		// Leaving a page closes any open search; searchItem is still null before the menu exists.
		if(searchItem!=null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}
	}

	/**
	 * Serves the prebuilt fragments in list order; FragmentPagerAdapter calls getItem only for a
	 * position that has no fragment attached yet.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> mData;

		public SectionsPagerAdapter(Context context, List<Fragment> data) {
			// The context must be a FragmentActivity, or this cast throws.
			super(((FragmentActivity) context).getSupportFragmentManager());

			mData = data;
		}

		@Override
		public Fragment getItem(int position) {

			return mData.get(position);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public String getPageTitle(int position) {
			// No page titles are supplied.
			return null;
		}

		/**
		 * Swaps the list without notifying; the pager sees the change only after
		 * notifyDataSetChanged.
		 */
		public void setDate(List<Fragment> data) {
			this.mData = data;
		}
	}

	public void pressBtnAdd(View view) {
	}

	@Override
	public void onClick(View v) {
		// Each sidebar entry opens its screen or the share dialog, then logs the click with a
		// label for analytics.
		switch (v.getId()) {
		case R.id.vUser:
			UserActivity.startActivity(this);
			UmengAgent.clickSidebarItem("个人信息");
			break;
		case R.id.vHistory:
			HistoryActivity.startActivity(this);
			UmengAgent.clickSidebarItem("历史");
			break;
		case R.id.vCollect:
			CollectActivity.startActivity(this);
			UmengAgent.clickSidebarItem("收藏");
			break;
		case R.id.vShare:
			new ShareDialog(this).show();
			UmengAgent.clickSidebarItem("分享");
			break;
		case R.id.vSetting:
			SettingActivity.startActivity(this);
			UmengAgent.clickSidebarItem("设置");
			break;
		case R.id.vAbout:
			AboutActivity.startActivity(this);
			UmengAgent.clickSidebarItem("关于");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only with the drawer shut does a press count toward
		// exiting.
		if (mDrawerLayout.isDrawerOpen(layoutMenu)) {
			mDrawerLayout.closeDrawer(layoutMenu);
			openOrClose = false;
		} else {
			twiceFinish();
		}
	}
	
	/**
	 * Time of the last warning press; starting at 0 makes the first press always show the toast.
	 */
	private long exitTime = 0;
	private void twiceFinish() {
		// Example: a press at 10,000 ms stores that time; a press at 11,500 ms is within 2000 and
		// exits, while one at 12,500 ms shows the toast again and resets the time.
		if (System.currentTimeMillis() - exitTime > 2000){
	        Toast.makeText(HomeActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();                                
	        exitTime = System.currentTimeMillis();
	    }else{
            finish();
            // Ends the whole process after finishing the activity, not just this screen.
            System.exit(0);
	    }
	}
}
