/*
 * Shows a paged list of nearby agents fetched from the server and lets the user filter it by
 * category and sort order chosen from popup lists. A location client runs alongside and writes
 * each fix into static fields of Common. After more than five fixes it stops and reloads the list
 * from page 1. Each request sends the current page, category, sort order and position id, and the
 * response handler fills the shared nearAgents list. Pull-to-refresh and load-more go through a
 * Handler delay before changing page state and posting again.
 */
package com.zenvevel.sm.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenvevel.sm.BaseActivity;
import com.zenvevel.sm.Common;
import com.zenvevel.sm.R;
import com.zenvevel.sm.adapter.AgentAdapter;
import com.zenvevel.sm.adapter.EntityAdapter;
import com.zenvevel.sm.adapter.ListItemAdapter;
import com.zenvevel.sm.dao.LocationDao;
import com.zenvevel.sm.entity.AgentInfo;
import com.zenvevel.sm.entity.CategoryInfo;
import com.zenvevel.sm.entity.ListItemInfo;
import com.zenvevel.sm.entity.PositionInfo;
import com.zenvevel.sm.ui.XListView;
import com.zenvevel.sm.util.ProtocolUtil;
import com.zenvevel.sm.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearAgentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private LinearLayout popupwindowBackground;
	
	private LinearLayout ll_noresult;
	public static final String Tag = "NearAgentActivity";
	
	/**
	 * Created in initNearShops; onRefresh and onLoadMore use it to run their work after a 200 ms
	 * delay.
	 */
	private Handler mHandler;
	private XListView mListView;
	private LocationClient mLocationClient = null;
	private BDAbstractLocationListener myListener;
	private LatLng previous, currentPt;
	/**
	 * Static, so the count of location callbacks is shared by every instance of this activity;
	 * clear() and the listener reset it to 0.
	 */
	private static int index = 0;
	
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout popupWindowView;
	private ArrayList<ListItemInfo> mListViewItems;
	
	private ArrayList<ListItemInfo> agentTypes;
	
	private ImageView popupwindowShowArea;
	private ImageView mIvback;
	private TextView brainOrder; //智能排序弹出框
	private TextView allClasses;//全部分类弹出框
	
	private LocationDao locationDao;
	
	/**
	 * page starts at 1 and grows in onLoadMore; totalPages is replaced from each non-empty
	 * response and caps paging.
	 */
	private int page=1;
	private int totalPages=1;
	/**
	 * The filters are sent in every request; agentType and orderType change only through the
	 * popups, and positionId is never reassigned in this class, so it is always sent as -1.
	 */
	private int agentType=-1;
	private int positionId=-1;
	private String orderType="-1";
	
	/**
	 * The adapter is built over this same list, so appending a later page and calling
	 * notifyDataSetChanged shows the new rows without a new adapter.
	 */
	private ArrayList<AgentInfo>nearAgents=new ArrayList<AgentInfo>();
	private AgentAdapter agentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity must be set first because the inflater, LocationDao and later helpers all take
		// it as their context.
		mActivity=this;
		LayoutInflater inflaterr = LayoutInflater.from(mActivity);
		rootView = (RelativeLayout) inflaterr.inflate(R.layout.p_activity_nearagent, null);
		setContentView(rootView);
		
		// One content view serves all three popups; its tag tells onItemClick which list is
		// showing.
		popupWindowView = (LinearLayout) inflaterr.inflate(R.layout.layout_listview_select, null);
		locationDao = new LocationDao(mActivity);
		
		// initNearShops binds mListView before loadNearAgents posts, because the response handler
		// writes to that list view.
		initView();
		initLocation();
		initCategory();
		initNearShops();
		//智能排序
		String data[] = null;
		// Sort options get 1-based string ids ("1", "2", …) from their array position; the chosen
		// id becomes orderType.
		mListViewItems = new ArrayList<ListItemInfo>();
		data = getResources().getStringArray(R.array.listview_brainorder);
		for (int i = 0; i < data.length; i++) {
			ListItemInfo info = new ListItemInfo();
			info.setId(String.valueOf(i + 1));
			info.setName(data[i]);
			mListViewItems.add(info);
		}
		loadNearAgents();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stopping before super.onDestroy keeps the listener from receiving fixes after teardown.
		stopLocation();
		super.onDestroy();
	}

	private void stopLocation() {
		if (mLocationClient != null) {
			// The listener is unregistered before stopping so no late callback reaches it.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}

	/**
	 * 全部分类、智能排序、搜索、地图模式、返回
	 */
	private void initView() {
		allClasses = (TextView) rootView.findViewById(R.id.tv_all_classes);
		allClasses.setOnClickListener(this);
		brainOrder = (TextView) rootView.findViewById(R.id.tv_brain_order);
		brainOrder.setOnClickListener(this);
		
		ImageView it_all_classes = (ImageView) rootView.findViewById(R.id.it_all_classes);
		it_all_classes.setOnClickListener(this);
		ImageView it_brain_order = (ImageView) rootView.findViewById(R.id.it_brain_order);
		it_brain_order.setOnClickListener(this);
		
		ImageButton btnShopSearch = (ImageButton) rootView.findViewById(R.id.btnShopSearch);
		btnShopSearch.setImageDrawable(getResources().getDrawable(R.drawable.shop_search));
		btnShopSearch.setOnClickListener(this);
		ImageButton btnShopMap = (ImageButton) rootView.findViewById(R.id.btnShopMap);
		btnShopMap.setImageDrawable(getResources().getDrawable(R.drawable.shop_map));
		btnShopMap.setOnClickListener(this);
		
		popupwindowShowArea = (ImageView) rootView.findViewById(R.id.popupwindow_show_area);
		popupwindowBackground = (LinearLayout) rootView.findViewById(R.id.popupwindow_background);
		ll_noresult = (LinearLayout) rootView.findViewById(R.id.ll_noresult);
		
		mIvback = (ImageView) rootView.findViewById(R.id.iv_back);
		mIvback.setOnClickListener(this);
	}
	
	private void initCategory(){
		// Copies the shared category list into list items; the id is later parsed with
		// Integer.valueOf, so it must be numeric.
		agentTypes=new ArrayList<ListItemInfo>();
		for (int i = 0; i < Common.agentCategorys.size(); i++) {
			CategoryInfo typeInfo=Common.agentCategorys.get(i);
			ListItemInfo entity=new ListItemInfo();
			entity.setId(typeInfo.getId());
			entity.setName(typeInfo.getTitle());
			agentTypes.add(entity);
		}
	}

	/**
	 * 位置监听器
	 * 
	 */
	private void initLocation() {
		
		try {
			// Any construction failure is rethrown unchecked, which aborts onCreate.
			mLocationClient = new LocationClient(mActivity);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setOpenGps(true);
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 5000 ms interval and the listener's more-than-five threshold, the reload fires
		// about 30 s after start if fixes arrive on schedule.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		myListener = new BaiduLocationListener();
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// The client starts before permission is asked; onGranted only requests an immediate fix
		// if the client is still started.
		mLocationClient.start();
		PermissionUtils.permission("LOCATION").callback(new PermissionUtils.SimpleCallback() {

			@Override
			public void onGranted() {
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
			}

			@Override
			public void onDenied() {
				ToastUtil.showToast(NearAgentActivity.this, "为了更好的为您服务，需要定位权限");
			}
		}).request();

	}
	
	
	/**
	 * 获取附近网点回调
	 */
	@Override
	protected void onHandleHttpResult(String content,int requestCode) throws JSONException {
		
		// The body is parsed before the request code is checked, so malformed JSON throws for
		// every request code.
		JSONObject dataInfoJson=new JSONObject(content);
		// POST_URLPRODUCTNEARAGENT matches the request posted in loadNearAgents.
		if(requestCode==ProtocolUtil.POST_URLPRODUCTNEARAGENT){
			// Without an agentList key nothing is added, and only the final onLoad stops the
			// refresh indicators.
			if(dataInfoJson.has("agentList")){
				JSONArray agentListArr=dataInfoJson.getJSONArray("agentList");
				if(agentListArr.length()>0){
					ll_noresult.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					
					// id, distance, promote, recommend, address, agentName and url are read with
					// getters that throw JSONException if a key is missing, which ends the loop;
					// entries added before that stay in nearAgents.
					for (int j=0; j < agentListArr.length(); j++) {
						JSONObject agentObj=agentListArr.getJSONObject(j);
						AgentInfo info=new AgentInfo();
						info.setId(agentObj.getString("id"));
						info.setDistance(agentObj.getDouble("distance"));
						info.setPromote(agentObj.getBoolean("promote"));
						info.setRecommend(agentObj.getBoolean("recommend"));
						info.setAddress(agentObj.getString("address"));
						info.setName(agentObj.getString("agentName"));
						info.setMessage(agentObj.has("supplyInfos")?agentObj.getJSONArray("supplyInfos").getJSONObject(0).getString("message"):"");
						if(agentObj.has("telephone")){
							info.setTelphone(agentObj.getString("telephone"));
						}
						info.setAgentUrl(agentObj.getString("url"));
						if(agentObj.has("agentImgs")){
							JSONArray agentImgsArr=agentObj.getJSONArray("agentImgs");
							for(int k=0;k<agentImgsArr.length();k++){
								JSONObject agentImgObj=agentImgsArr.getJSONObject(k);
								// Only images whose imgType id is "2" are used, and if several
								// match the last one wins. The URL is domain + path + fileName
								// joined as they are, e.g. "d/" + "p/" + "f.jpg" gives
								// "d/p/f.jpg".
								if("2".equals(agentImgObj.getJSONObject("imgType").getString("id"))){
									StringBuilder imgUrlStr=new StringBuilder();
									imgUrlStr.append(agentImgObj.getString("domain")).append(agentImgObj.getString("path"))
									         .append(agentImgObj.getString("fileName"));
									info.setImgUrl(imgUrlStr.toString());
								}
							}
						}
						nearAgents.add(info);
					}
					// totalPages is updated only when the page has entries.
					totalPages=dataInfoJson.getInt("totalPages");
					// Page 1 gets a fresh adapter over nearAgents; later pages only notify the
					// existing one.
					if(page==1){
						agentAdapter=new AgentAdapter(mActivity,nearAgents);
						mListView.setAdapter(agentAdapter);
					}else{
						agentAdapter.notifyDataSetChanged();
					}
					onLoad();
				}else{
					// An empty later page leaves the rows already loaded on screen; only an empty
					// first page shows the no-result view.
					if(page==1){
						ll_noresult.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			}
			onLoad();
		  }
	}
	
	private void loadNearAgents(){
		// Client parameters come from the application's data map under "clientPramas" and are
		// combined with the page and the three filters.
		String parameters=ProtocolUtil.getProductNearAgent((String)application.getmData().get("clientPramas"), page, positionId, orderType, agentType);
		post("https://service.example/mc/1/product/nearAgent.json", parameters, ProtocolUtil.POST_URLPRODUCTNEARAGENT);
	}

	private void initNearShops() {
		mListView = (XListView) rootView.findViewById(R.id.xListView);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		// Areas are loaded only once, as the children of the parent of the current city and
		// district. When neither Common.city nor Common.district matches a stored position, none
		// are loaded.
		if(Common.areas==null){
			PositionInfo position = locationDao.findByName(Common.city, Common.district);
			if(position == null){
				return;
			}
			Common.areas= locationDao.findByChildrens(position.getParentId());
		}
	}
	
	private void onLoad() {
		// Both indicators are stopped, because a response may end either a pull-to-refresh or a
		// load-more.
		mListView.stopRefresh();
        mListView.stopLoadMore();
	}
	
	/**
	 * Called by the location listener once its fix threshold is passed; restarts paging at page 1
	 * with the new position.
	 */
	public void onLocationChanged() {
		clear();
		loadNearAgents();
	}

	@Override
	public void onRefresh() {
		// After the delay it resets paging, reposts page 1, and rebuilds the location client so
		// fix counting starts over.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clear();
				loadNearAgents();
				stopLocation();
				initLocation();
			}
		}, 200);
	}
	/**
	 * Must run before loadNearAgents so the response sees page 1 and builds a new adapter over the
	 * emptied list.
	 */
	private void clear() {
		page = 1;
		index = 0;
		nearAgents.clear();
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: totalPages 3 and page 3 gives page 4, which is over the limit, so page
				// goes back to 3 and only the indicators stop.
				page += 1;
				if (page <= totalPages) {
					loadNearAgents();
				} else {
					page = totalPages;
					onLoad();
				}
			}
		}, 200);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItemInfo info = null;
		// Two sources reach here: a grid of categories and the shared popup list.
		switch (parent.getId()) {
		case R.id.gridview:
			// In a grid item, the first TextView's tag holds the category name and its view id
			// holds the category id.
			EntityAdapter.ViewHolder holder = (EntityAdapter.ViewHolder) view.getTag();
			String name = (String) holder.getTv(0).getTag();
			int typeId = holder.getTv(0).getId();
			Log.d(Tag, name + " " + typeId);
			if (popupWindowView != null) {
				popupWindow.dismiss();
				popupwindowBackground.setVisibility(View.INVISIBLE);
				page = 1;
				agentType = typeId;

				allClasses.setText(name);
				onRefresh();
			}
			break;
		case R.id.listview_select:
			// Selections count only while the popup content is on screen.
			if (popupWindowView.isShown()) {
				popupWindow.dismiss();
				popupwindowBackground.setVisibility(View.INVISIBLE);
				// The tag set by the show method that opened the popup decides which list the
				// position indexes.
				if ("AreaSelect".equals(popupWindowView.getTag())) {
					// 区域选择不做处理
				} else if ("BrainOrder".equals(popupWindowView.getTag())) {
					info = mListViewItems.get(position);
					orderType = info.getId();
					brainOrder.setText(info.getName());
					onRefresh();
				} else if ("AllClasses".equals(popupWindowView.getTag())) {
					info = agentTypes.get(position);
					// Integer.valueOf throws NumberFormatException for a non-numeric category id.
					agentType = Integer.valueOf(info.getId());
					allClasses.setText(info.getName());
					onRefresh();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Exceptions from any button action are caught and printed here instead of reaching the
		// caller.
		try {
		  switch (v.getId()) {
			case R.id.it_all_classes:
			case R.id.tv_all_classes:
				popupwindowBackground.setVisibility(View.VISIBLE);
				showAllClassesWindow(v, new ListItemAdapter(mActivity, agentTypes));
				break;
			case R.id.it_brain_order:
			case R.id.tv_brain_order:
				popupwindowBackground.setVisibility(View.VISIBLE);
				showBrainOrderWindow(v, new ListItemAdapter(mActivity, mListViewItems));
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.btnShopSearch:
				intent = new Intent(mActivity, AgentSearchActivity.class);
				mActivity.startActivity(intent);
				break;
			case R.id.btnShopMap:
				intent = new Intent(mActivity,AgentMapActivity.class);
				mActivity.startActivity(intent);
				break;
		  }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全部分类
	 * 
	 * @param view
	 * @param mAdapter
	 */
	private void showAllClassesWindow(View view, EntityAdapter mAdapter) {
		// Each call builds a new PopupWindow over the shared view; the popupWindow field keeps the
		// latest one so onItemClick can dismiss it.
		listView = (ListView) popupWindowView.findViewById(R.id.listview_select);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		popupWindowView.setTag("AllClasses");
		// The popup is one third of Common.mCurWidthPixels wide, e.g. 360 px on a 1080 px screen.
		popupWindow = new PopupWindow(popupWindowView, Common.mCurWidthPixels / 3, LayoutParams.WRAP_CONTENT);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing by an outside touch or back also hides the dim background shown by
				// onClick.
				popupwindowBackground.setVisibility(View.INVISIBLE);
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// ARGB colour: alpha 0xb0 over black gives a translucent dark backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// Anchored to popupwindowShowArea, not to the clicked view.
		popupWindow.showAsDropDown(popupwindowShowArea, 0, 0);
	}

	/**
	 * 显示区域
	 * 
	 * @param view
	 * @param mAdapter
	 */
	private void showAreaSelectWindow(View view, EntityAdapter mAdapter) {
		listView = (ListView) popupWindowView.findViewById(R.id.listview_select);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		popupWindowView.setTag("AreaSelect");
		popupWindow = new PopupWindow(popupWindowView, Common.mCurWidthPixels / 3, LayoutParams.WRAP_CONTENT);
    	
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupwindowBackground.setVisibility(View.INVISIBLE);
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		int[] location = new int[2];
		popupwindowShowArea.getLocationOnScreen(location);
		popupWindow.showAtLocation(popupwindowShowArea, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + 1);
	}

	/**
	 * 智能排序
	 * 
	 * @param view
	 * @param mAdapter
	 */
	private void showBrainOrderWindow(View view, EntityAdapter mAdapter) {
		listView = (ListView) popupWindowView.findViewById(R.id.listview_select);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		popupWindowView.setTag("BrainOrder");
		popupWindow = new PopupWindow(popupWindowView, Common.mCurWidthPixels / 3, LayoutParams.WRAP_CONTENT);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupwindowBackground.setVisibility(View.INVISIBLE);
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		// The x offset is half the screen width minus half the popup width: on a 1080 px screen
		// the popup is 360 px wide, so the offset is 540 − 180 = 360 px from the anchor's left
		// edge.
		int mCurWidthPixels = Common.mCurWidthPixels / 2 - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(view, mCurWidthPixels, 1);
	}
	
	private class BaiduLocationListener extends BDAbstractLocationListener {

		/**
		 * This Tag shadows the activity's Tag inside the listener.
		 */
		private String Tag = BaiduLocationListener.class.getSimpleName();

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes return before anything is written, so they do not count toward the
			// threshold.
			if (location == null)
				return;
			
			// These static fields hold the latest fix for the rest of the app; initNearShops reads
			// city and district only once, in onCreate.
			Common.longitude=location.getLongitude();
			Common.latitude=location.getLatitude();
			
			Common.address=location.getAddrStr();
			Common.city=location.getCity();
			Common.district=location.getDistrict();
			
			Log.d(Tag, "Common.longitude >> "+Common.longitude+" Common.latitude >> "+Common.latitude
					             +" Common.address >> "+Common.address+" >>> index >>> "+index);
			Log.d(Tag, "error code>>" + location.getLocType());
			index++;
			// currentPt is set only by the first fix after creation; later it is replaced by
			// previous when the threshold fires.
			if (currentPt == null)
				currentPt = new LatLng(location.getLatitude(), location.getLongitude());
			// index > 5 means the sixth counted fix since the last reset. The client then stops,
			// the counter resets, and the list reloads for the new position.
			if (mLocationClient != null && mLocationClient.isStarted() && index > 5) {

				mLocationClient.stop();
				Log.d(Tag, "mLocationClient.stop() >>> index >>> "+index);
				index = 0;
				previous = new LatLng(location.getLatitude(), location.getLongitude());
				onLocationChanged();
				currentPt = previous;
			}
		}
	}

}
