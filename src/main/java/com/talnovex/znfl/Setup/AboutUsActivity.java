/*
 * Shows the about-us screen from activity_about_us, colours the status bar green, and sets up a
 * normal action bar titled with the setup_about string; pressing its home arrow finishes the
 * activity.
 */
package com.talnovex.znfl.Setup;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;

/**
 * 关于我们
 */
public class AboutUsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		//设置状态栏背景色为自定义颜色
		StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);
		// Called after the colour is set; it clears the light-status-bar flag, so the icons are
		// drawn light on the green bar.
		StatusBar.setStatusBarLightMode(this);

		//自定义ActionBar
		ActionBar actionBar = getSupportActionBar();
		CustomActionBar customActionBar = new CustomActionBar();
		customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, getString(R.string.setup_about));
	}

	/**
	 * 返回键关闭当前窗体
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Returning true marks the home arrow as handled; every other item falls through to
			// the superclass.
			case android.R.id.home: finish(); return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
