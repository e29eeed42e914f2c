/*
 * Shows the user's exchange history as a list. onCreate builds four empty parallel lists and binds
 * them to the adapter. Both onStart and pull-to-refresh post the same GET_EXCHANGE_RECORD query
 * for the stored user ID. HttpJsonHandler clears the lists, refills them with one entry per
 * returned record and tells the adapter to redraw, so each reply replaces the earlier rows instead
 * of adding to them. The refresh header is closed whenever a matching reply arrives.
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
import com.talnovex.znfl.Tools.Adapter.ListAdapterConsumeRecord;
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

public class ConsumeRecordActivity extends AppCompatActivity {

    /**
     * Reused request body; each request overwrites the same flag and unique_id keys.
     */
    private JSONObject jsonPara;
    private HttpJson httpJson;
    private HttpJsonHandler httpJsonHandler;
    private PopData popData;

    //用户ID
    private String uniqueId;

    //兑换记录表数据
    private ListView listConsumeRecord;
    private ListAdapterConsumeRecord listAdapterConsumeRecord;
    private RefreshLayout srRefresh;
    /**
     * The four lists stay index-aligned: position i in each describes the same record, because the
     * handler adds to all four for every entry.
     */
    private ArrayList<String> consumeMoneyArray;
    private ArrayList<String> obtainMoneyArray;
    private ArrayList<String> exchangeShopArray;
    private ArrayList<String> exchangeTiemArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record);

        //设置状态栏
        StatusBar.setStatusBarBgroundColor(ConsumeRecordActivity.this, R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(ConsumeRecordActivity.this);

        //设置ActionBar样式
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR,
                true, R.color.colorGreen, "兑换记录");

        consumeMoneyArray = new ArrayList<>();
        obtainMoneyArray = new ArrayList<>();
        exchangeShopArray = new ArrayList<>();
        exchangeTiemArray = new ArrayList<>();

        // These are created in onCreate, which always runs before onStart, so the first request
        // finds them ready; the Handler binds to the main thread here.
        popData = new PopData();
        httpJson = new HttpJson();
        httpJsonHandler = new HttpJsonHandler();
        jsonPara = new JSONObject();

        //读取用户ID
        uniqueId = popData.popStringList(ConsumeRecordActivity.this, "USER_INFO_ARRAY").get(0);

        listConsumeRecord = (ListView) findViewById(R.id.list_consume);
        // The adapter is bound before any data arrives, so the list starts empty.
        setupListView();

        //设置刷新头
        srRefresh = (RefreshLayout) findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
        srRefresh.setRefreshHeader(new ClassicsHeader(this));
        // A pull sends the same request as onStart; the header keeps spinning until the handler
        // calls finishRefresh.
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                try {
                    jsonPara.put("flag", "GET_EXCHANGE_RECORD");
                    jsonPara.put("unique_id", uniqueId);
                    String filePath = "http://www.app-server.example/hhhb_app/user/get_exchange_record.php";
                    httpJson.asyncPost(httpJsonHandler, filePath, jsonPara.toString());

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        //刚进入本页面，立即从服务器中获取一次兑换记录
        try {
            jsonPara.put("flag", "GET_EXCHANGE_RECORD");
            jsonPara.put("unique_id", uniqueId);
            String filePath = "http://www.app-server.example/hhhb_app/user/get_exchange_record.php";
            httpJson.asyncPost(httpJsonHandler, filePath, jsonPara.toString());

        }
        catch (JSONException e) {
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

    //消费记录列表相关操作
    //初始化记录列表
    private void setupListView() {
        // Disabling the ListView stops row clicks and selection, so the rows are for display only.
        listConsumeRecord.setEnabled(false);
        listAdapterConsumeRecord = new ListAdapterConsumeRecord(ConsumeRecordActivity.this,
                consumeMoneyArray, obtainMoneyArray, exchangeShopArray, exchangeTiemArray);
        listConsumeRecord.setAdapter(listAdapterConsumeRecord);
    }

    //更新记录列表
    private void updateListView() {
        // The same list objects the handler just refilled are passed in before the redraw is
        // requested.
        listAdapterConsumeRecord.update(consumeMoneyArray, obtainMoneyArray, exchangeShopArray, exchangeTiemArray);
        listAdapterConsumeRecord.notifyDataSetChanged();
    }

    //联网回调函数，解析服务器返回的兑换记录并更新列表
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            Log.e("consume-record-rec", recString);
            try {
                JSONObject jsonRec = new JSONObject(recString);
                // Only GET_EXCHANGE_RECORD replies are used. The header is closed before the
                // records are parsed, so a malformed record list still ends the spinner.
                if (jsonRec.getString("flag").equals("GET_EXCHANGE_RECORD")) {
                    srRefresh.finishRefresh(true);
                    // Clearing first makes each reply replace the shown rows rather than append to
                    // them.
                    consumeMoneyArray.clear();
                    obtainMoneyArray.clear();
                    exchangeShopArray.clear();
                    exchangeTiemArray.clear();
                    // Records sit under key "0". getString returns that value as text, which is
                    // then parsed as an array; an empty array gives an empty list.
                    JSONArray arg = new JSONArray(jsonRec.getString("0"));
                    for (int i = 0; i < arg.length(); i++) {
                        jsonRec = arg.getJSONObject(i);
                        // Every field is required: a missing one throws, which ends the loop
                        // before updateListView runs.
                        consumeMoneyArray.add(jsonRec.getString("consume_money"));
                        obtainMoneyArray.add(jsonRec.getString("obtain_money"));
                        exchangeShopArray.add(jsonRec.getString("convert_shop"));
                        exchangeTiemArray.add(jsonRec.getString("time"));
                    }
                    updateListView();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
