/*
 * Shows the installed version name and, on request, checks a remote XML file for a newer Android
 * build and offers to download it. A button click starts ParseXMLThread, which reports to
 * upgradeHandler; that handler splits the reply, stores the download address in the shared url
 * field and calls updateApk, which compares version codes and shows an update prompt or an
 * up-to-date notice. Dialog button results come back to dialogHandler, which checks storage
 * permission before DownloadApk starts or opens this app's system settings page.
 */
package com.talnovex.znfl.Setup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Dialog.DialogTwoBtnBig;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Upgrade.DownloadApk;
import com.talnovex.znfl.Tools.Upgrade.ParseXMLThread;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.talnovex.znfl.Tools.Version.VersionCode;
import com.talnovex.znfl.Tools.Version.VersionName;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * url is written by UpgradeHandler and read later by DialogHandler, so a download only starts
 * after a version reply has been parsed.
 */
public class UpgradeActivity extends AppCompatActivity {
	//点击处理对话框弹出线程处理
	private Handler dialogHandler = new DialogHandler();
	//版本号文本框
	private TextView txtVersionName;
	//版本更新线程处理
	private Handler upgradeHandler;
	//检查更新按钮
	private Button btnCheckUpgrade;
	//当前版本名称
	private String currentVersionName;
	//下载文件地址
	private String url;
	//当前活动是否在前台运行
	private boolean flagActivity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);

		//设置状态栏背景色为自定义颜色
		StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);
		//设置状态栏的背景色为自定义颜色并且监听处理横竖屏幕切换
		StatusBar.setStatusBarLightMode(this);

		//获得当前Toolbar容器
		ActionBar actionBar = getSupportActionBar();
		//自定义ActionBar
		CustomActionBar customActionBar = new CustomActionBar();
		customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, getString(R.string.setup_app_update));

		//版本更新线程处理
		upgradeHandler =new UpgradeHandler();

		//实例化控件
		txtVersionName = (TextView)findViewById(R.id.txt_version_name);
		btnCheckUpgrade = (Button)findViewById(R.id.btn_check_upgrade);

		BtnCheckUpgradeListener btnCheckUpgradeListener = new BtnCheckUpgradeListener();
		btnCheckUpgrade.setOnClickListener(btnCheckUpgradeListener);

		//实例化VersionName方法
		VersionName versionName = new VersionName();
		//获取当前app版本名称
		currentVersionName = versionName.getAVersionName(UpgradeActivity.this);
		//设置版本号文本框内容
		txtVersionName.setText(getString(R.string.upgrade_version_name) + currentVersionName);

		//实例化下拉刷新控件
		RefreshLayout srRefresh = (RefreshLayout)findViewById(R.id.sr_refresh);
		//不启用下拉刷新功能
		srRefresh.setEnableRefresh(false);
		//不启用上拉加载功能
		srRefresh.setEnableLoadMore(false);
		//下拉刷新控件— —设置纯滚动（独立功能）
		srRefresh.setEnablePureScrollMode(true);
		//下拉刷新控件— —启用越界回弹功能
		srRefresh.setEnableOverScrollBounce(true);
		//下拉刷新控件— —启用越界拖动功能（仿苹果effect）
		srRefresh.setEnableOverScrollDrag(true);
		//设置回弹动画执行耗时1500毫秒
		srRefresh.setReboundDuration(1500);
	}
	
	/**
	 * onStart
	 */
	@Override
	protected void onStart() {
		// flagActivity stays true from onStart until onDestroy, because onStop does not clear it.
		super.onStart();
		//当前活动在前台运行
		flagActivity = true;
	}
	
	/**
	 * 重写onDestroy方法
	 */
	@Override
	protected void onDestroy() {
		// Clearing the flag makes UpgradeHandler skip updateApk for any version reply that arrives
		// after destruction.
		super.onDestroy();
		//当前活动已退出
		flagActivity = false;
	}
	
	/**
	 * 重写onOptionsItemSelected方法
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			//关闭当前窗体——销毁当前活动
			case android.R.id.home: finish(); return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * APK更新
	 */
	private void updateApk(String name, int checkVersion, String description) {
		//当前APK可以更新
		if(name.equals("android")) {
			//实例化VersionCode类
			VersionCode versionCode = new VersionCode();
			//获取当前app版本号
			long currentVersion = versionCode.getVersionCode(UpgradeActivity.this); 
			
			//当前APK版本号小于检查版本，可以更新
			if(checkVersion > currentVersion) {
				//实例化DialogTwoBtnBig类
				DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
				//弹出是否更新APK对话框
				dialogTwoBtnBig.dialogTwoBtnBigFunc(UpgradeActivity.this,
																dialogHandler,
																ConstantValue.FLAG_UPDATE_IMMEDATE,
																getString(R.string.upgrade_version),
																description,
																getString(R.string.dialog_deal_later),
																getString(R.string.upgrade_immediately));
			} else {
				//实例化DialogSingleText类
				DialogSingleText dialogSingleText = new DialogSingleText();
				//弹出当前是最新版提示对话框
				dialogSingleText.dialogSingleTextFunc(UpgradeActivity.this,
																dialogHandler,
																ConstantValue.FLAG_CANCEL,
																getString(R.string.dialog_reminder_warm), 
																getString(R.string.upgrade_latest_version),
																getString(R.string.confirm));
			}
		}
	}

	/**
	 * 消息处理类，专门用于处理对话框弹出
	 */
	class DialogHandler extends Handler {
		/**
		 * msg.arg1 is read as the flag the dialog was opened with, and only FLAG_UPDATE_IMMEDATE
		 * and FLAG_GO_SET lead to an action.
		 */
		@Override
		public void handleMessage(Message msg) {
			// For the update flag, WRITE_EXTERNAL_STORAGE must already be granted; if it is not, a
			// second dialog with FLAG_GO_SET is shown instead, and its result comes back into this
			// same handler.
			super.handleMessage(msg);
			//接收对话框编号
			int recFlag = msg.arg1;
			
			//现在就更新APK流程
			if(recFlag == ConstantValue.FLAG_UPDATE_IMMEDATE) { 
				//运行时需要动态获取文件写入的权限
				if(ContextCompat.checkSelfPermission(UpgradeActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					//实例化DialogTwoBtnBig类
					DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
					//弹出无权限对话框
					dialogTwoBtnBig.dialogTwoBtnBigFunc(UpgradeActivity.this,
																	dialogHandler,
																	ConstantValue.FLAG_GO_SET,
																	getString(R.string.dialog_reminder_warm),
																	getString(R.string.upgrade_store_authority),
																	getString(R.string.cancel),
																	getString(R.string.dialog_to_setup));
				} else {
					//实例化DownloadApk类，下载APK
					DownloadApk downloadApk = new DownloadApk(UpgradeActivity.this, upgradeHandler, url);
					//下载新版本
					downloadApk.loadNewVersionProgress();
				}
			}
			//点击“权限设置”按钮——跳转到APK设置页面
			else if(recFlag == ConstantValue.FLAG_GO_SET) {
				//实例化Intent
				Intent mIntent = new Intent();
				// The new-task flag, the app-details settings action and a package URI built from
				// this app's package name together open the system settings page for this app.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				mIntent.setData(Uri.fromParts("package", UpgradeActivity.this.getPackageName(), null));
				//页面跳转
				startActivity(mIntent);
			}
		}
	}
	
	/**
	 * 版本更新Handler
	 */
	class UpgradeHandler extends Handler {
		/**
		 * Example: obj "android#<address>#Bug fixes" with arg1 12 splits on '#' into the name
		 * "android", the address kept in url and the description "Bug fixes". An installed code of
		 * 10 gets the update prompt, and 12 or more gets the latest-version notice.
		 */
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is a status string: "FINISH" is ignored, "FAILED" shows the failure dialog,
			// and text starting with "android" is a version reply whose version code is in
			// msg.arg1.
			super.handleMessage(msg);
			
			//非下载完成消息
			if(!msg.obj.toString().equals("FINISH")) {
				//更新失败
				if(msg.obj.toString().equals("FAILED")) {
					//实例化DialogSingleText方法
					DialogSingleText dialogSingleText = new DialogSingleText();
					//弹出版本更新失败对话框
					dialogSingleText.dialogSingleTextFunc(UpgradeActivity.this,
																	dialogHandler,
																	ConstantValue.FLAG_CANCEL,
																	getString(R.string.upgrade_failed),
																	getString(R.string.dialog_try_later),
																	getString(R.string.cancel));
				//收到新版本信息
				} else if(msg.obj.toString().substring(0, 7).equals("android")) {
					//检查更新versionCode
					int version = msg.arg1;
					//名称+"#"+url+"#"+description
					String[] strArray = msg.obj.toString().split("#");
					
					//检查更新名称
					String name = strArray[0];
					//新版本APK下载地址
					url = strArray[1];
					//新版本APK说明信息
					String description = strArray[2];
					
					//当前活动在前台运行
					if (flagActivity) {
						//APK更新
						updateApk(name, version, description);
					}
				}
			}
		}
	}
	
	/**
	 * 检查更新按钮点击事件
	 */
	class BtnCheckUpgradeListener implements View.OnClickListener {
		@Override
		public void onClick(View v){
			//启用解析XML文件线程
			ParseXMLThread parseXMLThread = new ParseXMLThread(upgradeHandler,
					"https://www.updates.example/upgrade/android/app/version_android.xml");
			// start() runs the parse on its own thread, and its results reach upgradeHandler,
			// which was created in onCreate and therefore handles them on the main thread.
			parseXMLThread.start();
		}
	}
}
