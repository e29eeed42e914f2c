/*
 * Lets the user enter one contact address and save it, either as a new record or as a change to an
 * existing one, depending on the FLAG_ADDRESS extra. In update mode onCreate fills the form from
 * the caller's extras, and the zone field is filled by a province/city/district picker rather than
 * typed. On save, ClickListener checks the inputs, builds a JSON body that matches the mode and
 * posts it asynchronously. HttpJsonHandler reads the reply and closes the screen only when the
 * server reports success. The mode string read once in onCreate is kept in flagAddress, and it
 * chooses both the title and the request sent later.
 */
package com.talnovex.znfl.Server;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.hutool.core.lang.Validator;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//AddAddressActivity：添加/修改地址
public class AddAddressActivity extends AppCompatActivity {

    //组件
    private Button btnSaveAddress;
    private ImageView imgLocation;
    private TextView txtZone;

    private EditText editName;
    private EditText editPhone;
    private EditText editAddress;

    private ToggleButton toggleDefault;

    //通信数据
    private String flagAddress;//ADDRESS_UPDATE/ADDRESS_ADD
    /**
     * Record key of the address being edited; it is set only in update mode and sent back as the
     * num field of the update request.
     */
    private String num;
    private String nameOld;
    private String phoneOld;
    private String zoneOld;
    private String addressOld;
    /**
     * The *Old fields hold the values passed in by the caller; in add mode they stay null and are
     * never read.
     */
    private String isDefaultOld;//YES/NO

    //工具
    private PopData popData;
    //-----------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        popData = new PopData();

        btnSaveAddress = (Button) findViewById(R.id.btn_save_address);
        imgLocation = (ImageView) findViewById(R.id.img_location);
        txtZone = (TextView) findViewById(R.id.txt_zone);

        toggleDefault = (ToggleButton) findViewById(R.id.toggle_default);

        ClickListener clickListener = new ClickListener();
        btnSaveAddress.setOnClickListener(clickListener);
        imgLocation.setOnClickListener(clickListener);
        txtZone.setOnClickListener(clickListener);
        toggleDefault.setOnClickListener(clickListener);

        editName = (EditText) findViewById(R.id.edit_name);
        editPhone = (EditText) findViewById(R.id.edit_pone);
        editAddress = (EditText) findViewById(R.id.edit_address);

        Intent intent = getIntent();
        flagAddress = intent.getStringExtra("FLAG_ADDRESS");
        // Only update mode reads the extras and prefills the form; in add mode every field starts
        // empty and the toggle keeps its layout default.
        if(flagAddress.equals("ADDRESS_UPDATE")){
            num=intent.getStringExtra("NUM");
            nameOld = intent.getStringExtra("NAME_OLD");
            phoneOld = intent.getStringExtra("PHONE_OLD");
            zoneOld = intent.getStringExtra("ZONE_OLD");
            addressOld = intent.getStringExtra("ADDRESS_OLD");
            isDefaultOld = intent.getStringExtra("IS_DEFAULT_OLD");

            editName.setText(nameOld);
            editPhone.setText(phoneOld);
            txtZone.setText(zoneOld);
            editAddress.setText(addressOld);
            // Only the exact string YES turns the toggle on; NO or any other value leaves it off.
            if(isDefaultOld.equals("YES")){
                toggleDefault.setChecked(true);
            }else{
                toggleDefault.setChecked(false);
            }
        }

        //状态栏
        StatusBar.setStatusBarBgroundColor(this, R.color.colorGreen);//设置状态栏背景色
        StatusBar.setStatusBarDarkMode(this);

