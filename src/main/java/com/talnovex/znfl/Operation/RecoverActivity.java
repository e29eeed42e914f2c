/*
 * Lets the user book a home pickup or edit an existing booking. The mode comes from the FLAG_ORDER
 * extra read in onCreate, and it should be "ORDER_ADD" or "ORDER_UPDATE". Tapping the time field
 * builds seven day labels and opens a PopOrderTime popup. PopWindowHandler then receives the
 * chosen day index and time and writes them into the field. The submit button checks the inputs
 * and posts a JSON body through HttpJson. HttpJsonHandler reads the reply's flag and saveState to
 * show a message, store the returned records and open OrderRecordActivity.
 */
package com.talnovex.znfl.Operation;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.hutool.core.lang.Validator;

import com.talnovex.znfl.Footprint.OrderRecordActivity;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.DataDeal.SaveData;
import com.talnovex.znfl.Tools.Date.CurrentDate;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.KeyBoard.Keyboard;
import com.talnovex.znfl.Tools.PopWindow.PopOrderTime;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Time.TimeStamp;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoverActivity extends AppCompatActivity {

    private Button btnSubmit;
    private EditText editName;
    private EditText editPhone;
    private EditText editDetail;
    private EditText editAddress;
    private TextView txtOrderTime;

    private PopData popData=new PopData();

    /**
     * Day labels for the next seven days, rebuilt on each tap of the time field; PopWindowHandler
     * indexes it with msg.arg2, so it must be filled before the popup reports a choice.
     */
    private ArrayList<String> dataArray;
    /**
     * Written only by PopWindowHandler as "day time"; in update mode it stays empty until a new
     * time is picked, because onCreate sets the old time directly on the field.
     */
    private String orderTime = "";  //用户选择的上门时间

    /**
     * flagOrder picks the add or update branch in onClick and the action bar title in onCreate;
     * num and the *Old values come from the launching Intent and are filled only in update mode,
     * where num is sent so the server knows which order is changed.
     */
    private String flagOrder, num, nameOld, phoneOld, addressOld, detailOld, timeOld;
    /**
     * One listener shared by the time field and the submit button, dispatched by view id; both
     * views are wired to it in onCreate.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_order_time:
                    TimeStamp timeStamp = new TimeStamp();
                    CurrentDate currentDate = new CurrentDate();
                    // The stamp advances by 60*60*24 = 86400 per loop, one day in seconds, so
                    // dataArray[0] is today's date and dataArray[6] the date six days later.
                    long currentTimeStamp = Long.valueOf(timeStamp.getSecTime());
                    dataArray = new ArrayList<>();
                    for (int i = 0; i < 7; i++) {
                        dataArray.add(currentDate.getDate(currentTimeStamp));
                        currentTimeStamp = currentTimeStamp + 60 * 60 * 24;
                    }
                    //  隐藏虚拟键盘
                    // Closes the soft keyboard so it does not stay open over the time popup.
                    Keyboard.hideKeyboard(RecoverActivity.this);

                    PopWindowHandler popWindowHandler = new PopWindowHandler();
                    // FLAG_ORDER_RECOVER is the code the popup returns in msg.arg1. PopWindowHandler
                    // acts only on it.
                    PopOrderTime popOrderTime = new PopOrderTime(RecoverActivity.this, popWindowHandler, ConstantValue.FLAG_ORDER_RECOVER,dataArray);
                    popOrderTime.showPopWindow();
                    break;
                case R.id.btn_submit:
                    HttpJson httpJson = new HttpJson();
                    HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
                    JSONObject jsonPara = new JSONObject();
                    // The user id is the first element of the stored USER_INFO_ARRAY list, so
                    // get(0) needs that list to hold at least one entry.
                    String userId = popData.popStringList(RecoverActivity.this, "USER_INFO_ARRAY").get(0);
                    String name = editName.getText().toString();
                    String phone = editPhone.getText().toString();
                    String address = editAddress.getText().toString();
                    String detail = editDetail.getText().toString();
                    // order_time is taken from the visible field, so in update mode an untouched
                    // field sends the old time that arrived in TIME_OLD.
                    String time = txtOrderTime.getText().toString();
                    String timeDate = orderTime.replace("年", "-").replace("月", "-").replace("日", "");

                    // A flag value matching neither branch makes the submit tap do nothing.
                    if (flagOrder.equals("ORDER_ADD")) {
                        // Every text field must be non-empty and the phone must pass Hutool's
                        // mobile-number check; a phone like "12345" fails and leads to the error
                        // dialog even when all other fields are filled.
                        if (!name.equals("")&& Validator.isMobile(phone)&&!address.equals("")&&!detail.equals("")&&!time.equals("")) {
                            try {
                                jsonPara.put("flag", "ORDER_ADD");
                                jsonPara.put("unique_id", userId);
                                jsonPara.put("order_name", name);
                                jsonPara.put("order_phone", phone);
                                jsonPara.put("order_address", address);
                                jsonPara.put("order_detail", detail);
                                jsonPara.put("order_time", time);
                                // The post is asynchronous; its outcome is handled only when
                                // HttpJsonHandler receives the reply.
                                httpJson.asyncPost(httpJsonHandler, "https://www.recycle-app.example/hhhb_app/order/order_save.php", jsonPara.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(RecoverActivity.this, "错误", Toast.LENGTH_SHORT).show();
                            DialogSingleText dialogSingleText = new DialogSingleText();
                            DialogHandler dialogHandler = new DialogHandler();
                            // FLAG_CANCEL reaches DialogHandler, which ignores every code, so
                            // the dialog only informs.
                            dialogSingleText.dialogSingleTextFunc(RecoverActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                    "提交失败", "内容不能为空，请重新填写", "确定");
                        }
                    } else if(flagOrder.equals("ORDER_UPDATE")){
                        // Same checks as the add branch; the request differs only in its flag and
                        // the extra num field that identifies the order.
                        if (!name.equals("") && Validator.isMobile(phone)&&!address.equals("")&&!detail.equals("")&&!time.equals("")) {
                            try {
                                jsonPara.put("flag", "ORDER_UPDATE");
                                jsonPara.put("unique_id", userId);
                                jsonPara.put("num", num);
                                jsonPara.put("order_name", name);
                                jsonPara.put("order_phone", phone);
                                jsonPara.put("order_address", address);
                                jsonPara.put("order_detail", detail);
                                jsonPara.put("order_time", time);
                                httpJson.asyncPost(httpJsonHandler, "https://www.recycle-app.example/hhhb_app/order/order_save.php", jsonPara.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(RecoverActivity.this, "错误", Toast.LENGTH_SHORT).show();
                            DialogSingleText dialogSingleText = new DialogSingleText();
                            DialogHandler dialogHandler = new DialogHandler();
                            dialogSingleText.dialogSingleTextFunc(RecoverActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                    "提交失败", "内容不能为空，请重新填写", "确定");
                        }

                    }
                    break;
            }
        }
    }

    //  使用Handler获取PopWindow数据
    class PopWindowHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == ConstantValue.FLAG_ORDER_RECOVER) {
                // For example arg2 = 1 with time text T gives tomorrow's label, a space, then T;
                // the result is both shown and kept in orderTime.
                orderTime=String.format("%s %s",dataArray.get(msg.arg2),msg.obj.toString());
                txtOrderTime.setText(orderTime);
            }
        }
    }

    //  对话框的处理函数
    class DialogHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                default:
                    break;
            }
        }
    }

    //  定义异步获取字符串的处理函数
    class HttpJsonHandler extends android.os.Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be non-null; its text is logged before it is parsed.
            String recString=msg.obj.toString();
            Log.e("user-order",recString);
            try {
                JSONObject jsonObject=new JSONObject(recString);
                // A reply flag other than ORDER_UPDATE or ORDER_ADD falls through both branches
                // and gives the user no feedback.
                if (jsonObject.getString("flag").equals("ORDER_UPDATE")){
                    String saveState=jsonObject.getString("saveState");
                    if (saveState.equals("SUCCESS")){
                        Toast.makeText(RecoverActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // A successful update opens the order list; this activity is not finished
                        // here, so it remains underneath.
                        Intent intent=new Intent();
                        intent.setClass(RecoverActivity.this,OrderRecordActivity.class);
                        startActivity(intent);
                    }else if(saveState.equals("SAME")){
                        Toast.makeText(RecoverActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(RecoverActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                "提交失败", "重复", "取消");
                    }else{
                        Toast.makeText(RecoverActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(RecoverActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                "提交失败", "未提交", "取消");
                    }
                }
                else if(jsonObject.getString("flag").equals("ORDER_ADD")){
                    String saveState=jsonObject.getString("saveState");
                    if(saveState.equals("SUCCESS")){
                        // The records are read under key "0" with getString and parsed again as an
                        // array, which works whether the value is a JSON array or a string holding
                        // one.
                        JSONArray jsonArray=new JSONArray(jsonObject.getString("0"));
                        for (int i=0;i<jsonArray.length();i++){
                            // jsonObject is reassigned to each record, so the reply object is no
                            // longer reachable after the loop starts.
                            jsonObject=jsonArray.getJSONObject(i);
                            String uniqueId=jsonObject.getString("unique_id");
                            String numOld=jsonObject.getString("num");
                            String nameOld=jsonObject.getString("order_name");
                            String phoneOld=jsonObject.getString("order_phone");
                            String addressOld=jsonObject.getString("order_address");
                            String timeOld=jsonObject.getString("order_time");
                            String detailOld=jsonObject.getString("order_detail");
                            // Element order is unique_id, num, name, phone, address, time, detail;
                            // time comes before detail here, unlike the order of fields in the
                            // request body.
                            ArrayList<String> orderRecord = new ArrayList<>();
                            orderRecord.add(uniqueId);
                            orderRecord.add(numOld);
                            orderRecord.add(nameOld);
                            orderRecord.add(phoneOld);
                            orderRecord.add(addressOld);
                            orderRecord.add(timeOld);
                            orderRecord.add(detailOld);
                            SaveData saveData = new SaveData();
                            // Called once per record, always with the same ORDER_RECORD_ARRAY key.
                            saveData.saveStingList(RecoverActivity.this, "ORDER_RECORD_ARRAY", orderRecord);
                        }
                        Toast.makeText(RecoverActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        intent.setClass(RecoverActivity.this,OrderRecordActivity.class);
                        startActivity(intent);
                        Log.e("?????-order",saveState);
                    }else if(saveState.equals("SAME")){
                        Toast.makeText(RecoverActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(RecoverActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                "提交失败", "重复", "取消");
                    }else{
                        Toast.makeText(RecoverActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(RecoverActivity.this, dialogHandler, ConstantValue.FLAG_CANCEL,
                                "提交失败", "未提交", "取消");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException, whether from malformed text or a missing key such as flag or
                // saveState, ends here with only a toast.
                Toast.makeText(RecoverActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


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
        setContentView(R.layout.activity_recover);
        ActivityManager.addActivity(this);  //将活动添加到活动管理中

        //  组件变量初始化
        editName = findViewById(R.id.edit_contact_name);
        editPhone = findViewById(R.id.edit_contact_phone);
        editAddress = findViewById(R.id.edit_contact_address);
        editDetail = findViewById(R.id.edit_description);
        btnSubmit=findViewById(R.id.btn_submit);
        txtOrderTime = findViewById(R.id.txt_order_time);

        //  按键监听器
        ClickListener clickListener = new ClickListener();
        txtOrderTime.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);


        //通过启动活动的Intent获取传入的数据
        Intent intent = getIntent();
        // The extra must be present: flagOrder.equals is called on it here, below, and on every
        // submit tap.
        flagOrder=intent.getStringExtra("FLAG_ORDER");
        // In update mode the form is prefilled from the extras, including the time field.
        if(flagOrder.equals("ORDER_UPDATE")){
            num=intent.getStringExtra("NUM");
            nameOld=intent.getStringExtra("NAME_OLD");
            phoneOld=intent.getStringExtra("PHONE_OLD");
            addressOld=intent.getStringExtra("ADDRESS_OLD");
            detailOld=intent.getStringExtra("DETAIL_OLD");
            timeOld=intent.getStringExtra("TIME_OLD");
            editName.setText(nameOld);
            editPhone.setText(phoneOld);
            editDetail.setText(detailOld);
            editAddress.setText(addressOld);
            txtOrderTime.setText(timeOld);
        }
        StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(this);

        //  ActionBar初始化
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        // The title depends on the mode; with neither flag resetActionBar is not called and the
        // action bar is left as it came.
        if(flagOrder.equals("ORDER_UPDATE")){
            customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, "修改预约");
        }else if(flagOrder.equals("ORDER_ADD")){
            customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, "上门预约");
        }

        //  smartRefreshLayout
        RefreshLayout srRefresh = findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
    }
}
