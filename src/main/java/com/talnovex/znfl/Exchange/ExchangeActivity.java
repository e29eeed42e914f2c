/*
 * Lets the user turn points into an exchange request. onStart posts a GET_RECORD_SUM query for the
 * user ID read in onCreate. HttpJsonHandler stores the returned balance in remainPoints, shows it
 * rounded down to a hundred, and locks the input when it is under 100. The button listener checks
 * the typed amount against remainPoints, then either opens UserCheck with that amount or shows an
 * error dialog. The check depends on the reply having arrived: until then remainPoints is 0 and
 * every entry is refused.
 */
package com.talnovex.znfl.Exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.Check.UserCheck;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends AppCompatActivity {

    /**
     * Reused request body; each put in onStart overwrites the same two keys, so repeated starts
     * still send one flag and one ID.
     */
    private JSONObject jsonPara = new JSONObject();

    private PopData popData;
    private HttpJson httpJson;
    private HttpJsonHandler httpJsonHandler;

    private String userId;
    private EditText editExchange;
    private TextView txtRemainPoints;
    private Button btnExchange;
    /**
     * Balance from the server, truncated to whole points but not rounded to hundreds; it stays 0
     * until the first reply.
     */
    private int remainPoints;

    private DialogHandler dialogHandler;

    /**
     * The Handler binds to the thread that constructs the activity, which is the main thread, so
     * network replies are handled where views may be touched.
     */
    public ExchangeActivity() {
        popData = new PopData();
        httpJson = new HttpJson();
        httpJsonHandler = new HttpJsonHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        //设置状态栏
        StatusBar.setStatusBarBgroundColor(ExchangeActivity.this, R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(ExchangeActivity.this);

        //设置ActionBar样式
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR,
                true, R.color.colorGreen, "积分兑换");

        editExchange = findViewById(R.id.edit_exchange);
        txtRemainPoints = findViewById(R.id.txt_remain_points);

        btnExchange = findViewById(R.id.btn_exchange);
        ClickListener clickListener = new ClickListener();
        btnExchange.setOnClickListener(clickListener);

        //读取用户ID
        userId = popData.popStringList(ExchangeActivity.this, "USER_INFO_ARRAY").get(0);

        //设置刷新头
        RefreshLayout srRefresh = (RefreshLayout) findViewById(R.id.sr_refresh);
        // Pull-to-refresh and load-more are turned off; only the overscroll bounce remains.
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //刚进入本页面，立即从服务器中获取一次积分
        try {
            jsonPara.put("flag", "GET_RECORD_SUM");
            jsonPara.put("unique_id", userId);
            String url_get_remain_points = "http://www.app-server.example/hhhb_app/user/get_user_deliver_sum.php";
            httpJson.asyncPost(httpJsonHandler, url_get_remain_points, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Button点击处理函数
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty field does nothing. While the field is disabled it holds the no-points
            // message, which fails parseInt and also returns silently.
            if (!editExchange.getText().toString().equals("")) {
                //读取兑换积分数，必须为100的整数倍，且不超过剩余积分
                int exchangePoints;
                try {
                    exchangePoints = Integer.parseInt(editExchange.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Accepts positive multiples of 100 up to the unrounded balance: with remainPoints
                // 257, 200 passes while 300 and 150 open the error dialog.
                if (exchangePoints > 0 && exchangePoints % 100 == 0 && exchangePoints <= remainPoints) {
                    Intent intent = new Intent();
                    intent.setClass(ExchangeActivity.this, UserCheck.class);
                    // UserCheck receives the amount as an int extra under EXCHANGE_POINTS.
                    intent.putExtra("EXCHANGE_POINTS", exchangePoints);
                    startActivity(intent);
                }
                else {
                    DialogHandler dialogHandler = new DialogHandler();
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    dialogSingleText.dialogSingleTextFunc(ExchangeActivity.this, dialogHandler, 0,
                            "兑换错误", "请输入剩余积分内100悟空币的整数倍", "关闭");
                }
            }
        }
    }

    //菜单点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //链接网络回调
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the raw response text that asyncPost delivers.
            String recString = msg.obj.toString();
            Log.e("http", recString);
            try {
                JSONObject jsonRec = new JSONObject(recString);
                // Only replies tagged GET_RECORD_SUM are handled; any other flag is ignored.
                if (jsonRec.getString("flag").equals("GET_RECORD_SUM")) {
                    //显示剩余积分（按100取整），不足100时禁止输入兑换
                    remainPoints = (int) Float.parseFloat(jsonRec.getString("money"));
                    txtRemainPoints.setText(remainPoints / 100 * 100 + "");
                    // Below 100 no valid multiple exists, so the field gets a message and is
                    // disabled. Otherwise it is cleared and re-enabled, which also wipes any
                    // amount typed before a refetch.
                    if (remainPoints < 100) {
                        editExchange.setText("无积分可兑换");
                        editExchange.setEnabled(false);
                    }
                    else {
                        editExchange.setText("");
                        editExchange.setEnabled(true);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //兑换错误对话框回调
    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Reads which dialog button was pressed; the dialog is informational, and nothing
            // further is done with the choice.
            int btnSelected = msg.arg1;
        }
    }
}
