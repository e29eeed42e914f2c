/*
 * Shows the signed-in user's appointment records in a pull-to-refresh list loaded from a server as
 * JSON. Six parallel string lists hold one field each per record, indexed by list position, and
 * the adapter is handed four of them and redrawn after each change. Requests go out asynchronously
 * through HttpJson, and HttpJsonHandler tells replies apart by their "flag" value: ORDER_GET
 * replaces every list, while ORDER_DELETE removes the row whose position was stored at the last
 * long press. A tap opens RecoverActivity prefilled with the record's old values. A long press
 * asks for confirmation in a two-button dialog, and that dialog's handler sends the delete
 * request.
 */
package com.talnovex.znfl.Footprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.Operation.RecoverActivity;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.Adapter.ListAdapterOrderRecord;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.Dialog.DialogTwoButton;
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

public class OrderRecordActivity extends AppCompatActivity {

    private PopData popData = new PopData();
    private ListView listOrderRecord;
    private RefreshLayout srRefresh;

    /**
     * The six lists are parallel: index i in each holds one field of the same record, so every
     * add, clear and remove must touch all six together or rows drift apart.
     */
    private ArrayList<String> numArray;
    private ArrayList<String> nameArray;
    private ArrayList<String> phoneArray;
    private ArrayList<String> timeArray;
    private ArrayList<String> addressArray;
    /**
     * numArray and detaiArray are not given to the adapter; they only feed the click intent and
     * the delete request.
     */
    private ArrayList<String> detaiArray;
    private ListAdapterOrderRecord listAdapterOrderRecord;

    /**
     * Written by the long-click listener and read later by both the delete request and the delete
     * reply, so both steps act on the same row.
     */
    private int longClickPositon;

    private HttpJson httpJson;
    private HttpJsonHandler httpJsonHandler;
    /**
     * One JSONObject is reused for every request; put overwrites keys of the same name, so each
     * request sets "flag" and "unique_id" again before posting.
     */
    private JSONObject jsonPara;

