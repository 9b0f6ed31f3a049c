/*
 * Shows a list of visits for the weekday passed in the launching Intent. onCreate wires the
 * buttons and the list, then loadDate builds today's date in GMT+8 and posts a request tagged 49.
 * onHandleHttpResult parses the "agentVistList" array into ExecuteVistinfo objects, builds a new
 * adapter and stops the list's refresh and load-more indicators. Pull-to-refresh and load-more
 * both rerun loadDate after a two-second delay on a Handler. Each reply clears the list first, so
 * the list is replaced rather than appended to.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.FactoryVistListAdapter;
import com.zenvevel.sm.entity.ExecuteVistinfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManufacturerVistRoadListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView xListView;
	private Handler mHandler;
	private FactoryVistListAdapter adapter;
	private ArrayList<ExecuteVistinfo> vistinfos = new ArrayList<ExecuteVistinfo>();
	/**
	 * page and totalPage decide what onLoadMore does. With both at 1, the first load-more raises
	 * page to 2, which exceeds totalPage, so page falls back to 1 and only the indicators stop.
	 */
	private int page = 1;// 当前页数
	private int totalPage = 1;// 总页数
	private String currentTime;
	private String remainTime;
	private String weekday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_monday_vist_list);
		// Read as a serializable extra; onClick stores it with putString, and a String is
		// Serializable, so the cast holds. It is null when the extra is absent.
		weekday=(String) getIntent().getSerializableExtra("weekday");
        mActivity = this;
        // inintView must run before loadDate, because the reply handler uses xListView.
        inintView();
        loadDate();
	}
	
	/**
	 * 获取当前日期并请求拜访列表
	 */
	private void loadDate(){
		// Time.month is zero-based, hence the +1 below.
		Time time = new Time("GMT+8");
		time.setToNow();
		int year=time.year;
		int month=time.month+1;
		int day=time.monthDay;
		/**
		 * 格式化为 yyyy-MM-dd
		 */
		if (month<10&&day<10) 
			currentTime = year+"-0"+month+"-0"+day;
		else if(month>=10&&day<10)  
			currentTime = year+"-"+month+"-0"+day;
		else if(month<10&&day>=10) 
			currentTime = year+"-0"+month+"-"+day;
		else
			currentTime = year+"-"+month+"-"+day;
		// The if chain above pads the month and day to two digits, e.g. month 3 and day 7 become
		// "-03-07". Code 49 routes the reply to case 49 in onHandleHttpResult.
		post("https://factoryadv.service.example/factoryvist/get_FactoryVistListByMap4searchAll.json", ProtocolUtil.getExecuteVisitPramas((String)application.getmData().get("clientPramas"),
				this.currentTime,weekday),49);
		
	}
	
	private void inintView(){
		/**
		 * 初始化地图按钮和列表按钮
		 */
		Button mapbtn=(Button) findViewById(R.id.mapshow);
		Button listbtn=(Button) findViewById(R.id.listshow);
		ImageView backImageView=(ImageView) findViewById(R.id.back);
		mapbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		xListView=(XListView) findViewById(R.id.xListView);
		// Enables pull-up loading, which calls onLoadMore on this listener.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		// The Handler is used only to delay the refresh and load-more work.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapshow:
			// Opens the map view with the same weekday and closes this screen.
			Intent intent=new Intent(ManufacturerVistRoadListActivity.this,ManufacturerVistRoadMapActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("weekday", this.weekday);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();

			break;
			
		case R.id.listshow:
			// Restarts this same activity with the same weekday, which reloads the list from
			// scratch.
			Intent intent1=new Intent(ManufacturerVistRoadListActivity.this,ManufacturerVistRoadListActivity.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("weekday", this.weekday);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			finish();
			break;
		case R.id.back:
			startActivity(new Intent(ManufacturerVistRoadListActivity.this,ManufacturerStoreVistAVCtivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		switch (requestCode) {
		case 49:
			// Clearing first makes each reply replace the list. If the key is missing, the list is
			// left empty.
			vistinfos.clear();
			if (jsonObject.has("agentVistList")) {
				JSONArray executeVistinfoArray = jsonObject.getJSONArray("agentVistList");
				for (int i = 0; i < executeVistinfoArray.length(); i++) {
					// getString throws JSONException when a field is missing; that stops the loop
					// before the adapter is set.
					JSONObject executeVistinfoObject = executeVistinfoArray.getJSONObject(i);

					ExecuteVistinfo executeVistinfo = new ExecuteVistinfo();

					executeVistinfo.setAddress(executeVistinfoObject
							.getString("address"));
					executeVistinfo.setFactoryUserId(executeVistinfoObject
							.getString("factoryUserId"));
					executeVistinfo.setBeginTime(executeVistinfoObject
							.getString("beginTime"));
					executeVistinfo.setCreateTime(executeVistinfoObject
							.getString("createTime"));
					executeVistinfo.setEndTime(executeVistinfoObject
							.getString("endTime"));
					executeVistinfo.setId(executeVistinfoObject
							.getString("id"));
					executeVistinfo.setIsOrder(executeVistinfoObject
							.getString("isOrder"));
					executeVistinfo.setIsVist(executeVistinfoObject
							.getString("isVist"));
					// Double.parseDouble throws NumberFormatException on text that is not numeric,
					// not JSONException.
					executeVistinfo.setLatitude(Double.parseDouble(executeVistinfoObject
							.getString("latitude")));
					executeVistinfo.setLongitude(Double.parseDouble(executeVistinfoObject
							.getString("longitude")));
					executeVistinfo.setMerchantId(executeVistinfoObject
							.getString("merchantId"));
					executeVistinfo.setMerchantName(executeVistinfoObject
							.getString("merchantName"));
					executeVistinfo.setUpdateTime(executeVistinfoObject
							.getString("updateTime"));
					executeVistinfo.setVisitTimes(executeVistinfoObject
							.getString("visitTimes"));
					executeVistinfo.setVistStatus(executeVistinfoObject
							.getString("vistStatus"));
					executeVistinfo.setVistDate(executeVistinfoObject
							.getString("vistDate"));
					executeVistinfo.setVistItemId(executeVistinfoObject
							.getString("vistItemId"));
					executeVistinfo.setIsSkip(executeVistinfoObject.getString("isSkip"));							
					vistinfos.add(executeVistinfo);
				}
			}
			/**
			 * 通知控件绑定数据
			 */
			adapter = new FactoryVistListAdapter(mActivity, vistinfos,this.weekday);

			// A new adapter wraps the same vistinfos list after every reply.
			xListView.setAdapter(adapter);
			// Stops both indicators, whichever gesture started the request.
			onLoad();
			break;
		default:
			break;
		}
		
	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing and notifying empties the shown rows; the new rows arrive through
				// onHandleHttpResult. The adapter stays null until the first reply, hence the
				// check.
				vistinfos.clear();
				/**
				 * 联网请求数据
				 */
				loadDate();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: with totalPage 1, page goes to 2, so the else branch sets it back to 1.
				page++;
				if (page<=totalPage) {
					loadDate();//联网请求数据
				}else {
					page=totalPage;
					onLoad();
				}
			}
		}, 2000);
	}


}
