/*
 * Loads the work plan's store list from the server for the selected weekday cycle and shows it in
 * an XListView, with store and dealer counts and a status text above it. onCreate builds the
 * views, then inintData posts a request tagged 53. onHandleHttpResult parses that reply into the
 * static listInfos, builds a new adapter and attaches the delete, drag and long-press handlers. A
 * delete posts a request tagged 56, and a successful reply reloads the list. A long press shows a
 * snapshot of the row in bar and enables dragging; releasing moves the item within listInfos.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.DragListAdapter;
import com.zenvevel.sm.adapter.WorkPlanAdapter;
import com.zenvevel.sm.entity.AgentListInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.DragOnTouchListenerHolder;
import com.zenvevel.sm.util.DragUITools;
import com.zenvevel.sm.util.GetIpUtil;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:本活动是列表模式，与之对应的是地图模式，地图模式是WorkPlanMapActivity
 */

public class WorkPlanListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Log tag for the drag and long-press messages below.
     */
    String TAG = "WorkPlanListActivity";
    private Intent intent;
    private PopupWindow popupWindow;//搜索门店窗口
    private LayoutInflater mInflater;
    private XListView xListView;
    /**
     * Static, so one list is shared by every instance of this activity. It is cleared and refilled
     * on each list reply, reordered in place by a drag, and read when the line preview is opened.
     */
    public static List<AgentListInfo> listInfos=new ArrayList<AgentListInfo>();
    private WorkPlanAdapter adapter;
    private TextView tv_zdlistnum, jxslistnum;//终端门店总数，经销商数量
    private Button btn_weekday,btn_all,btn_monday, btn_tuesday,
            btn_threeday, btn_fourday, btn_fiveday, btn_Saturday, btn_sunday;
    private LinearLayout bottom_panel;
    /**
     * Weekday filter sent with every list request. Empty means all days and hides bottom_panel.
     * The day buttons set it to 10 for Sunday, 20 for Monday and so on up to 70 for Saturday. It
     * stays null if the weekday label does not start as 全部.
     */
    private String cycle;
    List<LatLng> latLngs = new ArrayList<>();
    private TextView tv_status;//查询工作计划状态文本
    /**
     * Holder returned by DragUITools.setOnDragListener. A long press enables its inner
     * dragOnTouchListener once bar is placed, and the end of a drag disables it again.
     */
    private DragOnTouchListenerHolder dragOnTouchListener;
    private DragListAdapter mAdapter;
    /**
     * Floating image that holds a snapshot of the pressed row and follows the finger while
     * dragging.
     */
    private ImageView bar;
    /**
     * Created in onCreate and used by the drag end, which sends what 291 to refresh the adapter.
     */
    private Handler handler;
    /**
     * A value of -1 means no target row, and the drag end then moves nothing.
     */
    private int lastDropPosition = -1;//拖动的目标位置,需要实时变化
    /**
     * Set only by the long press, and reset to -1 together with lastDropPosition when a drag ends.
     */
    private int dragPosition = -1;//被拖动项的位置,不需要实时变化

    /**
     * Scrolls the list by a pixel distance over 300 ms. The drag handler reposts it with a 700 ms
     * delay each time a new row is hovered, removing pending callbacks from the hovered row first.
     */
    private class ScrollRunnable implements Runnable
    {
        private int distance = 0;//每次移动的距离

        /**
         * A positive value scrolls down and a negative one scrolls up. The drag handler passes the
         * hovered row's height with the sign of the drag direction.
         */
        public void setDistance(int distance)
        {
            this.distance = distance;
        }

        @Override
        public void run()
        {
            xListView.smoothScrollBy(distance, 300);
        }
    }

    /**
     * One instance serves every drag move, so calling setDistance also changes the distance of a
     * scroll that is still waiting to run.
     */
    private ScrollRunnable scrollRunnable = new ScrollRunnable();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_work_plan_list);
        mInflater = LayoutInflater.from(this);
        // inintView runs first so that cycle already holds its initial value when inintData builds
        // the request parameters.
        inintView();
        inintData();
        // The handler is created after the first request is posted. Only the drag end sends to it,
        // and that needs a list reply first.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Sent after a drag reorders listInfos, so the list redraws in the new order.
                    case 291:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };

    }

    /**
     * Finds the views and registers this activity as click listener for back, search, line
     * preview, the map and the eight day buttons. It sets cycle to empty only when the weekday
     * label reads 全部.
     */
    private void inintView()
    {
        ImageView back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        Button btn_search_store= (Button) findViewById(R.id.btn_search_store);
        btn_search_store.setOnClickListener(this);
        bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
        Button btn_linepreview = (Button) findViewById(R.id.btn_linepreview);//线路预览
        btn_linepreview.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xListView);
        bar = (ImageView) findViewById(R.id.bar);
        bar.setDrawingCacheEnabled(true);

        tv_zdlistnum = (TextView) findViewById(R.id.tv_zdlistnum);
        jxslistnum = (TextView) findViewById(R.id.jxslistnum);
        tv_status = (TextView) findViewById(R.id.tv_status);

        Button btn_zdmap = (Button) findViewById(R.id.btn_zdmap);//终端地图
        btn_zdmap.setOnClickListener(this);

        btn_weekday = (Button) findViewById(R.id.btn_weekday);
        if(btn_weekday.getText().toString().trim().equals("全部")){
            cycle="";
        }
        btn_all = (Button)  findViewById(R.id.btn_all);
        btn_all.setOnClickListener(this);
        btn_monday = (Button) findViewById(R.id.btn_monday);
        btn_monday.setOnClickListener(this);
        btn_tuesday = (Button)  findViewById(R.id.btn_tuesday);
        btn_tuesday.setOnClickListener(this);
        btn_threeday = (Button)  findViewById(R.id.btn_threeday);
        btn_threeday.setOnClickListener(this);
        btn_fourday = (Button)  findViewById(R.id.btn_fourday);
        btn_fourday.setOnClickListener(this);
        btn_fiveday = (Button)  findViewById(R.id.btn_fiveday);
        btn_fiveday.setOnClickListener(this);
        btn_Saturday = (Button) findViewById(R.id.btn_Saturday);
        btn_Saturday.setOnClickListener(this);
        btn_sunday = (Button) findViewById(R.id.btn_sunday);
        btn_sunday.setOnClickListener(this);
    }

    /**
     * Combines the stored client parameters with the current cycle and posts them with tag 53;
     * onHandleHttpResult handles the reply. Called at start, by each day button, after a
     * successful delete, and when the line preview returns result code 100.
     */
    private void inintData()
    {
        String params=ProtocolUtil.getWorkplanMaplistPramas((String) application.getmData().get("clientPramas"),cycle);
        post("https://api.backend.example/factoryusermerchant/get_FactoryUserMerchantListByMap.json", params,53);
    }

    /**
     * Only the delete request (tag 56) gets its own failure toast; every tag first goes through
     * the base class handling.
     */
    @Override
    protected void onHandleFailResult(String content, int arg) throws JSONException
    {
        super.onHandleFailResult(content, arg);
        if (arg==56) {
            showToast("删除失败");
        }
    }

    @Override
    protected void onHandleHttpResult(String content, int arg) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        if (arg == 53) {
             // Cleared before any parsing, so if a reply throws part way through, only the entries
             // parsed before the error remain.
             listInfos.clear();
            //更新头部信息
            String merchantCount = jsonObject.getString("merchantCount");
            tv_zdlistnum.setText("终端门店数:" + merchantCount);//终端门店数
            String agentCount = jsonObject.getString("agentCount");
            jxslistnum.setText("经销商数量:" + agentCount);//经销商数量
            String statusName = jsonObject.getString("statusName");
            tv_status.setText(statusName);//工作计划状态



            // Without factoryUserMerchantList the list stays empty, and the check after the loop
            // shows the failure toast.
            if (jsonObject.has("factoryUserMerchantList")) {
                listInfos.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("factoryUserMerchantList");
                if (jsonArray.length() == 0) {
                    showToast("加载数据失败!");
                } else {
                    showToast("加载数据成功!");
                }
                // Each array element becomes one AgentListInfo. Every field is read as text with
                // getString, and latitude and longitude are then parsed from that text into
                // doubles.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonArray1 = jsonArray.getJSONObject(i);
                    AgentListInfo entity = new AgentListInfo();
                    entity.setFactoryId(jsonArray1.getString("factoryId"));
                    entity.setCreateTime(jsonArray1.getString("createTime"));
                    entity.setCycle(jsonArray1.getString("cycle"));
                    entity.setStatus(jsonArray1.getString("status"));
                    entity.setUpdateTime(jsonArray1.getString("updateTime"));
                    entity.setStatusName(jsonArray1.getString("statusName"));
                    entity.setFactoryUserId(jsonArray1.getString("factoryUserId"));
                    entity.setFactoryIdSub(jsonArray1.getString("factoryIdSub"));
                    entity.setId(jsonArray1.getString("id"));
                    entity.setAgentName(jsonArray1.getString("agentName"));
                    entity.setAddress(jsonArray1.getString("address"));
                    entity.setCellphone(jsonArray1.getString("cellphone"));
                    entity.setMerchantName(jsonArray1.getString("merchantName"));
                    entity.setFactoryAgentId(jsonArray1.getString("factoryAgentId"));
                    entity.setLatitude(Double.parseDouble(jsonArray1.getString("latitude")));
                    entity.setLongitude(Double.parseDouble(jsonArray1.getString("longitude")));
                    entity.setMerchantId(jsonArray1.getString("merchantId"));
                    entity.setSerial(jsonArray1.getString("serial"));
                    // The reply key is the lowercase imgurl, while the setter is setImgUrl.
                    entity.setImgUrl(jsonArray1.getString("imgurl"));
                    listInfos.add(entity);//存储
                }
            }
            if (listInfos.size() == 0) {
                showToast("加载数据失败!");
            } else {
                showToast("加载数据成功!");
            }
            // bottom_panel shows only when a single day is selected. TextUtils.isEmpty treats a
            // null cycle as empty too, so it is hidden then as well.
            bottom_panel.setVisibility(TextUtils.isEmpty(cycle) ? View.GONE : View.VISIBLE);
            // A new adapter is built on every list reply, so the delete listener, drag listener
            // and long-press listener are attached again each time.
            adapter=new WorkPlanAdapter(this,listInfos);
            xListView.setAdapter(adapter);
            // Here the adapter position is used directly as the index into listInfos.
            adapter.setOnItemDeleteListener(new WorkPlanAdapter.OnItemDeleteListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The removal request combines the client parameters, the merchant id, the
                    // device IP, the saved user id (empty if none is stored) and Common.cityId as
                    // text. It is posted with tag 56, and a success code reloads the list.
                    String merchantId=listInfos.get(position).getMerchantId();
                    String params=(String) application.getmData().get("clientPramas");
                    int cityId= Common.cityId;
                    String userId= PreferenceUtils.getPrefString(mActivity, "factory_pref_user_id","");
                    String ip= GetIpUtil.getDeviceIP(mActivity);
                    String cityID=cityId+"";
                    post("https://api.backend.example/factoryusermerchant/remove.json",
                            ProtocolUtil.getDealermaketrueRemovepramas(params,merchantId,ip,userId,cityID),56);

                }
            });
            // Installs the drag callback on the list. The returned holder is stored so that the
            // long press and the drag end can switch it on and off.
            dragOnTouchListener = DragUITools.setOnDragListener(xListView, new DragUITools.OnDragListener()
            {
                // Persists across drags for as long as this listener lives. A newly hovered
                // position is compared with it to choose the scroll direction.
                int lastPos = -1;

                @Override
                public void onDrag(View child, MotionEvent event, DragEvent dragEvent, int pointIndex)
                {
                    if (dragEvent == DragEvent.ACTION_DRAG)
                    {
                        // Turns the finger's y into a top for bar, relative to the list's parent
                        // and one bar height above the finger. For example, finger at 900, parent
                        // at 200 and a bar height of 120 give a top of 580.
                        int dragAreaTop = (int) event.getY();
                        Point plistPos = DragUITools.getPos((View) xListView.getParent());
                        int top = (dragAreaTop - plistPos.y - bar.getMeasuredHeight());
                        bar.layout(0, top, bar.getMeasuredWidth(), top + bar.getMeasuredHeight());
                        // Probes the centre of bar to find the row under it. Continuing the
                        // example, y = 580 + 60 = 640.
                        int x = plistPos.x + bar.getMeasuredWidth() / 2;
                        int y = top + bar.getMeasuredHeight() / 2;
                        int pos = xListView.pointToPosition(x, y);
                        // Acts only when pointToPosition found a row (not -1) and that row differs
                        // from the one hovered last.
                        if (pos >= 0 && lastPos != pos)
                        {
                            View view = DragUITools.getViewByPosition(pos, xListView);
                            lastDropPosition = pos;
                            // A higher position schedules a downward scroll by that row's height,
                            // and a lower one an upward scroll. Because lastPos starts at -1, the
                            // first hovered row always counts as moving down.
                            if (pos > lastPos)
                            {
                                view.removeCallbacks(scrollRunnable);
                                scrollRunnable.setDistance(view.getMeasuredHeight());
                                view.postDelayed(scrollRunnable, 700);
                            } else
                            {
                                view.removeCallbacks(scrollRunnable);
                                scrollRunnable.setDistance(-view.getMeasuredHeight());
                                view.postDelayed(scrollRunnable, 700);
                            }
                            lastPos = pos;
                        }
                    }

                    if (dragEvent == DragEvent.ACTION_END)
                    {
                        // A value of -1 means no row was picked; it is also the value restored
                        // below.
                        if (lastDropPosition != -1)
                        {
                            // List positions are shifted down by one before indexing listInfos.
                            // For example, dragging from position 3 to position 5 removes index 2
                            // and inserts the item at index 4.
                            Log.i(TAG, "要移动的位置=" + (dragPosition-1) + " 目标位置:" + (lastDropPosition-1));
                            // Skips the move only for an empty list. Removing and then adding
                            // keeps the size the same.
                            if (listInfos.size() > 0)
                            {
                                AgentListInfo item = listInfos.remove(dragPosition -1);
                                listInfos.add(lastDropPosition - 1, item);
                                // The adapter refresh goes through the handler as message 291.
                                handler.sendEmptyMessage(291);
                            }
                            //顺序移动排列
                        }
                        // Resets both positions, hides bar and disables the drag listener; only
                        // the next long press enables it again.
                        dragPosition = -1;
                        lastDropPosition = -1;
                        bar.setVisibility(View.INVISIBLE);
                        dragOnTouchListener.dragOnTouchListener.setEnable(false);
                    }
                }
            }, false, false);
            xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id)
                {
                    // Snapshots the pressed row through its drawing cache, then gives bar the same
                    // size and an alpha of 175 before it is shown.
                    View dragView = DragUITools.getViewByPosition(position, xListView);
                    lastDropPosition = position;
                    dragPosition = position;
                    dragView.setDrawingCacheEnabled(true);
                    Bitmap bm = dragView.getDrawingCache();
                    bar.getLayoutParams().width = bm.getWidth();
                    bar.getLayoutParams().height = bm.getHeight();
                    bar.setAlpha(175);
                    bar.setImageBitmap(bm);
                    // Positioning is posted so it runs later on the UI thread rather than inside
                    // the long-press callback. It also enables dragging only after bar is placed
                    // and visible.
                    bar.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Point viewPos = DragUITools.getPos(DragUITools.getViewByPosition(lastDropPosition, xListView));
                            Point plistPos = DragUITools.getPos((View) xListView.getParent());
                            // Centres bar on the pressed row's top edge, relative to the list's
                            // parent. For example, row top 700, parent top 200 and bar height 120
                            // give 700 - 200 - 60 = 440.
                            int top = (viewPos.y - plistPos.y - bar.getLayoutParams().height / 2);
                            bar.layout(0, top, bar.getMeasuredWidth(), top + bar.getMeasuredHeight());
                            bar.setVisibility(View.VISIBLE);
                            Log.i(TAG, "长按postion=" + lastDropPosition);
                            dragOnTouchListener.dragOnTouchListener.setEnable(true);
                        }
                    });
                    // Returning true consumes the long click.
                    return true;
                }
            });
        } else if(arg == 56) {
            // A resultCode of 100000 counts as success and reloads the list. Any other code shows
            // resultMsg, and a reply without resultCode shows a generic failure toast.
            if (jsonObject.has("resultCode")) {
                int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 100000) {
                showToast("操作成功");
                inintData();
            } else {
                showToast(jsonObject.getString("resultMsg"));
            }
            } else {
                showToast("操作失败");
            }
        }
    }
    /**
     * Back and the map button both open WorkPlanMapActivity and finish this activity. Each day
     * button sets the weekday label, colours itself red and the other day buttons white, sets
     * cycle, clears listInfos and reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回(地图模式)
                intent = new Intent(WorkPlanListActivity.this, WorkPlanMapActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_zdmap://终端地图
                intent = new Intent(WorkPlanListActivity.this, WorkPlanMapActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_all://全部
                btn_weekday.setText("全部");
                btn_all.setTextColor(getResources().getColorStateList(R.color.red));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.white));
                // All days: an empty cycle, which also hides bottom_panel on the reply.
                cycle="";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_monday://周一
                btn_weekday.setText("周一");
                btn_all.setTextColor(getResources().getColorStateList(R.color.white));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.red));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.white));
                // Monday maps to 20; the codes rise by 10 per day up to Saturday at 70, and Sunday
                // is 10.
                cycle="20";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_tuesday://周二
                btn_weekday.setText("周二");
                btn_all.setTextColor(getResources().getColorStateList(R.color.white));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.red));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.white));
                cycle="30";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_threeday://周三
                btn_weekday.setText("周三");
                btn_all.setTextColor(getResources().getColorStateList(R.color.white));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.red));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.white));
                cycle="40";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_fourday://周四
                btn_weekday.setText("周四");
                btn_all.setTextColor(getResources().getColorStateList(R.color.white));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.red));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.white));
                cycle="50";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_fiveday://周五
                btn_weekday.setText("周五");
                btn_all.setTextColor(getResources().getColorStateList(R.color.white));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.red));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.white));
                cycle="60";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_Saturday://周六
                btn_weekday.setText("周六");
                btn_all.setTextColor(getResources().getColorStateList(R.color.white));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.red));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.white));
                cycle="70";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_sunday://周日
                btn_weekday.setText("周日");
                btn_all.setTextColor(getResources().getColorStateList(R.color.white));
                btn_monday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_tuesday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_threeday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fourday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_fiveday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_Saturday.setTextColor(getResources().getColorStateList(R.color.white));
                btn_sunday.setTextColor(getResources().getColorStateList(R.color.red));
                cycle="10";
                listInfos.clear();
                inintData();
                break;
            case R.id.btn_search_store://搜索门店
                // The popup is inflated anew on every tap, and its close icon dismisses the
                // current popupWindow.
                View content = mInflater.inflate(R.layout.layout_searchstore_popwindow, null);
                // 设置按钮的点击事件
                ImageView  close= (ImageView) content.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                LinearLayout parent = (LinearLayout) content.findViewById(R.id.parent);
                parent.getBackground().setAlpha(140);// 设置背景透明度
                // Full-screen, focusable popup shown centred over the tapped view, with the
                // content's background at alpha 140.
                popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                popupWindow.update();
                break;
            case R.id.btn_linepreview://线路规划列表
                // Opens only when listInfos has items, passing the current cycle, with request
                // code 1.
                if (listInfos.size()>0){
                    intent = new Intent(WorkPlanListActivity.this, LinePreViewActivity.class);
                    Bundle b=new Bundle();
                    b.putString("cycle",cycle);
                    intent.putExtras(b);
                    startActivityForResult(intent,1);
                }else {
                    showToast("没有可用的线路规划");
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 reloads the list for the current cycle, whatever the request code.
        if (resultCode==100){
            inintData();
        }
    }
}
