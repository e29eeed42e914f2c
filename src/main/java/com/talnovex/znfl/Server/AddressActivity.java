/*
 * Shows the signed-in user's saved addresses and lets each one be opened for editing, added or
 * deleted. Six parallel lists hold one column each, so index i across all of them is one address,
 * and the adapter draws from five of them while num stays in the activity. onStart and
 * pull-to-refresh post an ADDRESS_GET request; HttpJsonHandler rebuilds the lists from the reply.
 * A long press stores the row in longClickPositon and opens a confirm dialog whose DialogHandler
 * posts ADDRESS_DELETE, and a successful reply removes that same index from every list. Tapping a
 * row opens AddAddressActivity in update mode with that row's values, and the add button opens it
 * in add mode.
 */
package com.talnovex.znfl.Server;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.Adapter.ListAdapterAddress;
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

//AddressActivity：地址管理
public class AddressActivity extends AppCompatActivity {

    //组件
    private Button btnAddAddress;
    private ListView list;

    //通信数据
    private ArrayList<String> numArray;
    private ArrayList<String> nameArray;
    private ArrayList<String> phoneArray;
    private ArrayList<String> zoneArray;
    private ArrayList<String> addressArray;
    private ArrayList<String> defaultArray;//YES/NO

    //工具
    private PopData popData;
    private HttpJson httpJson;
    private HttpJsonHandler httpJsonHandler;
    /**
     * One JSON object is reused for every request; put replaces a key of the same name, so flag
     * and unique_id are overwritten each time.
     */
    private JSONObject jsonPara;

    //临时数据
    private String uniqueId;
    /**
     * Row index set by a long press and read later by both the dialog reply and the delete reply.
     */
    private int longClickPositon;

    private RefreshLayout srRefresh;

    private ListAdapterAddress listAdapterAddress;
    //-----------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        popData = new PopData();

