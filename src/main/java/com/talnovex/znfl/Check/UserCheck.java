/*
 * Exchanges points by sending the entered user name and password, plus a point amount, to an
 * exchange service. The three handlers chain the steps. ExchangeHandler reads the exchange reply
 * and, on code 0, posts a save record to a second server. HttpJsonHandler reads that server's
 * echo, stores the credentials and shows a success dialog. DialogHandler closes the screen only
 * after that success dialog. The handlers share the userName, passWord, jsonPara and
 * exchangePoints fields, so the click must fill them before any reply arrives.
 */
package com.talnovex.znfl.Check;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.DataDeal.SaveData;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCheck extends AppCompatActivity {

    private EditText editUserName;
    private EditText editPwd;
    private Button btnCheck;
    private String userName;
    private String passWord;
    /**
     * Holds whichever request body was built last: first the exchange request in onClick, then it
     * is replaced by the save record in ExchangeHandler.
     */
    private JSONObject jsonPara;
    private PopData popData;
    private HttpJson httpJson = new HttpJson();
    /**
     * Handler() binds to the looper of the thread that constructs it; these fields are initialised
     * with the activity, so replies are handled on the main thread where views can be touched.
     */
    private HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
    private ExchangeHandler exchangeHandler = new ExchangeHandler();
    private DialogHandler dialogHandler = new DialogHandler();
    /**
     * Filled from the EXCHANGE_POINTS intent extra in onCreate and stays 0 when the caller omits
     * it.
     */
    private int exchangePoints = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_check);
        StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(this);

        //actionbar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, "安全验证");

        editUserName = (EditText) findViewById(R.id.edit_username);
        editPwd = (EditText) findViewById(R.id.edit_pwd);
        btnCheck = (Button) findViewById(R.id.btn_check);
        ClickListener clickListener = new ClickListener();
        btnCheck.setOnClickListener(clickListener);

        exchangePoints = getIntent().getIntExtra("EXCHANGE_POINTS", 0);

        popData = new PopData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Index 0 is the user name, because HttpJsonHandler saves the list as user name then
        // password; nothing is prefilled before the first successful exchange.
        ArrayList<String> dGouUserArray = popData.popStringList(UserCheck.this, "D_GOU_USER_ARRAY");
        if (dGouUserArray.size() > 0) {
            editUserName.setText(dGouUserArray.get(0));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //返回键的id为android.R.id.home，所以这里直接finish()
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            userName = editUserName.getText().toString();
            passWord = editPwd.getText().toString();
            // Returns silently if either field is empty, with no message and no request, and the
            // button stays enabled.
            if (userName.equals("") || passWord.equals("")) {
                return;
            } else {
                jsonPara = new JSONObject();
                try {
                    jsonPara.put("username", userName);
                    jsonPara.put("password", passWord);
                    // The point value sent is ten times the extra, for example 50 becomes 500.
                    jsonPara.put("point", exchangePoints * 10);
                    // Disabled before posting so repeated taps cannot send a second exchange while
                    // one is pending.
                    btnCheck.setEnabled(false);
                    httpJson.asyncPost(exchangeHandler, "https://www.shop-partner.example/point/doExchange", jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //兑换状态
    class ExchangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply text is read from msg.obj and parsed as a JSON object; a non-JSON reply
            // falls to the outer catch, which re-enables the button.
            String recString = msg.obj.toString();
            Log.e("http", recString);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(recString);
                // Only code 0 continues to the save step; any other code re-enables the button and
                // shows the failure dialog.
                if (jsonObject.getInt("code") == 0) {
                    // The unique_id comes from the first entry of the stored USER_INFO_ARRAY list.
                    String uniqueId = popData.popStringList(UserCheck.this,"USER_INFO_ARRAY").get(0);
                    jsonPara = new JSONObject();
                    try {
                        jsonPara.put("flag", "SAVE_EXCHANGE");
                        jsonPara.put("unique_id", uniqueId);
                        jsonPara.put("consume_money", exchangePoints);
                        // Integer division, so 250 gives consume_money 250 and obtain_money 2, and
                        // any value below 100 gives 0.
                        jsonPara.put("obtain_money", exchangePoints/100);
                        jsonPara.put("convert_shop", "D商城");
                        // The save record reuses the exchange_time field from the exchange reply.
                        jsonPara.put("exchange_time", jsonObject.getString("exchange_time"));
                        httpJson.asyncPost(httpJsonHandler, "http://www.app-server.example/hhhb_app/user/save_exchange.php", jsonPara.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    btnCheck.setEnabled(true);
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    // Passes flag 0, which DialogHandler does not treat as success, so the screen
                    // stays open for another try.
                    dialogSingleText.dialogSingleTextFunc(UserCheck.this, dialogHandler, 0, "兑换失败", "网络繁忙或者密码错误", "关闭");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                btnCheck.setEnabled(true);
            }
        }
    }

    //保存兑换数据
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(recString);
                // Acts only when the server echoes the SAVE_EXCHANGE flag; any other reply is
                // ignored.
                if (jsonObject.getString("flag").equals("SAVE_EXCHANGE")) {
                    ArrayList<String> dGouUserArray = new ArrayList<String>();
                    dGouUserArray.add(userName);
                    dGouUserArray.add(passWord);
                    SaveData saveData = new SaveData();
                    // Stored as a two-entry list, user name then password, which onStart reads
                    // back on later visits.
                    saveData.saveStingList(UserCheck.this, "D_GOU_USER_ARRAY", dGouUserArray);
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    dialogSingleText.dialogSingleTextFunc(UserCheck.this, dialogHandler, ConstantValue.FLAG_EXCHANGE_SUCCESS, "兑换成功", "您可以登录D商城查看余额", "关闭");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //关闭兑换页面
    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the dialog opened with FLAG_EXCHANGE_SUCCESS closes the activity; closing the
            // failure dialog keeps the form open.
            if (msg.arg1 == ConstantValue.FLAG_EXCHANGE_SUCCESS) {
                finish();
            }
        }
    }
}
