/*
 * Shows the signed-in user's violation records in a read-only pull-to-refresh list loaded from a
 * server as JSON. Thirteen parallel string lists, one per field, are created in onCreate and all
 * passed to the adapter. onStart and each pull send a GET_VIOLATE_RECORD request through HttpJson,
 * and HttpJsonHandler replaces the lists from the reply and redraws. There are no item listeners,
 * and the only menu action closes the screen.
 */
package com.talnovex.znfl.Footprint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.Adapter.ListAdapterViolateRecord;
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

public class ViolateRecordActivity extends AppCompatActivity {

    private PopData popData = new PopData();
    private HttpJson httpJson;
    private HttpJsonHandler httpJsonHandler;
    /**
     * Reused for every request; the same two keys are overwritten each time, so repeated requests
     * send identical bodies.
     */
    private JSONObject jsonPara;

    /**
     * Holds the first element of the stored user info list and is sent as "unique_id" in each
     * request.
     */
    private String userId;

    private ListView listViolateRecord;
    private RefreshLayout srRefresh;
    private ListAdapterViolateRecord listAdapterViolateRecord;

    /**
     * Index i in each of these thirteen lists belongs to the same record; the handler clears and
     * fills all of them together so rows stay aligned.
     */
    private ArrayList<String> uniqueIdArray;
    private ArrayList<String> userNameArray;
    private ArrayList<String> phoneArray;
    private ArrayList<String> icCardArray;
    private ArrayList<String> deviceIdArray;
    private ArrayList<String> deviceNameArray;
    private ArrayList<String> sortArray;
    private ArrayList<String> weightArray;
    private ArrayList<String> moneyArray;
    private ArrayList<String> violateReasonArray;
    private ArrayList<String> violateAddressArray;
    private ArrayList<String> deliverTimeArray;
    private ArrayList<String> timeArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violate_record);

        httpJson = new HttpJson();
        httpJsonHandler = new HttpJsonHandler();
        jsonPara = new JSONObject();

        ArrayList<String> listUserInfo = popData.popStringList(this,"USER_INFO_ARRAY");
        // get(0) throws if the stored user info list is empty.
        userId = listUserInfo.get(0);

        StatusBar.setStatusBarBgroundColor(this,R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(this);

        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR,
                true, R.color.colorGreen, "违规记录");

        listViolateRecord = (ListView) findViewById(R.id.list_violate);
        uniqueIdArray = new ArrayList<>();
        userNameArray = new ArrayList<>();
        phoneArray = new ArrayList<>();
        icCardArray = new ArrayList<>();
        deviceIdArray = new ArrayList<>();
        deviceNameArray = new ArrayList<>();
        sortArray = new ArrayList<>();
        weightArray = new ArrayList<>();
        moneyArray = new ArrayList<>();
        violateReasonArray = new ArrayList<>();
        violateAddressArray = new ArrayList<>();
        deliverTimeArray = new ArrayList<>();
        timeArray = new ArrayList<>();
        // The lists must exist before this call, since the adapter is built from these exact list
        // objects and keeps them for later updates.
        setupListView();

        //下拉刷新
        srRefresh = findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);//惯性滑动
        srRefresh.setEnableOverScrollDrag(true);//越界拖动
        srRefresh.setReboundDuration(1500);//回弹动画时长（毫秒）
        srRefresh.setRefreshHeader(new ClassicsHeader(this));
        // A pull sends the same request as onStart; the handler ends the refresh animation when
        // the reply arrives.
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
                                           @Override
                                           public void onRefresh(RefreshLayout refreshlayout) {
                                               try {
                                                   jsonPara.put("flag", "GET_VIOLATE_RECORD");
                                                   jsonPara.put("unique_id", userId);
                                                   httpJson.asyncPost(httpJsonHandler,"https://www.server.example/hhhb_app/user/get_user_violate_record.php",
                                                           jsonPara.toString());
                                               } catch (JSONException e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                       }
        );
    }

    @Override
    protected void onStart() {
        // Fetching here reloads the records each time the screen becomes visible, not only on
        // first creation.
        super.onStart();

        try {
            jsonPara.put("flag", "GET_VIOLATE_RECORD");
            jsonPara.put("unique_id", userId);
            httpJson.asyncPost(httpJsonHandler,"https://www.server.example/hhhb_app/user/get_user_violate_record.php",
                    jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //控件触发
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The home (up) button closes the screen and returning true marks it handled; other
            // items go to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //初始化表
    private void setupListView()
    {
        // The argument order must match the adapter's constructor; passing the lists in another
        // order would pair values with the wrong fields.
        listAdapterViolateRecord = new ListAdapterViolateRecord(this,uniqueIdArray,userNameArray,phoneArray,
                icCardArray,deviceIdArray,deviceNameArray,sortArray,weightArray,moneyArray,violateReasonArray,
                violateAddressArray,deliverTimeArray,timeArray);
        listViolateRecord.setAdapter(listAdapterViolateRecord);
    }

    //更新表
    private void updateListView()
    {
        // update gets the same thirteen lists in the same order as the constructor, then
        // notifyDataSetChanged redraws the rows.
        listAdapterViolateRecord.update(uniqueIdArray,userNameArray,phoneArray,icCardArray,deviceIdArray,deviceNameArray,sortArray,weightArray,moneyArray,
                violateReasonArray,violateAddressArray,deliverTimeArray,timeArray);
        listAdapterViolateRecord.notifyDataSetChanged();
    }


    class HttpJsonHandler extends Handler
    {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // msg.obj is expected to carry the reply body, parsed below as a JSON object with a
            // "flag" field.
            String recString = msg.obj.toString();

            Log.e("violate-record-rec", recString);
            try {
                JSONObject jsonObject = new JSONObject(recString);

                // Only GET_VIOLATE_RECORD replies are handled; a reply with any other flag changes
                // nothing.
                if(jsonObject.getString("flag").equals("GET_VIOLATE_RECORD"))
                {
                    //下拉刷新状态的回调，true：成功，false：失败
                    srRefresh.finishRefresh(true);

                    //清空数据
                    uniqueIdArray.clear();
                    userNameArray.clear();
                    phoneArray.clear();
                    icCardArray.clear();
                    deviceIdArray.clear();
                    deviceNameArray.clear();
                    sortArray.clear();
                    weightArray.clear();
                    moneyArray.clear();
                    violateReasonArray.clear();
                    violateAddressArray.clear();
                    deliverTimeArray.clear();
                    timeArray.clear();

                    // Records arrive as a JSON array string under key "0"; each element needs all
                    // thirteen keys, so a reply with three elements gives every list three
                    // entries, while a missing key throws and leaves only the records read before
                    // it.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        jsonObject = jsonArray.getJSONObject(i);
                        uniqueIdArray.add(jsonObject.getString("unique_id"));
                        userNameArray.add(jsonObject.getString("user_name"));
                        phoneArray.add(jsonObject.getString("phone"));
                        icCardArray.add(jsonObject.getString("ic_card"));
                        deviceIdArray.add(jsonObject.getString("device_id"));
                        deviceNameArray.add(jsonObject.getString("device_name"));
                        sortArray.add(jsonObject.getString("sort"));
                        weightArray.add(jsonObject.getString("weight"));
                        moneyArray.add(jsonObject.getString("money"));
                        violateReasonArray.add(jsonObject.getString("violate_reason"));
                        violateAddressArray.add(jsonObject.getString("violate_address"));
                        deliverTimeArray.add(jsonObject.getString("deliver_time"));
                        timeArray.add(jsonObject.getString("time"));
                    }
                    // The view is redrawn once, after every record has been read.
                    updateListView();
                }
            } catch (JSONException e) {
                // A malformed reply or missing key ends the refresh animation as failed; since the
                // lists were already cleared, they may hold only part of the reply.
                e.printStackTrace();
                srRefresh.finishRefresh(false);
            }
        }
    }
}