        //状态栏
        StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);//设置状态栏背景色
        StatusBar.setStatusBarDarkMode(this);

        //ActionBar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true,R.color.colorGreen, getString(R.string.title_address));

        btnAddAddress =(Button)findViewById(R.id.btn_add_address);
        ClickListener clickListener = new ClickListener();
        btnAddAddress.setOnClickListener(clickListener);

        list = (ListView)findViewById(R.id.list);
        ListClickListener listClickListener = new ListClickListener();
        ListLongClickListener listLongClickListener = new ListLongClickListener();
        list.setOnItemClickListener(listClickListener);
        list.setOnItemLongClickListener(listLongClickListener);
        // setListView creates the lists and binds the adapter here, before any request is sent,
        // because the reply handler clears and fills these same lists.
        setListView();

        httpJson = new HttpJson();
        httpJsonHandler = new HttpJsonHandler();
        jsonPara = new JSONObject();
        ArrayList<String> userInfoArray = popData.popStringList(AddressActivity.this, "USER_INFO_ARRAY");
        // The first entry of the stored USER_INFO_ARRAY is used as the user's unique id for every
        // request.
        uniqueId = userInfoArray.get(0);

        srRefresh = findViewById(R.id.sr_refresh);//控制是否可下拉刷新
        // Pull-down refresh is on; the spinner is stopped by finishRefresh when the ADDRESS_GET
        // reply arrives.
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
        srRefresh.setRefreshHeader(new ClassicsHeader(this));
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                try {
                    jsonPara.put("flag", "ADDRESS_GET");
                    jsonPara.put("unique_id", uniqueId);
                    httpJson.asyncPost(httpJsonHandler, "https://www.address-api.example/hhhb_app/address/address_get.php", jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * onStart runs on first display and again on return from AddAddressActivity, so a saved add or
     * edit shows up after the reload.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //通过http获取地址列表
        try {
            jsonPara.put("flag", "ADDRESS_GET");
            jsonPara.put("unique_id", uniqueId);
            httpJson.asyncPost(httpJsonHandler, "https://www.address-api.example/hhhb_app/address/address_get.php", jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter keeps references to these list objects, so later changes to them only need a
     * notify to appear.
     */
    private void setListView(){
        numArray = new ArrayList<String>();
        nameArray = new ArrayList<String>();
        phoneArray = new ArrayList<String>();
        zoneArray = new ArrayList<String>();
        addressArray = new ArrayList<String>();
        defaultArray = new ArrayList<String>();

        listAdapterAddress = new ListAdapterAddress(this, nameArray, phoneArray, zoneArray, addressArray, defaultArray);
        list.setAdapter(listAdapterAddress);//listView绑定适配器
    }

    //更新列表
    private void updateListView(){
        // The same list objects are passed back to the adapter, then notifyDataSetChanged redraws
        // the rows.
        listAdapterAddress.updateListView(nameArray, phoneArray, zoneArray, addressArray, defaultArray);//更新适配器
        listAdapterAddress.notifyDataSetChanged();//刷新
    }

    //Handler：DialogHandler
    class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler acts only when arg1 is FLAG_DELETE_ADDRESS, the code passed to dialogErrorFunc when this
            // dialog was opened.
            if (msg.arg1 == ConstantValue.FLAG_DELETE_ADDRESS) {
                try {
                    jsonPara.put("flag", "ADDRESS_DELETE");
                    jsonPara.put("unique_id", uniqueId);
                    // The num at the long-pressed position tells the server which record to
                    // delete.
                    jsonPara.put("num", numArray.get(longClickPositon));
                    httpJson.asyncPost(httpJsonHandler, "https://www.address-api.example/hhhb_app/address/address_delete.php", jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //Handler：HttpJsonHandler
    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String recString =  msg.obj.toString();
            Log.e("address-rec", recString);
            try {
                JSONObject jsonObject = new JSONObject(recString);
                if(jsonObject.getString("flag").equals("ADDRESS_GET")){
                    // Ends the refresh animation on every GET reply, including the ones started
                    // from onStart.
                    srRefresh.finishRefresh(true);

                    // All six lists are cleared before refilling, so a reload replaces the rows
                    // instead of appending them.
                    numArray.clear();
                    nameArray.clear();
                    phoneArray.clear();
                    zoneArray.clear();
                    addressArray.clear();
                    defaultArray.clear();

                    // The records are read from the value under key "0", parsed as a JSON array;
                    // e.g. two objects there give two rows, each adding one entry to every list.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));
                    for(int i=0; i<jsonArray.length(); i++){
                        // jsonObject is reused for each array element; every element must have all
                        // six keys or the whole reload stops at that point.
                        jsonObject = jsonArray.getJSONObject(i);
                        numArray.add(jsonObject.getString("num"));
                        nameArray.add(jsonObject.getString("name"));
                        phoneArray.add(jsonObject.getString("phone"));
                        zoneArray.add(jsonObject.getString("zone"));
                        addressArray.add(jsonObject.getString("address"));
                        defaultArray.add(jsonObject.getString("is_default_address"));
                    }
                    updateListView();
                }else if(jsonObject.getString("flag").equals("ADDRESS_DELETE")){
                    // On a successful delete the row is removed locally from all six lists at the
                    // stored index, keeping them aligned without a new request.
                    String deleState = jsonObject.getString("dele_state");
                    if(deleState.equals("SUCCESS")){
                        numArray.remove(longClickPositon);
                        nameArray.remove(longClickPositon);
                        phoneArray.remove(longClickPositon);
                        zoneArray.remove(longClickPositon);
                        addressArray.remove(longClickPositon);
                        defaultArray.remove(longClickPositon);
                        updateListView();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    //Listener：ListLongClickListener
    class ListLongClickListener implements AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Saved because the delete happens later, in DialogHandler, after the user confirms.
            longClickPositon = position;
            //dialog：DialogTwoButton
            DialogTwoButton dialogTwoButton = new DialogTwoButton();
            DialogHandler dialogHandler = new DialogHandler();//Looper
            // FLAG_DELETE_ADDRESS is the code DialogHandler checks in arg1 before it sends the
            // delete.
            dialogTwoButton.dialogErrorFunc(
                    AddressActivity.this,
                    dialogHandler,
                    ConstantValue.FLAG_DELETE_ADDRESS,
                    getString(R.string.dialog_address_delete),
                    getString(R.string.dialog_address_deletes),
                    getString(R.string.cancel),
                    getString(R.string.delete)
            );

            // Returning true consumes the long press, so the normal item click that opens the
            // editor does not also fire.
            return true;
        }
    }

    //Listener：ListClickListener
    class ListClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes every column of the tapped row, including num, so the editor can prefill the
            // form and name the record in its update.
            Intent intent = new Intent();
            intent.setClass(AddressActivity.this, AddAddressActivity.class);
            intent.putExtra("FLAG_ADDRESS", "ADDRESS_UPDATE");
            intent.putExtra("NUM", numArray.get(position));
            intent.putExtra("NAME_OLD", nameArray.get(position));
            intent.putExtra("PHONE_OLD", phoneArray.get(position));
            intent.putExtra("ZONE_OLD", zoneArray.get(position));
            intent.putExtra("ADDRESS_OLD", addressArray.get(position));
            intent.putExtra("IS_DEFAULT_OLD", defaultArray.get(position));
            startActivity(intent);
        }
    }

    //Listener：ClickListener
    class ClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add_address://添加地址
                    Intent intent = new Intent();
                    intent.setClass(AddressActivity.this, AddAddressActivity.class);
                    // Add mode needs no other extras; the editor starts with an empty form.
                    intent.putExtra("FLAG_ADDRESS", "ADDRESS_ADD");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

}
