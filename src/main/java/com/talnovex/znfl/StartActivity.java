/*
 * Runs the launch screen. It hides the action bar and starts a countdown on the skip button. It
 * shows a start image whose file name was cached under IMG_START by an earlier launch, and
 * requests a fresh name to cache for the next launch. After the delay, or when the skip button is
 * tapped, it opens MainActivity if USER_INFO_ARRAY has entries and LogInActivity otherwise, then
 * finishes. Each exit path and onDestroy cancel countDown and clear delayHandler, so only one of
 * the two paths navigates.
 */
package com.talnovex.znfl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talnovex.znfl.Tools.CountDown.CountDown;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.DataDeal.SaveData;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class StartActivity extends AppCompatActivity {
    private PopData popData;
    private CountDown countDown;
    private Button btnJump;
    /**
     * Kept as a field so the skip click and onDestroy can remove the pending delayed jump.
     */
    private Handler delayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        StatusBar.setStatusBarBgroundColor(this, R.color.colorWhite);
        StatusBar.setStatusBarDarkMode(this);

        //隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        //按钮
        btnJump = (Button) findViewById(R.id.btn_jump);
        BtnClickListener btnClickListener = new BtnClickListener();
        btnJump.setOnClickListener(btnClickListener);

        //倒计时
        countDown = new CountDown(btnJump, ConstantValue.JUMP_TIME, 1000);
        // The countdown drives the skip button over ConstantValue.JUMP_TIME in 1000 ms steps; the
        // delayed jump below uses the same constant.
        countDown.start();

        //Imageview 显示gif或者图片
        GifImageView img_gif = (GifImageView) findViewById(R.id.gif1);
        popData = new PopData();
        // The stored name comes from the server reply saved by HttpJsonHandler on an earlier
        // launch, so a new image appears one launch after the server changes it.
        String img_start = popData.popStringValue(StartActivity.this, "IMG_START");
        // With no cached name the bare folder URL is requested, so Glide shows the bundled
        // img_start drawable as placeholder and, if the load fails, as the error image.
        if (img_start.equals("")) {
            Glide.with(StartActivity.this).load(String.format("%s%s", "http://www.app-server.example/open/img_start/", img_start)).error(R.drawable.img_start).placeholder(R.drawable.img_start).into(img_gif);
        } else if (img_start.substring((img_start.length()) - 3).equals("gif")) {
            Glide.with(StartActivity.this).asGif().load(String.format("%s%s", "http://www.app-server.example/open/img_start/", img_start)).error(R.drawable.img_start).placeholder(R.drawable.img_start).into(img_gif);
        } else {
            Glide.with(StartActivity.this).load(String.format("%s%s", "http://www.app-server.example/open/img_start/", img_start)).error(R.drawable.img_start).placeholder(R.drawable.img_start).into(img_gif);
        }

        //JSON请求
        HttpJson httpJson = new HttpJson();
        JSONObject jsonPara = new JSONObject();
        HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
        try {
            // The package name is sent with the IMG_START flag; the reply is handled
            // asynchronously by HttpJsonHandler and only updates the cache.
            jsonPara.put("flag", "IMG_START");
            jsonPara.put("app_name", this.getApplication().getPackageName());
            httpJson.asyncPost(httpJsonHandler, "http://www.app-server.example/open/img_start/img_start.php", jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //延时跳转
        delayHandler = new Handler();
        // Fires one second before the countdown's total, so if JUMP_TIME were 5000 the jump would
        // happen after 4000 ms.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> userInfoArray = popData.popStringList(StartActivity.this, "USER_INFO_ARRAY");
                Intent intent = new Intent();
                if (userInfoArray.size() > 0) {
                    intent.setClass(StartActivity.this, MainActivity.class);
                } else {
                    intent.setClass(StartActivity.this, LogInActivity.class);
                }
                // Cancelled before leaving so the countdown stops updating the button of a
                // finished activity.
                if (countDown != null) {
                    countDown.cancel();
                }
                startActivity(intent);
                finish();
            }
        }, ConstantValue.JUMP_TIME - 1000);
    }

    class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_jump) {
                if (countDown != null) {
                    countDown.cancel();
                }
                // Removes the pending delayed jump so it cannot start a second copy of the next
                // screen after this manual skip.
                delayHandler.removeCallbacksAndMessages(null);

                // Uses the same routing rule as the delayed jump: any stored user info leads to
                // MainActivity, none leads to LogInActivity.
                ArrayList<String> userInfoArray = popData.popStringList(StartActivity.this, "USER_INFO_ARRAY");
                Intent intent = new Intent();
                if (userInfoArray.size() > 0) {
                    intent.setClass(StartActivity.this, MainActivity.class);
                } else {
                    intent.setClass(StartActivity.this, LogInActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }
    }

    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(recString);
                // Saves img_name only when the reply echoes the IMG_START flag; a malformed reply
                // is logged and the old cached name stays.
                if (jsonObject.getString("flag").equals("IMG_START")) {
                    SaveData saveData = new SaveData();
                    saveData.saveStringValue(StartActivity.this, "IMG_START", jsonObject.getString("img_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }
        // Clears the delayed jump so leaving the launch screen early, for example with back, does
        // not open the next screen afterwards.
        delayHandler.removeCallbacksAndMessages(null);
    }
}
