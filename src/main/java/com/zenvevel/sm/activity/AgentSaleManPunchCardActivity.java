/*
 * Runs the attendance screen for an agent salesperson: it loads today's punch state from the
 * server, sends a morning punch-in or afternoon punch-out, and opens the leave page. Start-up
 * posts request tag 46. Its reply fills both time views and the day line, and sets attendbegintime
 * and attendendtime. The two punch buttons check those fields before posting tags 47 and 48, and
 * every reply comes back through onHandleHttpResult. Two seconds after the views are built, a
 * Baidu location client starts; its listener writes position and address into the shared Common
 * fields that the punch requests send.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.util.PreferenceUtils;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：代理商：打卡/请假 界面
 */
public class AgentSaleManPunchCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_gowork, tv_outwork, tv_morningattend, tv_afternoonattend, tv_attendinfo, tv_address;
    private LocationClient mLocationClient;
    private BaiduLocationListener myListener;
    private final Handler mHandler = new Handler();
    /**
     * currentTime holds the last locally stamped punch time; attendbegintime and attendendtime
     * gate the two punch buttons; leave is "Y" when the server reports leave; holid and attendCard
     * are the two tail parts of the day line.
     */
    private String currentTime, clientPramas, attendbegintime, attendendtime, attendCard, holid, leave;
    /**
     * Delay in milliseconds before location starts: 2000 ms, or 2 seconds.
     */
    private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_saleman_check_in_punch_card);
        inintView();
        inintData();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending delayed location start so it cannot create a client after the screen
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Still null if the screen closes within the delay, because the client is only created in
        // inintEndaddress.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void inintData() {
        // This local holds the shared client parameters for the start-up request; the field of the
        // same name is only filled by the punch buttons.
        String clientPramas = (String) application.getmData().get("clientPramas");
        String url = "https://agentadv.example-vendor.example/agentattend/addAgentSalesAttend.json";
        // The reply is handled under tag 46 in onHandleHttpResult.
        post(url, ProtocolUtil.getAllClientAllocationPramas(clientPramas), 46);
    }

    private void inintView() {
        tv_gowork = (TextView) findViewById(R.id.tv_gowork);
        tv_outwork = (TextView) findViewById(R.id.tv_outwork);
        TextView tv_holiday = (TextView) findViewById(R.id.tv_holiday);
        tv_holiday.setOnClickListener(this);
        tv_morningattend = (TextView) findViewById(R.id.tv_morningattend);
        tv_afternoonattend = (TextView) findViewById(R.id.tv_afternoonattend);
        ImageButton circleTextview = (ImageButton) findViewById(R.id.circleTextview);
        circleTextview.setOnClickListener(this);
        ImageButton circleTextview2 = (ImageButton) findViewById(R.id.circleTextview2);
        circleTextview2.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_attendinfo = (TextView) findViewById(R.id.tv_attendinfo);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // Placeholder until the first location fix replaces it with the address.
        tv_address.setText("定位中......");
        // Location starts only after SPLASH_DISPLAY_LENGHT ms; a punch sent before the first fix
        // uses whatever values Common already holds.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //延迟执行的代码
                inintEndaddress();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    @Override
    protected void onHandleHttpResult(String result, int tag) throws JSONException {
        super.onHandleHttpResult(result, tag);
        // The reply is parsed once for every tag, so a non-JSON reply throws JSONException before
        // any branch runs.
        JSONObject object = new JSONObject(result);
        // Tag 46 is today's state: "param" carries the recorded check-in and check-out times, and
        // "attend" carries the punch times that gate the buttons.
        if (46 == tag) {
            if (object.has("param")) {
                String param = object.getString("param");
                JSONObject paramObjcet = new JSONObject(param);
                // Both keys must exist inside param; if one is missing, getString throws and the
                // rest of this reply is not shown.
                String checkInTime = paramObjcet.getString("checkInTime");
                tv_gowork.setText(checkInTime);
                String checkOutTime = paramObjcet.getString("checkOutTime");
                tv_outwork.setText(checkOutTime);
            }
            if (object.has("attend")) {
                String attend = object.getString("attend");
                JSONObject paramObjcet = new JSONObject(attend);
                // attendbegintime stays null until a reply carries this key or a punch is made. The
                // morning punch check in onClick treats null the same as empty.
                if (paramObjcet.has("attendbegintime")) {
                    attendbegintime = paramObjcet.getString("attendbegintime");
                    // leave is read only when attendbegintime is present. Without that key, leave
                    // stays null and the day line falls to the need-to-punch text.
                    leave = paramObjcet.getString("leave");
                    // An empty value means not yet punched: the view shows "00:00" but the field
                    // keeps "", so the morning button still sends.
                    if (attendbegintime.equals("")) {
                        tv_morningattend.setText("00:00");
                    } else {
                        tv_morningattend.setText(attendbegintime);
                    }
                }
                if (paramObjcet.has("attendendtime")) {
                    attendendtime = paramObjcet.getString("attendendtime");
                    if (attendendtime.equals("")) {
                        tv_afternoonattend.setText("00:00");
                    } else {
                        tv_afternoonattend.setText(attendendtime);
                    }
                }
            }

            // These five keys are read unconditionally, so a reply missing any of them throws
            // before the day line is set.
            String today = object.getString("today");
            String weeks = object.getString("weeks");
            String holiday = object.getString("holiday");
            String attendCode = object.getString("attendCode");
            String holidayDesc = object.getString("holidayDesc");
            // holiday "N" means a working day, so no holiday text is shown; any other value shows
            // holidayDesc.
            if (holiday.equals("N")) {
                holid = "";
            } else {
                holid = holidayDesc;
            }
            // attendCode "N" shows holidayDesc in place of a punch status. For example, holiday
            // "N", attendCode "Y" and leave "Y" give "今天:<today>  <weeks>    已请假", since the empty
            // holid leaves four spaces.
            if (attendCode.equals("N")) {
                attendCard = holidayDesc;
            } else {
                if ("Y".equals(leave)) {
                    attendCard = "已请假";
                } else {
                    attendCard = "需要打卡";
                }
            }
            tv_attendinfo.setText("今天:" + today + "  " + weeks + "  " + holid + "  " + attendCard);
        } else if (47 == tag) {
            // Tag 47 is the morning punch reply. The stamped time comes from the device clock, and
            // any reply marks the morning as punched, so a second tap is refused without a
            // request.
            String resultMsg = object.getString("resultMsg");
            currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            tv_morningattend.setText(currentTime);
            attendbegintime = currentTime;
            showToast(resultMsg);
        } else if (48 == tag) {
            // Tag 48 is the afternoon punch reply, stamped with the device clock in the same way.
            String resultMsg = object.getString("resultMsg");
            currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // Only this exact rejection text leaves attendendtime unset so the user can try again.
            // Any other message records the local time and blocks further taps.
            if(resultMsg.equals("未到下班时间，打卡无效")){
                tv_afternoonattend.setText("00:00");
            }else{
                tv_afternoonattend.setText(currentTime);
                attendendtime = currentTime;
            }
            showToast(resultMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circleTextview://打卡
                // Null or empty means no morning punch yet; otherwise the tap is refused locally
                // and nothing is sent.
                if (attendbegintime == null || attendbegintime.equals("")) {
                    clientPramas = (String) application.getmData().get("clientPramas");
                    String url = "https://agentadv.example-vendor.example/agentattend/add.json";
                    // Sends the address and coordinates last written to Common by the location
                    // listener; the reply arrives as tag 47.
                    post(url, ProtocolUtil.getmorningregisrationparmas(clientPramas,
                            Common.address, "", Common.latitude, Common.longitude, "", "", ""), 47);
                } else {
                    showToast("当日已打卡，本次打卡无效！");
                }
                break;
            case R.id.circleTextview2://打卡
                // Same gate for the afternoon punch, using attendendtime; the reply arrives as tag
                // 48.
                if (attendendtime == null || attendendtime.equals("")) {
                    clientPramas = (String) application.getmData().get("clientPramas");
                    String url = "https://agentadv.example-vendor.example/agentattend/add.json";
                    post(url, ProtocolUtil.getafternoonregisrationparmas(clientPramas,
                            Common.address, "", Common.latitude, Common.longitude, "", "", ""), 48);
                } else {
                    showToast("当日下班已打卡，本次打卡无效！");
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_holiday: //请假：跳转到请假页面
                // Opens the leave-request page in a web view with a title and URL, then finishes
                // this screen so going back does not return here.
                Intent mIntent2 = new Intent(this, CommonWebViewActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "代理商请假");
                bundle2.putString("url", "https://agentadv.example-vendor.example/agent/agentAttend/attendReqList.html");
                mIntent2.putExtras(bundle2);
                startActivity(mIntent2);
                this.finish();
                break;
        }
    }

    private void inintEndaddress() {
        myListener = new BaiduLocationListener();
        try {
            // Any exception from constructing the client is rethrown unchecked, so it propagates
            // out of the delayed Runnable.
            mLocationClient = new LocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationClient.registerLocationListener(myListener);
        // High-accuracy mode with GPS, address lookup, BD-09 longitude/latitude and a fix every
        // 5000 ms, so Common keeps updating until onDestroy stops the client.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // Permission is requested after the client has started; onGranted asks for an immediate
        // fix only if the client is running.
        PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
            }

            @Override
            public void onDenied() {
                // On denial only a toast is shown; the client stays started.
                ToastUtil.showToast(AgentSaleManPunchCardActivity.this, "为了更好的为您服务，需要定位权限");
            }
        }).request();
    }

    /**
     * Handles each fix by copying it into the static Common fields and storing city and district
     * in preferences, then showing the address.
     */
    private class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so Common keeps its previous values.
            if (location == null) {
                return;
            }
            Common.radius = location.getRadius();
            Common.longitude = location.getLongitude();
            Common.latitude = location.getLatitude();
            Common.address = location.getAddrStr();
            Common.city = location.getCity();
            Common.district = location.getDistrict();
            PreferenceUtils.setPrefString(application,
                    "cityName", location.getCity());
            PreferenceUtils.setPrefString(application,
                    "districtName", location.getDistrict());
            Time time = new Time("GMT+8");
            time.setToNow();
            tv_address.setText("地址:" + Common.address);
        }
    }
}
