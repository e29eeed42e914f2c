/*
 * Hosts the three bottom-navigation tabs and checks for app upgrades. onCreate writes a fixed
 * USER_INFO_ARRAY when storage returns an empty list, builds the home, shop and mine fragments in
 * that order, and shows the one chosen by the FRAG_ITEM_POSITION extra. Each onStart launches
 * ParseXMLThread, whose reply reaches UpgradeHandler; a reply starting with "android" is split
 * into name, download url and description and passed to updateApk, which picks a forced prompt, an
 * optional prompt or none. Dialog buttons report back through DialogHandler, which downloads the
 * APK if storage permission is granted and otherwise offers the app settings page.
 */
package com.talnovex.znfl;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talnovex.znfl.Home.FragHome;
import com.talnovex.znfl.Mine.FragMine;
import com.talnovex.znfl.Shop.FragShop;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.DataDeal.SaveData;
import com.talnovex.znfl.Tools.Dialog.DialogForceUpgrade;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Dialog.DialogTwoBtnBig;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Upgrade.DownloadApk;
import com.talnovex.znfl.Tools.Upgrade.ParseXMLThread;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.talnovex.znfl.Tools.Version.VersionCode;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    public FragmentTransaction transaction;

    private int fragItemPosition;

    public BottomNavigationView  navigation;
    /**
     * Order is fixed: 0 home, 1 shop, 2 mine. Both navigation and FRAG_ITEM_POSITION index into
     * it.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    private DialogHandler dialogHandler;
    private UpgradeHandler upgradeHandler;

    /**
     * Set by UpgradeHandler before any upgrade dialog opens, and read by DialogHandler when the
     * download starts, so it holds the url from the latest reply.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityManager.addActivity(this);
        SaveData saveData = new SaveData();
        PopData  popData  = new PopData();
        ArrayList<String> userInfoArray = popData.popStringList(this, "USER_INFO_ARRAY");
        // The list uses the three-slot layout LogInActivity writes: id, country code, phone
        // number.
        if(userInfoArray.size() <= 0){
            userInfoArray.add("10000000001");
            userInfoArray.add("86");
            userInfoArray.add("13000000000");
            saveData.saveStingList(this, "USER_INFO_ARRAY", userInfoArray);
        }
        StatusBar.setStatusBarBgroundColor(this, R.color.colorLightGray);
        StatusBar.setStatusBarDarkMode(this);
        ActionBar actionBar                 = getSupportActionBar();
        actionBar.hide();
        //设置 fragmentview
        fragmentList.add(new FragHome());
        fragmentList.add(new FragShop());
        fragmentList.add(new FragMine());
        // Defaults to 0 (home). The value must be 0 to 2, or fragmentList.get throws in
        // setDefaultFragment.
        fragItemPosition = getIntent().getIntExtra("FRAG_ITEM_POSITION", 0);
        setDefaultFragment();
        //设置 navigation
        navigation =  (BottomNavigationView) findViewById(R.id.navigation);
        //未选中与选中时的颜色
        int[][] states    = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        int[]   colors    = new int[]{getResources().getColor(R.color.colorDarkGray), getResources().getColor(R.color.colorGreen)};
        ColorStateList csl = new ColorStateList(states, colors);
        navigation.setItemTextColor(csl);
        navigation.setItemIconTintList(csl);
        //listener navigation
        NavSelectedListener navSelectedListener = new NavSelectedListener();
        navigation.setOnNavigationItemSelectedListener(navSelectedListener);
        //handler
        dialogHandler  = new DialogHandler();
        upgradeHandler = new UpgradeHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back to the activity triggers another version
        // check.
        ParseXMLThread parseXMLThread = new ParseXMLThread(upgradeHandler, "http://www.app-server.example/upgrade/android/app/version_android.xml");
        parseXMLThread.start();
    }

    //设置默认的frament
    private void setDefaultFragment(){
        fragmentManager = getSupportFragmentManager();
        //开启事务
        transaction = fragmentManager.beginTransaction();
        //替换Fragment容器中的内容
        transaction.replace(R.id.frag_view, fragmentList.get(fragItemPosition));
        //提交事务
        transaction.commit();
    }

    class UpgradeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // "FINISH" needs no action, and "FAILED" shows a retry-later dialog. Any other reply
            // is treated as version data.
            if(msg.obj.toString().equals("FINISH")){

            }else if(msg.obj.toString().equals("FAILED")){
                DialogSingleText dialogSingleText = new DialogSingleText();
                dialogSingleText.dialogSingleTextFunc(MainActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                        getString(R.string.upgrade_failed), getString(R.string.dialog_try_later), getString(R.string.cancel));
            }else if(msg.obj.toString().substring(0, 7).equals("android")){
                int version = msg.arg1;
                // Example: obj "android#X#notes" splits into name "android", url "X" and
                // description "notes". The version number arrives separately in arg1.
                String[] strArray = msg.obj.toString().split("#");
                String description = strArray[2];
                String apkname     = strArray[0];
                url         = strArray[1];
                updateApk(apkname, version, description);
            }
        }
    }

    private void updateApk(String apkname, int checkVersion, String description){
        if(apkname.equals("android")){
            VersionCode versionCode = new VersionCode();
            long currentVersion = versionCode.getVersionCode(MainActivity.this);
            // A version equal to or older than the installed one shows nothing.
            if(checkVersion <= currentVersion){
               //版本不用更新
            }else{
                // The %5 test comes first, so 10 and 20 force an upgrade although they are even.
                // Against an installed 13: 14 shows nothing, 15 forces an upgrade and 17 offers a
                // later-or-now choice.
                if(checkVersion%5 == 0){
                    DialogForceUpgrade dialogForceUpgrade = new DialogForceUpgrade();
                    dialogForceUpgrade.dialogSingleTextFunc(MainActivity.this, dialogHandler, ConstantValue.FLAG_UPDATE_IMMEDATE,
                            getString(R.string.upgrade_version), description, getString(R.string.upgrade_immediately));
                }else if(checkVersion%2 == 0){
                    //偶数版本不提示更新
                }else if(checkVersion%2 == 1){
                    DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
                    dialogTwoBtnBig.dialogTwoBtnBigFunc(MainActivity.this, dialogHandler, ConstantValue.FLAG_UPDATE_IMMEDATE,
                            getString(R.string.upgrade_version), description, getString(R.string.dialog_deal_later), getString(R.string.upgrade_immediately));
                }
            }
        }
    }

    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int recFlag = msg.arg1;
            if(recFlag == ConstantValue.FLAG_UPDATE_IMMEDATE){
                // Without storage permission a dialog tagged FLAG_GO_SET opens; its confirm button
                // returns here through the settings branch.
                if ((ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) != android.content.pm.PackageManager.PERMISSION_GRANTED){
                    DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
                    dialogTwoBtnBig.dialogTwoBtnBigFunc(MainActivity.this, dialogHandler, ConstantValue.FLAG_GO_SET,
                            getString(R.string.dialog_reminder_warm), getString(R.string.upgrade_store_authority),
                            getString(R.string.cancel),getString(R.string.dialog_to_setup));
                }else{
                    // Progress and failure messages go to upgradeHandler, which shows the "FAILED"
                    // dialog.
                    DownloadApk downloadApk =  new DownloadApk(MainActivity.this, upgradeHandler, url);
                    downloadApk.loadNewVersionProgress();
                }
            }else if(recFlag == ConstantValue.FLAG_GO_SET){
                Intent mIntent = new Intent();
                // NEW_TASK is needed to start Settings as a separate task. The package Uri opens
                // this app's own details page.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                MainActivity.this.startActivity(mIntent);
            }
        }
    }

    //根据选择切换相应的Fragment
    class NavSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener{
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            fragmentManager = getSupportFragmentManager();
            //开启事务
            transaction = fragmentManager.beginTransaction();
            switch (menuItem.getItemId()){
                case R.id.navigation_home:
                    //替换Fragment容器中的内容
                    transaction.replace(R.id.frag_view, fragmentList.get(0));
                    //提交事务
                    transaction.commit();
                    return true;
                case R.id.navigation_voice:
                    //替换Fragment容器中的内容
                    transaction.replace(R.id.frag_view, fragmentList.get(1));
                    //提交事务
                    transaction.commit();
                    return true;
                case R.id.navigation_mine:
                    //替换Fragment容器中的内容
                    transaction.replace(R.id.frag_view, fragmentList.get(2));
                    //提交事务
                    transaction.commit();
                    return true;
            }
            // Returning false for an unknown item id leaves that item unselected.
            return false;
        }
    }
}
