/*
 * Shows the user's drop-off records: category, weight, time and earned amount. onStart and
 * pull-to-refresh both post a GET_DELIVER_RECORD query with the stored user ID. HttpJsonHandler
 * rebuilds four parallel lists from the reply, rounding weight and amount to whole numbers, and
 * then the adapter redraws. The lists are created in onCreate and shared with the adapter from
 * setupListView onward, so changes the handler makes to them reach the screen through
 * updateListView.
 */
package com.talnovex.znfl.Footprint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.Adapter.ListAdapterDeliverRecord;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverRecordActivity extends AppCompatActivity {

    private int RATE = 1;

    private String userId;
    private PopData popData;

    /**
     * Reused request body; each call puts the same two keys again.
     */
    private JSONObject jsonPara;

    //投递记录
    private HttpJson httpJson;
    private HttpJsonHandler httpJsonHandler;
    private ListView listDeliverRecord;
    private ListAdapterDeliverRecord listAdapterDeliverRecord;
    private RefreshLayout srRefresh;
    /**
     * Parallel lists, index-aligned per record, handed to the adapter in sort, weight, time, money
     * order.
     */
    private ArrayList<String> timeArray;
    private ArrayList<String> weightArray;
    private ArrayList<String> sortArray;
    private ArrayList<String> moneyArray;

    /**
     * The helpers exist from construction on. The Handler binds to the main thread, where the
     * activity is created, so replies are handled there.
     */
    public DeliverRecordActivity() {
        popData = new PopData();
        httpJson = new HttpJson();
        httpJsonHandler = new HttpJsonHandler();
        jsonPara = new JSONObject();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_record);
        ActivityManager.addActivity(this);

        //设置状态栏
        StatusBar.setStatusBarBgroundColor(DeliverRecordActivity.this, R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(DeliverRecordActivity.this);
        //设置ActionBar样式
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR,
                true, R.color.colorGreen, "投递记录");

        //设置记录List
        listDeliverRecord = (ListView)findViewById(R.id.list_deliver_record);
        sortArray = new ArrayList<>();
        weightArray = new ArrayList<>();
        timeArray = new ArrayList<>();
        moneyArray = new ArrayList<>();

        //联网参数
        userId = popData.popStringList(DeliverRecordActivity.this, "USER_INFO_ARRAY").get(0);
        Log.e("userid1", userId);
        setupListView();

        //设置刷新头
        srRefresh = (RefreshLayout) findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
        srRefresh.setRefreshHeader(new ClassicsHeader(this));
        // A pull posts the query again; finishRefresh in the handler ends the spinner.
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("userid2", userId);
                try {
                    jsonPara.put("flag", "GET_DELIVER_RECORD");
                    jsonPara.put("unique_id", userId);
                    String filePath = "https://www.app-server.example/hhhb_app/user/get_user_deliver_record.php";
                    httpJson.asyncPost(httpJsonHandler, filePath, jsonPara.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //刚进入本页面，立即从服务器中获取一次投递记录
        Log.e("user_id3", userId);
        try {
            jsonPara.put("flag", "GET_DELIVER_RECORD");
            jsonPara.put("unique_id", userId);
            String filePath = "https://www.app-server.example/hhhb_app/user/get_user_deliver_record.php";
            // A new Handler is made on every start and becomes the one the refresh listener uses
            // from then on; replies to earlier requests still reach the handler they were posted
            // with.
            httpJsonHandler = new HttpJsonHandler();
            httpJson.asyncPost(httpJsonHandler, filePath, jsonPara.toString());

        } catch (JSONException e) {
            e.printStackTrace();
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

    //投递记录列表相关操作
    //初始化记录列表
    private void setupListView() {
        // The lists go in sort, weight, time, money order, the same order updateListView uses.
        listAdapterDeliverRecord = new ListAdapterDeliverRecord(DeliverRecordActivity.this,
                sortArray, weightArray, timeArray, moneyArray);
        listDeliverRecord.setAdapter(listAdapterDeliverRecord);
    }
    //更新记录列表
    private void updateListView() {
        listAdapterDeliverRecord.update(sortArray, weightArray, timeArray, moneyArray);
        listAdapterDeliverRecord.notifyDataSetChanged();
    }

    //联网回调函数
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            Log.e("deliver-record-rec", recString);
            try {
                JSONObject jsonRec = new JSONObject(recString);
                // Only GET_DELIVER_RECORD replies are handled, and success is reported to the
                // header before the records are parsed.
                if (jsonRec.getString("flag").equals("GET_DELIVER_RECORD")) {
                    srRefresh.finishRefresh(true);
                    // Clearing first makes a reply replace the shown rows rather than extend them.
                    sortArray.clear();
                    weightArray.clear();
                    timeArray.clear();
                    moneyArray.clear();
                    // Records are under key "0"; the value is read as text and parsed as an array.
                    JSONArray arg = new JSONArray(jsonRec.getString("0"));
                    for (int i = 0; i < arg.length(); i++) {
                        jsonRec = arg.getJSONObject(i);
                        // Category and time are required: a missing one throws and jumps to the
                        // catch.
                        sortArray.add(jsonRec.getString("deliver_category"));
                        timeArray.add(jsonRec.getString("time"));

                        // Weight is optional, and a missing or non-numeric value counts as 0. %.0f
                        // rounds half up, so 2.5 becomes "3" and 2.4 becomes "2".
                        float oldNumber = (float) jsonRec.optDouble("deliver_weight", 0);
                        String newNumber = String.format("%.0f", oldNumber);
                        weightArray.add(newNumber);

                        // The amount gets the same default and rounding; for example 12.6 shows as
                        // "13".
                        oldNumber = (float) jsonRec.optDouble("money", 0);
                        newNumber = String.format("%.0f", oldNumber);
                        moneyArray.add(newNumber);
                    }
                    updateListView();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                // A body without a flag, or one that cannot be parsed, marks the refresh as
                // failed.
                srRefresh.finishRefresh(false);
            }
        }
    }
}
