/*
 * Shows the signed-in user's phone number and region as a two-row list and offers a logout button.
 * onCreate registers the activity with ActivityManager, wires the exit button, styles the status
 * bar and action bar, builds the list from the locally stored USER_INFO_ARRAY, and sets the
 * refresh layout to bounce-only scrolling. Logout deletes that stored list, finishes the
 * activities registered with ActivityManager and starts LogInActivity, while onDestroy removes
 * this activity from the manager again.
 */
package com.talnovex.znfl.Setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.LogInActivity;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.DataDeal.DeleteData;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends AppCompatActivity {
	//安全设置列表控件
	private ListView listSecurity;
	//安全设置列表控件列表项数据源
	private List<Map<String, Object>> listViewDataSource = new ArrayList<>();
	//安全设置列表控件适配器
	private SimpleAdapter listAdapter;
	//退出按钮
	private Button btnExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below, otherwise they would find
		// no views.
		setContentView(R.layout.activity_account);
		
		//将活动加入活动管理类
		ActivityManager.addActivity(this);

		//实例化控件和点击事件
		listSecurity = (ListView)findViewById(R.id.list_account);
		btnExit = (Button)findViewById(R.id.btn_exit);
		BtnClickListener btnClickListener = new BtnClickListener();
		btnExit.setOnClickListener(btnClickListener);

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
		// The title reuses the same string resource that SetupActivity shows for the row that
		// opens this screen.
		customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, getString(R.string.setup_accoun_security));

		//列表
		setListView();
		
		//实例化下拉刷新控件
		RefreshLayout srRefresh = (RefreshLayout)findViewById(R.id.sr_refresh);
		//不启用下拉刷新功能
		srRefresh.setEnableRefresh(false);
		//不启用上拉加载功能
		srRefresh.setEnableLoadMore(false);
		//下拉刷新控件— 设置纯滚动（独立功能）
		srRefresh.setEnablePureScrollMode(true);
		//下拉刷新控件 — 启用越界回弹功能
		srRefresh.setEnableOverScrollBounce(true);
		//下拉刷新控件 — 启用越界拖动功能（仿苹果effect）
		srRefresh.setEnableOverScrollDrag(true);
		//设置回弹动画执行耗时1500毫秒
		srRefresh.setReboundDuration(1500);
	}
	
	/**
	 * 重写onDestroy方法
	 */
	@Override
	protected void onDestroy() { 
		// Pairs with the addActivity call in onCreate so the manager's list matches the activities
		// still alive.
		super.onDestroy();

		//将活动移除活动管理类
		ActivityManager.removeActivity(this);
	}
	
	/**
	 * 重写onOptionsItemSelected方法
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item is handled here: finish() closes this screen and returning true
		// marks the event as consumed.
		switch (item.getItemId()) {
			//关闭当前窗体——销毁当前活动
			case android.R.id.home: finish(); return true;
		}
		return super.onOptionsItemSelected(item);
	}
		
	/**
	 * 列表
	 */
	private void setListView() {
		//列表项名称集合
		ArrayList<String> labArray = new ArrayList<>();
		//列表项内容集合
		ArrayList<String> contentArray = new ArrayList<>();
		//本地存储列表取得用户信息数组
		ArrayList<String> userInfoArray = new PopData().popStringList(AccountActivity.this, "USER_INFO_ARRAY");
		//手机区号[1]，手机电话[2]
		//手机号
		labArray.add(getString(R.string.account_phone));
		//地址
		labArray.add(getString(R.string.account_address));
	
		//手机号
		contentArray.add(userInfoArray.get(2));
		//地址
		if(userInfoArray.get(1).equals("86")) {
			// userInfoArray must hold at least three entries, with index 1 the area code and index
			// 2 the phone number; index 0 is not read. The code is compared as a string, so "86"
			// shows the localized China label and any other code, such as "1", is shown as it is.
			contentArray.add(getString(R.string.account_china));
		} else {
			contentArray.add(userInfoArray.get(1));
		}
	
		// labArray and contentArray are parallel two-entry lists, so row i pairs label i with
		// value i and each map becomes one list row.
		for(int i=0; i<labArray.size(); i++) {
			Map<String, Object> map = new HashMap<>();
			//文本框
			map.put("LAB", labArray.get(i));
			//Title
			map.put("CONTENT", contentArray.get(i));
			listViewDataSource.add(map);
		}
		
		// SimpleAdapter binds each map's LAB value to txt_lab and its CONTENT value to txt_content
		// in the list_account row layout, so the key array and the id array must stay in the same
		// order.
		listAdapter = new SimpleAdapter(AccountActivity.this, listViewDataSource, R.layout.list_account, 
				new String[]{"LAB", "CONTENT"}, 
				new int[]{R.id.txt_lab, R.id.txt_content});

		listSecurity.setAdapter(listAdapter);
	}
	
	/**
	 * 退出登录按钮点击事件
	 */
	class BtnClickListener implements View.OnClickListener {
		/**
		 * Logout order: the stored USER_INFO_ARRAY is deleted first, then every activity
		 * registered with ActivityManager, this one included, is closed, and only then is
		 * LogInActivity started from this context.
		 */
		@Override
		public void onClick(View v){
			//实例化DeleteData类
			DeleteData deleteData = new DeleteData();
			//删除本地存储信息
			deleteData.deleteList(AccountActivity.this, "USER_INFO_ARRAY");
			
			//销毁所有被加入活动管理类的活动
			ActivityManager.destroyAllActivity();
			
			//页面跳转到登录页面
			Intent intent = new Intent();
	    	intent.setClass(AccountActivity.this, LogInActivity.class);
	    	startActivity(intent);
		}
	}
}
