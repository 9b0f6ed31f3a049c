/*
 * Runs a salesman's daily clock-in and clock-out screen. onCreate builds the views and sends
 * request 46, whose response fills in the day's info and any times already punched. Two seconds
 * later the Baidu location client starts and keeps writing the latest fix into the shared Common
 * fields. The two punch buttons later send that fix with request 47 or 48. attendbegintime and
 * attendendtime are set by those responses and decide whether a repeat punch is sent or refused
 * with a toast.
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
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleManPunchCardActivity  extends BaseActivity implements View.OnClickListener{
	private LocationClient mLocationClient;
	/**
	 * Delay in milliseconds before location starts; the address view shows the "locating" text
	 * until then.
	 */
	private  final int SPLASH_DISPLAY_LENGHT = 2000;
	private BaiduLocationListener myListener ;
	private Handler handler;
	/**
	 * Copied from application data on each punch click, just before it is sent.
	 */
	private String clientPramas;
	private TextView tv_gowork;
	private TextView tv_outwork;
	private TextView tv_morningattend;
	private TextView tv_afternoonattend;
	/**
	 * A non-empty value blocks another clock-in request; "" or null lets one through.
	 */
	private String attendbegintime;
	/**
	 * Same role as attendbegintime, for clock-out.
	 */
	private String attendendtime;
	private String currentTime;
	/**
	 * Either "Y" or something else; only "Y" turns the status into the leave label.
	 */
	private String leave;
	private String holid;
	private String attendCard;
	private TextView tv_attendinfo;
	private TextView tv_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_saleman_check_in_punch_card);
		inintView();
		inintData();
		
	}
	
	   
	/**
	 * Request code 46 routes the reply to the first branch of onHandleHttpResult, which reads the
	 * day's attendance state.
	 */
	private void inintData() {
		String url = "https://factoryadv.vendor.example/factoryattend/addAttendPunch.json";
		post(url, ProtocolUtil.getAllClientAllocationPramas((String)application.getmData().get("clientPramas")), 46);
	}
	private void inintView() { 
		tv_gowork = (TextView)findViewById(R.id.tv_gowork);
		tv_outwork = (TextView)findViewById(R.id.tv_outwork);
	    findViewById(R.id.tv_holiday).setOnClickListener(this);
		tv_morningattend = (TextView)findViewById(R.id.tv_morningattend);
		tv_afternoonattend = (TextView)findViewById(R.id.tv_afternoonattend);
		ImageButton circleTextview = (ImageButton)findViewById(R.id.circleTextview);
		circleTextview.setOnClickListener(this);
		ImageButton circleTextview2 = (ImageButton)findViewById(R.id.circleTextview2);
		circleTextview2.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		tv_attendinfo = (TextView)findViewById(R.id.tv_attendinfo);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_address.setText("定位中......");
		// start locating after a short delay
        handler = new Handler();
	    handler.postDelayed(new Runnable(){        
	        @Override
	        public void run() {
	        	inintEndaddress();
	        }        
	    }, SPLASH_DISPLAY_LENGHT);  

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a location start still waiting and stops the 5 s fixes.
		handler.removeCallbacksAndMessages(null);
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	@Override
    protected void onHandleHttpResult(String result, int reqCode) throws JSONException {
    	super.onHandleHttpResult(result, reqCode);
    	JSONObject resultJson = new JSONObject(result);
    	// Missing today, weeks, holiday, attendCode or holidayDesc makes getString throw
    	// JSONException, so the status line is not set.
    	if(reqCode == 46){
    		if(resultJson.has("attend")){
    			String attend = resultJson.getString("attend");
        		JSONObject resultobj = new JSONObject(attend);
        		leave = resultobj.optString("leave");
        		if(resultobj.has("attendbegintime")){
        			attendbegintime = resultobj.getString("attendbegintime");
        			// An empty time shows "00:00", but the field keeps "", so the punch button
        			// still sends a request.
        			if(attendbegintime.equals("")){
        				tv_morningattend.setText("00:00");
        			}else{
        				tv_morningattend.setText(attendbegintime);
        			}
        		}if(resultobj.has("attendendtime")){
        			attendendtime = resultobj.getString("attendendtime");        			
        			if(attendendtime.equals("")){
        				tv_afternoonattend.setText("00:00");
        			}else{
        				tv_afternoonattend.setText(attendendtime);
        			}
        		}
        		
    			
	    	}
    		String today = resultJson.getString("today");//当天日期
	    	String weeks = resultJson.getString("weeks");//星期
	    	String holiday = resultJson.getString("holiday");//是否为节假日Y是，N不是
	    	String attendCode = resultJson.getString("attendCode");
	    	String holidayDesc = resultJson.getString("holidayDesc");//节假日名称
	    	if(holiday.equals("N")){
	    		holid = "";
	    	}else{
	    		holid = holidayDesc;
	    	}
	    	// Worked case: holiday "N", attendCode "Y", leave "" gives holid "" and the status
	    	// line "今天:<today>  <weeks>    需要打卡". With attendCode "N", the holiday name is shown
	    	// instead.
	    	if(attendCode.equals("N")){
	    		attendCard = holidayDesc;    		
	    	}else{
	    		if("Y".equals(leave)){
	    			attendCard = "已请假";
	    		}else{
	    			attendCard = "需要打卡";
	    		}
	    		
	    	}
	    	
	    	tv_attendinfo.setText("今天:" + today + "  " + weeks + "  " + holid + "  " + attendCard);

	    	if(resultJson.has("param")){
	    		String param = resultJson.getString("param");
	    		// An empty param object means nothing has been punched yet, so the check-in and
	    		// check-out views keep their layout text.
	    		if(param.equals("{}")){
	    			return;
	    		}
	    		JSONObject resultobj = new JSONObject(param);
	    		String attendacetimecheckInTime = resultobj.getString("checkInTime");
	    		tv_gowork.setText(attendacetimecheckInTime);
	    		String outtime = resultobj.getString("checkOutTime");
	    		tv_outwork.setText(outtime);
	    	}
    	}else if(reqCode == 47){//上班签到
	    	String resultMsg = resultJson.getString("resultMsg");
    		// The time shown comes from the device clock at the moment of the reply, not from the
    		// server.
    		SimpleDateFormat sDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());    
    		currentTime = sDateFormat.format(new Date());  
	    	tv_morningattend.setText(currentTime);
	    	// This is set whatever resultMsg says, so every later clock-in tap this session only
	    	// shows the toast.
	    	attendbegintime = currentTime;
	    	showToast(resultMsg);

    	}else if(reqCode == 48){//下班签到
	    	String resultMsg = resultJson.getString("resultMsg").trim();
    		SimpleDateFormat sDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());    
    		currentTime = sDateFormat.format(new Date());
    		
			// Only this exact server message is treated as a rejected punch. It resets the view to
			// "00:00" and leaves attendendtime unset, so clock-out can be tried again.
			if(resultMsg.equals("公司未设置统一的考勤基础参数，本次打卡无效！")){
	    		tv_afternoonattend.setText("00:00");
	    	}else{
	    		tv_afternoonattend.setText(currentTime);
	    		attendendtime = currentTime;
	    	}
	    	showToast(resultMsg);
	    	if(resultJson.has("param")){
	    		String param = resultJson.getString("param");
	    		if(param.equals("{}")){
	    			return;
	    		}
	    		JSONObject resultobj = new JSONObject(param);
	    		String attendacetimecheckInTime = resultobj.getString("checkInTime");
	    		tv_gowork.setText(attendacetimecheckInTime);
	    		String outtime = resultobj.getString("checkOutTime");
	    		tv_outwork.setText(outtime);
	    	}
    	}

    	
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:{
			finish();
			break;
		}
		case R.id.circleTextview:{
			// attendbegintime is set by the code 46 response and by a punch made here; while it is
			// still null, the request is sent.
			if(attendbegintime != null && !attendbegintime.equals("")){
			showToast("当日已打卡，本次打卡无效！");	
			}else{
			clientPramas = (String)application.getmData().get("clientPramas");
			String url = "https://factoryadv.vendor.example/factoryattend/add.json";
			// Latitude, longitude and address come from the most recent location fix stored in
			// Common. Before the first fix, whatever Common already holds is sent.
			post(url, ProtocolUtil.getmorningregisrationparmas(clientPramas, Common.address, "", Common.latitude, Common.longitude, "", "", ""), 47);//上班签到		
			}
			
			break;
		}
		case R.id.circleTextview2:{
			if(attendendtime != null && !attendendtime.equals("")){
				showToast("当日下班已打卡，本次打卡无效！");	
			}else{
			clientPramas = (String)application.getmData().get("clientPramas");
			String url = "https://factoryadv.vendor.example/factoryattend/add.json";
			post(url, ProtocolUtil.getafternoonregisrationparmas(clientPramas, Common.address, "", Common.latitude, Common.longitude, "", "", ""), 48);//下班签到			
			}
			
			
			break;
		}
		// Opens the leave-request page in a web view and closes this screen, so returning means
		// starting it again and re-sending request 46.
		case R.id.tv_holiday:{//请假
			Intent intent = new Intent(SaleManPunchCardActivity.this,CommonWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "请假");
			bundle.putString("url", "https://factoryadv.vendor.example/factory/attends/attendReqList.html");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		}
		
		default:
			break;
		}
	}

	private void inintEndaddress() {
		//注册监听函数
		myListener = new BaiduLocationListener();
		try {
			mLocationClient = new LocationClient(this);
		} catch (Exception e) {
			// The client constructor can throw a checked exception; it is rethrown unchecked,
			// which ends the activity rather than running without location.
			throw new RuntimeException(e);
		}
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setOpenGps(true);//设置是否开启gps
		option.setIsNeedAddress(true);
	    option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		// With a 5000 ms span the client keeps delivering fixes every five seconds until onDestroy
		// stops it.
		option.setScanSpan(5000);//设置发起定位请求的间隔
		option.setIsNeedAddress(true);//设置是否需要地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// The client is already started before permission is asked. On grant, requestLocation asks
		// for an immediate fix instead of waiting for the next interval. On denial, only a toast
		// appears and the client stays running.
		PermissionUtils.permission("LOCATION")
		    .callback(new PermissionUtils.SimpleCallback() {
		        @Override
		        public void onGranted() {
		        	if (mLocationClient != null && mLocationClient.isStarted()){
				    	mLocationClient.requestLocation();
				    }
		        }
		
		        @Override
		        public void onDenied() {
		        	 ToastUtil.showToast(SaleManPunchCardActivity.this, "为了更好的为您服务，需要定位权限");
		        }
		    })
		    .request();
	}

	/**
	 * Receives each fix on the client's callback, overwrites the static location fields in Common
	 * that the punch requests read, and refreshes the address line.
	 */
	private class BaiduLocationListener extends BDAbstractLocationListener{

		@Override
	    public void onReceiveLocation(BDLocation location) {
			// A null delivery is ignored, so Common keeps the previous fix.
			if (location == null) {
		    	return;
		    }
			Common.radius =  location.getRadius();
			Common.longitude = location.getLongitude();
			Common.latitude = location.getLatitude();
			Common.address = location.getAddrStr();
			Common.city = location.getCity();
			Common.district = location.getDistrict();
			final Time time = new Time("GMT+8");
	    	time.setToNow();
			tv_address.setText("地址:"+ Common.address);
	    }
	}
}
