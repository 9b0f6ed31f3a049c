/*
 * Shows per-worker visit counts for a chosen date. onCreate binds the views and calls initdata,
 * which posts the query with the client parameters from the application's shared data and the
 * current vdate, which starts empty. onHandleHttpResult turns each entry of factoryVistList into
 * an ExecuteVistinfo, appends it to the shared list and sets a fresh adapter. Picking a date in
 * DateSelect updates the date and weekday labels, stores the date in vdate, clears the list and
 * queries again.
 */
package com.zenvevel.sm.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.ClientVistselectAdapter;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientVistQueryActivity extends BaseActivity implements View.OnClickListener{

	private XListView xListView;
	private TextView txv_selectweek,tv_date;
	/**
	 * Shared by the response handler, which appends to it, and the date listener, which clears it
	 * before each new query so that rows from different dates never mix.
	 */
	List<ExecuteVistinfo> list=new ArrayList<ExecuteVistinfo>();
	/**
	 * Sent with the query as yyyy-MM-dd; it stays empty until a date is picked.
	 */
	private String vdate = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_client_vist_select);
		initView();
		initdata();
	}

	private void initdata() {
		// 52 is the request id passed back to onHandleHttpResult, which does not check it.
		post("https://factoryadv.example/factoryvist/get_FactoryVistListByMap4workerList.json"
				, ProtocolUtil.getClientVistQueryPramas((String) application.getmData().get("clientPramas"),
						"",vdate),
				52);
	}
	@Override
	protected void onHandleHttpResult(String content, int requestId)
			throws JSONException {
		super.onHandleHttpResult(content, requestId);
		JSONObject result = new JSONObject(content);
		if (result.has("factoryVistList")) {
			JSONArray list_mer = result.getJSONArray("factoryVistList");
			
			// An empty array shows the failure toast, but the adapter is still rebuilt below.
			if (list_mer.length()!=0) {
				showToast("加载数据成功!");
			}else{
				showToast("加载数据失败!");
			}
			// Each getString throws JSONException if its key is missing, which leaves the rows
			// parsed so far in list and sets no new adapter.
			for (int i = 0; i < list_mer.length(); i++) {
				JSONObject json_sh = list_mer.getJSONObject(i);
				ExecuteVistinfo Executeinfo=new ExecuteVistinfo();
				Executeinfo.setRealName(json_sh.getString("workerName"));
				Executeinfo.setVistItem(json_sh.getString("ybf"));
				Executeinfo.setPlanvistAllItem(json_sh.getString("sybf"));
				Executeinfo.setDoingvistItem(json_sh.getString("wbf"));
				Executeinfo.setId(json_sh.getString("factoryUserId"));//用户Id
				list.add(Executeinfo);
			}
			
		}
		// A new adapter is set on every response, even when factoryVistList is absent, so the view
		// always shows the current contents of list.
		ClientVistselectAdapter ca=new ClientVistselectAdapter(ClientVistQueryActivity.this, list);
		xListView.setAdapter(ca);
	}
	private void initView() {
		xListView = (XListView) findViewById(R.id.xListView);
		ImageView back= (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		txv_selectweek=(TextView) findViewById(R.id.txv_selectweek);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_date:
			DateSelect();
			break;
		}
	}
	
	private void DateSelect(){
		Calendar now=Calendar.getInstance();
		new DatePickerDialog(ClientVistQueryActivity.this, new DatePickerDialog.OnDateSetListener() {
			private String day;
			private String month2;
			private String currentTime;
			
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				// Zero-pads day and month so the string matches the yyyy-MM-dd pattern that
				// getWeek parses; for example month 2 and day 5 give "-03-05".
				if (dayOfMonth < 10) {
					day="0"+dayOfMonth;
				} else {
					day=String.valueOf(dayOfMonth);
				}
				// month is zero-based
				if (month+1<10) {
					month2="0"+(month+1);
				} else {
					month2=String.valueOf((month+1));
				}
				currentTime=year+"-"+month2+"-"+day;
				tv_date.setText(currentTime);
				getWeek(currentTime);//将所选时间装换为星期
				// vdate must be set and list cleared before initdata, or the query would use the
				// previous date and the new rows would be appended to the old ones.
				vdate = currentTime;
				list.clear();
				initdata();
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),now.get(Calendar.DATE)).show();
	}
	private void getWeek(String settime){
		String week = "";
		SimpleDateFormat   format   =   new   SimpleDateFormat( "yyyy-MM-dd"); 
		Calendar   c   =   Calendar.getInstance();   
		// If parsing fails, c keeps the current time, so today's weekday is shown.
		try {
			c.setTime(format.parse(settime));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; exactly one branch matches, and
		// its character is appended after the weekday prefix.
		if(c.get(Calendar.DAY_OF_WEEK)==1){
			week+="天";
		}
		if(c.get(Calendar.DAY_OF_WEEK)==2){
			week+="一";
		}
		if(c.get(Calendar.DAY_OF_WEEK)==3){
			week+="二";
		}
		if(c.get(Calendar.DAY_OF_WEEK)==4){
			week+="三";
		}
		if(c.get(Calendar.DAY_OF_WEEK)==5){
			week+="四";
		}
		if(c.get(Calendar.DAY_OF_WEEK)==6){
			week+="五";
		}
		if(c.get(Calendar.DAY_OF_WEEK)==7){
			week+="六";
		}
		txv_selectweek.setText("星期"+week);
	}
}