    private String uniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);

        StatusBar.setStatusBarBgroundColor(this,R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(this);

        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR,
                true, R.color.colorGreen, "预约记录");

        listOrderRecord = findViewById(R.id.list_order);
        ListClickListener listClickListener = new ListClickListener();
        ListLongClickListener listLongClickListener = new ListLongClickListener();
        listOrderRecord.setOnItemClickListener(listClickListener);
        listOrderRecord.setOnItemLongClickListener(listLongClickListener);
        // Must run before any reply arrives, since the handler clears and fills the lists created
        // there.
        setupListView();

        httpJson = new HttpJson();
        httpJsonHandler = new HttpJsonHandler();

        jsonPara = new JSONObject();

        // The first element of the stored user info list is taken as the user's id; an empty list
        // would make get(0) throw.
        ArrayList<String> listUserInfo = popData.popStringList(this,"USER_INFO_ARRAY");
        uniqueId = listUserInfo.get(0);

        //下拉刷新
        srRefresh = findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);//惯性滑动
        srRefresh.setEnableOverScrollDrag(true);//越界拖动
        srRefresh.setReboundDuration(1500);//回弹动画时长（毫秒）
        srRefresh.setRefreshHeader(new ClassicsHeader(this));
        // A pull sends the same ORDER_GET request as onStart; the handler ends the refresh
        // animation when the reply comes back.
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
                                           @Override
                                           public void onRefresh(RefreshLayout refreshlayout) {
                                               try {
                                                   jsonPara.put("flag", "ORDER_GET");
                                                   jsonPara.put("unique_id", uniqueId);
                                                   httpJson.asyncPost(httpJsonHandler,"http://www.server.example/hhhb_app/order/order_get.php",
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
        super.onStart();

        // Fetching here rather than in onCreate reloads the list each time the screen becomes
        // visible again, for example on return from RecoverActivity.
        try {
            jsonPara.put("flag", "ORDER_GET");
            jsonPara.put("unique_id", uniqueId);
            httpJson.asyncPost(httpJsonHandler,"http://www.server.example/hhhb_app/order/order_get.php",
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
            // The home (up) button closes this screen and returning true marks the item handled;
            // other items go to the superclass.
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
        numArray = new ArrayList<>();
        nameArray = new ArrayList<>();
        phoneArray = new ArrayList<>();
        timeArray = new ArrayList<>();
        addressArray = new ArrayList<>();
        detaiArray = new ArrayList<>();

        // The adapter gets the same list objects that are later cleared and refilled, so update
        // plus notifyDataSetChanged is enough to redraw.
        listAdapterOrderRecord = new ListAdapterOrderRecord(this,nameArray,phoneArray,timeArray,addressArray);
        listOrderRecord.setAdapter(listAdapterOrderRecord);
    }

    //更新表
    private void updateListView()
    {
        listAdapterOrderRecord.update(nameArray,phoneArray,timeArray,addressArray);
        listAdapterOrderRecord.notifyDataSetChanged();
    }


    class HttpJsonHandler extends Handler
    {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // msg.obj is expected to carry the reply body, whose text is parsed as a JSON object
            // with a "flag" field.
            String recString = msg.obj.toString();
            Log.e("order-rec", recString);
            try {
                JSONObject jsonObject = new JSONObject(recString);

                // finishRefresh(true) runs before parsing, so a later parse error still reaches
                // the catch and calls finishRefresh(false).
                if(jsonObject.getString("flag").equals("ORDER_GET"))
                {
                    //下拉刷新状态的回调，true：成功，false：失败
                    srRefresh.finishRefresh(true);

                    // All lists are emptied first so the reply replaces rather than appends; if
                    // parsing fails partway, the lists keep only the records read so far and the
                    // view is not updated.
                    numArray.clear();
                    nameArray.clear();
                    phoneArray.clear();
                    addressArray.clear();
                    timeArray.clear();
                    detaiArray.clear();

                    // Records arrive as a JSON array string under key "0"; each element must have
                    // num, order_name, order_phone, order_address, order_time and order_detail, so
                    // a reply with two elements gives every list two entries.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        jsonObject = jsonArray.getJSONObject(i);

                        numArray.add(jsonObject.getString("num"));
                        nameArray.add(jsonObject.getString("order_name"));
                        phoneArray.add(jsonObject.getString("order_phone"));
                        addressArray.add(jsonObject.getString("order_address"));
                        timeArray.add(jsonObject.getString("order_time"));
                        detaiArray.add(jsonObject.getString("order_detail"));
                    }

                    updateListView();
                }
                else if(jsonObject.getString("flag").equals("ORDER_DELETE"))
                {
                    // Only a SUCCESS state removes the row locally, at the position stored by the
                    // last long press; any other state leaves the list unchanged.
                    if(jsonObject.getString("dele_state").equals("SUCCESS"))
                    {
                        numArray.remove(longClickPositon);
                        nameArray.remove(longClickPositon);
                        phoneArray.remove(longClickPositon);
                        timeArray.remove(longClickPositon);
                        addressArray.remove(longClickPositon);
                        detaiArray.remove(longClickPositon);

                        updateListView();
                    }
                }
            } catch (JSONException e) {
                // Any missing key or malformed reply lands here and ends the refresh animation as
                // failed.
                e.printStackTrace();
                srRefresh.finishRefresh(false);
            }
        }
    }

    //List点击事件监听器
    class ListClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(OrderRecordActivity.this, RecoverActivity.class);
            // ORDER_UPDATE marks an edit of an existing record; NUM identifies it and the *_OLD
            // extras carry its current values.
            intent.putExtra("FLAG_ORDER","ORDER_UPDATE");
            // position indexes the parallel lists directly, which holds because the adapter shows
            // them in the same order.
            intent.putExtra("NUM",numArray.get(position));
            intent.putExtra("NAME_OLD",nameArray.get(position));
            intent.putExtra("PHONE_OLD",phoneArray.get(position));
            intent.putExtra("ADDRESS_OLD",addressArray.get(position));
            intent.putExtra("TIME_OLD",timeArray.get(position));
            intent.putExtra("DETAIL_OLD",detaiArray.get(position));
            startActivity(intent);
        }
    }

    //List长按监听
    class ListLongClickListener implements AdapterView.OnItemLongClickListener
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the position is stored here; the delete request is sent later, when the dialog
            // reports the user's choice.
            longClickPositon = position;
            //跳出确认对话框选择是否删除
            DialogTwoButton dialogTwoButton = new DialogTwoButton();
            DialogHandler dialogHandler = new DialogHandler();
            // The dialog gets a new DialogHandler and FLAG_DELETE_ORDER, which the handler below
            // checks in msg.arg1 before acting.
            dialogTwoButton.dialogErrorFunc(OrderRecordActivity.this,dialogHandler,ConstantValue.FLAG_DELETE_ORDER,"删除预约",
                    getString(R.string.dialog_address_deletes),getString(R.string.cancel),getString(R.string.delete));
            // Returning true consumes the long press so no ordinary item click follows.
            return true;
        }
    }

    class DialogHandler extends Handler
    {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Only the delete-order flag triggers a request; other messages are ignored.
            if(msg.arg1 ==ConstantValue.FLAG_DELETE_ORDER)
            {
                try {
                    jsonPara.put("flag", "ORDER_DELETE");
                    jsonPara.put("unique_id", uniqueId);
                    // The num at the stored position names the record to delete, and the reply's
                    // ORDER_DELETE flag routes it back to the delete branch of HttpJsonHandler.
                    jsonPara.put("num", numArray.get(longClickPositon));
                    httpJson.asyncPost(httpJsonHandler,"http://www.server.example/hhhb_app/order/order_delete.php",
                            jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