        //ActionBar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        // The title follows the same flag; a value other than the two known ones leaves the action
        // bar unchanged.
        if(flagAddress.equals("ADDRESS_UPDATE")) {
            customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, getString(R.string.title_modify_address));
        }else if(flagAddress.equals("ADDRESS_ADD")){
            customActionBar.resetActionBar(this, actionBar, ConstantValue.FLAG_NORMAL_ACTIONBAR, true, R.color.colorGreen, getString(R.string.title_add_address));
        }

        // Refresh and load-more are both off, so the layout is used only for its pure-scroll
        // rebound effect over the form.
        RefreshLayout srRefresh = findViewById(R.id.sr_refresh);//控制是否可下拉刷新
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) arrow just closes this screen without saving anything.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Handler：HttpJsonHandler
    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is expected to carry the raw response body, which is logged before parsing.
            String recString =  msg.obj.toString();
            Log.e("address-rec", recString);
            try {
                // The reply's flag says which request it answers; both branches finish only when
                // save_state is SUCCESS, otherwise the form stays open as is, and an unparsable
                // reply is only printed.
                JSONObject jsonObject = new JSONObject(recString);
                if(jsonObject.getString("flag").equals("ADDRESS_ADD")){
                    String saveState = jsonObject.getString("save_state");
                    if(saveState.equals("SUCCESS")){
                        finish();
                    }
                }else if(jsonObject.getString("flag").equals("ADDRESS_UPDATE")){
                    String saveState = jsonObject.getString("save_state");
                    if(saveState.equals("SUCCESS")){
                        finish();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    //Listener：ClickListener
    class ClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_save_address://保存地址
                    //http：HttpJson
                    HttpJson httpJson = new HttpJson();
                    // Built inside the click callback on the main thread, so it binds to that
                    // looper and handleMessage may safely call finish.
                    HttpJsonHandler httpJsonHandler = new HttpJsonHandler();//Looper
                    JSONObject jsonPara = new JSONObject();

                    // The first entry of the stored USER_INFO_ARRAY is used as the user's unique
                    // id; an empty stored list would throw here.
                    ArrayList<String> userInfoArray = popData.popStringList(AddAddressActivity.this, "USER_INFO_ARRAY");
                    String uniqueId = userInfoArray.get(0);
                    String name = editName.getText().toString();
                    String phone = editPhone.getText().toString();
                    String zone = txtZone.getText().toString();
                    String address = editAddress.getText().toString();
                    // The toggle is sent as YES/NO, the same form AddressActivity passes in as
                    // IS_DEFAULT_OLD.
                    String isDefaultAddress = "NO";
                    if(toggleDefault.isChecked()){
                        isDefaultAddress = "YES";
                    }
                    if(flagAddress.equals("ADDRESS_ADD")){
                        // All four fields must be filled and the phone must pass the library's
                        // mobile-number check; if any test fails nothing is sent and no message is
                        // shown, e.g. phone "123" blocks the save.
                        if(!name.equals("") && Validator.isMobile(phone) && !zone.equals("") && !address.equals("")){
                            try {
                                jsonPara.put("flag", "ADDRESS_ADD");
                                jsonPara.put("unique_id", uniqueId);
                                jsonPara.put("name", name);
                                jsonPara.put("phone", phone);
                                jsonPara.put("zone", zone);
                                jsonPara.put("address", address);
                                jsonPara.put("is_default_address", isDefaultAddress);
                                httpJson.asyncPost(httpJsonHandler, "https://www.address-api.example/hhhb_app/address/address_save.php", jsonPara.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(flagAddress.equals("ADDRESS_UPDATE")){
                        // Same checks as add mode; the update body differs only by its flag and
                        // the extra num that names the record.
                        if(!name.equals("") && Validator.isMobile(phone) && !zone.equals("") && !address.equals("")){
                            try {
                                jsonPara.put("flag", "ADDRESS_UPDATE");
                                jsonPara.put("unique_id", uniqueId);
                                jsonPara.put("num", num);
                                jsonPara.put("name", name);
                                jsonPara.put("phone", phone);
                                jsonPara.put("zone", zone);
                                jsonPara.put("address", address);
                                jsonPara.put("is_default_address", isDefaultAddress);
                                httpJson.asyncPost(httpJsonHandler, "https://www.address-api.example/hhhb_app/address/address_save.php", jsonPara.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case R.id.img_location://地图定位

                    break;
                case R.id.txt_zone://选择所提供地区
                    // A new picker is built on each tap and set to show three levels: province,
                    // city and district.
                    JDCityPicker cityPicker = new JDCityPicker();
                    JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
                    jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
                    cityPicker.init(AddAddressActivity.this);
                    cityPicker.setConfig(jdCityConfig);
                    cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                        @Override
                        public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                            // The three names are joined with single spaces, e.g. "A B C", and
                            // this text is later sent unchanged as zone; cancelling leaves the old
                            // text.
                            txtZone.setText(province.getName() + " " + city.getName() + " " + district.getName());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    cityPicker.showCityPicker();
                    break;
                default:
                    break;
            }
        }
    }

}
