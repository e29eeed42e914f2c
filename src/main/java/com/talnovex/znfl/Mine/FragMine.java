/*
 * A fragment fills a personal summary screen with the user's deposit count, weight, money and day
 * totals, and offers links to record, address, account, setup and share screens. The totals are
 * fetched by posting a GET_RECORD_SUM request whenever the fragment starts and on each pull-down
 * refresh. HttpJsonHandler gets every server reply and tells them apart by their "flag" field.
 * DialogHandler receives text typed into the edit dialogs and posts IC card or bag binding
 * requests, whose replies come back through the same HttpJsonHandler. The user ID, the one
 * jsonPara object and the cached totals are shared by all of these paths.
 */
package com.talnovex.znfl.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.talnovex.znfl.Footprint.ConsumeRecordActivity;
import com.talnovex.znfl.Footprint.DeliverRecordActivity;
import com.talnovex.znfl.Footprint.OrderRecordActivity;
import com.talnovex.znfl.Footprint.ViolateRecordActivity;
import com.talnovex.znfl.Operation.ShareActivity;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Server.AddressActivity;
import com.talnovex.znfl.Setup.AccountActivity;
import com.talnovex.znfl.Setup.SetupActivity;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.Dialog.DialogSingleEdit;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Time.TimeStamp;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FragMine extends Fragment {

    private final String tag = "FragMine";

    private View ViewFrag;
    private Activity activity;

    private TimeStamp timeStamp;
    /**
     * popData, httpJson and the single jsonPara object are shared by onStart, the refresh listener
     * and DialogHandler; each request writes its flag and unique_id keys into the same object
     * before posting it.
     */
    private PopData popData = new PopData();
    private HttpJson httpJson = new HttpJson();
    /**
     * One handler takes the replies to all three request kinds, so the only thing that separates
     * them is the "flag" value each reply carries.
     */
    private HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
    private JSONObject jsonPara = new JSONObject();
    private DialogHandler dialogHandler;

    private ConstraintLayout constraintUser;
    private TextView txtSumDay;
    private TextView txtDeliver;
    private TextView txtWeight;
    private View viewInvite;
    private ImageView imgSetup;
    private TextView txtMoney;
    private TextView txtSumDeliver;
    private TextView txtSumWeight;
    private RefreshLayout srRefresh;
    private LinearLayout linearDeliverRecord;
    private LinearLayout linearOrderRecord;
    private LinearLayout linearConsumeRecord;
    private LinearLayout linearViolateRecord;
    private LinearLayout linearManagerAddress;
    private LinearLayout linearIc;
    private LinearLayout linearBandBag;

    /**
     * userId is set in onCreateView, before onStart first sends it. The sum fields hold the
     * strings from the last GET_RECORD_SUM reply and stay null until one arrives; because they
     * live on the fragment object, a re-created view is filled from them at once.
     */
    private String userId;
    private String deliverSum;
    private String weightSum;
    private String moneySum;
    private String daySum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewFrag = inflater.inflate(R.layout.frag_mine,container,false);
        activity = getActivity();
        //沉浸通知栏
        StatusBar.setStatusBarBgroundColor(activity, R.color.colorLightGray);
        StatusBar.setStatusBarDarkMode(activity);

        timeStamp = new TimeStamp();
        // dialogHandler is passed to every dialog this fragment opens, so both typed input and
        // dismissals come back to DialogHandler.
        dialogHandler = new DialogHandler();

        constraintUser = ViewFrag.findViewById(R.id.constraint_user);
        txtSumDay = ViewFrag.findViewById(R.id.txt_action_day);
        txtDeliver = ViewFrag.findViewById(R.id.txt_deliver);
        txtWeight = ViewFrag.findViewById(R.id.txt_weight);
        viewInvite = ViewFrag.findViewById(R.id.view_invite);
        imgSetup = ViewFrag.findViewById(R.id.img_setup);
        txtMoney = ViewFrag.findViewById(R.id.txt_money);
        txtSumDeliver = ViewFrag.findViewById(R.id.txt_sum_deliver);
        txtSumWeight = ViewFrag.findViewById(R.id.txt_sum_weight);
        linearDeliverRecord = ViewFrag.findViewById(R.id.linear_deliver_record);
        linearOrderRecord = ViewFrag.findViewById(R.id.linear_order_record);
        linearConsumeRecord = ViewFrag.findViewById(R.id.linear_consume_record);
        linearViolateRecord = ViewFrag.findViewById(R.id.linear_violate_record);
        linearManagerAddress = ViewFrag.findViewById(R.id.linear_manager_address);
        linearIc = ViewFrag.findViewById(R.id.linear_ic);
        linearBandBag = ViewFrag.findViewById(R.id.linear_band_bag);

        ClickListener clickListener = new ClickListener();
        constraintUser.setOnClickListener(clickListener);
        viewInvite.setOnClickListener(clickListener);
        imgSetup.setOnClickListener(clickListener);
        linearDeliverRecord.setOnClickListener(clickListener);
        linearOrderRecord.setOnClickListener(clickListener);
        linearConsumeRecord.setOnClickListener(clickListener);
        linearViolateRecord.setOnClickListener(clickListener);
        linearManagerAddress.setOnClickListener(clickListener);
        linearIc.setOnClickListener(clickListener);
        linearBandBag.setOnClickListener(clickListener);

        //得到用户ID
        userId = popData.popStringList(activity,"USER_INFO_ARRAY").get(0);
        //表面显示初始化
        txtDeliver.setText(deliverSum);
        txtWeight.setText(weightSum);
        txtSumDeliver.setText(deliverSum);
        txtSumWeight.setText(weightSum);
        txtMoney.setText(moneySum);
        txtSumDay.setText(daySum);
        //回弹刷新试图
        srRefresh = ViewFrag.findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        // Load-more is off, so only a pull-down starts the refresh listener; 1500 is the rebound
        // time in milliseconds.
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
        srRefresh.setRefreshHeader(new ClassicsHeader(activity));
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                try {
                    // This sends the same request as onStart. The refresh header keeps spinning
                    // until HttpJsonHandler calls finishRefresh.
                    jsonPara.put("flag","GET_RECORD_SUM");
                    jsonPara.put("unique_id",userId);
                    httpJson.asyncPost(httpJsonHandler,"http://www.app-server.example/hhhb_app/user/get_user_deliver_sum.php",jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return ViewFrag;
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes visible, so the totals are fetched again
        // after returning from any screen that ClickListener opened.
        super.onStart();

        try {
            jsonPara.put("flag","GET_RECORD_SUM");
            jsonPara.put("unique_id",userId);
            httpJson.asyncPost(httpJsonHandler,"http://www.app-server.example/hhhb_app/user/get_user_deliver_sum.php",jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //http的回应
    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // msg.obj holds the reply body as text, and it is logged at error level before
            // parsing.
            String recString = msg.obj.toString();
            Log.e("http",recString);
            try {
                JSONObject jsonObject = new JSONObject(recString);

                // A reply that parses but has none of the three known flags changes nothing and
                // does not finish the refresh.
                if (jsonObject.getString("flag") .equals("GET_RECORD_SUM")) {
                    //关闭刷新状态
                    srRefresh.finishRefresh(true);
                    //存储
                    deliverSum = jsonObject.getString("times");
                    weightSum = jsonObject.getString("weight");
                    moneySum = jsonObject.getString("money");
                    daySum = jsonObject.getString("days");
                    //文字更新
                    txtSumDeliver.setText(deliverSum);
                    txtSumWeight.setText(weightSum);
                    // The money string is parsed as a float and cast to int, which truncates
                    // toward zero: "12.75" shows as 12 and "-3.9" as -3.
                    txtMoney.setText(""+(int)Float.parseFloat(moneySum));
                    txtSumDay.setText(daySum);
                    txtDeliver.setText(deliverSum);
                    txtWeight.setText(weightSum);

                } else if (jsonObject.getString("flag") .equals("BAND_IC_CARD")) {
                    //绑定IC卡
                    String state = jsonObject.getString("state");
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    if (state.equals("SUCCESS")) {
                        dialogSingleText.dialogSingleTextFunc(activity,dialogHandler,ConstantValue.FLAG_CANCEL,"绑定成功","您可以使用该IC卡代替手机号登陆","关闭");
                    } else if (state.equals("IC_FAIL")) {
                        dialogSingleText.dialogSingleTextFunc(activity,dialogHandler,ConstantValue.FLAG_CANCEL,"绑定错误","该IC卡已被其他手机号绑定","取消");
                    } else if (state.equals("PHONE_FAIL")) {
                        dialogSingleText.dialogSingleTextFunc(activity,dialogHandler,ConstantValue.FLAG_CANCEL,"绑定错误","该手机号已绑定其他IC卡","取消");
                    } else if (state.equals("BANDED")) {
                        dialogSingleText.dialogSingleTextFunc(activity,dialogHandler,ConstantValue.FLAG_CANCEL,"绑定错误","该手机号已与此卡绑定","取消");
                    }
                } else if (jsonObject.getString("flag") .equals("BAND_LITTER")) {
                    //绑定垃圾袋
                    if (jsonObject.getString("band_state") .equals("SUCCESS")) {
                        Toast.makeText(activity, "绑定成功",Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("band_state") .equals("NULL")) {
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        dialogSingleText.dialogSingleTextFunc(activity,dialogHandler,ConstantValue.FLAG_CANCEL,"错误","垃圾袋编号不能为空","取消");
                    } else {
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        dialogSingleText.dialogSingleTextFunc(activity,dialogHandler,ConstantValue.FLAG_CANCEL,"绑定失败","尚未绑定","取消");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON, or any missing key, ends the refresh animation as
                // failed. This also happens when the bad reply belonged to a binding request.
                srRefresh.finishRefresh(false);
            }
        }
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each listed view id leads to one target, and an id not listed does nothing. The
            // Intent is built on every click but only the activity cases use it.
            int id = v.getId();
            Intent intent = new Intent();
            switch (id) {
                case R.id.constraint_user:
                    intent.setClass(activity, AccountActivity.class);
                    startActivity(intent);
                    break;

                case R.id.img_setup:
                    intent.setClass(activity, SetupActivity.class);
                    startActivity(intent);
                    break;

                case R.id.linear_deliver_record:
                    intent.setClass(activity, DeliverRecordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.linear_order_record:
                    intent.setClass(activity, OrderRecordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.linear_consume_record:
                    intent.setClass(activity, ConsumeRecordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.linear_violate_record:
                    intent.setClass(activity, ViolateRecordActivity.class);
                    startActivity(intent);
                    break;

                case R.id.linear_manager_address:
                    intent.setClass(activity, AddressActivity.class);
                    startActivity(intent);
                    break;

                case R.id.linear_ic:
                    DialogSingleEdit dialogSingleEdit = new DialogSingleEdit();
                    // FLAG_IC_BAND is what DialogHandler later reads from msg.arg1 to recognise
                    // the typed text as an IC card number.
                    dialogSingleEdit.dialogSingleEditFunc(activity,dialogHandler,ConstantValue.FLAG_IC_BAND,"绑定IC卡","请输入IC卡号","取消","现在绑定");
                    break;

                case R.id.linear_band_bag:
                    DialogSingleEdit dialogSingleEdits = new DialogSingleEdit();
                    // FLAG_LITTER_BAND sends the typed bag number down DialogHandler's second
                    // branch.
                    dialogSingleEdits.dialogSingleEditFunc(activity,dialogHandler,ConstantValue.FLAG_LITTER_BAND,"绑定垃圾袋","请输入编号","取消","确定");
                    break;

                case R.id.view_invite:
                    intent.setClass(activity, ShareActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    //弹窗输入的回调
    class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the flag given when the dialog was opened, and obj carries the text
            // that was entered.
            int recFlag = msg.arg1;
            String recString = msg.obj.toString();

            // Messages with any other flag, such as FLAG_CANCEL from the one-button dialogs, match
            // neither branch and are ignored.
            if (recFlag == ConstantValue.FLAG_IC_BAND) {
                // Only input of exactly ten characters is posted: "0123456789" is sent, while
                // "012345678" opens an error dialog and sends no request.
                if (recString.length() == 10) {
                    try {
                        jsonPara.put("flag", "BAND_IC_CARD");
                        jsonPara.put("unique_id", userId);
                        // unique_id and IC_card let the server match this user to the card; the
                        // reply's "state" is shown by HttpJsonHandler's BAND_IC_CARD branch.
                        jsonPara.put("IC_card", recString);
                        //httpPost
                        httpJson.asyncPost(httpJsonHandler, "https://www.app-server.example/hhhb_app/user/user_band_IC_card.php", jsonPara.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    dialogSingleText.dialogSingleTextFunc(activity, dialogHandler, ConstantValue.FLAG_CANCEL, "绑定错误", "卡号输入错误", "关闭");
                }
            } else if (recFlag == ConstantValue.FLAG_LITTER_BAND) {
                // The bag number is posted with no length or empty check here; empty input is left
                // to the server, whose "NULL" band_state HttpJsonHandler reports as an
                // empty-number error.
                try {
                    jsonPara.put("flag", "BAND_LITTER");
                    jsonPara.put("unique_id",userId);
                    jsonPara.put("bag_id",recString);
                    httpJson.asyncPost(httpJsonHandler, "http://www.app-server.example/hhhb_app/user/user_band_bag.php", jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
