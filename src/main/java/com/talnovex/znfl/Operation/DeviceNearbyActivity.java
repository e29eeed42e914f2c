/*
 * Shows a pull-to-refresh list of devices near the signed-in user, in the order the server returns
 * them. A location listener keeps mLat and mLng current, and each request, sent on every start and
 * on each pull, carries those coordinates with the user id read from the stored user info. The
 * reply arrives on HttpJsonHandler, which clears and refills seven string lists and passes them to
 * the list adapter. Location updates follow onStart and onStop, and a dialog leads to the app
 * settings page when fine location permission is missing.
 */
package com.talnovex.znfl.Operation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dlong.rep.dlocationmanager.DLocationTools;
import com.dlong.rep.dlocationmanager.DLocationUtils;
import com.dlong.rep.dlocationmanager.OnLocationChangeListener;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.Adapter.ListAdapterDeviceNearby;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.Dialog.DialogTwoBtnBig;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNearbyActivity extends AppCompatActivity {

    /**
     * Kept for the reverse-geocoding calls inside the location listener, where this would refer to
     * the listener rather than the activity.
     */
    private Context mContext = this;

    private static final String TAG = "获取定位信息";

    private String userId;
    /**
     * Last parsed device distance, treated as metres; it is only read inside the reply loop to
     * choose between the m and km labels.
     */
    private double distance;
    /**
     * Both start at 0.0 and change only when a non-null location arrives, so a request sent before
     * the first fix carries 0.0 for each.
     */
    private double mLat;  // 纬度
    private double mLng;  // 经度

    private HttpJson httpJson;
    private DialogHandler dialogHandler;
    private HttpJsonHandler httpJsonHandler;
    /**
     * One request object reused for every request; put() overwrites the same four keys each time,
     * so it always carries the latest user id and coordinates.
     */
    private JSONObject jsonPara;

    private ListView listDeviceDetailNearby;
    /**
     * Seven lists filled together by HttpJsonHandler, one value per device in each on a normal
     * pass; the adapter receives all seven in the same order at construction and on update.
     */
    private ArrayList<String> nameArray;
    private ArrayList<String> distanceArray;
    private ArrayList<String> cityArray;
    private ArrayList<String> textileArray;
    private ArrayList<String> plasticArray;
    private ArrayList<String> paperArray;
    private ArrayList<String> metalArray;

    private ListAdapterDeviceNearby listAdapterDeviceNearby;

    private RefreshLayout srRefresh;

    private PopData popData = new PopData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CustomActionBar customActionBar = new CustomActionBar();

        setContentView(R.layout.activity_device_nearby_list);
        ActivityManager.addActivity(this);
        /**
         * 设置状态栏背景色和状态栏文字黑色模式
         */
        StatusBar.setStatusBarBgroundColor(DeviceNearbyActivity.this,R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(DeviceNearbyActivity.this);

        /**
         * 自定义actionbar和内容
         */
        final ActionBar actionBar = getSupportActionBar();
        customActionBar.resetActionBar(DeviceNearbyActivity.this,actionBar,ConstantValue.FLAG_NORMAL_ACTIONBAR,true,R.color.colorGreen,"附近的设备");

        // Element 0 of the stored user info list is used as the unique_id in requests; if the
        // returned list is empty, get(0) throws IndexOutOfBoundsException.
        ArrayList<String> popInfoArray = popData.popStringList(this,"USER_INFO_ARRAY");
        userId = popInfoArray.get(0);

        listDeviceDetailNearby = (ListView) findViewById(R.id.list_device_nearby);
        nameArray = new ArrayList<>();
        distanceArray = new ArrayList<>();
        cityArray = new ArrayList<>();
        textileArray = new ArrayList<>();
        plasticArray = new ArrayList<>();
        paperArray = new ArrayList<>();
        metalArray = new ArrayList<>();

        // The adapter is bound to the still-empty lists before any request, so later replies only
        // need to refill the same lists and redraw.
        deviceNearbyListView();

        jsonPara = new JSONObject();
        httpJsonHandler = new HttpJsonHandler();
        httpJson = new HttpJson();
        dialogHandler = new DialogHandler();

        // Only shows a prompt when fine location is not granted; the dialog reports back through
        // dialogHandler with FLAG_GO_SET.
        authorize();

        // Setup order here is init with the application context, then register the listener whose
        // updates feed updateGPSInfo.
        DLocationUtils.init(getApplicationContext());
        DLocationUtils.getInstance().register(locationChangeListener);


        /**
         * 下拉更新
         */
        srRefresh = (RefreshLayout) findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        // The header springs back over 1500 ms after a pull.
        srRefresh.setReboundDuration(1500);
        srRefresh.setRefreshHeader(new ClassicsHeader(this));  // 设置dropdown样式为经典（Classics）
        srRefresh.setOnRefreshListener((new OnRefreshListener() {
            /**
             * 下拉更新
             * @param refreshlayout
             */
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                try {
                    // Same request as onStart, rebuilt so that a pull sends the coordinates known
                    // at this moment.
                    jsonPara.put("flag","GET_DISTANCE");
                    jsonPara.put("unique_id",userId);
                    jsonPara.put("user_lng",mLng);
                    jsonPara.put("user_lat",mLat);
                    httpJson.asyncPost(httpJsonHandler,"https://www.api-server.example/hhhb_app/user/get_device_distance.php",jsonPara.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Redraws from the current lists right away; the new data appears when
                // HttpJsonHandler refills the lists and redraws again.
                updateDeviceNearbyListView();
            }
        }));
    }

    /**
     * 开启定位
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the device list on every start, including a return from the settings page; the
        // coordinates sent are the last ones received, or 0.0 before any fix.
        try {
            jsonPara.put("flag","GET_DISTANCE");
            jsonPara.put("unique_id",userId);
            jsonPara.put("user_lng",mLng);
            jsonPara.put("user_lat",mLat);
            httpJson.asyncPost(httpJsonHandler,"https://www.api-server.example/hhhb_app/user/get_device_distance.php",jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DLocationUtils.getInstance().register(locationChangeListener);
    }

    /**
     * 退到后台时停止定位，onStart 再次注册
     */
    @Override
    protected void onStop() {
        super.onStop();
        DLocationUtils.getInstance().unregister();
    }

    /**
     * 停止定位
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases any videos held by the shared video manager before location updates
        // are stopped.
        GSYVideoManager.releaseAllVideos();
        DLocationUtils.getInstance().unregister();  // 退出时，取消监听
    }

    /**
     * 定位权限申请
     */
    private void authorize() {
        /**
         * 授权位置信息
         */
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
            dialogTwoBtnBig.dialogTwoBtnBigFunc(DeviceNearbyActivity.this,dialogHandler,ConstantValue.FLAG_GO_SET,getString(R.string.dialog_reminder_warm),
                    getString(R.string.upgrade_location_authority),getString(R.string.cancel),getString(R.string.dialog_to_setup));
        }
    }

    /**
     * 定位变化监听器
     */
    private OnLocationChangeListener locationChangeListener = new OnLocationChangeListener() {
        @Override
        public void getLastKnownLocation(Location location) {  // 获取最后一次定位信息

            // Logs only when a cached fix exists; updateGPSInfo ignores null, so the stored
            // coordinates stay as they were.
            if (location != null) Log.e(TAG, "onLocationChanged: " + location.getLatitude() );

            updateGPSInfo(location);
        }

        @Override
        public void onLocationChanged(Location location) {  // 定位变化监听
            // Logs the provider, coordinates, altitude, time and reverse-geocoded place names for
            // each fix, then stores the coordinates for the next request.
            Log.e(TAG,"定位方式：" + location.getProvider());
            Log.e(TAG,"纬度：" + location.getLatitude());
            Log.e(TAG,"经度：" + location.getLongitude());
            Log.e(TAG,"海拔：" + location.getAltitude());
            Log.e(TAG,"时间：" + location.getTime());
            Log.e(TAG,"国家：" + DLocationTools.getCountryName(mContext, location.getLatitude(), location.getLongitude()));
            Log.e(TAG,"获取地理位置：" + DLocationTools.getAddress(mContext, location.getLatitude(), location.getLongitude()));
            Log.e(TAG,"所在地：" + DLocationTools.getLocality(mContext, location.getLatitude(), location.getLongitude()));
            Log.e(TAG,"所在街道：" + DLocationTools.getStreet(mContext, location.getLatitude(), location.getLongitude()));

            updateGPSInfo(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * 角度之间的转换
     * @param d 角度
     * @return 弧度
     */
    private static double rad(double d){
        return  d * Math.PI / 180.0;
    }

    /**
     * 附近的设备列表
     */
    private void deviceNearbyListView() {

        // Lists are passed in the adapter's parameter order: city, name, distance, then the four
        // door lists.
        listAdapterDeviceNearby = new ListAdapterDeviceNearby(this,cityArray,nameArray,distanceArray,textileArray,plasticArray,paperArray,metalArray);
        listDeviceDetailNearby.setAdapter(listAdapterDeviceNearby);
    }

    /**
     * 更新附近的设备列表
     */
    private void updateDeviceNearbyListView() {
        // Hands the same list objects back to the adapter, then notifyDataSetChanged makes the
        // ListView redraw its rows.
        listAdapterDeviceNearby.update(cityArray,nameArray,distanceArray,textileArray,plasticArray,paperArray,metalArray);
        listAdapterDeviceNearby.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch the list
     * and the refresh header. msg.obj holds the reply text, read as a JSON object with a flag
     * field and a key "0" holding the device array.
     */
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            Log.e("location-rec",recString);
            try {
                JSONObject jsonObject = new JSONObject(recString);     // 以jsonObject形式保存接收到的信息
                // A reply with any other flag is ignored, and the refresh header is then left
                // open.
                if(jsonObject.getString("flag").equals("GET_DISTANCE")) {

                    // Closed before parsing, so the header stops even if the array below fails to
                    // parse; in that case the lists stay cleared until the next reply.
                    srRefresh.finishRefresh(true); // 刷新完成
                    nameArray.clear();
                    distanceArray.clear();
                    textileArray.clear();
                    cityArray.clear();
                    plasticArray.clear();
                    paperArray.clear();
                    metalArray.clear();

                    // Key "0" holds the device array as a string, which is parsed a second time
                    // here.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));  // 以jsonArray形式保存接收到的信息
                    for(int i=0; i<jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Each door status becomes an empty string when it equals 正常 (normal) and
                        // is kept as sent otherwise, so only other states reach the row.
                        String sortTextile = jsonObject.getString("door_1");
                        String sortPlastic = jsonObject.getString("door_2");
                        String sortPaper = jsonObject.getString("door_3");
                        String sortMetal = jsonObject.getString("door_4");
                        cityArray.add(jsonObject.getString("city"));
                        nameArray.add(jsonObject.getString("device_name"));
                        if(sortTextile.equals("正常")) {
                            textileArray.add("");
                        } else {
                            textileArray.add(jsonObject.getString("door_1"));
                        }

                        if(sortPlastic.equals("正常")) {
                            plasticArray.add("");
                        } else {
                            plasticArray.add(jsonObject.getString("door_2"));
                        }

                        if(sortPaper.equals("正常")) {
                            paperArray.add("");
                        } else {
                            paperArray.add(jsonObject.getString("door_3"));
                        }

                        if(sortMetal.equals("正常")) {
                            metalArray.add("");
                        } else {
                            metalArray.add(jsonObject.getString("door_4"));
                        }


                        // Distance is treated as metres: "850" gives 850.0 and the label "850.0m",
                        // while "2500" gives 2500 / 1000 = 2.5, formatted as "2.50km".
                        // Double.valueOf throws NumberFormatException on a non-numeric value,
                        // which the JSONException catch does not handle.
                        String dis = jsonObject.getString("distance");
                        distance = Double.valueOf(dis);
                        if(distance < 1000) {
                            distanceArray.add(distance+"m");
                        } else {
                            distanceArray.add(String.format("%.2f",(distance/1000.0))+"km");
                        }
                    }
                    // One redraw after every device in the array has been added.
                    updateDeviceNearbyListView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取定位信息
     * @param location
     */
    public void updateGPSInfo(Location location) {
        // A null location leaves the previous coordinates in place.
        if (location != null) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
        }
    }

    /**
     * Receives the button result of the permission dialog in msg.arg1.
     */
    class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // FLAG_GO_SET is the code passed by authorize(); it opens this app's system settings
            // page so location permission can be granted there.
            if (msg.arg1 == ConstantValue.FLAG_GO_SET) {  // 申请位置权限
                Intent intent = new Intent();
                // Starts the settings screen in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The action is the standard one for an app's details page, and the package URI
                // built from getPackageName() selects this app.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }
}
