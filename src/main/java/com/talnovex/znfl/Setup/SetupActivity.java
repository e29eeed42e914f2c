/*
 * Presents the settings menu as a four-row list and opens the matching screen when a row is
 * tapped. onCreate registers with ActivityManager, styles the bars, attaches the item-click
 * listener, fills the list through ListAdapterSetup and sets the refresh layout to bounce-only
 * scrolling. The row order in setupListView and the position switch in ListClickListener must
 * agree, because the list position alone decides which activity is started.
 */
package com.talnovex.znfl.Setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.Adapter.ListAdapterSetup;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class SetupActivity extends AppCompatActivity {
	//设置列表控件
	private ListView listSetup;
	//设置列表控件列表项数据源
	private ArrayList<String> titleArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		
		//将活动加入活动管理类
		ActivityManager.addActivity(this);

		//设置状态栏背景色为自定义颜色
		StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);
		//设置状态栏的背景色为自定义颜色并且监听处理横竖屏幕切换
		StatusBar.setStatusBarLightMode(this);

		//获得当前Toolbar容器
		ActionBar actionBar = getSupportActionBar();
		//自定义ActionBar
		CustomActionBar customActionBar = new CustomActionBar();
		customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, getString(R.string.title_setup));

		//实例化控件
		listSetup = (ListView)findViewById(R.id.list_setup);
		//设置点击事件
		ListClickListener listClickListener = new ListClickListener();
		listSetup.setOnItemClickListener(listClickListener);
		
		//设置列表控件列表项数据源
		setupListView();
		
		//实例化下拉刷新控件
		RefreshLayout srRefresh = (RefreshLayout)findViewById(R.id.sr_refresh);
		//不启用下拉刷新功能
		srRefresh.setEnableRefresh(false);
		//不启用上拉加载功能
		srRefresh.setEnableLoadMore(false);
		//下拉刷新控件— — 设置纯滚动（独立功能）
		srRefresh.setEnablePureScrollMode(true);
		//下拉刷新控件— —启用越界回弹功能
		srRefresh.setEnableOverScrollBounce(true);
		//下拉刷新控件— —启用越界拖动功能（仿苹果effect）
		srRefresh.setEnableOverScrollDrag(true);
		//设置回弹动画执行耗时1500毫秒
		srRefresh.setReboundDuration(1500);
	}
	
	/**
	 * 重写onOptionsItemSelected方法
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/up closes the settings screen, and every other item falls through to the default
		// handling.
		switch (item.getItemId()) {
			//关闭当前窗体——销毁当前活动
			case android.R.id.home: finish(); return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 设置列表控件
	 */
	private void setupListView() {
		// Rows appear in insertion order, so indexes 0 to 3 here become positions 0 to 3 in
		// onItemClick, and adding or reordering a title needs the same change in that switch.
		titleArray = new ArrayList<>();
		//账户与安全
		titleArray.add(getString(R.string.setup_accoun_security));
		//App更新
		titleArray.add(getString(R.string.setup_app_update));
		//关于我们
		titleArray.add(getString(R.string.setup_about));
		//相关规定
		titleArray.add(getString(R.string.setup_provisions));

		// Only the title strings are handed to ListAdapterSetup; how each row is laid out is
		// decided inside that adapter.
		ListAdapterSetup listAdapterSetup = new ListAdapterSetup(SetupActivity.this, titleArray);
		listSetup.setAdapter(listAdapterSetup);
	}
	
	/**
	 * 设置列表点击事件
	 */
	class ListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// For example, tapping the third row gives position 2 and opens AboutUsActivity,
			// because positions map one-to-one onto the titles added in setupListView.
			switch (position) {
				//账户与安全
				case 0: intent.setClass(SetupActivity.this, AccountActivity.class); break;
				//App更新
				case 1: intent.setClass(SetupActivity.this, UpgradeActivity.class); break;
				//关于我们
				case 2: intent.setClass(SetupActivity.this, AboutUsActivity.class); break;
				//相关规定
				case 3: intent.setClass(SetupActivity.this, PrivateActivity.class); break;
			}
			// A new Intent is built on every click, so the target class set for one tap never
			// carries into the next.
			startActivity(intent);
		}
	}
}
