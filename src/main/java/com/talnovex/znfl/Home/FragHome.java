/*
 * Runs the home tab: it shows the user's points, rank, a scrolling notice, a banner carousel and a
 * nearby-device list, and sends taps on to other screens. On start and on pull-to-refresh it posts
 * four JSON requests, each with its own HttpJson, body object and HttpJsonHandler. Every reply is
 * routed by its "flag" field to update the views. Location fixes store the latitude and longitude
 * and request the device distances again. A QR scan starts a chain that shares the fields topic,
 * device_id and expireDate: the code is checked, the device id is fetched over HTTP, a USER_SCAN
 * message goes out through SendToMcu, and a login prompt appears when the device answers.
 * Confirming the prompt sends USER_LOGIN, and the wait dialog closes when the login reply arrives.
 */
package com.talnovex.znfl.Home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dlong.rep.dlocationmanager.DLocationTools;
import com.dlong.rep.dlocationmanager.DLocationUtils;
import com.dlong.rep.dlocationmanager.OnLocationChangeListener;
import com.talnovex.znfl.Exchange.ExchangeActivity;
import com.talnovex.znfl.Operation.DeviceNearbyActivity;
import com.talnovex.znfl.Operation.NotesActivity;
import com.talnovex.znfl.Operation.RecoverActivity;
import com.talnovex.znfl.Operation.SortActivity;
import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.Adapter.ListAdapterDeviceNear;
import com.talnovex.znfl.Tools.Adapter.ListAdapterNotes;
import com.talnovex.znfl.Tools.Banner.BannerAdapter;
import com.talnovex.znfl.Tools.Banner.VideoHolder;
import com.talnovex.znfl.Tools.DataDeal.PopData;
import com.talnovex.znfl.Tools.Dialog.DialogImage;
import com.talnovex.znfl.Tools.Dialog.DialogSingleText;
import com.talnovex.znfl.Tools.Dialog.DialogTwoBtnBig;
import com.talnovex.znfl.Tools.Dialog.DialogWaitNarrow;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.MQTT.MqttCommunication;
import com.talnovex.znfl.Tools.SendToMcu.SendToMcu;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.RotateYTransformer;
import com.youth.banner.util.BannerUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragHome extends Fragment {
    private Context mContext = getContext();
    private Activity activity = getActivity();
    private String userId;

    private ConstraintLayout constraintAllFen, constraintRemainFen;
    private TextView txtRank, txtMoney, txtLocation, txtBroadcast;
    private ImageView imgLocation;
    private LinearLayout linearScan, linearRecover, linearSort, linearAd;
    private ListView listDeviceNear;

    private float myMoney = 0;
    private Banner banner;
    private StandardGSYVideoPlayer player;

    private PopData popData = new PopData();
    private DialogWaitNarrow dialogWaitNarrow;
    private DialogHandler dialogHandler;
    private MqttHandler mqttHandler;
    private SendToMcu sendToMcu;

    /**
     * Each endpoint has its own request object, reply handler and body (suffixes none, 1, 2, 3).
     * Requests that are still in flight at the same time therefore never write into the same
     * JSONObject. Any handler can still process any reply, because dispatch depends only on the
     * reply's flag.
     */
    private HttpJson httpJson = new HttpJson();
    private HttpJson httpJson1 = new HttpJson();
    private HttpJson httpJson2 = new HttpJson();
    private HttpJson httpJson3 = new HttpJson();

    private HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
    private HttpJsonHandler httpJsonHandler1 = new HttpJsonHandler();
    private HttpJsonHandler httpJsonHandler2 = new HttpJsonHandler();
    private HttpJsonHandler httpJsonHandler3 = new HttpJsonHandler();

    private JSONObject jsonPara = new JSONObject();
    private JSONObject jsonPara1 = new JSONObject();
    private JSONObject jsonPara2 = new JSONObject();
    private JSONObject jsonPara3 = new JSONObject();

    /**
     * Must match the check in onActivityResult so that only results from the scanner screen are
     * handled.
     */
    private int REQUEST_CODE_SCAN = 1;
    /**
     * These lists are parallel, so index i in each list describes the same device. The adapter
     * receives these same list objects, and they are cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<String> nameArray, distanceArray, cityArray, textileArray, plasticArray, paperArray, metalArray;
    private ListAdapterDeviceNear listAdapterDeviceNear;
    private ListAdapterNotes listAdapterNotes;

    private RefreshLayout srRefresh;

    /**
     * Only topic, device_id and expireDate carry state between the steps of the scan and login
     * chain. rank stays null until the first rank reply.
     */
    private String rank, expireDate, topic, zone, device_id;
    private double distance;

    private static final String TAG = "获取定位信息";
    private View ViewFrag;

    // 当前经纬度
    private double mLat, mLng;
    // 地球的半径
    private static final double EARTH_RADIUS = 6378.137;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewFrag = inflater.inflate(R.layout.frag_home, container, false);

        // The field is reassigned here, once the fragment is attached, because every later call
        // uses activity as its Context. getActivity() returns null before attachment.
        activity = getActivity();
        StatusBar.setStatusBarBgroundColor(activity, R.color.colorLightGray);
        StatusBar.setStatusBarDarkMode(activity);

        // banner块布局
        banner = (Banner) ViewFrag.findViewById(R.id.banner);
        // initBanner needs banner to be assigned first, because it configures that view.
        initBanner();

        // 分数块布局
        txtRank = (TextView) ViewFrag.findViewById(R.id.txt_rank);
        txtMoney = (TextView) ViewFrag.findViewById(R.id.txt_fen);
        imgLocation = (ImageView) ViewFrag.findViewById(R.id.img_location);
        txtLocation = (TextView) ViewFrag.findViewById(R.id.txt_location);

        // 快捷操作块布局
        linearScan = (LinearLayout) ViewFrag.findViewById(R.id.linear_scan);
        linearRecover = (LinearLayout) ViewFrag.findViewById(R.id.linear_recover);
        linearSort = (LinearLayout) ViewFrag.findViewById(R.id.linear_sort);
        linearAd = (LinearLayout) ViewFrag.findViewById(R.id.linear_ad);

        constraintAllFen = (ConstraintLayout) ViewFrag.findViewById(R.id.constraint_all_fen);
        constraintRemainFen = (ConstraintLayout) ViewFrag.findViewById(R.id.constraint_remain_fen);

        // 广播块布局，跑马灯滚动显示
        txtBroadcast = (TextView) ViewFrag.findViewById(R.id.txt_broadcast);
        txtBroadcast.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtBroadcast.setSingleLine(true);
        txtBroadcast.setSelected(true);
        txtBroadcast.setFocusable(true);
        txtBroadcast.setFocusableInTouchMode(true);

        // 最近设备块布局
        listDeviceNear = (ListView) ViewFrag.findViewById(R.id.list_device_near);
        // 设备名称、距离、分类变量
        nameArray = new ArrayList<>();
        distanceArray = new ArrayList<>();
        cityArray = new ArrayList<>();
        textileArray = new ArrayList<>();
        plasticArray = new ArrayList<>();
        paperArray = new ArrayList<>();
        metalArray = new ArrayList<>();
        // 设置ListView
        setDeviceNearListView();

        ClickListener clickListener = new ClickListener();
        imgLocation.setOnClickListener(clickListener);
        linearScan.setOnClickListener(clickListener);
        linearRecover.setOnClickListener(clickListener);
        linearSort.setOnClickListener(clickListener);
        linearAd.setOnClickListener(clickListener);
        constraintAllFen.setOnClickListener(clickListener);
        constraintRemainFen.setOnClickListener(clickListener);
        txtBroadcast.setOnClickListener(clickListener);

        ListClickListener listClickListener = new ListClickListener();
        listDeviceNear.setOnItemClickListener(listClickListener);

        // 获取保存用户信息的ArrayList
        ArrayList<String> userArrayList = popData.popStringList(activity, "USER_INFO_ARRAY");
        // Requires that a list saved under "USER_INFO_ARRAY" exists and has at least one entry;
        // its first element is the user id sent with every request.
        userId = userArrayList.get(0);

        // 设置分数
        txtMoney.setText(myMoney+"");
        // 设置排名
        txtRank.setText(rank);

        // Created before authorize runs, because the permission dialog reports the user's choice
        // back through this handler.
        dialogHandler = new DialogHandler();
        // 检查定位权限
        authorize();
        // 初始化定位工具
        DLocationUtils.init(activity.getApplicationContext());

        // Refresh is enabled and load-more is disabled. The spinner is stopped only when the
        // GET_RECORD_SUM reply arrives, in HttpJsonHandler.
        srRefresh = (RefreshLayout) ViewFrag.findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
        srRefresh.setRefreshHeader(new ClassicsHeader(activity));
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Sends the same four requests as onStart. The put calls overwrite the existing
                // keys, so each body carries the current userId and coordinates.
                try {
                    jsonPara.put("flag", "GET_RECORD_SUM");
                    jsonPara.put("unique_id", userId);
                    httpJson.asyncPost(httpJsonHandler, "http://www.appserver.example/hhhb_app/user/get_user_deliver_sum.php", jsonPara.toString());

                    jsonPara1.put("flag", "GET_POINTS_RANK");
                    jsonPara1.put("unique_id", userId);
                    httpJson1.asyncPost(httpJsonHandler1, "http://www.appserver.example/hhhb_app/user/get_user_points_rank.php", jsonPara1.toString());

                    jsonPara2.put("flag", "GET_DISTANCE");
                    jsonPara2.put("unique_id", userId);
                    // mLng and mLat stay 0 until the first location fix, so a refresh before any
                    // fix sends 0, 0.
                    jsonPara2.put("user_lng", mLng);
                    jsonPara2.put("user_lat", mLat);
                    httpJson2.asyncPost(httpJsonHandler2, "http://www.appserver.example/hhhb_app/user/get_device_distance.php", jsonPara2.toString());

                    jsonPara3.put("flag", "GET_NOTES");
                    httpJson3.asyncPost(httpJsonHandler3, "http://www.appserver.example/hhhb_app/user/get_notes.php", jsonPara3.toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //获取定位权限
        authorize();
        // Registers locationChangeListener, so fixes arrive in onLocationChanged and
        // getLastKnownLocation and both lead to updateGPSInfo.
        DLocationUtils.init(activity.getApplicationContext());
        // 注册监听函数
        DLocationUtils.getInstance().register(locationChangeListener);
        DLocationUtils.getInstance().register(locationChangeListener);

        return ViewFrag;
    }

    @Override
    public void onStart() {
        // Runs on every return to the foreground, so points, rank, distances and notes are fetched
        // again each time.
        super.onStart();

        try {
            jsonPara.put("flag", "GET_RECORD_SUM");
            jsonPara.put("unique_id", userId);
            httpJson.asyncPost(httpJsonHandler, "http://www.appserver.example/hhhb_app/user/get_user_deliver_sum.php", jsonPara.toString());

            jsonPara1.put("flag", "GET_POINTS_RANK");
            jsonPara1.put("unique_id", userId);
            httpJson1.asyncPost(httpJsonHandler1, "http://www.appserver.example/hhhb_app/user/get_user_points_rank.php", jsonPara1.toString());

            jsonPara2.put("flag", "GET_DISTANCE");
            jsonPara2.put("unique_id", userId);
            jsonPara2.put("user_lng", mLng);
            jsonPara2.put("user_lat", mLat);
            httpJson2.asyncPost(httpJsonHandler2, "http://www.appserver.example/hhhb_app/user/get_device_distance.php", jsonPara2.toString());

            jsonPara3.put("flag", "GET_NOTES");
            httpJson3.asyncPost(httpJsonHandler3, "http://www.appserver.example/hhhb_app/user/get_notes.php", jsonPara3.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 定位变化监听
    private OnLocationChangeListener locationChangeListener = new OnLocationChangeListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only the final updateGPSInfo call changes state; the lines before it write the
            // provider, coordinates and reverse-geocoded place names to the log.
            Log.e(TAG, "定位方式：" + location.getProvider());
            Log.e(TAG, "纬度：" + location.getLatitude());
            Log.e(TAG, "经度：" + location.getLongitude());
            Log.e(TAG, "海拔：" + location.getAltitude());
            Log.e(TAG, "时间：" + location.getTime());
            Log.e(TAG, "国家：" + DLocationTools.getCountryName(activity, location.getLatitude(), location.getLongitude()));
            Log.e(TAG, "获取地理位置：" + DLocationTools.getAddress(activity, location.getLatitude(), location.getLongitude()));
            Log.e(TAG, "所在地：" + DLocationTools.getLocality(activity, location.getLatitude(), location.getLongitude()));
            Log.e(TAG, "所在街道：" + DLocationTools.getStreet(activity, location.getLatitude(), location.getLongitude()));
            updateGPSInfo(location);

        }

        @Override
        public void getLastKnownLocation(Location location) {
            // The last known fix follows the same path as a live fix, so the list can fill in
            // before a new fix arrives.
            updateGPSInfo(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    };

    // 初始化最近设备ListView
    private void setDeviceNearListView() {
        // The adapter keeps these list references, which is why the GET_DISTANCE reply can refill
        // them in place and then call updateDeviceNearListView.
        listAdapterDeviceNear = new ListAdapterDeviceNear(activity, cityArray, nameArray, distanceArray, textileArray, plasticArray,paperArray, metalArray);
        listDeviceNear.setAdapter(listAdapterDeviceNear);
    }

    // 更新最近设备ListView
    private void updateDeviceNearListView() {
        // Passes the same lists again, then notifyDataSetChanged makes the ListView redraw its
        // rows.
        listAdapterDeviceNear.update(cityArray, nameArray, distanceArray, textileArray, plasticArray,paperArray, metalArray);
        listAdapterDeviceNear.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // player is set only after the banner first reports a selected page with a video holder,
        // so before that, pause and resume do nothing.
        if (player != null) {
            player.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onVideoResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the banner video and disconnects MQTT, which the scan flow may have used, and
        // unregisters the location listener so no fix reaches this fragment after it is destroyed.
        GSYVideoManager.releaseAllVideos();

        MqttCommunication.disconnect();

        DLocationUtils.getInstance().unregister();
    }

    // 获取定位权限
    private void authorize() {
        // 未授予定位权限时提示去设置页开启
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Does not request the permission itself. It only shows a two-button dialog, and
            // choosing the settings button sends FLAG_GO_SET to DialogHandler, which opens this
            // app's settings page.
            DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
            dialogTwoBtnBig.dialogTwoBtnBigFunc(activity, dialogHandler,
                    ConstantValue.FLAG_GO_SET,
                    getString(R.string.dialog_reminder_warm),
                    getString(R.string.upgrade_location_authority),
                    getString(R.string.cancel), getString(R.string.dialog_to_setup));
        }
    }

    // 获取两个点的GPS距离
    public static double getDistance(double centerLng, double centerLat, double targetLng, double targetLat) {
        // Uses the haversine formula on a sphere of radius EARTH_RADIUS, which is the Earth's
        // equatorial radius in kilometres, so the result is in kilometres. Note that the parameter
        // order is longitude first, then latitude.
        double radLat1 = rad(centerLat);
        double radLat2 = rad(targetLat);
        double a = radLat1 - radLat2;
        double b = rad(centerLng) - rad(targetLng);
        // Here a is the latitude difference and b is the longitude difference, both in radians. s
        // is the central angle between the two points.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places. For example, 1.23456789 km becomes 12345.6789, then
        // 12346, then 1.2346.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    private static double rad(double d) {
        // Converts degrees to radians; for example, 180 becomes π.
        return d * Math.PI / 180.0;
    }

    /**
     * Configures the carousel with ConstantValue.getBannerData(): rounded corners, a Y-rotation
     * page transition and a circle indicator. Auto-loop is on and pages change every 3000 ms.
     * Tying the banner to this fragment's lifecycle starts and stops looping with the fragment.
     */
    private void initBanner() {
        // 实例化banner适配器，映射
        BannerAdapter bannerAdapter = new BannerAdapter(activity, ConstantValue.getBannerData());
        // 初始化banner标签,addBannerLifecycleObserver为了生命周期方法激活bannner(轮播、结束),setAdapter适配器
        banner.addBannerLifecycleObserver(this)
                .setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)
                .setBannerRound(BannerUtils.dp2px(5))
                .addPageTransformer(new RotateYTransformer())
                .setIndicator(new CircleIndicator(activity))   // 设置圆形指示器
                .setLoopTime(3000)
                .setIndicatorGravity(1)
                .isAutoLoop(true)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // On the first page selection the adapter's current view holder is
                        // checked. If it is a VideoHolder, its player is stored for pause, resume
                        // and reset, and the method returns without resetting.
                        if (player == null) {
                            RecyclerView.ViewHolder holder = banner.getAdapter().getViewHolder();
                            if (holder instanceof VideoHolder) {
                                VideoHolder viewHolder = (VideoHolder) holder;
                                player = viewHolder.player;
                            }
                            return;
                        }
                        // After that, selecting any page other than position 0 resets the stored
                        // video.
                        if (position != 0) {
                            player.onVideoReset();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // 监听banner按钮点击事件并进行相应操作
        BannerClickListener bannerClickListener = new BannerClickListener();
        // Taps on the banner are only logged with their position.
        banner.setOnBannerListener(bannerClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the scanner with a data Intent goes on; a cancelled scan
        // is ignored.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // 获取扫描到的二维码内容，过短的内容按识别错误处理
                    String content = data.getStringExtra("codedContent");
                    // Characters 0 to 40 of the scanned text are dropped and the rest is
                    // lower-cased. For example, a 66-character scan gives a 25-character code. A
                    // scan of 41 characters or fewer, or a missing extra, gives "", which
                    // checkCode rejects.
                    String qrCode = (content != null && content.length() > 41) ? content.toLowerCase().substring(41) : "";
                    Log.e("scan", qrCode);
                    if (checkCode(qrCode)) {
                        // Topic is "MNK_P/" followed by the 25-character code, which makes 31
                        // characters. Later steps read parts of it by fixed index, so its shape
                        // must stay the same.
                        topic = String.format("%s%s", "MNK_P/", qrCode);
                        Log.e("topic", topic);
                        try {
                            jsonPara.put("flag", "GET_DEVICE_ID");
                            // checkCode has already ensured the length is 25, so the first 12
                            // characters always exist. The reply comes back as GET_DEVICE_ID in
                            // httpJsonHandler.
                            jsonPara.put("qrcode", qrCode.substring(0, 12));
                            httpJson.asyncPost(httpJsonHandler, "http://www.appserver.example/hhhb_app/qrcode/get_deviceid.php", jsonPara.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A code that fails the check shows a one-button dialog with FLAG_CANCEL,
                        // a flag that DialogHandler does not act on.
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        dialogSingleText.dialogSingleTextFunc(activity, dialogHandler,
                                ConstantValue.FLAG_CANCEL,
                                "识别错误", "未获取设备信息", "稍后再试"
                        );
                    }
                }
            }
        }
    }

    /**
     * Receives the choices made in dialogs; msg.arg1 holds the flag given when the dialog was
     * built.
     */
    class DialogHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int recFlag = msg.arg1;
            if(recFlag == ConstantValue.FLAG_GO_SET){
                Intent intent = new Intent();
                // Opens this app's details page in system settings, so the user can grant the
                // permission that authorize or the scan button found missing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                startActivity(intent);
            }
            else if (recFlag == ConstantValue.FLAG_SCAN_SUCCESS) {
                // Reached after the user confirms the scan-success prompt. It sends the expireDate
                // and topic from the device's reply back to it as a USER_LOGIN message.
                JSONObject jsonP = new JSONObject();
                try {
                    jsonP.put("flag", "USER_LOGIN");
                    jsonP.put("unique_id", userId);
                    jsonP.put("expire_date", expireDate);
                    jsonP.put("topic", topic);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Uses the sendToMcu and mqttHandler made in the GET_DEVICE_ID step, so this path
                // needs that step to have run first. The first topic argument is "MNK_S/" followed
                // by the device id.
                sendToMcu.sendToMcuFunc(activity, mqttHandler, jsonP.toString(),
                        String.format("%s%s", "MNK_S/", device_id), topic);
                // The wait dialog is created right after sending. MqttHandler closes it on
                // USER_LOGIN_SUCCESS.
                dialogWaitNarrow = new DialogWaitNarrow();
                dialogWaitNarrow.dialogWaitingFunc(activity, "请稍等");
            }
        }
    }

    /**
     * Receives MQTT payloads through SendToMcu. msg.obj must be non-null JSON text; text that
     * cannot be parsed is only logged.
     */
    class MqttHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            Log.e("mqtt-handler", recString);
            try {
                JSONObject jsonObject = new JSONObject(recString);
                 // Acts only when the reply's unique_id equals this user's id, so messages for
                 // other users on the same topic are ignored. It stores expire_date and topic for
                 // the USER_LOGIN step that DialogHandler runs.
                 if (jsonObject.getString("flag").equals("USER_SCAN_SUCCESS") && jsonObject.getString("unique_id").equals(userId)) {
                     expireDate = jsonObject.getString("expire_date");
                     topic = jsonObject.getString("topic");
                     DialogImage dialogImage = new DialogImage();
                     dialogImage.dialogGiftFunc(activity, dialogHandler,
                             ConstantValue.FLAG_SCAN_SUCCESS,
                             "扫码成功", "是否现在登录", "登录"
                     );
                 } else if (jsonObject.getString("flag").equals("USER_LOGIN_SUCCESS") && jsonObject.getString("unique_id").equals(userId)) {
                     // Needs dialogWaitNarrow from the FLAG_SCAN_SUCCESS branch. That object only
                     // exists once the user has confirmed the login prompt.
                     dialogWaitNarrow.disappear();
                 }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            Intent intent = new Intent();
            switch (id) {
                case R.id.img_location:
                    // Checks the permission again and registers the listener, so tapping the
                    // location icon asks for a new fix.
                    authorize();
                    DLocationUtils.init(activity.getApplicationContext());
                    // 注册监听函数
                    DLocationUtils.getInstance().register(locationChangeListener);
                    break;
                // Both camera and write-storage permission must be granted; if either is missing,
                // a settings dialog appears instead of the scanner.
                case R.id.linear_scan:
                    // 未授予相机或存储权限时提示去设置页开启
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
                        dialogTwoBtnBig.dialogTwoBtnBigFunc(activity, dialogHandler,
                                ConstantValue.FLAG_GO_SET,
                                getString(R.string.dialog_reminder_warm),
                                getString(R.string.upgrade_scan_authority),
                                getString(R.string.cancel), getString(R.string.dialog_to_setup));
                    }
                    else {
                        intent.setClass(activity, CaptureActivity.class);
                        // The result returns to onActivityResult with REQUEST_CODE_SCAN.
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                    break;
                case R.id.linear_recover:
                    intent.setClass(activity, RecoverActivity.class);
                    // RecoverActivity receives FLAG_ORDER set to "ORDER_ADD".
                    intent.putExtra("FLAG_ORDER", "ORDER_ADD");
                    startActivity(intent);
                    break;
                case R.id.linear_sort:
                    intent.setClass(activity, SortActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear_ad:
                    intent.setClass(activity, ExchangeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.txt_broadcast:
                    intent.setClass(activity, NotesActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    // 监听列表点击事件
    class ListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is not used, so every row opens the same DeviceNearbyActivity.
            Intent intent = new Intent();
            intent.setClass(activity, DeviceNearbyActivity.class);
            startActivity(intent);
        }
    }

    class BannerClickListener implements OnBannerListener {

        @Override
        public void OnBannerClick(Object data, int position) {
            Log.e("banner-click", position+"");
        }
    }

    /**
     * Parses each reply as JSON and branches on its flag. For list replies, the array is stored as
     * a JSON string under key "0". A reply that is not valid JSON, or that lacks a needed key, is
     * only logged.
     */
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            String recString = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(recString);

                if (jsonObject.getString("flag").equals("GET_RECORD_SUM")) {
                    // Stops the pull-to-refresh spinner, so only the points reply ends a refresh.
                    srRefresh.finishRefresh(true);

                    myMoney = Float.parseFloat(jsonObject.getString("money"));
                    // Formats with no decimals; for example, "12.6" becomes 13.
                    txtMoney.setText(String.format("%.0f", myMoney));
                }
                else if (jsonObject.getString("flag").equals("GET_POINTS_RANK")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // The text is set once per element, so the last element's rownum is what
                        // stays on screen.
                        rank = jsonObject.getString("rownum");
                        // 设置排名
                        txtRank.setText(rank);
                    }
                }
                // 获取设备ID，加入mqtt连接，等待发送安卓识别标识
                else if(jsonObject.getString("flag").equals("GET_DEVICE_ID")) {
                    // Sets up a new SendToMcu and MqttHandler for each scan, and DialogHandler
                    // reuses both later for the login message.
                    device_id = jsonObject.getString("device_id");

                    sendToMcu = new SendToMcu();
                    mqttHandler = new MqttHandler();
                    JSONObject jsonPara = new JSONObject();
                    try {
                        jsonPara.put("flag", "USER_SCAN");
                        jsonPara.put("unique_id", userId);
                        // topic is "MNK_P/" plus the 25-character code, so substring(18) is code
                        // characters 12 to 24. That is the 13 characters after the 12 already sent
                        // as qrcode.
                        jsonPara.put("expire_date", topic.substring(18));
                        jsonPara.put("topic", topic);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sends USER_SCAN to "MNK_S/" followed by the device id and passes topic
                    // along. The device's answer arrives in MqttHandler.
                    sendToMcu.sendToMcuFunc(activity, mqttHandler, jsonPara.toString(),
                            String.format("%s%s", "MNK_S/", device_id), topic);
                }
                else if(jsonObject.getString("flag").equals("GET_DISTANCE")) {
                    // 清除原有数据
                    nameArray.clear();
                    // All seven lists are cleared together so their indexes stay aligned before
                    // the refill.
                    cityArray.clear();
                    distanceArray.clear();
                    textileArray.clear();
                    plasticArray.clear();
                    paperArray.clear();
                    metalArray.clear();

                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));
                    // Reads at most the first record. An empty array leaves every list empty, and
                    // the ListView then shows no rows.
                    for (int i = 0; i < Math.min(1, jsonArray.length()); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        String textile = jsonObject.getString("door_1");
                        String plastic = jsonObject.getString("door_2");
                        String paper = jsonObject.getString("door_3");
                        String metal = jsonObject.getString("door_4");

                        cityArray.add(jsonObject.getString("city"));
                        nameArray.add(jsonObject.getString("device_name"));

                        // Each door value that equals the fixed status string is stored as "", and
                        // any other value is stored as it is, so the adapter receives "" for that
                        // case.
                        if (textile.equals("正常")) {
                            textileArray.add("");
                        }
                        else {
                            textileArray.add(jsonObject.getString("door_1"));
                        }

                        if (plastic.equals("正常")) {
                            plasticArray.add("");
                        }
                        else {
                            plasticArray.add(jsonObject.getString("door_2"));
                        }

                        if (paper.equals("正常")) {
                            paperArray.add("");
                        }
                        else {
                            paperArray.add(jsonObject.getString("door_3"));
                        }

                        if (metal.equals("正常")) {
                            metalArray.add("");
                        }
                        else {
                            metalArray.add(jsonObject.getString("door_4"));
                        }

                        String d = jsonObject.getString("distance");
                        distance = Double.valueOf(d);
                        // Values below 1000 are shown with Double's default text plus "m", so 850
                        // becomes "850.0m". Larger values are divided by 1000 and shown with two
                        // decimals, so 2500 becomes "2.50km".
                        if (distance < 1000) {
                            distanceArray.add(distance + "m");
                        }
                        else {
                            distanceArray.add( String.format("%.2f", distance/1000) + "km");
                        }
                    }
                    updateDeviceNearListView();
                }
                else if(jsonObject.getString("flag").equals("GET_NOTES")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Each note overwrites the marquee text, so the last note in the array is
                        // the one that scrolls.
                        txtBroadcast.setText(jsonObject.getString("notes"));
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 更新GPS信息
    public void updateGPSInfo(Location location){
        // A null location is ignored, which leaves the old coordinates in place.
        if(location != null){
            // Stores the fix in the shared fields that the onStart and refresh requests also read.
            mLat = location.getLatitude();
            mLng = location.getLongitude();
            String msg = "lat:" + mLat + "; lng:" + mLng;
            double d = getDistance(mLng,mLat,118.7,40.02);

            // Shows the reverse-geocoded locality for the fix on the location label.
            zone = DLocationTools.getLocality(activity, location.getLatitude(), location.getLongitude());
            txtLocation.setText(zone);

            String distanceStr = String.format("%.2f",d);

            try {
                // Puts the new coordinates into the shared distance body and requests the device
                // list again, so the displayed distance follows the user.
                jsonPara2.put("flag", "GET_DISTANCE");
                jsonPara2.put("unique_id", userId);
                jsonPara2.put("user_lng", mLng);
                jsonPara2.put("user_lat", mLat);
                httpJson2.asyncPost(httpJsonHandler2, "http://www.appserver.example/hhhb_app/user/get_device_distance.php", jsonPara2.toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkCode(String code) {
        boolean flag = false;
        // Accepts only a 25-character code whose characters 2 to 7 are all digits, with an odd
        // first digit, and whose digit sum ends in 8. For example, "100007" passes: 1 is odd and
        // 1+0+0+0+0+7=8. The regex is checked before parseInt, and && stops at the first false
        // test, so parseInt never sees a non-digit.
        if (code.length() == 25 && code.substring(2, 8).matches("\\d+") && (Integer.parseInt(code.substring(2, 3)) % 2) == 1
                && ((Integer.parseInt(code.substring(2, 3)) +
                Integer.parseInt(code.substring(3, 4)) +
                Integer.parseInt(code.substring(4, 5)) +
                Integer.parseInt(code.substring(5, 6)) +
                Integer.parseInt(code.substring(6, 7)) +
                Integer.parseInt(code.substring(7, 8))) % 10) == 8) {
            flag = true;
        }
        return flag;
    }
}
