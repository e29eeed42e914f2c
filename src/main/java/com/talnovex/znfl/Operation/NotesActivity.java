/*
 * Shows the notice board: a pull-to-refresh list of notes with their times, fetched from the
 * server. A GET_NOTES request is posted on every start and on each pull, and HttpJsonHandler
 * clears both lists, refills them from the reply and tells the adapter to redraw. The date list
 * and the note list are filled in the same loop and passed to the adapter together.
 */
package com.talnovex.znfl.Operation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.ActionBar.CustomActionBar;
import com.talnovex.znfl.Tools.ActivityManager.ActivityManager;
import com.talnovex.znfl.Tools.Adapter.ListAdapterNotes;
import com.talnovex.znfl.Tools.Http.HttpJson;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;
import com.talnovex.znfl.Tools.Values.ConstantValue;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告栏
 */
public class NotesActivity extends AppCompatActivity {

    private HttpJson httpJson;

    private HttpJsonHandler httpJsonHandler;
    /**
     * Reused for every request; it only ever carries flag set to GET_NOTES.
     */
    private JSONObject jsonPara;

    private ListView listView;
    private String note;
    /**
     * Display-formatted times and note texts, refilled by HttpJsonHandler and handed to
     * ListAdapterNotes together in this order.
     */
    private ArrayList<String> dateArray;
    private ArrayList<String> notesArray;

    private ListAdapterNotes listAdapterNotes;

    private RefreshLayout srRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CustomActionBar customActionBar = new CustomActionBar();

        setContentView(R.layout.activity_notes);
        ActivityManager.addActivity(this);
        /**
         * 设置状态栏背景色和状态栏文字黑色模式
         */
        StatusBar.setStatusBarBgroundColor(NotesActivity.this,R.color.colorGreen);
        StatusBar.setStatusBarDarkMode(NotesActivity.this);

        /**
         * 自定义actionbar和内容
         */
        final ActionBar actionBar = getSupportActionBar();
        customActionBar.resetActionBar(NotesActivity.this,actionBar,ConstantValue.FLAG_NORMAL_ACTIONBAR,true,R.color.colorGreen,"宣传栏");



        listView = (ListView) findViewById(R.id.list_notes);

        dateArray = new ArrayList<>();
        notesArray = new ArrayList<>();

        // The adapter is bound to the still-empty lists first, so later replies only refill them
        // and redraw.
        notesListView();

        jsonPara = new JSONObject();
        httpJsonHandler = new HttpJsonHandler();
        httpJson = new HttpJson();

        /**
         * 下拉更新
         */
        srRefresh = (RefreshLayout) findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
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
                    // Same request as onStart; the reply is handled by HttpJsonHandler.
                    jsonPara.put("flag","GET_NOTES");
                    httpJson.asyncPost(httpJsonHandler,"https://www.api-server.example/hhhb_app/user/get_notes.php",jsonPara.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Redraws from the current lists immediately; new notes appear when the reply
                // handler refills the lists and redraws.
                updateNotesListView();
            }
        }));
    }

    /**
     * 请求公告
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen reloads the notices.
        try {
            jsonPara.put("flag","GET_NOTES");
            httpJson.asyncPost(httpJsonHandler,"https://www.api-server.example/hhhb_app/user/get_notes.php",jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 公告list
     */
    private void notesListView() {

        listAdapterNotes = new ListAdapterNotes(this,dateArray,notesArray);
        listView.setAdapter(listAdapterNotes);
    }

    /**
     * 更新公告list
     */
    private void updateNotesListView() {
        listAdapterNotes.update(dateArray,notesArray);
        listAdapterNotes.notifyDataSetChanged();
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
     * Created in onCreate on the main thread, so handleMessage runs there and can update the list
     * and the refresh header. msg.obj holds the reply text, read as a JSON object with a flag and
     * a key "0" holding the notes array.
     */
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(recString);     // 以jsonObject形式保存接收到的信息
                // Replies with any other flag are ignored and leave the refresh header open.
                if(jsonObject.getString("flag").equals("GET_NOTES")) {

                    // Closed before parsing, so a parse failure below still stops the header
                    // animation.
                    srRefresh.finishRefresh(true); // 刷新完成

                    dateArray.clear();
                    notesArray.clear();

                    // Key "0" holds the notes array as a string, which is parsed again here.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));  // 以jsonArray形式保存接收到的信息
                    for(int i=0; i<jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        // Converts the server time from yyyy-MM-dd HH:mm:ss to the yyyy年MM月dd日
                        // HH:mm:ss display form; the fields stay the same and only the separators
                        // change. A time that fails to parse adds no date and prints the stack
                        // trace.
                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        try {
                            dateArray.add(sdf.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("time"))));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        notesArray.add(jsonObject.getString("notes"));
                    }
                    // One redraw after the whole array has been copied.
                    updateNotesListView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
