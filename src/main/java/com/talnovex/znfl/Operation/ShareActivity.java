/*
 * Shows an invitation screen built around a QR code. onCreate styles the status bar and action bar
 * and decodes the launcher icon for use as the code's centre logo. It then generates a 400 by 400
 * code with CodeCreator for a fixed download address and puts it in the image view. The up button
 * closes the screen.
 */
package com.talnovex.znfl.Operation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yzq.zxinglibrary.encode.CodeCreator;

public class ShareActivity extends AppCompatActivity {

    private ImageView imgQrcode;
    //  选项菜单的选择事件函数
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //  活动生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        //  组件变量初始化
        imgQrcode=findViewById(R.id.img_qrcode);

        StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(this);

        //  ActionBar初始化
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, "邀请好友");


        Bitmap logo= BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        // The code image is 400 by 400 with the launcher icon embedded; it is regenerated every
        // time onCreate runs.
        Bitmap mBitmap = CodeCreator.createQRCode("http://www.recycle-app.example/download.php",400, 400, logo);

        imgQrcode.setImageBitmap(mBitmap);

        //  smartRefreshLayout
        RefreshLayout srRefresh = findViewById(R.id.sr_refresh);
        // Refresh and load-more are off, leaving only over-scroll drag and bounce with a 1500 ms
        // rebound.
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
    }
}
