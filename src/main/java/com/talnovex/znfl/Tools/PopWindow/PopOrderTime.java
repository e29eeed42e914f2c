/*
 * Shows a pop-up at the bottom of the screen where the user picks one entry from a caller-supplied
 * date list and one of 24 fixed one-hour slots, then reports the pair to a Handler. The
 * constructor only stores the activity, handler, flag and dates. showPopWindow inflates the
 * layout, wires both lists and the confirm button, fills the lists, dims the activity window and
 * shows the pop-up. The two item listeners record the chosen positions and pass them to their
 * adapters. The confirm listener sends a message only once both positions are set, then dismisses
 * the pop-up, which restores the window's brightness.
 */
package com.talnovex.znfl.Tools.PopWindow;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.Adapter.ListAdapterOrderDate;
import com.talnovex.znfl.Tools.Adapter.ListAdapterOrderTime;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class PopOrderTime {
    private Activity activity;
    private View popWindowView;
    private PopupWindow popupWindow;
    private Button btnConfirm;
    private Handler handler;
    /**
     * Sent as arg1 of the confirm message, so one handler can tell which caller opened the pop-up.
     */
    private int flag;                                           //向主线程传递的标识
    private ListView listData;
    private ListAdapterOrderDate listAdapterDate;
    private ListView listTime;
    private ListAdapterOrderTime listAdapterTime;
    private ArrayList<String> dateArray;
    private ArrayList<String> timeArray;
    /**
     * -1 means nothing is chosen yet; both fields are set only at construction and by the list
     * taps, so a second showPopWindow call on the same object keeps the earlier choices.
     */
    private int selectDataPosition = -1;                        //日期的选择下标
    private int selectTimePosition = -1;                        //时间段的选择下标


    /**
     * The date list is kept as given, not copied, so changes the caller makes before showPopWindow
     * appear in the pop-up.
     */
    public PopOrderTime(Activity activity, Handler handler, int flag,ArrayList<String> dateArray) {
        this.activity = activity;
        this.handler = handler;
        this.flag = flag;
        this.dateArray = dateArray;
    }

    /**
     * Touches views, so it must run on the UI thread while the activity is alive; each call
     * inflates a new view and PopupWindow and replaces the ones held in the fields.
     */
    public void showPopWindow() {

        //获取popWindow的view对象
        popWindowView = activity.getLayoutInflater().inflate(R.layout.pop_order_time, null);

        // Both refresh layouts run in pure scroll mode with refresh and load-more off, so they
        // only give an over-scroll drag and bounce with a rebound duration of 1500.
        RefreshLayout srRefresh = (RefreshLayout) popWindowView.findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);

        RefreshLayout srRefreshs = (RefreshLayout) popWindowView.findViewById(R.id.sr_refreshs);
        srRefreshs.setEnableRefresh(false);
        srRefreshs.setEnableLoadMore(false);
        srRefreshs.setEnablePureScrollMode(true);
        srRefreshs.setEnableOverScrollBounce(true);
        srRefreshs.setEnableOverScrollDrag(true);
        srRefreshs.setReboundDuration(1500);

        //获取ListView对象
        listData = (ListView) popWindowView.findViewById(R.id.list_data);
        listTime = (ListView) popWindowView.findViewById(R.id.list_time);

        //设置监听事件
        ListDateClickListener listDateClickListener = new ListDateClickListener();
        listData.setOnItemClickListener(listDateClickListener);
        ListTimeClickListener listTimeClickListener = new ListTimeClickListener();
        listTime.setOnItemClickListener(listTimeClickListener);

        //获取按钮对象
        btnConfirm=(Button)popWindowView.findViewById(R.id.btn_confirm);

        //设置监听事件
        BtnClickListener btnClickListener=new BtnClickListener();
        // setListView runs after this point because it needs listData and listTime to be looked up
        // first.
        btnConfirm.setOnClickListener(btnClickListener);

        //设置列表数据
        setListView();

        //创建PopupWindow对象
        popupWindow = new PopupWindow(popWindowView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popWindowView);

        //设置popWindow属性
        popupWindow.setAnimationStyle(R.style.pop_window_bottom_style);                 //平滑的过程动画效果
        // A background drawable is set so that the outside-touch setting below can dismiss the
        // pop-up.
        PaintDrawable paintDrawable = new PaintDrawable(android.graphics.Color.TRANSPARENT);
        paintDrawable.setCornerRadius(200);
        popupWindow.setBackgroundDrawable(paintDrawable);
        //设置背景变暗
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Alpha 0.5 makes the whole activity window half transparent behind the pop-up until the
        // dismiss listener sets it back to 1.
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        //关闭时恢复背景亮度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });

        //设置触摸外界可消失
        popupWindow.setOutsideTouchable(true);

        //显示PopupWindow
        popupWindow.showAtLocation(popWindowView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Both adapters start with -1 as their position. The slot list is rebuilt on every call with
     * 24 entries, so index n is the slot that starts at hour n: index 0 is 00:00~01:00 and index
     * 23 is 23:00~00:00.
     */
    private void setListView(){
        listAdapterDate = new ListAdapterOrderDate(activity, -1, dateArray);
        listData.setAdapter(listAdapterDate);
        timeArray = new ArrayList<String>();
        timeArray.add("00:00~01:00");
        timeArray.add("01:00~02:00");
        timeArray.add("02:00~03:00");
        timeArray.add("03:00~04:00");
        timeArray.add("04:00~05:00");
        timeArray.add("05:00~06:00");
        timeArray.add("06:00~07:00");
        timeArray.add("07:00~08:00");
        timeArray.add("08:00~09:00");
        timeArray.add("09:00~10:00");
        timeArray.add("10:00~11:00");
        timeArray.add("11:00~12:00");
        timeArray.add("12:00~13:00");
        timeArray.add("13:00~14:00");
        timeArray.add("14:00~15:00");
        timeArray.add("15:00~16:00");
        timeArray.add("16:00~17:00");
        timeArray.add("17:00~18:00");
        timeArray.add("18:00~19:00");
        timeArray.add("19:00~20:00");
        timeArray.add("20:00~21:00");
        timeArray.add("21:00~22:00");
        timeArray.add("22:00~23:00");
        timeArray.add("23:00~00:00");
        listAdapterTime = new ListAdapterOrderTime(activity, -1, timeArray);
        listTime.setAdapter(listAdapterTime);
    }

    class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap is ignored, and the pop-up stays open, until both lists have a choice. For
            // example, date index 2 and slot index 9 send arg1=flag, arg2=2 and obj "09:00~10:00":
            // the date goes as an index into the caller's list, and the time goes as its text.
            if (selectDataPosition != -1 && selectTimePosition !=-1){
                Message message=handler.obtainMessage();
                message.arg1=flag;
                message.arg2=selectDataPosition;
                message.obj=timeArray.get(selectTimePosition);
                handler.sendMessage(message);
                popupWindow.dismiss();
            }
        }
    }

    class ListTimeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row is stored for the confirm button and passed with the same list to the
            // adapter, and notifyDataSetChanged makes the list redraw its rows.
            selectTimePosition = position;
            listAdapterTime.update(selectTimePosition, timeArray);
            listAdapterTime.notifyDataSetChanged();
        }
    }

    class ListDateClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This works like the time list, but the position indexes the caller's dateArray, and
            // that index is what the confirm message carries in arg2.
            selectDataPosition = position;
            listAdapterDate.update(selectDataPosition, dateArray);
            listAdapterDate.notifyDataSetChanged();
        }
    }
}
