/*
 * Runs sign-in by phone number. Pressing the code button with a valid mobile number starts a
 * 60-second countdown on that button and posts the number to a message endpoint. AliCheckHandler
 * handles the reply: it stores the returned code and the second the reply arrived. Pressing the
 * login button requires the same number, a matching numeric code and fewer than 600 seconds since
 * that reply, and then posts a USER_REGISTER request. HttpJsonHandler reads the register reply; on
 * SUCCESS it rewrites the stored USER_INFO_ARRAY, stops the countdown and opens MainActivity in
 * place of this screen.
 */
package com.talnovex.znfl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.hutool.core.lang.Validator;

import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.CountDown.CountDown;
import com.talnovex.znfl.Tools.DataDeal.DeleteData;
import com.talnovex.znfl.Tools.DataDeal.SaveData;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Dialog.DialogWaitNarrow;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Time.TimeStamp;
import com.talnovex.znfl.Tools.Values.ConstantValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends AppCompatActivity {

    private DeleteData deleteData;
    private SaveData   saveData;

    private DialogWaitNarrow dialogWaitNarrow;

    private HttpJson httpJson;

    private Handler aliCheckHandler;
    private Handler httpJsonHandler;

    private CountDown countDown;

    private EditText editPhoneNum;
    private EditText editCode;

    private Button btnCode;
    private Button btnLogin;

    /**
     * Number the last code request was sent for. Login compares the field against it, so a number
     * edited after requesting a code is rejected until a new code is requested.
     */
    private String PHONE_NUM = "";

    /**
     * Seconds from TimeStamp.getSecTime when the code reply arrived, and the code it carried. Both
     * stay 0 until a successful reply, so typing 0 before that still fails, because the elapsed
     * time since 0 is far above 600.
     */
    private long registerTime;
    private int  VERIFICATION_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(this);
        //准备 actionBar
        ActionBar          actionBar          = getSupportActionBar();
        CustomActionBar    customActionBar    = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, getString(R.string.login_register_or_login));
        // The activity is registered here and removed in onDestroy, so ActivityManager tracks it
        // only while it exists.
        ActivityManager.addActivity(this);
        //准备各种工具类
        saveData = new SaveData();
        deleteData = new DeleteData();
        httpJson = new HttpJson();
        //准备 Handler 接收数据
        aliCheckHandler = new AliCheckHandler();
        httpJsonHandler = new HttpJsonHandler();
        //准备控件
        editPhoneNum = (EditText) findViewById(R.id.edit_phone_num);
        editCode = (EditText)     findViewById(R.id.edit_code);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnLogin = (Button) findViewById(R.id.btn_login);
        //监听按钮
        BtnClickListener btnClickListener = new BtnClickListener();
        btnCode.setOnClickListener(btnClickListener);
        btnLogin.setOnClickListener(btnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    //actionBar 返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //按获取验证码：手机号正确则倒计时 60s 并请求发送验证码
    //按登录：手机号须与发送验证码时相同，验证码正确且在 10 分钟以内有效，则向服务器注册
    //注册成功后存 userinfo 0 = uniqueid, 1 = countrycode, 2 = phonenum，并跳转去主页
    class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int flagId = v.getId();
            switch (flagId){
                case R.id.btn_code:
                    try {
                        String phoneNum =  editPhoneNum.getText().toString();
                        if(!Validator.isMobile(phoneNum)){
                            DialogSingleText dialogSingleText = new DialogSingleText();
                            DialogHandler dialogHandler = new DialogHandler();
                            dialogSingleText.dialogSingleTextFunc(LogInActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                    getString(R.string.login_error_phone), getString(R.string.login_input_right_phone), getString(R.string.cancel));
                        }else{
                            // 60000 ms in total, ticking every 1000 ms, shown on btnCode. The
                            // reference is kept so a successful register can cancel it.
                            countDown = new CountDown(btnCode, 60000, 1000);
                            countDown.start();
                            // The number is recorded as soon as the request is sent, before any
                            // reply, so login checks against it even if sending later fails.
                            PHONE_NUM = phoneNum;
                            JSONObject jsonParam = new JSONObject();
                            jsonParam.put("phoneNumber", phoneNum);
                            httpJson.asyncPost(aliCheckHandler, "http://www.app-server.example:6300/sendMessage", jsonParam.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(LogInActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                getString(R.string.login_code_send_fail), getString(R.string.login_retry_later), getString(R.string.cancel));
                    }
                    break;
                case R.id.btn_login:
                    //看手机号是否正确
                    String phoneNum =  editPhoneNum.getText().toString();
                    // PHONE_NUM starts empty, so login before any code request always falls to the
                    // wrong-number dialog.
                    if(Validator.isMobile(phoneNum) && PHONE_NUM.equals(phoneNum)){
                        String    code      =  editCode.getText().toString();
                        TimeStamp timeStamp = new TimeStamp();
                        // Example: a code reply at second 1000 lets login succeed at 1599 (599 <
                        // 600) but not at 1600.
                        long      timeNow   = Long.valueOf(timeStamp.getSecTime());
                        //验证码为空或不是数字时视为错误
                        boolean   codeRight;
                        try{
                            // An empty or non-numeric entry such as "12a" throws and counts as
                            // wrong; "0123" parses to 123 and matches a stored 123.
                            codeRight = VERIFICATION_CODE == Integer.parseInt(code);
                        }catch (NumberFormatException e){
                            codeRight = false;
                        }
                        if(codeRight && (timeNow - registerTime) < 600){
                            try{
                                JSONObject jsonParam =  new JSONObject();
                                jsonParam.put("flag", "USER_REGISTER");
                                jsonParam.put("phone_num", PHONE_NUM);
                                // The reply is routed to HttpJsonHandler. A JSONException here is
                                // only printed, and no dialog appears.
                                httpJson.asyncPost(httpJsonHandler, "http://www.app-server.example/hhhb_app/user/register.php", jsonParam.toString());
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }else{
                            DialogSingleText dialogSingleText = new DialogSingleText();
                            DialogHandler    dialogHandler    = new DialogHandler();
                            dialogSingleText.dialogSingleTextFunc(LogInActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                    getString(R.string.login_error_code), getString(R.string.login_input_right_code), getString(R.string.cancel));
                        }
                    }else{
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(LogInActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                getString(R.string.login_error_phone), getString(R.string.login_input_right_phone), getString(R.string.cancel));
                    }
                    break;
            }
        }
    }

    class AliCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply text must be JSON with an int "code", where 0 means sent. Its "data" field
            // is itself a JSON string whose own "code" is the verification number.
            String resString = msg.obj.toString();
            try {
                JSONObject codeObj = new JSONObject(resString);
                int code = codeObj.getInt("code");
                if(code == 0){
                    Toast.makeText(LogInActivity.this, getString(R.string.login_code_send_succ), Toast.LENGTH_SHORT).show();
                    String verifyCodeString = codeObj.getString("data");
                    codeObj = new JSONObject(verifyCodeString);
                    // Each successful reply overwrites the code and restarts the 600-second
                    // window, so only the latest code is accepted.
                    VERIFICATION_CODE = codeObj.getInt("code");
                    TimeStamp timeStamp = new TimeStamp();
                    registerTime =  Long.valueOf(timeStamp.getSecTime());
                }else{
                    Toast.makeText(LogInActivity.this, getString(R.string.login_code_send_fail_and_retry_later), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class HttpJsonHandler extends  Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String resString = msg.obj.toString();
            try {
                JSONObject codeObj = new JSONObject(resString);
                if(codeObj.getString("flag").equals("USER_REGISTER")){
                    if(codeObj.getString("register_state").equals("SUCCESS")){
                        // The list is deleted before saving, so it holds exactly three entries:
                        // unique_id, country code "86" and the recorded phone number.
                        deleteData.deleteList(LogInActivity.this, "USER_INFO_ARRAY");
                        ArrayList<String> userInfoArray = new ArrayList<>();
                        userInfoArray.add(codeObj.getString("unique_id"));
                        userInfoArray.add("86");
                        userInfoArray.add(PHONE_NUM);
                        saveData.saveStingList(LogInActivity.this, "USER_INFO_ARRAY", userInfoArray);
                        if(countDown != null){
                            countDown.cancel();
                        }
                        Intent intent = new Intent();
                        intent.setClass(LogInActivity.this, MainActivity.class);
                        startActivity(intent);
                        // This activity is removed through ActivityManager after starting
                        // MainActivity, so back does not return to sign-in.
                        ActivityManager.destroyActivity(LogInActivity.this);
                    }else if(codeObj.getString("register_state").equals("FAIL")){
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(LogInActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                getString(R.string.login_register_or_login_fail), getString(R.string.login_retry_later_or_connect_agent), getString(R.string.cancel));
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }


    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int recFlag = msg.arg1;
        }
    }
}
